/*
 * Holds a user address and a PIN packed as three bytes, each written as two hex digits. It
 * converts them to and from a line tagged "usr", with the PIN as a quoted hex string. The digit
 * 'f' pads the PIN: str2pin fills the text to six digits with it, and pin2str cuts the text at the
 * first one.
 */
package app.config;

public class tUSER {

	public int adr;
	public int[]pin;

	public tUSER( int adr )
	{
		this.adr = adr;
		this.pin = new int [MAX_PNLN];
		// Read back through pin2str, this default gives "1fffff", cut at index 1, which yields
		// "1".
		pin[0]=0x1f;  pin[1]=0xff;	pin[2]=0xff;
	}

	private static final String cmsp = ", ";

	public String toString()
	{
		String s = "\"usr\", ";
			   s = s + Integer.toString(adr) + cmsp;
			   s = s + "\"" + pin2str(pin) + "\""; 
		return s;
	}

	public void parseUser(String s)
	{
		Tokenizer t = new Tokenizer(s);

		String id = t.nextStr();
		if (!id.equals("\"usr\"")) {
			S99Cnf.error("[user.parse] s = " + s);
			return;
		}

		this.adr = t.nextInt();
		this.pin = str2pin(t.nextStr());
	}


	//--------------------------------------------------------------------------
	public static final int MAX_USERS =3;
	public static final int MAX_PNLN  =3;

	//--------------------------------------------------------------------------
	//преобразование PIN код <->строка
	//--------------------------------------------------------------------------
	public static String pin2str(int [] pin)
	{
		String s = 	px2(pin[0]) + px2(pin[1]) + px2(pin[2]);
		int ix = s.indexOf("f");
		// The cut requires ix > 0, so a string that starts with 'f' is returned whole.
		if (ix > 0) s = s.substring(0,ix);
		return s;
	}


	private static String px2(int n)
	{
		n = n & 0xff;
		String s = Integer.toHexString(n); 
		if (s.length()<2) s = "0" + s;  
		return s;
	}


	public static int [] str2pin(String ps)
	{
		int len;
		String f = "ffffff";

		ps = ps.replaceAll("\"", ""); 
		ps = ps.replaceAll(" ",  ""); 
		len = ps.length(); 
		// Shorter input is padded with 'f' to six hex digits. For example, "12" becomes "12ffff",
		// giving the bytes 0x12, 0xff and 0xff.
		if (len<(MAX_PNLN*2)) {
			ps=ps + f;
			ps=ps.substring(0,(MAX_PNLN*2));
		} 

		int p=Integer.parseInt(ps,16);
		int[] pin = new int[MAX_PNLN];
		pin[0] = (p>>16) & 0xff;
		pin[1] = (p>>8 ) & 0xff;
		pin[2] = (p    ) & 0xff;
		return pin;
	}
	//--------------------------------------------------------------------------

}
