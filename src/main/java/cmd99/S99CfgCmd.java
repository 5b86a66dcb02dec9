/*
 * Reads and writes fixed-size configuration records in device memory through S99Cmd.iGet_CMem and
 * iSet_CMem. Each method returns true only when every transfer replies 1. Record n of an area lies
 * at n*size+base. Descriptions are 12-byte fields converted byte by byte between the device code
 * and windows-1251 by alt2win and win2alt.
 */
package cmd99;

import app.config.tGRP;
import app.config.tRLY;
import app.config.tSCH;
import app.config.tSEN;
import app.config.tUSER;

import java.util.Vector;

public class S99CfgCmd
{
 /**
  * Every record starts with DSC_LEN description bytes; a group record (GRP_SZ) is exactly that.
  */
 private static int DSC_LEN = 12;
 
 /**
  * For example, relay 2 starts at 2*25+2048=2098, and sensor 3 at 3*14+256=298.
  */
 private static int SCH_BASE = 0;
 private static int SCH_SZ = 15;
 
 private static int SEN_BASE = 256;
 private static int SEN_SZ = 14;
 
 private static int RLY_BASE = 2048;
 private static int RLY_SZ = 25;

 private static int GRP_BASE = 4096;
 private static int GRP_SZ = 12;
 
 private static int USR_BASE = 4608;
 private static int USR_SZ = 3;

 S99Cmd cmd;
 public S99CfgCmd(S99Cmd cmd)
 {
  this.cmd=cmd;
 }

 public boolean rd_sen_cnf(int sensorNum,tSEN d)
 {
  Vector tmp = new Vector(SEN_SZ);
  if(cmd.iGet_CMem(sensorNum * SEN_SZ + SEN_BASE, SEN_SZ, tmp) != 1) return false;
  d.dsc=b2s(tmp);
  // intValue keeps the byte's sign, so a stored 200 reads back as -56.
  d.tp=((Byte)tmp.get(12)).intValue();
  d.grp=((Byte)tmp.get(13)).intValue();
  return true;
 }

 public boolean wr_sen_cnf(int sensorNum,tSEN d)
 {
  byte[] tmp = new byte[SEN_SZ];
  s2b(tmp,d.dsc);
  tmp[12]=(byte)d.tp;
  tmp[13]=(byte)d.grp;
  if(cmd.iSet_CMem( sensorNum * SEN_SZ + SEN_BASE, SEN_SZ, tmp ) != 1) return false;
  return true;
 }

 public boolean rd_sch_cnf(int index,tSCH d)
 {
  Vector tmp = new Vector(SCH_SZ);
  if( cmd.iGet_CMem( index * SCH_SZ + SCH_BASE, SCH_SZ, tmp ) != 1) return false;
  d.dsc=b2s(tmp);
  d.tp=((Byte)tmp.get(12)).intValue();
  d.grp=((Byte)tmp.get(13)).intValue();
  return true;
 }

 public boolean wr_sch_cnf(int index,tSCH d)
 {
  byte[] tmp = new byte[SCH_SZ];
  s2b(tmp,d.dsc);
  tmp[12]=(byte)d.tp;
  tmp[13]=(byte)d.grp;
  // Byte 14 of a SCH record is always written as zero; the read ignores it.
  tmp[14]=0;
  if(cmd.iSet_CMem( index * SCH_SZ + SCH_BASE, SCH_SZ, tmp ) != 1) return false;
  return true;
 }

 public boolean rd_rly_cnf(int relayNum,tRLY r)
 {
  Vector tmp = new Vector(DSC_LEN);
  Vector tmp2 = new Vector(RLY_SZ - DSC_LEN);
  // A relay record takes two transfers, 12 description bytes then 13 more. Fields are assigned
  // only after both succeed, so a failed read leaves r unchanged.
  if(cmd.iGet_CMem( relayNum * RLY_SZ + RLY_BASE, DSC_LEN, tmp) != 1) return false;
  if(cmd.iGet_CMem( relayNum * RLY_SZ + RLY_BASE + DSC_LEN, RLY_SZ - DSC_LEN, tmp2)	!=1) return false;
  r.dsc=b2s(tmp);
  r.tp = ((Byte)tmp2.get(0)).intValue();
  r.prp = ((Byte)tmp2.get(1)).intValue();
  r.delay=((Byte)tmp2.get(2)).intValue();
  for(int i=0;i<tRLY.RLY_GLSZ;i++) r.grp[i]=((Byte)tmp2.get(3+i)).intValue();
  return true;
 }

