/*
 * Binds the fragment_home_types layout: it inflates the layout or accepts an existing root, and
 * holds the root LinearLayout plus ten named children as final typed fields. inflate always hands
 * its new view to bind. bind searches for each child in a set sequence, returns a complete
 * binding, or throws NullPointerException naming the first absent id. The same ten fields appear
 * in the two numbered home-types bindings, so code that reads them works the same way with each.
 */
package com.ixbevo.bracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixbevo.bracelet.R;

public final class FragmentHomeTypesBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFace;

  @NonNull
  public final FrameLayout layoutLeave;

  @NonNull
  public final FrameLayout layoutPay;

  @NonNull
  public final FrameLayout layoutQR;

  @NonNull
  public final TextView tvCashInfo;

  /**
   * tvMask1 through tvMask4 are each looked up and required on their own.
   */
  @NonNull
  public final TextView tvMask1;

  @NonNull
  public final TextView tvMask2;

  @NonNull
  public final TextView tvMask3;

  @NonNull
  public final TextView tvMask4;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Reachable only from bind, which passes it views already checked to be non-null.
   */
  private FragmentHomeTypesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutFace, @NonNull FrameLayout layoutLeave,
      @NonNull FrameLayout layoutPay, @NonNull FrameLayout layoutQR, @NonNull TextView tvCashInfo,
      @NonNull TextView tvMask1, @NonNull TextView tvMask2, @NonNull TextView tvMask3,
      @NonNull TextView tvMask4, @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.layoutFace = layoutFace;
    this.layoutLeave = layoutLeave;
    this.layoutPay = layoutPay;
    this.layoutQR = layoutQR;
    this.tvCashInfo = tvCashInfo;
    this.tvMask1 = tvMask1;
    this.tvMask2 = tvMask2;
    this.tvMask3 = tvMask3;
    this.tvMask4 = tvMask4;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTypesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false: no layout parameters come from a container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is the layout's top view and can be passed
    // straight to bind.
    View root = inflater.inflate(R.layout.fragment_home_types, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise it throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTypesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    missingId: {
      // The first null in this sequence ends the search. If layoutFace and tvMask2 were both
      // missing, only layoutFace would be reported. A wrong view class throws ClassCastException
      // at the assignment instead.
      id = R.id.layoutFace;
      LinearLayout layoutFace = ViewBindings.findChildViewById(rootView, id);
      if (layoutFace == null) {
        break missingId;
      }

      id = R.id.layoutLeave;
      FrameLayout layoutLeave = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeave == null) {
        break missingId;
      }

      id = R.id.layoutPay;
      FrameLayout layoutPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPay == null) {
        break missingId;
      }

      id = R.id.layoutQR;
      FrameLayout layoutQR = ViewBindings.findChildViewById(rootView, id);
      if (layoutQR == null) {
        break missingId;
      }

      id = R.id.tvCashInfo;
      TextView tvCashInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCashInfo == null) {
        break missingId;
      }

      id = R.id.tvMask1;
      TextView tvMask1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMask1 == null) {
        break missingId;
      }

      id = R.id.tvMask2;
      TextView tvMask2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMask2 == null) {
        break missingId;
      }

      id = R.id.tvMask3;
      TextView tvMask3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMask3 == null) {
        break missingId;
      }

      id = R.id.tvMask4;
      TextView tvMask4 = ViewBindings.findChildViewById(rootView, id);
      if (tvMask4 == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentHomeTypesBinding((LinearLayout) rootView, layoutFace, layoutLeave,
          layoutPay, layoutQR, tvCashInfo, tvMask1, tvMask2, tvMask3, tvMask4, tvWelcome);
    }
    // For example, "com.ixbevo.bracelet:id/tvWelcome" ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the break path gets here, with id set to the missing view's resource id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
