// Stand-in for the face SDK (com.baidu.idl.main.facesdk): model settings; the plain detector of
// this stand-in reads none of them.
package com.baidu.idl.main.facesdk.model;

public class BDFaceSDKConfig {
    public int maxDetectNum;
    public float trackInterval;
    public int minFaceSize;
    public float notRGBFaceThreshold;
    public float notNIRFaceThreshold;
    public boolean isAttribute;
    public boolean isCheckBlur;
    public boolean isHeadPose;
    public boolean isIllumination;
    public boolean isOcclusion;
}
