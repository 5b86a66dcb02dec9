/*
 * Holds one event code with its text template and severity type.
 */
package parser;

class MsgTabE {
	
	public int code, type; 
	public String dsc;
	
	MsgTabE(int code, String dsc, int type) {
		this.code=code;
		this.dsc=dsc;
		this.type=type;
	}	
	
}
