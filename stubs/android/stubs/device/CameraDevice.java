// Stand-in for the kiosk's two cameras (device; the IR one, id 0, and the RGB one, id 1, see the
// same scene): each capture is an NV21 picture of a dark room with the faces of the people standing
// in front (shaded skin, brows, eyes, mouth), side by side and lying on their sides, as the cameras
// are mounted turned by 90 degrees; with nobody there the picture is blank.
package stubs.device;

import java.util.Arrays;

public final class CameraDevice {
    /** How many people stand in front of the cameras; the host runner or a test may change it. */
    public static volatile int people = 1;

    public static byte[] capture(int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 40);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        int n = people;
        for (int i = 0; i < n; i++) {
            face(nv21, width, height, height * (i + 1) / (n + 1), Math.min(height * 3 / 16, height / (2 * n + 2) - 4));
        }
        return nv21;
    }

    private static void face(byte[] nv21, int width, int height, int cy, int ry) {
        int cx = width / 2, rx = height / 4;
        for (int y = cy - ry; y < cy + ry; y++) {
            for (int x = cx - rx; x < cx + rx; x++) {
                float dx = (x - cx) / (float) rx, dy = (y - cy) / (float) ry, d = dx * dx + dy * dy;
                if (d > 1) continue;
                int v = (int) (210 - 70 * d); // skin, darker towards the edge
                int fx = x - cx, fy = Math.abs(y - cy);
                if (fx > -rx / 2 && fx < -rx / 2 + 6 && fy > ry / 6 && fy < ry * 2 / 3) v = 70; // brows
                float ex = (fx + rx / 4f) / 12f, ey = (fy - ry * 0.4f) / 14f;
                if (ex * ex + ey * ey < 1) v = 60; // eyes
                if (fx > rx / 2 && fx < rx / 2 + 10 && fy < ry / 3) v = 80; // mouth
                nv21[y * width + x] = (byte) v;
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                nv21[uv] = (byte) 160; // V
                nv21[uv + 1] = (byte) 110; // U
            }
        }
    }
}
