package com.ixbevo.bracelet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.guo.android_extend.widget.CameraSurfaceView;
import com.ixbevo.bracelet.R;
import com.ixbevo.bracelet.view.widget.ShapeCameraGLSurfaceView;

/**
 * Binding for fragment_face: the FrameLayout root, the GL preview, the RGB and IR camera surfaces
 * and the tips text. A binding exists only after bind has found every one of them.
 */
public final class FragmentFaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeCameraGLSurfaceView glsurfaceView;

  @NonNull
  public final CameraSurfaceView rgbSurfaceView;

  @NonNull
  public final CameraSurfaceView surfaceView;

  @NonNull
  public final TextView tvTips;

  private FragmentFaceBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeCameraGLSurfaceView glsurfaceView, @NonNull CameraSurfaceView rgbSurfaceView,
      @NonNull CameraSurfaceView surfaceView, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.glsurfaceView = glsurfaceView;
    this.rgbSurfaceView = rgbSurfaceView;
    this.surfaceView = surfaceView;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root that bind casts.
    View root = inflater.inflate(R.layout.fragment_face, parent, false);
    if (attachToParent) {
      // Reached with a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaceBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id in "id".
    int id;
    missingId: {
      id = R.id.glsurfaceView;
      // The GL view must be a ShapeCameraGLSurfaceView, or the assignment throws
      // ClassCastException.
      ShapeCameraGLSurfaceView glsurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glsurfaceView == null) {
        break missingId;
      }

      id = R.id.rgbSurfaceView;
      // Both camera surfaces are CameraSurfaceViews; rgbSurfaceView is looked up before the IR one.
      CameraSurfaceView rgbSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (rgbSurfaceView == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      CameraSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a FrameLayout.
      return new FragmentFaceBinding((FrameLayout) rootView, glsurfaceView, rgbSurfaceView,
          surfaceView, tvTips);
    }
    // Gives, for example, "com.ixbevo.bracelet:id/surfaceView" for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
