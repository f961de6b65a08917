/*
 * Extension functions that load an image URL into an ImageView through Glide, using a gray
 * ColorDrawable or the caller's drawable as placeholder and error image, plus a cross-fade. The
 * two load overloads let Glide put the drawable straight into the view. loadFitXY, loadOfWidth and
 * loadOfHeight instead request a Bitmap into a CustomViewTarget, so they can set the scale type or
 * resize the view's layout params before a BitmapImageViewTarget on the same view plays the fade.
 * Every function except the first overload also asks for a thumbnail at half the target size while
 * the full image loads.
 */
package com.ixbevo.bracelet.extension

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.zallalia.logger.extension.toPx

/**
 *@Destription 按传入的缩放类型加载图片
 */
fun ImageView.load(
    url: String?,
    ivScaleType: ImageView.ScaleType,
    placeholder: Drawable? = ColorDrawable(Color.GRAY)
) {
    // Placeholder and error image are set only when a drawable is given; passing null leaves both
    // unset.
    val requestOptions = RequestOptions()
    if (placeholder != null) {
        requestOptions.placeholder(placeholder)
        requestOptions.error(placeholder)
    }

    Glide.with(context)
        .load(url)
        .apply {
            // Inside this apply block the receiver is the RequestBuilder, so scaleType resolves to
            // the ImageView's property, while apply, transition and into act on the builder.
            scaleType = ivScaleType
            apply(requestOptions)
            // The cross-fade lasts 600 ms.
            transition(DrawableTransitionOptions.withCrossFade(600))
            // The label this@load is needed so the target is the ImageView, not the builder that
            // is the block's receiver.
            into(this@load)
        }
}

/**
 * 传入宽高裁剪圆角
 */
fun ImageView.load(
    url: String?,
    round: Int,
    ivScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    placeholder: Drawable = ColorDrawable(Color.GRAY)
) {
    // The scale type is set before the request starts, so it governs the placeholder as well as
    // the loaded image.
    scaleType = ivScaleType

    val requestOption = RequestOptions()
    requestOption.placeholder(placeholder)
    requestOption.error(placeholder)
    // Corners are rounded on the loaded image, using the radius after it passes through toPx.
    requestOption.transform(RoundedCorners(round.toPx()))
    Glide.with(context)
        .load(url)
        .thumbnail(0.5f)
        .apply(requestOption)
        .transition(DrawableTransitionOptions.withCrossFade(600))
        .into(this)
}

/**
 *@Destription 传入宽高变形全填充图片
 */
fun ImageView.loadFitXY(
    url: String?,
    round: Int,
    placeholder: Drawable = ColorDrawable(Color.GRAY)
) {
    val requestOption = RequestOptions()
    requestOption.placeholder(placeholder)
    requestOption.error(placeholder)
    requestOption.transform(RoundedCorners(round.toPx()))

    // The request asks for a Bitmap so the custom target can switch the view to FIT_XY when the
    // image arrives; this fade is 300 ms.
    Glide.with(context)
        .asBitmap()
        .load(url)
        .thumbnail(0.5f)
        .apply(requestOption)
        .transition(BitmapTransitionOptions.withCrossFade(300))
        .into(object : CustomViewTarget<ImageView, Bitmap>(this) {

            // On failure the error drawable, which is the placeholder here, is shown.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                setImageDrawable(errorDrawable)
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The bitmap is shown only inside this branch: the transition draws it through a
                // BitmapImageViewTarget on the same view, and if the transition returns false the
                // bitmap is set directly.
                if (transition != null) {
                    scaleType = ImageView.ScaleType.FIT_XY
                    if (!transition.transition(resource, BitmapImageViewTarget(this@loadFitXY))) {
                        setImageBitmap(resource)
                    }
                }
            }

            // When Glide clears the request, the placeholder is shown again.
            override fun onResourceCleared(placeholder: Drawable?) {
                setImageDrawable(placeholder)
            }
        })
}

/**
 *@Destription 指定宽，高度自适应
 *宽高比*/
fun ImageView.loadOfWidth(url: String?) {
    val requestOption = RequestOptions()
    requestOption.placeholder(ColorDrawable(Color.GRAY))
    requestOption.error(ColorDrawable(Color.GRAY))

    Glide.with(context)
        .asBitmap()
        .load(url)
        .thumbnail(0.5f)
        .apply(requestOption)
        .apply {
            // This sets FIT_XY on the view right away, before the load finishes, because scaleType
            // here resolves to the ImageView's property.
            scaleType = ImageView.ScaleType.FIT_XY
            transition(BitmapTransitionOptions.withCrossFade(600))
            into(object : CustomViewTarget<ImageView, Bitmap>(this@loadOfWidth) {

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    setImageDrawable(errorDrawable)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (transition != null) {
                        val imgWidth = resource.width
                        val imgHeight = resource.height

                        val lp = layoutParams
                        // The height keeps the bitmap's aspect ratio at the view's current width.
                        // For example, a view 300 px wide and a 600x400 bitmap give 300/600 = 0.5,
                        // times 400, which is 200 px. A view not yet measured has width 0 and gets
                        // height 0.
                        val height = ((width / imgWidth.toFloat()) * imgHeight).toInt()
                        lp.height = height

                        // The params are reassigned so the view picks up the new height and
                        // requests a layout.
                        layoutParams = lp
                        if (!transition.transition(resource, BitmapImageViewTarget(this@loadOfWidth))) {
                            setImageBitmap(resource)
                        }
                    }
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    setImageDrawable(placeholder)
                }
            })
        }
}

/**
 *@Description 指定高，宽度度自适应
 *宽高比
 */
fun ImageView.loadOfHeight(url: String?) {
    val requestOption = RequestOptions()
    requestOption.placeholder(ColorDrawable(Color.GRAY))
    requestOption.error(ColorDrawable(Color.GRAY))
    Glide.with(context)
        .asBitmap()
        .load(url)
        .thumbnail(0.5f)
        .apply(requestOption)
        .apply {
            scaleType = ImageView.ScaleType.FIT_XY
            transition(BitmapTransitionOptions.withCrossFade(600))
            into(object : CustomViewTarget<ImageView, Bitmap>(this@loadOfHeight) {

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    setImageDrawable(errorDrawable)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (transition != null) {
                        val imgWidth = resource.width
                        val imgHeight = resource.height

                        val lp = layoutParams
                        // The width keeps the bitmap's aspect ratio at the view's current height.
                        // For example, a view 200 px high and a 400x800 bitmap give 200/800 =
                        // 0.25, times 400, which is 100 px.
                        val width = ((height / imgHeight.toFloat()) * imgWidth).toInt()
                        lp.width = width

                        layoutParams = lp
                        if (!transition.transition(resource, BitmapImageViewTarget(this@loadOfHeight))) {
                            setImageBitmap(resource)
                        }
                    }
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    setImageDrawable(placeholder)
                }
            })
        }
}
