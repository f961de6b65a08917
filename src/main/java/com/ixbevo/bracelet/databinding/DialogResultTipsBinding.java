/*
 * Turns the dialog_result_tips layout into a typed holder of its views. inflate builds the view
 * tree and passes its root to bind, which finds each required child by id before the private
 * constructor stores them. A missing child makes bind throw a NullPointerException naming that id,
 * so a caller gets either every view or an exception.
 */
package com.ixbevo.bracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixbevo.bracelet.R;

/**
 * Binding for dialog_result_tips: the FrameLayout root, the two buttons, the state picture
 * ivLoading and the message tvTips. The constructor is private, so instances come only from bind.
 */
public final class DialogResultTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvTips;

  private DialogResultTipsBinding(@NonNull FrameLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonOk, @NonNull ImageView ivLoading, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.ivLoading = ivLoading;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResultTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no LayoutParams to become and are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResultTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root itself, which bind
    // casts; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_result_tips, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResultTipsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    // Lookups run buttonCancel, buttonOk, ivLoading, tvTips in that order, so when several are
    // absent only the first is named.
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      // Assigned as an ImageView, so a view of another class with this id throws
      // ClassCastException.
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, or ClassCastException is thrown.
      return new DialogResultTipsBinding((FrameLayout) rootView, buttonCancel, buttonOk, ivLoading,
          tvTips);
    }
    // Reached only through a break; gives a full name such as "com.ixbevo.bracelet:id/tvTips" for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
