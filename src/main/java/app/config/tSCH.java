/*
 * Describes one loop with an address, a label, a type and one group number, and converts it to and
 * from a comma-separated line tagged "sch". toString and parseSch use the same four-field order
 * after the tag. tp2str and str2tp translate the type to and from its label.
 */
package app.config;

public class tSCH {

	public int adr;
	public String dsc;
	public int tp;
	public int grp;
	public String st;
	public String aval;

	public tSCH( int adr )
	{
		this.adr = adr;
		// Label numbering is one-based, so address 0 is labelled "шлейф 1".
		this.dsc = new String("шлейф ").concat(Integer.toString(adr+1));
		tp = tpNO;
		grp = 0;
		st = new String();
		aval = new String();
	}

	private static final String cmsp = ", ";

	public String toString()
	{
		String s = "\"sch\", ";
			   s = s + adr + cmsp;
			   s = s + "\"" + Tokenizer.trim(dsc) + "\"" + cmsp; 
			   s = s + Integer.toString(tp) + cmsp; 
			   s = s + Integer.toString(grp);
		return s;
	}

	public void parseSch(String s)
	{
		Tokenizer scn = new Tokenizer(s);
		String id = scn.nextStr();	
		// A line with another tag is reported, and every field keeps its previous value.
		if (!id.equals("\"sch\"")) {
			S99Cnf.error("[sch.parse] s = " + s);
			return;
		}
		
		adr = scn.nextInt();
		dsc = scn.nextStr();
		tp= scn.nextInt();
		grp=scn.nextInt();
        dsc = dsc.replaceAll("\"", "");
	}
	
	
	//--------------------------------------------------------------------------
	public static final int MAX_SCH = 8;
	
	//--------------------------------------------------------------------------
	public static final int tpNO		= 0; //0 - резерв
	public static final int tpALARM	    = 1;//1 – охранный
	public static final int tpFIRE	    = 2;//2 – пожарный
	public static final int tpTECHNO	= 3;//3 – технологический

	//--------------------------------------------------------------------------
	public static String tp2str(int tp)
	{
		switch (tp) {
			case tpNO		 : return "резерв";
			case tpALARM	 : return "охранный";
			case tpFIRE  	 : return "пожарный";
			case tpTECHNO	 : return "технологический";
			default          : return "?";
		}
	}

	public static int str2tp(String s)
	{
		     // These literals repeat the ones in tp2str, so both must change together. Unknown
		     // text falls back to tpNO, the same as "резерв".
		     if (s.equals("резерв"))                return tpNO;
		else if (s.equals("охранный"))              return tpALARM;
		else if (s.equals("пожарный"))              return tpFIRE;
		else if (s.equals("технологический"))       return tpTECHNO;
		else return tpNO;
	}


}
