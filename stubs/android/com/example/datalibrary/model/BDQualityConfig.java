// Stand-in for the face SDK demo library (com.example.datalibrary): quality limits; the plain
// detector of this stand-in reads none of them.
package com.example.datalibrary.model;

public class BDQualityConfig {
    public BDQualityConfig(float... limits) {
    }
}
