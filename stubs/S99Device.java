/*
 * Stand-in for the Signal-99 control panel (the device is not here). Not part of cfg99.
 *
 * Run: java stubs/S99Device.java TTY   (stubs/device.sh starts it on a socat pseudo-terminal pair)
 *
 * It answers every command of cmd99.S99Cmd from its own state, in the frame format of cfg99:
 * length byte N, N message bytes, check byte = low 8 bits of their sum. Events it sends start
 * with 0xCC. A line "event CODE P1 P2" on standard input sends that event; alarm codes 2, 9 and
 * 21 also put it on the alarm list (P1 = object, P2 = group).
 */

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class S99Device {

    static final int OK = 0x55, ERR = 0xAA, ANS = 0x33, EVENT = 0xCC;

    final byte[] cmem = new byte[4617];
    final boolean[] armed = new boolean[10];
    final boolean[] relayOn = new boolean[9];
    final boolean[] smoke = new boolean[99];
    final List<int[]> alarms = new ArrayList<>();   // time, event, object, group, n
    final List<int[]> history = new ArrayList<>();  // date, time, event, p1, p2
    Duration clock = Duration.ZERO;
    int testMode;
    final OutputStream out;

    S99Device(OutputStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        S99Device d = new S99Device(new FileOutputStream(args[0]));
        InputStream in = new FileInputStream(args[0]);
        Thread console = new Thread(() -> d.console(new BufferedReader(new InputStreamReader(System.in))));
        console.setDaemon(true);
        console.start();
        System.out.println("S99Device on " + args[0]);
        d.serve(in);
    }

    // Reads frames until the line closes; a frame with a wrong check byte is dropped.
    void serve(InputStream in) throws IOException {
        int n;
        while ((n = in.read()) >= 0) {
            if (n == 0) continue;
            int[] m = new int[n];
            int sum = 0;
            for (int i = 0; i < n; i++) {
                m[i] = in.read();
                if (m[i] < 0) return;
                sum += m[i];
            }
            int chk = in.read();
            if (chk != (sum & 0xFF)) {
                System.out.println("bad frame dropped");
                continue;
            }
            int[] a;
            synchronized (this) {
                a = answer(m);
            }
            System.out.println("< " + hex(m) + "  > " + hex(a));
            send(a);
        }
    }

    void console(BufferedReader r) {
        try {
            String s;
            while ((s = r.readLine()) != null) {
                String[] w = s.trim().split("\\s+");
                if (w.length == 4 && w[0].equals("event")) {
                    int code = Integer.parseInt(w[1]), p1 = Integer.parseInt(w[2]), p2 = Integer.parseInt(w[3]);
                    synchronized (this) {
                        if (code == 2 || code == 9 || code == 21) addAlarm(code, p1, p2);
                        event(code, p1, p2);
                    }
                } else if (w[0].length() > 0) {
                    System.out.println("usage: event CODE P1 P2");
                }
            }
        } catch (IOException | NumberFormatException e) {
            System.out.println(e);
        }
    }

    int[] answer(int[] m) {
        int w = m.length >= 3 ? m[1] | (m[2] << 8) : 0;
        switch (m[0]) {
        case 0x20: // SET_DUTY
            if (w >= 10) return new int[] {ERR};
            if (groupAlarm(w + 1)) return new int[] {ANS, 0};
            if (armed[w]) return new int[] {ANS, 2};
            armed[w] = true;
            event(136, w, 0);
            return new int[] {ANS, 1};
        case 0x21: // RES_DUTY
            if (w >= 10) return new int[] {ERR};
            if (!armed[w]) return new int[] {ANS, 0};
            armed[w] = false;
            event(139, w, 0);
            return new int[] {ANS, 1};
        case 0x22: // ACT_RELAY
            if (w >= 9) return new int[] {ERR};
            relayOn[w] = m[3] != 0;
            return new int[] {OK};
        case 0x24: // QRY_SSTS
            return new int[] {ANS, state(w)};
        case 0x7A: // QRY_STSA
            return new int[] {ANS, state(w), 128};
        case 0x25: // QRY_ZSTS
            if (w >= 10) return new int[] {ERR};
            return new int[] {ANS, groupAlarm(w + 1) ? 12 : armed[w] ? 10 : 2};
        case 0x26: // QRY_RSTS
            if (w >= 9) return new int[] {ERR};
            return new int[] {ANS, relayOn[w] ? 1 : 0};
        case 0x32: // RLY_RST: mask 4 switches the sirens (relay types 1..3) off
            if ((m[1] & 4) != 0)
                for (int r = 0; r < 9; r++)
                    if (cmem[2048 + r * 25 + 12] >= 1 && cmem[2048 + r * 25 + 12] <= 3) relayOn[r] = false;
            return new int[] {OK};
        case 0x27: // RST_SMK
            for (int s = 0; s < 99; s++)
                if (w == 0xFFFF || w == s) smoke[s] = false;
            return new int[] {OK};
        case 0x29: { // SET_TIME hour, min, day, month, year-2000
            LocalDateTime t;
            try {
                t = LocalDateTime.of(2000 + m[5], m[4], m[3], m[1], m[2]);
            } catch (RuntimeException e) {
                return new int[] {ERR};
            }
            clock = Duration.between(LocalDateTime.now(), t);
            event(128, dateWord(t), timeWord(t));
            return new int[] {OK};
        }
        case 0x2B: { // QRY_ALARM, positions from 1
            if (alarms.isEmpty()) return new int[] {ANS, m[1], 0, 0, 0, 0, 0, 0, 0};
            if (m[1] < 1 || m[1] > alarms.size()) return new int[] {ERR};
            int[] a = alarms.get(m[1] - 1);
            return new int[] {ANS, m[1], alarms.size(), a[0] >> 8, a[0] & 0xFF, a[1], a[2], a[3], a[4]};
        }
        case 0x2C: // ACK_ALARM by object number, 0xFFFF all
            alarms.removeIf(a -> w == 0xFFFF || a[2] == w);
            return new int[] {OK};
        case 0x2D: { // QRY_HISTORY, positions from 1
            int size = history.size();
            if (size == 0) return new int[] {ANS, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            if (w < 1 || w > size) return new int[] {ERR};
            int[] h = history.get(w - 1);
            return new int[] {ANS, h[0] >> 8, h[0] & 0xFF, h[1] >> 8, h[1] & 0xFF, h[2],
                    h[3] >> 8, h[3] & 0xFF, h[4] >> 8, h[4] & 0xFF, size >> 8, size & 0xFF};
        }
        case 0x2E: { // GET_CMEM 0xFF, address, length, 0
            int adr = m[2] | (m[3] << 8), len = m[4];
            if (adr + len > cmem.length) return new int[] {ERR};
            int[] a = new int[1 + len];
            a[0] = ANS;
            for (int i = 0; i < len; i++) a[1 + i] = cmem[adr + i] & 0xFF;
            return a;
        }
        case 0x2F: { // SET_CMEM 0xFF, address, length, 0, data
            int adr = m[2] | (m[3] << 8), len = m[4];
            if (adr + len > cmem.length || m.length < 6 + len) return new int[] {ERR};
            for (int i = 0; i < len; i++) cmem[adr + i] = (byte) m[6 + i];
            return new int[] {OK};
        }
        case 0x34: // SET_TST: 2 asks the mode, 0 or 1 sets it
            if (m[1] == 2) return new int[] {ANS, testMode};
            if (m[1] > 1) return new int[] {ERR};
            testMode = m[1];
            return new int[] {OK};
        default:
            return new int[] {ERR};
        }
    }

    // Sensors 0..98 (4 while in alarm), loops 100..107 and control loops 0x6C..0x74.
    int state(int z) {
        if (z < 99) return smoke[z] ? 4 : 2;
        return 2;
    }

    boolean groupAlarm(int group) {
        for (int[] a : alarms)
            if (a[3] == group) return true;
        return false;
    }

    void addAlarm(int code, int obj, int group) {
        if (obj < 99) smoke[obj] = true;
        for (int[] a : alarms)
            if (a[1] == code && a[2] == obj) {
                a[4]++;
                return;
            }
        alarms.add(new int[] {timeWord(now()), code, obj & 0xFF, group & 0xFF, 1});
    }

    void event(int code, int p1, int p2) {
        LocalDateTime t = now();
        history.add(new int[] {dateWord(t), timeWord(t), code, p1 & 0xFFFF, p2 & 0xFFFF});
        send(new int[] {EVENT, dateWord(t) >> 8, dateWord(t) & 0xFF, timeWord(t) >> 8, timeWord(t) & 0xFF,
                code, (p1 >> 8) & 0xFF, p1 & 0xFF, (p2 >> 8) & 0xFF, p2 & 0xFF});
        System.out.println("event " + code + " " + p1 + " " + p2);
    }

    LocalDateTime now() {
        return LocalDateTime.now().plus(clock);
    }

    static int dateWord(LocalDateTime t) {
        return ((t.getYear() - 2000) << 9) | (t.getMonthValue() << 5) | t.getDayOfMonth();
    }

    static int timeWord(LocalDateTime t) {
        return (t.getHour() << 11) | (t.getMinute() << 5) | (t.getSecond() / 2);
    }

    synchronized void send(int[] m) {
        byte[] f = new byte[m.length + 2];
        int sum = 0;
        f[0] = (byte) m.length;
        for (int i = 0; i < m.length; i++) {
            f[1 + i] = (byte) m[i];
            sum += m[i];
        }
        f[f.length - 1] = (byte) sum;
        try {
            out.write(f);
            out.flush();
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    static String hex(int[] m) {
        StringBuilder s = new StringBuilder();
        for (int b : m) s.append(String.format("%02X ", b & 0xFF));
        return s.toString().trim();
    }
}
