// Stand-in for the face SDK (com.baidu.idl.main.facesdk): detection switches; the plain detector of
// this stand-in reads none of them.
package com.baidu.idl.main.facesdk.model;

public class BDFaceDetectListConf {
    public boolean usingQuality;
    public boolean usingHeadPose;
    public boolean usingBestImage;
}
