/*
 * Decodes one raw event record in message.buf into date, time and text, so parseMsg must run
 * before any getter. Date and time are packed big-endian words at bytes 1-4. The code byte at 5
 * selects a template from S99MsgTable. Two 16-bit parameters at bytes 6-9 fill the template's
 * markers, using names from the configuration.
 */
package parser;

import app.config.S99Cnf;
import app.config.tCTL;
import app.config.tSCH;

public class S99Event extends XEvent{
	
	S99Cnf cfg;
	
    public S99Event(S99Cnf cfg) {
		super();
		this.cfg=cfg;
	}

	public String getDsc0() {
    	return "s99";
    }
    
    /**
     * Masks to the low byte, caps at 99 and zero-pads, so 5 gives "05".
     */
    private static String toStr(int n) {
    	n=n&0xFF;
    	if (n>99) n=99;
    	String ret=Integer.toString(n);
    	if (ret.length()<2) ret="0"+ret;
    	return ret;
    }
	
    public String getTime() {
    	int  w,h;
    	w= 0xFF & message.buf[4];
    	h= 0xFF & message.buf[3];
    	w= w + (h<<8);
    	return getTime(w);
    }

    /**
     * Hours sit in bits 11-15, minutes in 5-10 and half-seconds in 0-4, so 0x6A4F gives
     * "13:18:30".
     */
    public static String getTime(int w) {
    	int  h,m,s;
    	w= 0xFFFF & w ;
    	h= 0x1F & (w>>11);
    	m= 0x3F & (w>>5); 
    	s= 0x1F & w;
    	s=s*2;
    	return toStr(h)+":"+toStr(m)+":"+toStr(s);
    }
    
    public String getDate() {
    	int  w,d;
    	w= 0xFF & message.buf[2];
    	d= 0xFF & message.buf[1];
    	w= w + (d<<8);
    	return getDate(w);
    }

    /**
     * Year sits in bits 9-15, month in 5-8 and day in 0-4, so 0x3065 gives "05-03-24".
     */
    public static String getDate(int w) {
    	int  d,m,y;
    	w= 0xFFFF & w ;
    	y= 0x7F & (w>>9);
    	m= 0x0F & (w>>5); 
    	d= 0x1F & w;
    	return toStr(d)+"-"+toStr(m)+"-"+toStr(y);
    }
	    
    public int getCode() {
    	int  c;
    	c= 0xFF & message.buf[5];
    	return c;
    } 
    
    public int getP1() {
    	int  p1,p;
    	p1= 0xFF & message.buf[7];
    	p= 0xFF & message.buf[6];
    	p1= p1 + (p<<8);
    	return p1;
    }    
    
    public int getP2() {
    	int  p2,p;
    	p2= 0xFF & message.buf[9];
    	p= 0xFF & message.buf[8];
    	p2= p2 + (p<<8);
    	return p2;
    }    
    
    public String getGrpDsc(int grp) {
    	if (grp==0) return "";
    	grp--;
    	return "гр. "+cfg.grp[grp].dsc+"("+Integer.toString(grp+1)+")";
    }
    
    /**
     * Below 100 indexes cfg.sen, the next tSCH.MAX_SCH values index cfg.sch, and the next
     * tCTL.MAX_CTL values go to tCTL. The label adds 1, so 102 shows cfg.sch[2] as "(3)".
     */
    public String getObjDsc(int p) {
    	if (p<100)
    		return "сен. "+cfg.sen[p].dsc+"("+Integer.toString(p+1)+")";
    	p=p-100;
    	if (p<tSCH.MAX_SCH)
    		return "шл. "+cfg.sch[p].dsc+"("+Integer.toString(p+1)+")";
    	p=p-tSCH.MAX_SCH;
    	if (p<tCTL.MAX_CTL)
    		return "шл.к. "+tCTL.dsc(p)+"("+Integer.toString(p+1)+")";
    	return "?"+p;
    }
	    
    public String getText() {
    	String r=S99MsgTable.getDsc(getCode());
    	// Placeholder and unknown codes skip substitution and show the raw parameters instead.
    	if (r.startsWith("?")) {
    		return r+" "+getP1()+" "+getP2();
    	}

       	if (r.indexOf("%1")>0) r=r.replaceAll("%1",Integer.toString(getP1()));
    	if (r.indexOf("%2")>0) r=r.replaceAll("%2",Integer.toString(getP2()));
    	if (r.indexOf("%d")>0) r=r.replaceAll("%d",getDate(getP1()));
    	if (r.indexOf("%t")>0) r=r.replaceAll("%t",getTime(getP2()));
    	
    	// Descriptions are put in as plain text, so a '$' or a backslash in a name stays as it is.
    	if (r.indexOf("%s")>0) r=r.replace("%s",getObjDsc(getP1()));
    	// %g1 must be replaced before %g, which would otherwise eat its prefix and leave a stray
    	// "1". P1 is 0-based here, while getGrpDsc treats 0 as no group, hence the +1.
    	if (r.indexOf("%g1")>0) r=r.replace("%g1",getGrpDsc(getP1()+1));
    	if (r.indexOf("%g")>0) r=r.replace("%g",getGrpDsc(getP2()));
    	if (r.indexOf("%v")>0) {
    		r=r.replaceAll("%v","(версия 1."+toStr(getP1())+")");
    	}
    	return r;
    }	
    
}
