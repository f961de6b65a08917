// Stand-in for the face SDK's licence service (com.baidu.idl.main.facesdk): the licence check always
// refuses, whatever the serial, so nothing passes it.
package com.baidu.idl.main.facesdk;

import android.content.Context;

public class FaceAuth {

    public interface Callback {
        void onResponse(int ret, String msg);
    }

    public void initLicenseOnLine(Context context, String serial, Callback callback) {
        callback.onResponse(-1, "人脸授权失败，本机未获授权");
    }
}
