/*
 * Binds the fragment_login layout, holding its LinearLayout root, one button and two text fields.
 * inflate builds the view tree and passes it to bind. bind returns a binding only when all three
 * children exist; otherwise it throws with the first missing id.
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

import com.ixbevo.bracelet.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Root view, reachable through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etUserName;

  /**
   * Stores views that bind has already checked are non-null.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOk,
      @NonNull EditText etPwd, @NonNull EditText etUserName) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.etPwd = etPwd;
    this.etUserName = etUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout parameters; attaching, if requested, happens
    // on the next lines.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    missingId: {
      // The order decides what is reported: with buttonOk present but both fields absent, the
      // exception names etPwd.
      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.etPwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentLoginBinding((LinearLayout) rootView, buttonOk, etPwd, etUserName);
    }
    // The message reads like "Missing required view with ID: com.ixbevo.bracelet:id/etPwd".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
