// Stand-in for the face engine of the face SDK demo library (com.example.datalibrary): no model to
// load, and a plain detector: a face is a block of columns whose Y values stand out from the
// background (the top left pixel), liveness is the contrast inside it.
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
            boolean used = x < w && rows(y, w, h, bg, x, x + 1)[0] >= 0;
            if (used && start < 0) start = x;
            if (!used && start >= 0) {
                int[] r = rows(y, w, h, bg, start, x);
                boxes.add(new int[]{start, r[0], x, r[1]});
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
        if (boxes.isEmpty()) {
            callBack.onTip(0, "未检测到人脸");
        }
    }

    /** First and last row (exclusive) holding a face pixel in columns x0..x1, or -1 when none. */
    private static int[] rows(byte[] y, int w, int h, int bg, int x0, int x1) {
        int top = -1, bottom = -1;
        for (int r = 0; r < h; r++) {
            for (int x = x0; x < x1; x++) {
                if (Math.abs((y[r * w + x] & 0xff) - bg) > EDGE) {
                    if (top < 0) top = r;
                    bottom = r + 1;
                    break;
                }
            }
        }
        return new int[]{top, bottom};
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
