package io;

/**
 * One message to or from the station: len bytes of buf.
 */
public class Msg {

    public int len;
    /**
     * The buffer covers the largest length byte, 255.
     */
    public byte[] buf = new byte[256];

    /**
     * All three bytes are always written. When len is 2, buf[2] is set but not sent.
     */
    public void mk3(int len, int b0, int b1, int b2) {
        this.len = len;
        buf[0] = (byte) b0;
        buf[1] = (byte) b1;
        buf[2] = (byte) b2;
    }
}
