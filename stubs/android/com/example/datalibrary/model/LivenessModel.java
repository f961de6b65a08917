// Stand-in for the face SDK demo library (com.example.datalibrary): what one onDetectCheck found.
package com.example.datalibrary.model;

import com.baidu.idl.main.facesdk.FaceInfo;

public class LivenessModel {
    public FaceInfo[] trackFaceInfo;
    public int faceSize;
    public float rgbLivenessScore;
    public float irLivenessScore;
}
