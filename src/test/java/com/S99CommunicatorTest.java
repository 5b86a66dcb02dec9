/*
 * Drives S99Communicator over a socat pty pair: the test holds end b as the panel and gives end a
 * to the communicator. It checks the bytes of a sent command, then feeds a bad event, a good event
 * and an answer. The answer must end the command, while the event is kept apart for getMsg.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cfg99.TestSupport;
import io.Msg;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The serial frames: length, bytes, check byte; answers apart from the panel's events.
 */
class S99CommunicatorTest {

    @TempDir
    Path dir;

    @Test
    void framesWithCheckByte() throws Exception {
        Path a = dir.resolve("cfg99"), b = dir.resolve("panel");
        Process socat = TestSupport.socatPair(a, b);
        S99Communicator c = new S99Communicator();
        try (FileOutputStream toCfg = new FileOutputStream(b.toFile());
                FileInputStream fromCfg = new FileInputStream(b.toFile())) {
            // A path with no pty behind it must fail setPort before the real one is set.
            assertFalse(c.setPort(dir.resolve("none").toString()));
            assertTrue(c.setPort(a.toString()));
            c.start();
            assertTrue(c.isConnected(0));

            Msg cmd = new Msg();
            cmd.mk3(3, 0x25, 0x81, 0x00);
            c.startCmd(cmd);
            assertTrue(c.isStarted());
            byte[] sent = new byte[5];
            assertEquals(5, fromCfg.readNBytes(sent, 0, 5));
            // The frame is the length 3, the three bytes, then their sum 0x25+0x81+0x00 = 0xA6 as
            // check byte.
            assertArrayEquals(new byte[] {3, 0x25, (byte) 0x81, 0, (byte) 0xA6}, sent);

            // an event with a wrong check byte is dropped, the next good one is kept
            toCfg.write(new byte[] {3, (byte) 0xCC, 1, 2, 0x00, 3, (byte) 0xCC, 1, 3, (byte) 0xD0});
            // the answer to the command in flight
            toCfg.write(new byte[] {2, 0x33, (byte) 0x8A, (byte) 0xBD});
            toCfg.flush();
            // Waits up to about one second (50 tries of 20 ms) for the communicator to take the
            // answer.
            for (int i = 0; i < 50 && !c.isReady(); i++) {
                TestSupport.sleep(20);
            }
            assertTrue(c.isReady());
            assertFalse(c.isStarted());
            assertEquals(2, c.getResult().len);
            assertEquals((byte) 0x8A, c.getResult().buf[1]);
            assertTrue(c.isRcvd());
            // The kept event is the good one, whose third byte is 3. Reading it with getMsg clears
            // isRcvd.
            assertEquals(3, c.getMsg().buf[2]);
            assertFalse(c.isRcvd());
        } finally {
            c.stop();
            assertFalse(c.isConnected(0));
            socat.destroy();
        }
    }
}
