/*
 * Describes one relay: its address, label, type, property flags, delay and a fixed list of group
 * numbers. toString writes these as a comma-separated line tagged "rly", and parseRly reads them
 * back in the same field order. packGrpLst compacts the group list so that used entries come
 * first.
 */
package app.config;

public class tRLY {

	public String st;
	public int adr;
	public String dsc;
	public int tp;
	public int prp;
	public int delay;
	public int [] grp;

	public tRLY( int adr )
	{
		this.adr = adr;
		this.grp = new int [RLY_GLSZ];
		// Unlike groups, sensors and loops, the relay label uses the address as is, so address 0
		// becomes "Реле 0".
		this.dsc = new String("Реле ").concat(Integer.toString(adr));
		tp = tpNO;
		prp = 0;
		delay = 0;
		st = new String();
	}

	private static final String cmsp = ", ";

	//--------------------------------------------------------------------------
	public static final int tpNO = 0;
	public static final int tpFIRE_SRN = 1;
	public static final int tpALARM_SRN = 2;
	public static final int tpCOMB_SRN = 3;
	public static final int tpFIRE_PCN = 4;
	public static final int tpFAULT_PCN = 5;
	public static final int tpALARM_PCN = 6;
	
	//--------------------------------------------------------------------------
	public static String tp2str(int tp)
	{
		switch (tp) {
			case tpNO: return "нет";
			case tpFIRE_SRN: return "пожарная сирена";
			case tpALARM_SRN: return "охранная сирена";
			case tpCOMB_SRN: return "комб. сирена";
			case tpFIRE_PCN: return "пожар ПЦН";
			case tpFAULT_PCN: return "неисправность ПЦН";
			case tpALARM_PCN: return "тревога ПЦН";
			default: return "?";
		}
	}


	//--------------------------------------------------------------------------
	//				0 -		нет
	//				1 -		пожарная сирена
	//				2 -		охранная сирена
	//				3 -		комб.сирена
	//				4 -		пожар		ПЦН
	//				5 -		неисправ	ПЦН
	//				6 -		тревога		ПЦН
	public static int str2tp(String s)
	{
			 // Compares against the labels from tp2str, so a label shown for a type converts back
			 // to that type. "нет" and any unknown text both give tpNO.
			 if (s.equals(tp2str(tpFIRE_SRN))) return tpFIRE_SRN;
		else if (s.equals(tp2str(tpALARM_SRN))) return tpALARM_SRN;
		else if (s.equals(tp2str(tpCOMB_SRN))) return tpCOMB_SRN;
		else if (s.equals(tp2str(tpFIRE_PCN))) return tpFIRE_PCN;
		else if (s.equals(tp2str(tpFAULT_PCN))) return tpFAULT_PCN;
		else if (s.equals(tp2str(tpALARM_PCN))) return tpALARM_PCN;
		else return tpNO;
	}
	
	

	public String toString()
	{
		String s = "\"rly\", ";
		s = s + Integer.toString(adr) + cmsp;
		s = s + "\"" + Tokenizer.trim(dsc) + "\"" + cmsp; 
		s = s + Integer.toString(tp) + cmsp;
		s = s + Integer.toString(prp) + cmsp;
		s = s + Integer.toString(delay) + cmsp;

		// Every one of the RLY_GLSZ group slots is written, zeros included, with a separator after
		// all but the last. The line therefore always has 16 fields: the tag, five scalars and ten
		// groups.
		for (int j=0; j<RLY_GLSZ; j++) {
			s = s + Integer.toString(grp[j]); 
			s = s + (j==(RLY_GLSZ-1) ? "" : cmsp);
		}
		return s;
	}

	public void parseRly(String s)
	{
		Tokenizer t = new Tokenizer(s);
		
		String id = t.nextStr();
		// On a tag mismatch the error is reported, and every field keeps its previous value.
		if (!id.equals("\"rly\"")) {
			S99Cnf.error("[rly.parse] s = " + s);
			return;
		}
		
		this.adr=t.nextInt();
		this.dsc=t.nextStr();
		this.tp=t.nextInt();
		this.prp =t.nextInt();
		this.delay = t.nextInt();
		
		for (int j=0; j<RLY_GLSZ; j++) {
			this.grp[j]=t.nextInt();
		}
        // The quotes that toString put around dsc are removed here, after all the numeric fields
        // have been read.
        this.dsc = dsc.replaceAll("\"", "");
	}
	
	public void packGrpLst()
	{
		// The list is copied first so the loop below can overwrite grp in place. For example,
		// {0,3,0,5,0,...} becomes {3,5,0,0,...}, and non-zero groups keep their order.
		int [] gl = new int[RLY_GLSZ];
		
		//backup and clear group list
		for (int i=0; i<RLY_GLSZ; i++) {
			gl[i] = grp[i]; 
			grp[i]=0;
		}
	
		//move non-zero groups to the front
		int j = 0;
		for (int i=0; i<RLY_GLSZ; i++) {
			if (gl[i]!=0)
				grp[j++]=gl[i]; 
		}

	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------

	public static final int MAX_RLYS =9;

	public static final int RLY_GLSZ =10;

	//--------------------------------------------------------------------------
	// свойства реле (битовые флаги)
	//--------------------------------------------------------------------------
	public static final int prpTST  = 0x01;
	/**
	 * Each property is one bit of prp, so several combine by OR: prpTST | prpSOFF gives 5.
	 */
	public static final int prpRST  = 0x02;
	public static final int prpSOFF = 0x04;
	
	//--------------------------------------------------------------------------

}
