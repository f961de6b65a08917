/*
 * Turns the fragment_home_types_2 layout into a binding that holds its LinearLayout root and the
 * same ten typed child views as the other two home-types bindings. The inflate overloads create
 * the view tree and pass it to bind. bind checks the children one at a time and constructs the
 * object only when none is missing. If a child is missing, bind stops at the first missing one and
 * throws with that view's resource name, so a partly filled binding is never returned.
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

public final class FragmentHomeTypes2Binding implements ViewBinding {
  /**
   * Kept private; getRoot is the only way to reach the root.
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
   * The four tvMask views are distinct fields; none of them is optional.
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
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private FragmentHomeTypes2Binding(@NonNull LinearLayout rootView,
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
  public static FragmentHomeTypes2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with a null parent and no attaching; the returned root is not yet in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTypes2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false whether or not attaching is wanted, so the returned View is the
    // layout root; parent only shapes its layout parameters here.
    View root = inflater.inflate(R.layout.fragment_home_types_2, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTypes2Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    missingId: {
      // The order of these checks decides which id the exception reports: for example, if both
      // layoutPay and tvWelcome are absent, it names layoutPay. A child whose class differs from
      // the local's type throws ClassCastException on assignment.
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

      // Casting rootView to LinearLayout means a root of any other type throws ClassCastException
      // here rather than the missing-view exception.
      return new FragmentHomeTypes2Binding((LinearLayout) rootView, layoutFace, layoutLeave,
          layoutPay, layoutQR, tvCashInfo, tvMask1, tvMask2, tvMask3, tvMask4, tvWelcome);
    }
    // Gives a name like "com.ixbevo.bracelet:id/layoutPay" for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // id is the resource id of the first view that came back null, because only a break reaches
    // this point.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
