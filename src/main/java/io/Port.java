package io;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.util.ArrayList;

/**
 * Serial port at 9600 8N1 through jSerialComm.
 */
public class Port {

    SerialPort sp;

    /**
     * These are system port names, the form that open accepts.
     */
    public ArrayList getPorts() {
        ArrayList ports = new ArrayList();
        for (SerialPort p : SerialPort.getCommPorts()) {
            ports.add(p.getSystemPortName());
        }
        return ports;
    }

    public boolean open(String name) {
        try {
            sp = SerialPort.getCommPort(name);
        } catch (SerialPortInvalidPortException e) {
            return false;
        }
        // 9600 baud, 8 data bits, 1 stop bit, no parity.
        sp.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        // read() waits at most 100 ms for a byte
        sp.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
        if (!sp.openPort()) {
            // sp is cleared on failure, so a later close does nothing.
            sp = null;
            return false;
        }
        return true;
    }

    public void close() {
        if (sp != null) {
            sp.closePort();
        }
        sp = null;
    }

    // The next byte (0..255), or -1 when none came in time.
    public int read() {
        byte[] b = new byte[1];
        // jSerialComm returns 0 on timeout and a negative value on error.
        int n = sp.readBytes(b, 1);
        if (n == 1) {
            return b[0] & 0xFF;
        }
        if (n < 0) {
            // the line is gone (device unplugged): wait instead of spinning
            delay(100);
        }
        return -1;
    }

    public void write(byte[] data, int len) {
        sp.writeBytes(data, len);
    }

    public static void delay(int ms) {
        try {
            // An interrupt ends the pause early and is dropped, so the caller's loop continues.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
