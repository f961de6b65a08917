// Stand-in for the face SDK demo library (com.example.datalibrary): the settings of one
// onDetectCheck; the plain detector of this stand-in reads none of them.
package com.example.datalibrary.model;

import com.baidu.idl.main.facesdk.model.BDFaceDetectListConf;

public class BDFaceCheckConfig {
    public BDFaceCheckConfig(int mode, boolean flag, float threshold, boolean useQuality,
                             int livenessType, int frames, BDFaceDetectListConf detectConf,
                             BDQualityConfig qualityConfig, BDLiveConfig liveConfig) {
    }
}
