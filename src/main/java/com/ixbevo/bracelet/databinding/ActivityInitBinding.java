package com.ixbevo.bracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixbevo.bracelet.R;

/**
 * Binding for activity_init: a FrameLayout root around layoutBg, the loading picture and the status
 * text, all found by bind before construction.
 */
public final class ActivityInitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gifLoading;

  @NonNull
  public final LinearLayout layoutBg;

  @NonNull
  public final TextView tvStatus;

  private ActivityInitBinding(@NonNull FrameLayout rootView, @NonNull ImageView gifLoading,
      @NonNull LinearLayout layoutBg, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.gifLoading = gifLoading;
    this.layoutBg = layoutBg;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have nothing to become and are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than the parent. With
    // attachToParent true, a null parent throws NullPointerException below.
    View root = inflater.inflate(R.layout.activity_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    // Checks run gifLoading, layoutBg, tvStatus, and only the first missing one is reported.
    missingId: {
      id = R.id.gifLoading;
      ImageView gifLoading = ViewBindings.findChildViewById(rootView, id);
      if (gifLoading == null) {
        break missingId;
      }

      id = R.id.layoutBg;
      // layoutBg is a child of the root rather than the root, so findChildViewById can find it.
      LinearLayout layoutBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutBg == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // A non-FrameLayout root throws ClassCastException here.
      return new ActivityInitBinding((FrameLayout) rootView, gifLoading, layoutBg, tvStatus);
    }
    // The message reads like "Missing required view with ID: com.ixbevo.bracelet:id/tvStatus".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
