package com.ixbevo.bracelet

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.ixbevo.bracelet.databinding.FragmentSetHostBinding
import com.ixbevo.bracelet.view.activity.splash.SetHostFragment
import com.ixbevo.bracelet.view.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstRunOpensTheServerAddressScreen() {
        wireSerialPort()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idleUntil runs posted work until the fragment is added. The assert after it fails if
        // that wait timed out.
        idleUntil { activity.fragments.lastOrNull() is SetHostFragment }
        assertTrue(activity.fragments.last() is SetHostFragment)
        assertEquals("服务器地址配置", activity.findViewById<TextView>(R.id.tvNavTitle).text.toString())
        assertTrue(activity.findViewById<EditText>(R.id.etHost).isShown)
    }

    @Test
    fun layoutsInflateWithTheFirstCommitsPinnedIds() {
        val context = RuntimeEnvironment.getApplication()
        // The numbers are those of the first commit's R.java, which the resource link keeps.
        assertEquals("fragment_set_host", context.resources.getResourceEntryName(0x7f0b003a))
        val binding = FragmentSetHostBinding.inflate(LayoutInflater.from(context))
        // The id of etHost in the inflated binding must also equal its pinned number, not only the
        // layout's name.
        assertEquals(0x7f0800cc, binding.etHost.id)
        assertEquals("loading_layout", context.resources.getResourceEntryName(com.lordefen.bracelet_machine_sdk.R.layout.loading_layout))
    }
}
