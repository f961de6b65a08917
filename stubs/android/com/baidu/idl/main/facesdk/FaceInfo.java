// Stand-in for the face SDK (com.baidu.idl.main.facesdk): one detected face, centre and size in
// pixels of the picture as the detector was told to turn it.
package com.baidu.idl.main.facesdk;

public class FaceInfo {
    public final float centerX;
    public final float centerY;
    public final float width;
    public final float height;

    public FaceInfo(float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }
}
