/*
 * Maps a fixed set of control addresses to control types and readable labels, and holds
 * per-control state strings. tp and dsc take an address, while tp2str takes a type that tp
 * returns, so a type label for an address is tp2str(tp(adr)).
 */
package app.config;

public class tCTL {

	public String st;
	public String aval;
	
	
	
    /**
     * Both strings start empty rather than null, so they can be compared or concatenated before
     * any state is set.
     */
    public tCTL()
    {
        st = new String();
        aval = new String();
    }
    
	//--------------------------------------------------------------------------
    public static final int MAX_CTL  = 9;    //максимум контролей
    
	//--------------------------------------------------------------------------
    public static final int tpTAMPER = 4;   //контроль вскрытия корпуса
    public static final int tp220    = 5;   //контроль 220 вольт
    public static final int tpACC    = 6;   //контроль аккумулятора
    public static final int tpSCL    = 7;   //контроль шлейфа КЗ 
    public static final int tpSRNCHK = 8;   //управление проверкой сирены
    
	//--------------------------------------------------------------------------
	public static int tp(int adr)
	{
		// Addresses 4 through 8 all share the siren-check type. Any address outside 0..8 yields 0,
		// which matches no tp constant, so tp2str then returns "?".
		switch (adr) {
			case 0: return tpTAMPER;
			case 1: return tp220   ;
			case 2: return tpACC   ;
			case 3: return tpSCL   ;
			case 4: 
			case 5:
			case 6:
			case 7:
			case 8: return tpSRNCHK;
			default:return 0;
		}
	}
	
	//--------------------------------------------------------------------------
	public static String dsc(int adr)
	{
		// Unlike tp, each siren address gets its own label, so address 5 reads "контр. сирены 2".
		switch (adr) {
			case 0: return "тампер" ;
			case 1: return "контроль 220в" ;
			case 2: return "аккумулятор" ;
			case 3: return "КЗ линии" ;
			case 4: return "контр. сирены 1";
			case 5: return "контр. сирены 2" ;
			case 6: return "контр. сирены 3";
			case 7: return "контр. сирены 4";
			case 8: return "контр. сирены";
			default:return "?";
		}
	}
	
	//--------------------------------------------------------------------------
	public static String tp2str(int tp)
	{
		switch (tp) {
			case tpTAMPER: return "тампер" ;
			case tp220   : return "контроль 220в" ;
			case tpACC   : return "контроль аккум." ;
			case tpSCL   : return "КЗ линии Леонардо" ;
			case tpSRNCHK : return "контроль сирены" ;
			default       : return "?";
		}
	}
	
	
}
