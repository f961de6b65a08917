// Stand-in for the wristband machine (a device): a plain simulated dispenser on the far end of the
// serial port (cn.shorr.serialport.SerialPortService). It holds bracelets by card number, dispenses
// one, reads and takes in the bracelet lying in its recycling slot, and while pushing takes in each
// one put there; its self check reports ready or empty. It answers each frame on its own thread, in
// the machine SDK's frames (app.serial.PackUtil): head, command, status and card bytes, CRC-16 high
// byte then low, tail. A card goes out as 4 bytes, high first for ID cards, low first for IC cards.
package stubs.device;

import app.serial.PackUtil.RequestFrames;
import app.serial.PackUtil.ResponseFrames;

import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.serial.PackUtil;
import cn.shorr.serialport.SerialPortService;

public final class BraceletDispenser {
    /** Card numbers of the bracelets inside, next out first; tests and the host runner may set it. */
    public static final Deque<String> stock = new ConcurrentLinkedDeque<>(
            Arrays.asList("0000100001", "0000100002", "0000100003"));
    /** The bracelet lying in the recycling slot, or null. */
    public static volatile String inSlot;
    private static volatile boolean pushing;
    private static final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bracelet-dispenser");
        t.setDaemon(true);
        return t;
    });

    /** The host runner's `slot <card no>`: a bracelet put into the recycling slot. */
    public static void slot(String cardNo) {
        thread.execute(() -> {
            inSlot = cardNo;
            if (pushing) takeIn();
        });
    }

    /** A frame from the port. */
    public static void receive(byte[] frame) {
        thread.execute(() -> answer(frame));
    }

    private static void answer(byte[] f) {
        int n = f.length - 3;
        if (crc(f, n) != ((f[n] & 0xff) << 8 | (f[n + 1] & 0xff))) return;
        byte[] cmd = {f[2], f[3]};
        boolean ic = n > 4 && f[4] == 1;
        if (Arrays.equals(cmd, RequestFrames.idenCmd)) {
            reply(ResponseFrames.okCmd, stock.isEmpty() ? 1 : 0);
        } else if (Arrays.equals(cmd, RequestFrames.cardCmd)) {
            String no = stock.poll();
            if (no == null) reply(ResponseFrames.readCmd, 1);
            else reply(ResponseFrames.readCmd, 0, card(no, ic));
        } else if (Arrays.equals(cmd, RequestFrames.newCardCmd)) {
            String no = inSlot;
            if (no == null) reply(ResponseFrames.queryCmd, 1);
            else reply(ResponseFrames.queryCmd, 0, card(no, ic));
        } else if (Arrays.equals(cmd, RequestFrames.openCmd)) {
            if (inSlot == null) reply(ResponseFrames.lockCmd, 1);
            else takeIn();
        } else if (Arrays.equals(cmd, RequestFrames.allCmd)) {
            pushing = f[4] == 1;
            reply(ResponseFrames.okCmd, 0);
        }
    }

    private static void takeIn() {
        stock.add(inSlot);
        inSlot = null;
        reply(ResponseFrames.lockCmd, 0);
    }

    private static byte[] card(String no, boolean ic) {
        long v = Long.parseLong(no);
        byte[] b = {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
        return ic ? new byte[]{b[3], b[2], b[1], b[0]} : b;
    }

    private static void reply(byte[] cmd, int status, byte... card) {
        int n = 5 + card.length;
        byte[] f = new byte[n + 3];
        System.arraycopy(PackUtil.headBytes, 0, f, 0, 2);
        System.arraycopy(cmd, 0, f, 2, 2);
        f[4] = (byte) status;
        System.arraycopy(card, 0, f, 5, card.length);
        int crc = crc(f, n);
        f[n] = (byte) (crc >> 8);
        f[n + 1] = (byte) crc;
        f[n + 2] = PackUtil.tailByte[0];
        SerialPortService.deviceWrite(f);
    }

    /** CRC-16: start 0xFFFF, reflected polynomial 0xA001. */
    private static int crc(byte[] b, int n) {
        int crc = 0xffff;
        for (int i = 0; i < n; i++) {
            crc ^= b[i] & 0xff;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xa001 : crc >> 1;
        }
        return crc;
    }
}
