/*
 * Builds byte frames for station commands, sends them over a Communicator and decodes the replies.
 * Each public iXxx method fills the shared cmd message with an opcode in byte 0 and its arguments,
 * mostly low byte first, then calls DoMsgs, which starts the command, polls for readiness and
 * stores the reply in rslt. Replies are classified as a one-byte 0x55 acknowledgement, a one-byte
 * 0xAA error, or an answer frame whose first byte is 0x33 followed by payload. Because cmd and
 * rslt are shared instance state, requests must not overlap. Static helpers convert state codes to
 * and from display labels.
 */
package cmd99;

import app.config.tGRP;
import app.config.tRLY;

import com.Communicator;

import io.Msg;
import io.Port;

import java.util.Vector;

import user.MsgBox;

public class S99Cmd{

private final static int icSET_DUTY	=0x20;
private final static int icRES_DUTY	=0x21;
private final static int icACT_RELAY	=0x22;
private final static int icQRY_SSTS	=0x24;
private final static int icQRY_ZSTS	=0x25;
private final static int icQRY_RSTS	=0x26;
private final static int icRST_SMK	=0x27;
private final static int icSET_TIME	=0x29;
private final static int icQRY_ALARM	=0x2B;
private final static int icACK_ALARM	=0x2C;
private final static int icQRY_HISTORY	=0x2D;
private final static int icGET_CMEM	=0x2E;
private final static int icSET_CMEM	=0x2F;
private final static int icRLY_RST	=0x32;
private final static int icSET_TST	=0x34;
private final static int icQRY_STSA	=0x7A;


private final static int syOK	  =0x55;
private final static int syERR	  =0xAA;
private final static int syANS	  =0x33;


/**
 * Every request writes into the same cmd buffer, and DoMsgs replaces rslt with the Communicator's
 * result, so two concurrent calls would overwrite each other's frames.
 */
Msg cmd,rslt;
Communicator c;	

/**
 * Stored and read only through the synchronized accessors; nothing in this class checks it before
 * sending.
 */
private boolean lock;
public synchronized boolean getLock(){ return lock; }
public synchronized void setLock(boolean lock){ this.lock=lock; }

public S99Cmd(Communicator c) {
  this.c=c;
  cmd =new Msg();
  rslt=new Msg();
}

/**
 * The byte is masked because 0xAA is negative as a Java byte; IsOk compares unmasked since 0x55
 * fits in a signed byte.
 */
private boolean IsErr(Msg msg) {
 if(msg.len==1 && (msg.buf[0]&0xFF)==syERR)
  return true;
 return false;
}

private boolean IsOk(Msg msg) {
 if(msg.len==1 && msg.buf[0]==syOK)
  return true;
 return false;
}

/**
 * Checks only the first byte, not the length, so answer frames of any size pass.
 */
private boolean IsRslt(Msg msg) {
 if(msg.buf[0]==syANS)
  return true;
 return false;
}

/**
 * Returns false at once, after an error dialog, when connection 0 is down. Each attempt polls
 * isReady every 100 ms, about 5 s normally or 50 s for smoke reset, then waits 1 s before
 * resending. The caller must fill cmd first.
 */
public boolean DoMsgs() {
int i,j;
  if(!c.isConnected(0)) {
    MsgBox.showError("Нет связи со станцией...");
    return false;
  }

  Port.delay(100);
  // up to 10 attempts; smoke reset gets a longer wait for the answer
  for(j=0; j<10; j++) {
    c.startCmd(cmd);
    int timeout=50;
    if(cmd.buf[0]==icRST_SMK) timeout=500;
    for(i=0; i<timeout; i++) {
      if(c.isReady()) break;
      Port.delay(100);
    }
    if(c.isReady()) break;
    Port.delay(1000);
  }

  // j reaches 10 only when no attempt produced a ready result.
  if(j>=10)
    return false;

  rslt=c.getResult();
  return true;
}

public final static int ioError		=-1;
public final static int setDuty_ok	=1;
public final static int setDuty_failed	=0;
public final static int setDuty_armed	=2;

/**
 * Rejects groups outside 0..MAX_GRPS-1 before sending anything. On success it returns the answer's
 * second byte, which callers compare with setDuty_ok, setDuty_failed or setDuty_armed.
 */
public int iSet_Duty(int g){

  if(g<0 || g>=tGRP.MAX_GRPS) {
    print("set_duty g = "+g);
    return ioError;
  }

  cmd.len=3;
  cmd.buf[0]=(byte)icSET_DUTY;
  cmd.buf[1]=(byte)(g	   &0xFF);
  cmd.buf[2]=(byte)((g>>8) &0xFF);

  if(!DoMsgs())
    return ioError;
  else if(IsErr(rslt) || !IsRslt(rslt))
    return ioError;
  else
    return rslt.buf[1]&0xFF;

}

public final static int resDuty_notarmed=0;
public final static int resDuty_ok	=1;

/**
 * Uses the same frame layout as iSet_Duty; the answer byte matches the resDuty_ constants.
 */
public int iRes_Duty(int g){

  if(g<0 || g>=tGRP.MAX_GRPS) {
    print("res_duty g = "+g);
    return ioError;
  }

  cmd.len   =3;
  cmd.buf[0]=(byte)icRES_DUTY;
  cmd.buf[1]=(byte)(g	   &0xFF);
  cmd.buf[2]=(byte)((g>>8) &0xFF);

  if(!DoMsgs())
    return ioError;
  else if(IsErr(rslt) || !IsRslt(rslt))
    return ioError;
  else
    return rslt.buf[1]&0xFF;

}

public final static int rsltOk	  =1;
public final static int rsltFailed=0;
public final static int rstSOFF	  =0x04;
public final static int rstRST	  =0x02;

/**
 * The action is sent as one truncated byte. Only a one-byte OK reply counts as success; an error
 * reply yields rsltFailed here rather than ioError.
 */
public int iRelay_Act(int r, int a){

  if(r<0 || r>=tRLY.MAX_RLYS) {
    print("relay1 r = "+r);
    return ioError;
  }

  cmd.len=4;
  cmd.buf[0]=(byte)icACT_RELAY;
  cmd.buf[1]=(byte)(r	  &0xFF);
  cmd.buf[2]=(byte)((r>>8)&0xFF);
  cmd.buf[3]=(byte)a;

  if(!DoMsgs())
    return ioError;
  else if(IsOk(rslt))
    return rsltOk;
  else
    return rsltFailed;
}

/**
 * There is no range check, and only the low 8 bits of msk are sent.
 */
public int iRst(int msk) {	

  cmd.len   =2;
  cmd.buf[0]=(byte)icRLY_RST;
  cmd.buf[1]=(byte)msk;

  if(!DoMsgs())
    return ioError;
  else if(IsOk(rslt))
    return rsltOk;
  else
    return rsltFailed;
}

/**
 * ls_DUTY is ORed onto a ps_ code for guarded states; for example, str2st maps "тревога" to 8|4 =
 * 12, and index 12 in st2str maps back to it.
 */
public final static int ps_X=0;
public final static int ps_F=1;
public final static int ps_N=2;
public final static int ps_A=4;
public final static int ls_DUTY=8;
public final static int MAX_A=32;
public final static int MAX_H=250;

public int iQry_SSts(int z){

  cmd.len   =3;
  cmd.buf[0]=(byte)icQRY_SSTS;
  cmd.buf[1]=(byte)(z	  &0xFF);
  cmd.buf[2]=(byte)((z>>8)&0xFF);

  if(!DoMsgs())
    return ioError;
  else if(IsErr(rslt) || !IsRslt(rslt))
    return ioError;
  else
    return rslt.buf[1]&0xFF;
}

/**
 * The answer must be exactly three bytes long, giving a 16-bit value.
 */
public int iQry_SStsA(int z){
  cmd.len=3;
  cmd.buf[0]=(byte)icQRY_STSA;
  cmd.buf[1]=(byte)(z	  &0xFF);
  cmd.buf[2]=(byte)((z>>8)&0xFF);

  if(!DoMsgs())
    return ioError;
  if(IsErr(rslt) || rslt.buf[0]!=syANS || rslt.len!=3)
    return ioError;
  // Reply is little-endian; both bytes are masked before the sum, so the result is 0..0xFFFF.
  return (rslt.buf[1]&0xFF)+((rslt.buf[2]&0xFF)<<8);
}

/**
 * Only the upper bound is checked, so n must be non-negative. The trailing space in entry 1 keeps
 * it distinct from entry 9, so str2st can tell them apart.
 */
public static String st2str(int n){
 String st[]={"неопределено","неисправность ","норма","?3",
"активно","?5","?6","?7",
"?8","неисправность","охрана","?11","тревога","?13","?14","?15"};
 if(n<st.length)
  return st[n];
 else
  return "?"+n;
}

public static String sen_st2str(int n){
 String st[]={"неопределено","неисправен","норма","?3",
"пожар","?5","?6","?7"};
 if(n<st.length)
  return st[n];
 else
  return "?"+n;
}

/**
 * Inverts both st2str and sen_st2str. Sensor labels map to plain ps_ codes, and any unknown string
 * yields ps_X.
 */
public static int str2st(String s){
 if(s.equals("неопределено"))
  return ps_X;
 if(s.equals("неисправность "))
  return ps_F;
 if(s.equals("норма"))
  return ps_N;
 if(s.equals("активно"))
  return ps_A;
 if(s.equals("неисправность"))
  return ls_DUTY|ps_F;
 if(s.equals("охрана"))
  return ls_DUTY|ps_N;
 if(s.equals("тревога"))
  return ls_DUTY|ps_A;
 if(s.equals("неисправен"))
  return ps_F;
 if(s.equals("пожар"))
  return ps_A;
 return ps_X;
}

/**
 * ps_F is shown as "нет" only for address 2; codes with ls_DUTY set fall through to "?".
 */
public String ctl_st2str(int st, int adr){
 if(st==ps_N)
  return "норма";
 else if(st==ps_A)
  return "активно";
 else if(st==ps_X)
  return "неопределено";
 else if(st==ps_F) {
  if(adr==2)
   return "нет";
  else
   return "?";
 } else
  return "?";
}

/**
 * Scales a raw reading by 5/256, then divides by the address's constant and rounds to two
 * decimals. For example, val 128 with adr 1 gives 2.5/0.1754… = 14.25, shown as "14.25в".
 * Addresses 4..8 are further divided by 36 and use "ма". Addresses 0 and 3 give an empty string,
 * and others keep the raw value in "в".
 */
public String ctl_st2aval(int val, int adr){
 if(adr==0 || adr==3)
  return "";
 double a;
 String units="в";
 a=val;
 if(adr==1){
  a=(a*5)/256;
  a/=0.17543859649122806;
 }
 if(adr==2){
  a=(a*5)/256;
  a/=0.17543859649122806;
 }
 if(adr>=4 && adr<=8){
  a=(a*5)/256;
  a/=0.25373134328358210;
  a/=36;
  units="ма";
 }
 a=Math.rint(a*100)/100;
 return Double.toString(a)+units;
}

public int iQry_ZSts(int g){

  cmd.mk3(3, icQRY_ZSTS, g, g>>8);

  if(!DoMsgs())
    return ioError;
  else if(IsErr(rslt) || !IsRslt(rslt))
    return ioError;
  else
    return rslt.buf[1]&0xFF;
}

public int iQry_RSts(int r){

  cmd.mk3(3, icQRY_RSTS, r, r>>8);

  if(!DoMsgs())
    return ioError;
  else if(IsErr(rslt) || !IsRslt(rslt))
    return ioError;
  else
    return rslt.buf[1]&0xFF;

}

/**
 * pos must lie in 0..31. The answer must be exactly 9 bytes; on ioError the caller's ae is left
 * unchanged.
 */
public int iQry_Alarm(int pos, AlarmE ae) { 

  if(pos<0 || pos>=MAX_A) {
    print("qry alarm pos = "+pos);
    return ioError;
  }
  cmd.mk3(2, icQRY_ALARM, pos, 0); 

  if(!DoMsgs()) 
    return ioError; 
  else if(IsErr(rslt) || rslt.len!=9 || rslt.buf[0]!=syANS) 
    return ioError; 

  ae.pos	=rslt.buf[1]&0xFF;
  ae.size	=rslt.buf[2]&0xFF;
  // Time is big-endian; the low byte is masked so that 0x80 and above is not sign-extended.
  ae.time	=(rslt.buf[4]&0xFF)+((rslt.buf[3]&0xFF)<<8);
  ae.event	=rslt.buf[5]&0xFF;
  ae.sensor	=rslt.buf[6]&0xFF;
  ae.group	=rslt.buf[7]&0xFF;
  ae.n		=rslt.buf[8]&0xFF;

  return rsltOk;
}

/**
 * Both z and u are sent as two bytes, low byte first.
 */
public int iAck_Alarm(int z, int u) {

  cmd.len=5;
  cmd.buf[0]=(byte)icACK_ALARM;
  cmd.buf[1]=(byte)z;
  cmd.buf[2]=(byte)((z>>8)&0xFF);
  cmd.buf[3]=(byte)u;
  cmd.buf[4]=(byte)((u>>8)&0xFF);

  if(!DoMsgs())
    return ioError;
  else if(IsOk(rslt))
    return rsltOk;
  else
    return rsltFailed;
}

/**
 * The answer must be exactly 12 bytes.
 */
public int iQry_History(int p, HistoryE he) { 

  cmd.mk3(3, icQRY_HISTORY, p, p>>8); 

  if(!DoMsgs()) 
    return ioError; 
  else if(IsErr(rslt) || rslt.len!=12 || rslt.buf[0]!=syANS) 
    return ioError; 

  // Fields arrive big-endian (high byte first), unlike the little-endian order used in requests;
  // each low byte is masked before the sum so that 0x80 and above is not sign-extended.
  he.date	=(rslt.buf[2]&0xFF)+(rslt.buf[1]<<8); 
  he.time	=(rslt.buf[4]&0xFF)+(rslt.buf[3]<<8); 
  he.event	=rslt.buf[5]; 
  he.sensor	=(rslt.buf[7]&0xFF)+(rslt.buf[6]<<8); 
  he.group =(rslt.buf[9]&0xFF)+(rslt.buf[8]<<8); 
  he.size	=(rslt.buf[11]&0xFF)+(rslt.buf[10]<<8);

  // The high bytes were shifted unmasked, so 0x80 becomes -32768; masking with 0xFFFF restores the
  // unsigned 0x80xx value.
  he.date	&=0xFFFF; 
  he.time	&=0xFFFF; 
  he.event	&=0xFF; 
  he.sensor	&=0xFFFF; 
  he.group	&=0xFFFF; 
  he.size	&=0xFF;
  return rsltOk; 
}

/**
 * DoMsgs gives this opcode the longer 500-poll wait.
 */
public int iRst_Smk(int z){ 

  cmd.mk3(3, icRST_SMK, z, z>>8);

  if(!DoMsgs()) 
    return ioError; 
  else if(IsOk(rslt)) 
    return rsltOk; 
  else 
    return rsltFailed; 
}

/**
 * Each field is sent as one byte, so only the low 8 bits of year reach the station.
 */
public int iSet_Time(int hour, int min, int day, int mon, int year) { 

  cmd.len=6;
  cmd.buf[0]=(byte)icSET_TIME;
  cmd.buf[1]=(byte)hour;
  cmd.buf[2]=(byte)min;
  cmd.buf[3]=(byte)day;
  cmd.buf[4]=(byte)mon;
  cmd.buf[5]=(byte)year;

  if(!DoMsgs()) 
    return ioError; 
  else if(IsOk(rslt)) 
    return rsltOk; 
  else 
    return rsltFailed; 
}

/**
 * The return type is byte, yet ioError and rsltOk still fit. clen is trusted as the payload
 * length, and add(i, …) inserts the bytes at the front of cnf, ahead of any existing elements.
 */
public byte iGet_CMem(int itm, int clen, Vector cnf) { 
int i;

  cmd.len=6;
  cmd.buf[0]=(byte)icGET_CMEM;
  cmd.buf[1]=(byte)0xFF;
  cmd.buf[2]=(byte)(itm &0xFF);
  cmd.buf[3]=(byte)((itm>>8) &0xFF);
  cmd.buf[4]=(byte)clen;
  cmd.buf[5]=(byte)0;

  if(!DoMsgs()) 
    return ioError; 
  else if(IsErr(rslt) || rslt.buf[0]!=syANS) 
    return ioError; 

  for(i=0; i<clen; i++) 
   cnf.add(i, new Byte(rslt.buf[1+i]));

  return rsltOk;

}

/**
 * Uses the same six-byte header as iGet_CMem, followed by clen bytes of data. cnf must hold at
 * least clen bytes, and cmd.buf at least 6+clen.
 */
public int iSet_CMem(int itm, int clen, byte[] cnf) { 
int i;

  cmd.len=6+clen;
  cmd.buf[0]=(byte)icSET_CMEM;
  cmd.buf[1]=(byte)0xFF;
  cmd.buf[2]=(byte)(itm &0xFF);
  cmd.buf[3]=(byte)((itm>>8) &0xFF);
  cmd.buf[4]=(byte)clen;
  cmd.buf[5]=(byte)0;

  for(i=0; i<clen; i++)
   cmd.buf[6+i]=cnf[i];

  if(!DoMsgs()) 
    return ioError; 
  else if(IsOk(rslt))
    return rsltOk; 
  else 
    return rsltFailed; 

}

/**
 * rq 2 is a query that returns the answer's second byte unmasked, so values of 0x80 and above come
 * back negative. Other rq values expect only an acknowledgement.
 */
public int iTest(int rq) {

  cmd.mk3(2, icSET_TST, rq, 0);

  if(!DoMsgs()) 
    return ioError; 
  else if(IsErr(rslt)) 
    return ioError; 

  if(rq==0x02) {
    if( rslt.buf[0]!=syANS || rslt.len!=2 )
      return ioError;
    return rslt.buf[1];
  } else {
    return IsOk(rslt)?rsltOk:rsltFailed;
  }

}

/**
 * Reports rejected arguments on standard error.
 */
private void print(String s) {
  System.err.println(s);
}

}
