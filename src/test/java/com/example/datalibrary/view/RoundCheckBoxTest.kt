/*
 * Checks under Robolectric that RoundCheckBox, made in an AppCompat light theme, gets the same
 * button drawable resource as a stock AppCompatRadioButton in that theme.
 */
package com.example.datalibrary.view

import android.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatRadioButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoundCheckBoxTest {
    @Test
    fun takesTheRoundButtonOfTheTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
        val round = RoundCheckBox(context).buttonDrawable
        val radio = AppCompatRadioButton(context).buttonDrawable
        // Compares the resource ids the two drawables were inflated from. A null drawable on
        // RoundCheckBox gives null and fails the comparison.
        assertEquals(shadowOf(radio).createdFromResId, round?.let { shadowOf(it).createdFromResId })
    }
}
