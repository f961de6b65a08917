package com.ixbevo.bracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixbevo.bracelet.R;

/**
 * Binding for fragment_give_back, which both the return page and the QR fetch page inflate: the
 * LinearLayout root, the picture and two texts, all required.
 */
public final class FragmentGiveBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gif;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvTips;

  private FragmentGiveBackBinding(@NonNull LinearLayout rootView, @NonNull ImageView gif,
      @NonNull TextView tvDetail, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.gif = gif;
    this.tvDetail = tvDetail;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiveBackBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored for lack of LayoutParams to
    // build.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiveBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, which
    // is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_give_back, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiveBackBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    // The three checks run in field order, so only the earliest missing id is named.
    missingId: {
      id = R.id.gif;
      ImageView gif = ViewBindings.findChildViewById(rootView, id);
      if (gif == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // ClassCastException if the layout root is not a LinearLayout.
      return new FragmentGiveBackBinding((LinearLayout) rootView, gif, tvDetail, tvTips);
    }
    // id names the first view not found. gif is checked before the two texts.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
