// Stand-in for the face SDK demo library (com.example.datalibrary): one NV21 picture handed to the
// detector, with how it is to be turned (rotation in degrees, mirror 1 = flipped left to right).
package com.example.datalibrary.model;

import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;

public class BDFaceImageConfig {
    public final int height;
    public final int width;
    public final int rotation;
    public final int mirror;
    public final BDFaceSDKCommon.BDFaceImageType imageType;
    public byte[] data;

    public BDFaceImageConfig(int height, int width, int rotation, int mirror,
                             BDFaceSDKCommon.BDFaceImageType imageType) {
        this.height = height;
        this.width = width;
        this.rotation = rotation;
        this.mirror = mirror;
        this.imageType = imageType;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
