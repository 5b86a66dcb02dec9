package com;

import io.Msg;
import io.Port;

import java.util.LinkedList;

/**
 * Signal-99 link over a serial port. Every message either way is one frame: length byte N, the N
 * message bytes, and a check byte equal to the low 8 bits of their sum. From the station, a
 * message starting with 0xCC is an event; any other message answers the command in flight.
 */
public class S99Communicator implements Communicator {

    Port port = new Port();
    volatile boolean opened;
    volatile boolean started;
    volatile boolean ready;
    volatile boolean fStop;
    Msg result;
    LinkedList events = new LinkedList();
    Thread receiver;

    public boolean setPort(String name) {
        opened = port.open(name);
        return opened;
    }

    public void start() {
        fStop = false;
        // The thread is a daemon, so it does not keep the JVM alive.
        receiver = new Thread() {
            public void run() {
                receive();
            }
        };
        receiver.setDaemon(true);
        receiver.start();
    }

    public void stop() {
        // receive checks fStop between reads, and each read waits at most 100 ms, so join returns
        // soon after this.
        fStop = true;
        try {
            receiver.join();
        } catch (InterruptedException e) {
        }
        port.close();
        opened = false;
        started = false;
    }

    public boolean isConnected(int station) {
        // The station number is ignored. Only the open state of the port is reported.
        return opened;
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void startCmd(Msg cmd) {
        // These are reset before writing, so an answer from an earlier command cannot be taken as
        // the answer to this one.
        result = null;
        ready = false;
        started = true;
        byte[] frame = new byte[cmd.len + 2];
        int sum = 0;
        // For example, the bytes 0x24 0x05 0x00 go out as the frame 03 24 05 00 29.
        frame[0] = (byte) cmd.len;
        for (int i = 0; i < cmd.len; i++) {
            frame[1 + i] = cmd.buf[i];
            // The sum adds signed bytes, but its low 8 bits match the unsigned sum, and only those
            // are sent.
            sum += cmd.buf[i];
        }
        frame[cmd.len + 1] = (byte) sum;
        port.write(frame, frame.length);
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized Msg getResult() {
        return result;
    }

    public synchronized boolean isRcvd() {
        return !events.isEmpty();
    }

    /**
     * Call isRcvd first. LinkedList.removeFirst throws NoSuchElementException when the queue is
     * empty.
     */
    public synchronized Msg getMsg() {
        return (Msg) events.removeFirst();
    }

    // Receiver thread: gathers frames; a pause inside a frame or a wrong check byte drops it.
    void receive() {
        Msg m = null;
        int n = 0, sum = 0;
        while (!fStop) {
            if (!opened) {
                Port.delay(100);
                continue;
            }
            int b = port.read();
            if (b < 0) {
                m = null;
            } else if (m == null) {
                // A zero length byte starts no frame, so the reader waits for the next byte.
                if (b > 0) {
                    m = new Msg();
                    // The largest length, 255, fits the 256-byte buffer.
                    m.len = b;
                    n = 0;
                    sum = 0;
                }
            } else if (n < m.len) {
                m.buf[n++] = (byte) b;
                sum += b;
            } else {
                if ((sum & 0xFF) == b) {
                    deliver(m);
                }
                m = null;
            }
        }
    }

    synchronized void deliver(Msg m) {
        if ((m.buf[0] & 0xFF) == 0xCC) {
            events.add(m);
        } else {
            result = m;
            started = false;
            ready = true;
        }
    }
}
