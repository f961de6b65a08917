// Stand-in for the face SDK demo library (com.example.datalibrary): liveness thresholds; the plain
// detector of this stand-in only reports scores and leaves the judging to its caller.
package com.example.datalibrary.model;

public class BDLiveConfig {
    public BDLiveConfig(float rgbThreshold, float nirThreshold, float depthThreshold) {
    }
}
