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
 * Holds activity_home's FrameLayout root, the guide picture, the back and help icons, the fragment
 * container, the count block and the clock texts. Every field is non-null once bind returns.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gifGuide;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFetchHelp;

  @NonNull
  public final FrameLayout layoutHomeContainer;

  @NonNull
  public final LinearLayout layoutNum;

  @NonNull
  public final TextView tvCurrentNum;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFetchNum;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWeek;

  private ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView gifGuide,
      @NonNull ImageView ivBack, @NonNull ImageView ivFetchHelp,
      @NonNull FrameLayout layoutHomeContainer, @NonNull LinearLayout layoutNum,
      @NonNull TextView tvCurrentNum, @NonNull TextView tvDate, @NonNull TextView tvFetchNum,
      @NonNull TextView tvTime, @NonNull TextView tvWeek) {
    this.rootView = rootView;
    this.gifGuide = gifGuide;
    this.ivBack = ivBack;
    this.ivFetchHelp = ivFetchHelp;
    this.layoutHomeContainer = layoutHomeContainer;
    this.layoutNum = layoutNum;
    this.tvCurrentNum = tvCurrentNum;
    this.tvDate = tvDate;
    this.tvFetchNum = tvFetchNum;
    this.tvTime = tvTime;
    this.tvWeek = tvWeek;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind casts. Attaching,
    // if asked, is done by hand below.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    missingId: {
      id = R.id.gifGuide;
      // Only descendants of rootView are searched, so an id on the root itself never matches.
      ImageView gifGuide = ViewBindings.findChildViewById(rootView, id);
      if (gifGuide == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivFetchHelp;
      ImageView ivFetchHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivFetchHelp == null) {
        break missingId;
      }

      id = R.id.layoutHomeContainer;
      FrameLayout layoutHomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeContainer == null) {
        break missingId;
      }

      id = R.id.layoutNum;
      LinearLayout layoutNum = ViewBindings.findChildViewById(rootView, id);
      if (layoutNum == null) {
        break missingId;
      }

      id = R.id.tvCurrentNum;
      TextView tvCurrentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentNum == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFetchNum;
      TextView tvFetchNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFetchNum == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvWeek;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      // ClassCastException if the layout root is not a FrameLayout.
      return new ActivityHomeBinding((FrameLayout) rootView, gifGuide, ivBack, ivFetchHelp,
          layoutHomeContainer, layoutNum, tvCurrentNum, tvDate, tvFetchNum, tvTime, tvWeek);
    }
    // Yields a full name like "com.ixbevo.bracelet:id/tvWeek" for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
