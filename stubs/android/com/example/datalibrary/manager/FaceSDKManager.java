// Stand-in for the face engine of the face SDK demo library (com.example.datalibrary): no model to
// load, and a plain detector: a face is a block of columns, and in it of rows, whose Y values stand
// out from the background (the top left pixel); liveness is the contrast of the face's pixels.
package com.example.datalibrary.manager;

import android.content.Context;

import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceSDKConfig;
import com.example.datalibrary.callback.FaceDetectCallBack;
import com.example.datalibrary.listener.SdkInitListener;
import com.example.datalibrary.model.BDFaceCheckConfig;
import com.example.datalibrary.model.BDFaceImageConfig;
import com.example.datalibrary.model.LivenessModel;

import java.util.ArrayList;
import java.util.List;

public class FaceSDKManager {
    public static boolean initModelSuccess = false;

    private static final int EDGE = 16; // a pixel this far from the background belongs to a face
    private static final float FULL_CONTRAST = 40f; // standard deviation that scores 1.0

    private static final FaceSDKManager instance = new FaceSDKManager();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public void initModel(Context context, BDFaceSDKConfig config, SdkInitListener listener) {
        listener.initStart();
        listener.initModelSuccess();
    }

    public void onDetectCheck(BDFaceImageConfig rgb, BDFaceImageConfig nir, BDFaceImageConfig depth,
                              BDFaceCheckConfig checkConfig, FaceDetectCallBack callBack) {
        int w = rgb.width, h = rgb.height;
        byte[] y = rgb.data;
        if (y == null || y.length < w * h * 3 / 2) {
            callBack.onTip(-1, "图像数据错误");
            return;
        }
        int bg = y[0] & 0xff;
        List<int[]> boxes = new ArrayList<>();
        int start = -1;
        for (int x = 0; x <= w; x++) {
            boolean used = x < w && stands(y, w, bg, x, x + 1, 0, h);
            if (used && start < 0) start = x;
            if (!used && start >= 0) {
                int top = -1;
                for (int r = 0; r <= h; r++) {
                    boolean row = r < h && stands(y, w, bg, start, x, r, r + 1);
                    if (row && top < 0) top = r;
                    if (!row && top >= 0) {
                        boxes.add(new int[]{start, top, x, r});
                        top = -1;
                    }
                }
                start = -1;
            }
        }
        LivenessModel model = new LivenessModel();
        model.faceSize = boxes.size();
        model.trackFaceInfo = new FaceInfo[boxes.size()];
        for (int i = 0; i < boxes.size(); i++) {
            model.trackFaceInfo[i] = turned(boxes.get(i), rgb);
        }
        if (!boxes.isEmpty()) {
            model.rgbLivenessScore = contrast(y, w, boxes.get(0));
            byte[] n = nir.data;
            model.irLivenessScore = n != null && n.length >= w * h ? contrast(n, w, boxes.get(0)) : 0f;
        }
        callBack.onFaceDetectCallback(model);
        callBack.onFaceDetectDarwCallback(model);
    }

    /** Whether a pixel in columns x0..x1 and rows r0..r1 (ends exclusive) stands out from bg. */
    private static boolean stands(byte[] y, int w, int bg, int x0, int x1, int r0, int r1) {
        for (int r = r0; r < r1; r++) {
            for (int x = x0; x < x1; x++) {
                if (Math.abs((y[r * w + x] & 0xff) - bg) > EDGE) return true;
            }
        }
        return false;
    }

    /** Standard deviation of the face pixels in the box, 0 for a flat picture, up to 1. */
    private static float contrast(byte[] y, int w, int[] box) {
        int bg = y[0] & 0xff;
        long n = 0, sum = 0, sq = 0;
        for (int r = box[1]; r < box[3]; r++) {
            for (int x = box[0]; x < box[2]; x++) {
                int v = y[r * w + x] & 0xff;
                if (Math.abs(v - bg) > EDGE) {
                    n++;
                    sum += v;
                    sq += (long) v * v;
                }
            }
        }
        if (n == 0) return 0f;
        double mean = (double) sum / n;
        return (float) Math.min(1.0, Math.sqrt(sq / (double) n - mean * mean) / FULL_CONTRAST);
    }

    /** The box in the picture turned by the image's rotation (90 or 0) and mirror. */
    private static FaceInfo turned(int[] box, BDFaceImageConfig img) {
        float cx = (box[0] + box[2]) / 2f, cy = (box[1] + box[3]) / 2f;
        float bw = box[2] - box[0], bh = box[3] - box[1];
        int width = img.width;
        if (img.rotation == 90) {
            float t = cx;
            cx = img.height - cy;
            cy = t;
            t = bw;
            bw = bh;
            bh = t;
            width = img.height;
        }
        if (img.mirror == 1) cx = width - cx;
        return new FaceInfo(cx, cy, bw, bh);
    }
}
