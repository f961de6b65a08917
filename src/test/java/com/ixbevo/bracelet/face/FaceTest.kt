package com.ixbevo.bracelet.face

import android.widget.TextView
import com.example.datalibrary.manager.FaceSDKManager
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentFaceBinding
import com.ixbevo.bracelet.home.KioskTest
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.utils.GPIOHelper
import com.ixbevo.bracelet.view.activity.home.FaceFragment
import com.ixbevo.bracelet.view.activity.home.HomeActivity
import com.ixbevo.bracelet.view.activity.init.InitActivity
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The face fetch behind the licence, and start-up stopping at it. Native graphics, so the face crop is a real JPEG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceTest : KioskTest() {

    @Test
    fun faceAtTheCamerasIsRecognisedByTheBackendAndDispensed() {
        // A temp file takes the place of the GPIO value file, so the light's state can be read
        // back as text.
        val light = File.createTempFile("gpio", "value")
        GPIOHelper.valueFile = light
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.homeTypesFragment?.view != null }
        tap(home.homeTypesFragment!!.binding!!.layoutFace)
        waitFor { home.fragments.lastOrNull() is FaceFragment }
        val page = FragmentFaceBinding.bind(home.fragments.last().requireView())
        // The tip carries a countdown in seconds, so only its form is checked.
        assertTrue(page.tvTips.text.matches(Regex("正在识别，请将脸正对摄像头\\(\\d+s\\)")))
        // The light is written 1 while recognition runs and 0 once the bracelet is out.
        assertEquals("1", light.readText())

        waitFor { tips().contains("手环发放成功") }
        assertEquals("0", light.readText())
        waitFor { home.fragments.size == 1 }
        assertEquals("1", home.findViewById<TextView>(R.id.tvFetchNum).text)
        assertEquals(1, DataManager.fetchNum)
        assertEquals(4, BraceletMachineManager.currentBracelet)
    }

    @Test
    fun startUpStopsAtTheRefusedFaceLicence() {
        val init = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        val status = init.findViewById<TextView>(R.id.tvStatus)
        // Waits until the status line turns to an error, then checks the full message with code
        // -1.
        waitFor { status.text.startsWith("错误") }
        assertEquals("错误 : -1  人脸授权失败，本机未获授权", status.text.toString())
        assertFalse(FaceSDKManager.initModelSuccess)
        // No activity is started, so start-up stops at this point.
        assertNull(shadowOf(init).nextStartedActivity)
    }
}
