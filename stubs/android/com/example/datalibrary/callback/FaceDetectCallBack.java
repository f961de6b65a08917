// Stand-in for the face SDK demo library (com.example.datalibrary): answers of FaceSDKManager.onDetectCheck.
package com.example.datalibrary.callback;

import com.example.datalibrary.model.LivenessModel;

public interface FaceDetectCallBack {
    void onFaceDetectCallback(LivenessModel livenessModel);

    void onFaceDetectDarwCallback(LivenessModel livenessModel);

    void onTip(int code, String msg);
}