 public boolean wr_rly_cnf(int relayNum,tRLY r)
 {
  byte[] tmp = new byte[DSC_LEN];
  byte[] tmp2 = new byte[RLY_SZ - DSC_LEN];
  s2b( tmp,r.dsc );
  tmp2[0]=(byte)r.tp;
  tmp2[1]=(byte)r.prp;
  tmp2[2]=(byte)r.delay;
  for(int i=0;i<tRLY.RLY_GLSZ;i++) tmp2[3+i]=(byte)r.grp[i];
  // The description goes first, so if the second transfer fails the device keeps the new
  // description with the old remaining fields.
  if(cmd.iSet_CMem(relayNum * RLY_SZ + RLY_BASE, DSC_LEN, tmp) !=1) return false;
  if(cmd.iSet_CMem(relayNum * RLY_SZ + RLY_BASE + DSC_LEN, RLY_SZ - DSC_LEN, tmp2) != 1) return false;
  return true;
 }

 public boolean rd_grp_cnf(int groupNum,tGRP g)
 {
  Vector tg = new Vector(GRP_SZ);
  if(cmd.iGet_CMem( groupNum * GRP_SZ + GRP_BASE, GRP_SZ, tg ) != 1 ) return false;
  g.dsc=b2s(tg);
  return true;
 }

 public boolean wr_grp_cnf(int groupNum,tGRP g)
 {
  byte[] tg = new byte[GRP_SZ];
  s2b(tg,g.dsc);
  if(cmd.iSet_CMem( groupNum * GRP_SZ + GRP_BASE, GRP_SZ, tg ) != 1 ) return false;
  return true;
 }
 
 public boolean rd_user_cnf(int userNum,tUSER usr)
 {
  Vector pins = new Vector(USR_SZ);
  if(cmd.iGet_CMem(userNum * USR_SZ + USR_BASE, USR_SZ, pins) != 1) return false;
  usr.pin[0]=((Byte)pins.get(0)).intValue();
  usr.pin[1]=((Byte)pins.get(1)).intValue();
  usr.pin[2]=((Byte)pins.get(2)).intValue();
  return true;
 }
 public boolean wr_user_cnf(int userNum,tUSER usr)
 {
  byte[] pins = new byte[USR_SZ];
  pins[0]=(byte)usr.pin[0];
  pins[1]=(byte)usr.pin[1];
  pins[2]=(byte)usr.pin[2];
  if(cmd.iSet_CMem(userNum * USR_SZ + USR_BASE, USR_SZ, pins) == 1) return true;
  return false;
 }
 

 /**
  * Stops at the first zero byte or after 12 bytes, converting each byte with alt2win and decoding
  * it alone as windows-1251, e.g. 128 becomes 192, shown as "А".
  */
 private String b2s(Vector src)
 {
  String dsc=new String();
  byte[] b=new byte[1];
  
  for(int i=0; i<DSC_LEN; i++){
   b[0]=((Byte)src.get(i)).byteValue();
   if(b[0]==0) break ;
   // Иначе не правильная кодировка 
   b[0]=(byte)alt2win(b[0]);   
   dsc+=new String(b,java.nio.charset.Charset.forName("windows-1251")); 
  } 
 
  System.out.println("dsc ="+dsc);
  return dsc;
 } 
 

 int alt2win(int c)
 {
  final int A=128;
  final int B=175;
 
  final int _A=192; // А
  final int P=224;
  final int Q=239;
  final int _P=240; // р
 
  c&=0xff;
  // 128..175 move up to 192..239 and 224..239 up to 240..255; other values pass unchanged, e.g.
  // 229 gives 245.
  if(c>=A && c<=B) return (c-A+_A);
  if(c>=P && c<=Q) return (c-P+_P);
  return c;
 }


 private void s2b(byte[] dsc,String src)
 {
  // Zeroing pads short text with zero bytes, which b2s treats as the end; a full 12-byte
  // description has none and b2s stops at DSC_LEN.
  for(int i=0;i<DSC_LEN;i++) dsc[i]=0;
 
  // windows-1251 gives one byte a character, as win2alt expects.
  byte[] b=src.getBytes(java.nio.charset.Charset.forName("windows-1251"));
 
  for(int i=0; i<b.length && i < DSC_LEN;i++){  dsc[i]= (byte)(win2alt(b[i]));   } 
  System.out.println(src);
 }
 
 int win2alt(int c)
 {
  if((c&0xff00)==256)return c&=0xff; 


  final int A=192; // А
  final int B=239;
  final int P=240; // р
  final int Q=255;
  

  final int _A=128; 
  final int _P=224;
 
  // Reverses alt2win, e.g. 192 gives 128 and 240 gives 224. Masking first turns the sign-extended
  // byte passed by s2b back into 0..255.
  c&=0xff;
  if(c>=A && c<=B) return (c-A+_A);
  if(c>=P && c<=Q) return (c-P+_P);
  return c;
 }


 
  private void print(String s){  System.out.println(s);  }
}
