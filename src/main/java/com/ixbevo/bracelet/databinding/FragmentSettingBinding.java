/*
 * Inflates or wraps the fragment_setting layout and keeps typed references to its LinearLayout
 * root, one button and seven LinearLayout rows. inflate creates the tree and passes it to bind.
 * bind checks every child in a fixed order and constructs the binding only when none is missing.
 * Otherwise it throws NullPointerException with the resource name of the first absent view, so
 * callers never get a partly filled binding.
 */
package com.ixbevo.bracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixbevo.bracelet.R;

public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Root of the layout, returned only by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonLogout;

  /**
   * Each layout… field below is a separate LinearLayout row, and every one of them is required by
   * bind.
   */
  @NonNull
  public final LinearLayout layoutCheckUpdate;

  @NonNull
  public final LinearLayout layoutFetch;

  @NonNull
  public final LinearLayout layoutHost;

  @NonNull
  public final LinearLayout layoutPushBracelet;

  @NonNull
  public final LinearLayout layoutReboot;

  @NonNull
  public final LinearLayout layoutSetBraceletNum;

  @NonNull
  public final LinearLayout layoutUploadLog;

  /**
   * Private, so a binding exists only after bind has found all eight children; the arguments are
   * stored unchanged.
   */
  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull Button buttonLogout,
      @NonNull LinearLayout layoutCheckUpdate, @NonNull LinearLayout layoutFetch,
      @NonNull LinearLayout layoutHost, @NonNull LinearLayout layoutPushBracelet,
      @NonNull LinearLayout layoutReboot, @NonNull LinearLayout layoutSetBraceletNum,
      @NonNull LinearLayout layoutUploadLog) {
    this.rootView = rootView;
    this.buttonLogout = buttonLogout;
    this.layoutCheckUpdate = layoutCheckUpdate;
    this.layoutFetch = layoutFetch;
    this.layoutHost = layoutHost;
    this.layoutPushBracelet = layoutPushBracelet;
    this.layoutReboot = layoutReboot;
    this.layoutSetBraceletNum = layoutSetBraceletNum;
    this.layoutUploadLog = layoutUploadLog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller must add getRoot to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted, so root is the layout's own top view and
    // parent only shapes its layout parameters.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    missingId: {
      // The order of these lookups fixes which id is reported: if layoutHost and layoutUploadLog
      // are both absent, the exception names layoutHost. A child of an unexpected class throws
      // ClassCastException at the assignment.
      id = R.id.buttonLogout;
      Button buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.layoutCheckUpdate;
      LinearLayout layoutCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckUpdate == null) {
        break missingId;
      }

      id = R.id.layoutFetch;
      LinearLayout layoutFetch = ViewBindings.findChildViewById(rootView, id);
      if (layoutFetch == null) {
        break missingId;
      }

      id = R.id.layoutHost;
      LinearLayout layoutHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutHost == null) {
        break missingId;
      }

      id = R.id.layoutPushBracelet;
      LinearLayout layoutPushBracelet = ViewBindings.findChildViewById(rootView, id);
      if (layoutPushBracelet == null) {
        break missingId;
      }

      id = R.id.layoutReboot;
      LinearLayout layoutReboot = ViewBindings.findChildViewById(rootView, id);
      if (layoutReboot == null) {
        break missingId;
      }

      id = R.id.layoutSetBraceletNum;
      LinearLayout layoutSetBraceletNum = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetBraceletNum == null) {
        break missingId;
      }

      id = R.id.layoutUploadLog;
      LinearLayout layoutUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadLog == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException even after
      // every child was found.
      return new FragmentSettingBinding((LinearLayout) rootView, buttonLogout, layoutCheckUpdate,
          layoutFetch, layoutHost, layoutPushBracelet, layoutReboot, layoutSetBraceletNum,
          layoutUploadLog);
    }
    // Gives, for example, "com.ixbevo.bracelet:id/layoutReboot" for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, so id is the resource id of the first view that was null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
