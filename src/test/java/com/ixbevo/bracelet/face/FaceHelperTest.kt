/*
 * Feeds FaceHelper RGB and IR frames of a captured face and of a flat synthetic photo. It checks
 * the colour FaceHelper renders, the tips it sends and whether it asks to start recognition.
 */
package com.ixbevo.bracelet.face

import com.ixbevo.bracelet.idleUntil
import com.ixbevo.bracelet.utils.FaceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.device.CameraDevice

@RunWith(RobolectricTestRunner::class)
class FaceHelperTest {

    @Test
    fun flatPictureFailsLivenessOnEitherCameraAndOnlyALiveFaceIsRecognised() {
        val tips = ArrayList<String>()
        var started = false
        FaceHelper.faceRecognizeListener = object : FaceHelper.FaceRecognizeListener {
            override fun onFaceRecognizeFail(msg: String) {}
            override fun onFaceRecognizeTip(msg: String) { tips += msg }
            override fun onStartRec(): Boolean { started = true; return false }
        }
        val face = CameraDevice.capture(640, 480)
        // A printed photo: one flat patch where the face is.
        val photo = ByteArray(face.size) { if (it < 640 * 480) 40 else -128 }
        for (y in 150 until 330) for (x in 200 until 440) photo[y * 640 + x] = 180.toByte()

        // First the photo on RGB with the face on IR, then the reverse. Each pair must be refused,
        // with one tip each.
        for ((rgb, ir) in listOf(photo to face, face to photo)) {
            FaceHelper.setRgbData(rgb, 640, 480)
            FaceHelper.setIRData(ir, 640, 480)
            FaceHelper.processPreviewData()
            assertEquals(FaceHelper.FaceColor.NO_ALIVE.color, FaceHelper.renderColor)
        }
        assertEquals(listOf("请调整角度靠近正对摄像头", "请调整角度靠近正对摄像头"), tips)
        assertFalse(idleUntil(500) { started })

        FaceHelper.setIRData(face, 640, 480)
        // RGB still holds the face from the second pair, so with the face on IR as well,
        // processing repeats until onStartRec is called.
        assertTrue(idleUntil(5_000) { FaceHelper.processPreviewData(); started })
        assertEquals(FaceHelper.FaceColor.ALIVE.color, FaceHelper.renderColor)
        assertEquals(2, tips.size)
    }
}
