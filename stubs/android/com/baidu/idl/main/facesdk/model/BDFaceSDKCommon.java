// Stand-in for the face SDK (com.baidu.idl.main.facesdk): the image types the detector takes.
package com.baidu.idl.main.facesdk.model;

public class BDFaceSDKCommon {
    public enum BDFaceImageType {
        BDFACE_IMAGE_TYPE_YUV_NV21
    }
}
