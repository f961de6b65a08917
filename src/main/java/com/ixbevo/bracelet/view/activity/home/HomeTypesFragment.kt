/*
 * Builds the home screen's entry options (QR code, face, cash payment, give-back) from the
 * switches in DataManager.config. onCreateView counts the enabled options and inflates one of
 * three layouts. It then sets visibility, click handlers and texts through safe calls on all three
 * binding fields, so only the inflated binding is affected. The QR, cash and face handlers compare
 * BraceletMachineManager.currentBracelet with DataManager.minBraceletNum before pushing a
 * fragment, and onCurrentNumChange uses the same threshold to show or hide the mask views.
 */
package com.ixbevo.bracelet.view.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.ixbevo.bracelet.databinding.FragmentHomeTypes1Binding
import com.ixbevo.bracelet.databinding.FragmentHomeTypes2Binding
import com.ixbevo.bracelet.databinding.FragmentHomeTypesBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.utils.SoundHelper
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.fragment.BaseFragment

class HomeTypesFragment : BaseFragment() {
    /**
     * Inflated when count ends at 0, 3 or 4; otherwise stays null.
     */
    var binding: FragmentHomeTypesBinding? = null
    /**
     * Inflated only when exactly one option is enabled.
     */
    var binding1: FragmentHomeTypes1Binding? = null
    /**
     * Inflated only when exactly two options are enabled.
     */
    var binding2: FragmentHomeTypes2Binding? = null

    // Number of enabled entry options; decides which layout gets inflated
    var count: Int = 4
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A switch counts as enabled only when its value is exactly "1"; a null config fails all
        // four checks, so count drops to 0 and the full layout is used.
        if (DataManager.config?.qrcode_switch != "1") {
            count--
        }
        if (DataManager.config?.face_switch != "1") {
            count--
        }
        if (DataManager.config?.cash_switch != "1") {
            count--
        }
        if (DataManager.config?.back_switch != "1") {
            count--
        }
        // Example: with face and cash on and QR and give-back off, count is 4 - 2 = 2, so the
        // two-option layout is inflated.
        when (count) {
            1 -> {
                binding1 = FragmentHomeTypes1Binding.inflate(inflater, container, false)
            }

            2 -> {
                binding2 = FragmentHomeTypes2Binding.inflate(inflater, container, false)
            }

            else -> {
                binding = FragmentHomeTypesBinding.inflate(inflater, container, false)
            }
        }

        // Each option's view is shown only when its switch is "1", so in the full layout with
        // count 3 the one disabled option is hidden.
        val qrVG = if (DataManager.config?.qrcode_switch == "1") View.VISIBLE else View.GONE
        binding?.layoutQR?.visibility = qrVG
        binding1?.layoutQR?.visibility = qrVG
        binding2?.layoutQR?.visibility = qrVG

        val faceVG = if (DataManager.config?.face_switch == "1") View.VISIBLE else View.GONE
        binding?.layoutFace?.visibility = faceVG
        binding1?.layoutFace?.visibility = faceVG
        binding2?.layoutFace?.visibility = faceVG

        val cashVG = if (DataManager.config?.cash_switch == "1") View.VISIBLE else View.GONE
        binding?.layoutPay?.visibility = cashVG
        binding1?.layoutPay?.visibility = cashVG
        binding2?.layoutPay?.visibility = cashVG

        val backVG = if (DataManager.config?.back_switch == "1") View.VISIBLE else View.GONE
        binding?.layoutLeave?.visibility = backVG
        binding1?.layoutLeave?.visibility = backVG
        binding2?.layoutLeave?.visibility = backVG

