/*
 * Holds one group's address and label, and converts them to and from a comma-separated line tagged
 * "grp". parseGrp reads the fields in the order toString writes them.
 */
package app.config;

public class tGRP {

	public String st;
	public int adr;
	public String dsc;

	public tGRP( int adr )
	{
		this.adr = adr;
		// Label numbering is one-based: address 0 becomes "группа 1".
		this.dsc = new String("группа ").concat(Integer.toString(adr+1));
	}

	private static final String cmsp = ", ";

	public String toString()
	{
		String s = "\"grp\", ";
			   s = s + Integer.toString(adr) + cmsp;
			   s = s + "\"" + Tokenizer.trim(dsc) + "\""; 
		return s;
	}

	public void parseGrp(String s)
	{
		Tokenizer t = new Tokenizer(s);

		String id = t.nextStr();
		// A line with any other tag is reported, and the current field values are kept.
		if (!id.equals("\"grp\"")) {
			S99Cnf.error("[grp.parse] s = " + s);
			return;
		}

		adr = t.nextInt();
		this.dsc = t.nextStr();
		this.dsc = dsc.replaceAll("\"", "");
	}

	//--------------------------------------------------------------------------
	public static final int MAX_GRPS =10;

}
