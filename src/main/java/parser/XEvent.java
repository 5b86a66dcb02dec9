/*
 * Abstract base for decoded events: parseMsg stores the raw message, which subclasses read to
 * produce date, time and text.
 */
package parser;

import io.Msg;

public abstract class XEvent {
	 
    Msg message;

    int code, par1, par2, par3;
	
    public XEvent() {
		super();
	}
	
	public abstract String getDsc0();

	public void parseMsg(Msg message) {
		this.message = message;
	}
	
    public abstract String getDate();
    
    public abstract String getTime();
    
    public abstract String getText();
	
}