        // Give-back opens GiveBackFragment without the stock check that the other three options
        // apply.
        binding?.layoutLeave?.setOnSingleClickListener {
            push(GiveBackFragment())
        }
        binding1?.layoutLeave?.setOnSingleClickListener {
            push(GiveBackFragment())
        }
        binding2?.layoutLeave?.setOnSingleClickListener {
            push(GiveBackFragment())
        }
        // QR and cash payment both go through qrAction; the type passed here (1 for QR, 2 for
        // cash) is handed on to QRFetchFragment.newInstance.
        binding?.layoutQR?.setOnSingleClickListener {
            qrAction(it, 1)
        }
        binding1?.layoutQR?.setOnSingleClickListener {
            qrAction(it, 1)
        }
        binding2?.layoutQR?.setOnSingleClickListener {
            qrAction(it, 1)
        }
        binding?.layoutPay?.setOnSingleClickListener {
            qrAction(it, 2)
        }
        binding1?.layoutPay?.setOnSingleClickListener {
            qrAction(it, 2)
        }
        binding2?.layoutPay?.setOnSingleClickListener {
            qrAction(it, 2)
        }
        binding?.layoutFace?.setOnSingleClickListener {
            faceAction(it)
        }
        binding1?.layoutFace?.setOnSingleClickListener {
            faceAction(it)
        }
        binding2?.layoutFace?.setOnSingleClickListener {
            faceAction(it)
        }
        // The cash and welcome texts come from the same config as the switches, so a null config
        // leaves them unset.
        binding?.tvCashInfo?.text = DataManager.config?.cash_info
        binding?.tvWelcome?.text = DataManager.config?.welcome_info
        binding1?.tvCashInfo?.text = DataManager.config?.cash_info
        binding1?.tvWelcome?.text = DataManager.config?.welcome_info
        binding2?.tvCashInfo?.text = DataManager.config?.cash_info
        binding2?.tvWelcome?.text = DataManager.config?.welcome_info

        // Returns the root of whichever binding was inflated; the !! on binding2 is reached only
        // when neither of the other two is set.
        return binding?.root ?: binding1?.root ?: binding2!!.root
    }

    private fun qrAction(view: View, type: Int) {
        // Stock check: when the current bracelet count is at or below the minimum, for example 5
        // against a minimum of 5, SoundHelper.noBrand() plays and no fragment is pushed.
        if (BraceletMachineManager.currentBracelet <= DataManager.minBraceletNum) {
            SoundHelper.noBrand()
            return
        }
        push(QRFetchFragment.newInstance(type))
    }

    /**
     * Applies the same stock check as qrAction before opening FaceFragment.
     */
    private fun faceAction(view: View) {
        if (BraceletMachineManager.currentBracelet <= DataManager.minBraceletNum) {
            SoundHelper.noBrand()
            return
        }
        push(FaceFragment())
    }

    /**
     * Shows the three mask views when num is at or below DataManager.minBraceletNum and hides them
     * otherwise, matching the threshold qrAction and faceAction use. The num argument is compared
     * directly, not BraceletMachineManager.currentBracelet.
     */
    fun onCurrentNumChange(num: Int) {
        if (num <= DataManager.minBraceletNum) {
            binding?.tvMask1?.visibility = View.VISIBLE
            binding?.tvMask2?.visibility = View.VISIBLE
            binding?.tvMask3?.visibility = View.VISIBLE
            binding1?.tvMask1?.visibility = View.VISIBLE
            binding1?.tvMask2?.visibility = View.VISIBLE
            binding1?.tvMask3?.visibility = View.VISIBLE
            binding2?.tvMask1?.visibility = View.VISIBLE
            binding2?.tvMask2?.visibility = View.VISIBLE
            binding2?.tvMask3?.visibility = View.VISIBLE
        } else {
            binding?.tvMask1?.visibility = View.GONE
            binding?.tvMask2?.visibility = View.GONE
            binding?.tvMask3?.visibility = View.GONE
            binding1?.tvMask1?.visibility = View.GONE
            binding1?.tvMask2?.visibility = View.GONE
            binding1?.tvMask3?.visibility = View.GONE
            binding2?.tvMask1?.visibility = View.GONE
            binding2?.tvMask2?.visibility = View.GONE
            binding2?.tvMask3?.visibility = View.GONE
        }
    }
}
