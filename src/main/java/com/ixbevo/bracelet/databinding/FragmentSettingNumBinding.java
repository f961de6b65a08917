/*
 * Gives typed access to the views of the fragment_setting_num layout: two buttons, three text
 * fields, two row layouts and a labeled switch. Both inflate overloads end in bind, which looks up
 * each required child by id in a fixed order. It builds the holder only when all eight children
 * are found; otherwise it throws, naming the first missing id. Every field is final and set once
 * in the private constructor, so an instance always refers to the view tree it was built from.
 */
package com.ixbevo.bracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.ixbevo.bracelet.R;

public final class FragmentSettingNumBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final Button buttonOk;

    @NonNull
    public final EditText etCurrent;

    @NonNull
    public final EditText etMax;

    @NonNull
    public final EditText etMin;

    @NonNull
    public final LinearLayout layoutPushBracelet;

    @NonNull
    public final LinearLayout layoutSetBraceletNum;

    @NonNull
    public final LabeledSwitch switchHomeShowNum;

    private FragmentSettingNumBinding(@NonNull LinearLayout rootView,
            @NonNull Button buttonCancel, @NonNull Button buttonOk, @NonNull EditText etCurrent,
            @NonNull EditText etMax, @NonNull EditText etMin,
            @NonNull LinearLayout layoutPushBracelet, @NonNull LinearLayout layoutSetBraceletNum,
            @NonNull LabeledSwitch switchHomeShowNum) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.etCurrent = etCurrent;
        this.etMax = etMax;
        this.etMin = etMin;
        this.layoutPushBracelet = layoutPushBracelet;
        this.layoutSetBraceletNum = layoutSetBraceletNum;
        this.switchHomeShowNum = switchHomeShowNum;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingNumBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the XML root's layout parameters have no container to be resolved
        // against, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingNumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, even when a parent is given. The parent then
        // supplies only layout parameters. With attach set to true, inflate would return the
        // parent, and bind would search and cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_setting_num, parent, false);
        if (attachToParent) {
            // The parent must be non-null whenever attachToParent is true; a null parent here
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingNumBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.buttonCancel;
            // Each lookup assigns id first, so a break at any step leaves id holding the view that
            // was not found. For example, if etMax is absent, the two buttons and etCurrent are
            // bound, then the block exits with id set to R.id.etMax.
            Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.buttonOk;
            Button buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.etCurrent;
            EditText etCurrent = ViewBindings.findChildViewById(rootView, id);
            if (etCurrent == null) {
                break missingId;
            }

            id = R.id.etMax;
            EditText etMax = ViewBindings.findChildViewById(rootView, id);
            if (etMax == null) {
                break missingId;
            }

            id = R.id.etMin;
            EditText etMin = ViewBindings.findChildViewById(rootView, id);
            if (etMin == null) {
                break missingId;
            }

            id = R.id.layoutPushBracelet;
            LinearLayout layoutPushBracelet = ViewBindings.findChildViewById(rootView, id);
            if (layoutPushBracelet == null) {
                break missingId;
            }

            id = R.id.layoutSetBraceletNum;
            LinearLayout layoutSetBraceletNum = ViewBindings.findChildViewById(rootView, id);
            if (layoutSetBraceletNum == null) {
                break missingId;
            }

            id = R.id.switchHomeShowNum;
            LabeledSwitch switchHomeShowNum = ViewBindings.findChildViewById(rootView, id);
            if (switchHomeShowNum == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout. Any other root type fails with
            // ClassCastException here, but only after all eight children were found.
            return new FragmentSettingNumBinding((LinearLayout) rootView, buttonCancel, buttonOk,
                    etCurrent, etMax, etMin, layoutPushBracelet, layoutSetBraceletNum,
                    switchHomeShowNum);
        }
        // Turns the numeric id into its resource name so the message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
