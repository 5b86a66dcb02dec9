/*
 * Describes one sensor with an address, a label, a type and a group. It converts these to and from
 * a comma-separated line tagged "sen", with the fields in the order adr, dsc, tp, grp. The type
 * codes are not contiguous: 0 means none, and the sensor kinds run from 9 to 12.
 */
package app.config;

public class tSEN {

	public int adr;
	public String dsc;
	public int tp;
	public int grp;
	public String st;

	public tSEN( int adr )
	{
		this.adr = adr;
		// The default label is one-based, so sensor address 0 becomes "сенсор 1".
		this.dsc = new String("сенсор ").concat(Integer.toString(adr+1));
		tp = tpNO;
		grp = 0;
		st = new String();
	}

	private static final String cmsp = ", ";

	//--------------------------------------------------------------------------
	
	public static final int MAX_SENS =99;

	//--------------------------------------------------------------------------
	//	0 - НетСенсора						
	//	9 - Оптика		
	//	10- Тепловой
	//	11- Комбинированный
	//	12- Ручной
	
	public static final int tpNO		= 0;
	public static final int tpOPTO 		= 9;
	public static final int tpTHERMO 	= 10;
	public static final int tpCOMBO 	= 11;
	public static final int tpHAND 		= 12;

	//--------------------------------------------------------------------------
	public static String tp2str(int tp)
	{
		// Codes 1 to 8 and anything above 12 fall to the default and print as "?".
		switch (tp) {
			case tpNO		: return "нет";
			case tpOPTO		: return "оптический";
			case tpTHERMO	: return "термо";
			case tpCOMBO	: return "комбинированный";
			case tpHAND		: return "ручной";
			default			: return "?";
		}
	}

	public static int str2tp(String s)
	{
		     // These must stay in step with the tp2str labels. Unknown text becomes tpNO, the same
		     // as "нет".
		     if (s.equals("нет"))                return tpNO;
		else if (s.equals("оптический"))         return tpOPTO;
		else if (s.equals("термо"))              return tpTHERMO;
		else if (s.equals("комбинированный"))    return tpCOMBO;
		else if (s.equals("ручной"))             return tpHAND;
		else return tpNO;
	}



	public String toString()
	{
		String s = "\"sen\", ";
			   s = s + Integer.toString(adr) + cmsp;
			   s = s + "\"" + Tokenizer.trim(dsc) + "\"" + cmsp; 
			   s = s + Integer.toString(tp) + cmsp; 
			   s = s + Integer.toString(grp);
		return s;
	}

	public void parseSen(String s)
	{
		Tokenizer scn = new Tokenizer(s);
		String id = scn.nextStr();	
		// The error message includes the tag actually read, and the fields keep their previous
		// values.
		if (!id.equals("\"sen\"")) {
			S99Cnf.error("[sen.parse] id = " + id + " s = " + s);
			return;
		}
		
		adr = scn.nextInt();
		dsc = scn.nextStr();
		tp = scn.nextInt();
		grp=scn.nextInt();
        dsc = dsc.replaceAll("\"", "");
	}
	

}
