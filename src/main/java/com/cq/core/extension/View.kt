package com.cq.core.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * The callback runs only on PixelCopy.SUCCESS. On any other result the caller gets no call at all.
 */
private fun deliverBitmap(bitmapCallback: (Bitmap) -> Unit, bitmap: Bitmap, result: Int) {
    if (PixelCopy.SUCCESS == result) {
        bitmapCallback.invoke(bitmap)
    }
}

/**
 * 获取控件View的Bitmap
 *
 * @receiver 想要获取Bitmap的View控件
 */
fun View.captureView(window: Window, needMeasure: Boolean = false, bitmapCallback: (Bitmap) -> Unit) {
    //8.0之后新增PixelCopy,用来捕获Surface
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out
        // with a nonzero size.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val location = IntArray(2)
        getLocationInWindow(location)
        // The rect is in window coordinates. A 100x50 view at (10, 200) gives Rect(10, 200, 110,
        // 250).
        val rect = Rect(location[0], location[1], location[0] + width, location[1] + height)
        // The copy finishes asynchronously, and the result is handled on the main thread.
        PixelCopy.request(window, rect, bitmap, { deliverBitmap(bitmapCallback, bitmap, it) }, Handler(Looper.getMainLooper()))
    } else {
        // Below API 26 the view draws itself into the bitmap, so the callback runs at once on the
        // calling thread.
        bitmapCallback.invoke(getBitmap(needMeasure))
    }
}

fun View.getBitmap(needMeasure: Boolean = false): Bitmap {
    if (needMeasure) {
        // UNSPECIFIED specs let the view take its own wanted size. Laying it out at 0,0 then gives
        // nonzero measured sizes to a view that was never attached.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }
    // Without needMeasure the existing measured size is used, so it must be nonzero. ARGB_4444
    // stores four bits per channel.
    val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(bitmap)
    draw(canvas)
    return bitmap
}

/**
 * 设置View为gone
 * @receiver View?
 */
fun View?.gone() {
    this?.visibility = View.GONE
}

@JvmName("goneOf")
fun gone(view: View?) = view.gone()

/**
 * 设置View_为gone较透明度动画
 * @receiver View?
 * @param duration Long
 */
fun View?.goneAlphaAnimation(duration: Long = 500L) {
    // The fade runs on the visible view, and visibility becomes GONE when it ends.
    this?.let {
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = duration
        alphaAnimation.fillAfter = false
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                it.visibility = View.GONE
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        it.startAnimation(alphaAnimation)
    }
}

/**
 * 设置View_为invisible
 * @receiver View?
 */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

@JvmName("invisibleOf")
fun invisible(view: View?) = view.invisible()

/**
 * 抖动动画
 * @receiver View?
 * @param offset Float
 */
fun View?.shakeAnimation(offset: Float = 0.01f) {
    // With the default type RELATIVE_TO_SELF, offset 0.01 on a 300 px wide view moves it 3 px.
    // CycleInterpolator(4f) swings it back and forth four times within the 250 ms, ending where it
    // started.
    startTransAnimation(toXValue = offset) {
        interpolator = CycleInterpolator(4f)
    }
}

/**
 * 视图透明度变化动画
 * @receiver View?
 * @param from Float
 * @param to Float
 * @param onAnimationListener Function1<AnimationListenerAdapter, Unit>?
 * @param initAnimation AlphaAnimation.() -> Unit
 */
fun View?.startAlphaAnimation(from: Float = 1f, to: Float = 0f, onAnimationListener: ((AnimationListenerAdapter) -> Unit)? = null,
                              initAnimation: AlphaAnimation.() -> Unit) {
    // Visibility is forced to VISIBLE even when the view was gone or invisible.
    this?.visibility = View.VISIBLE
    this?.let {
        val alphaAnimation = AlphaAnimation(from, to)
        alphaAnimation.duration = 250
        if (onAnimationListener != null) {
            val listener = object : AnimationListenerAdapter() {}
            // The caller fills in onStart, onEnd or onRepeat here, before the listener is
            // attached.
            onAnimationListener.invoke(listener)
            alphaAnimation.setAnimationListener(listener)
        }
        // initAnimation runs after the defaults, so it can override the 250 ms duration or the listener.
        initAnimation.invoke(alphaAnimation)
        it.startAnimation(alphaAnimation)
    }
}

/**
 * 旋转动画
 * @receiver View?
 * @param fromDegrees Float
 * @param toDegrees Float
 * @param pivotXType Int
 * @param pivotXValue Float
 * @param pivotYType Int
 * @param pivotYValue Float
 * @param config RotateAnimation.() -> Unit
 */
fun View?.startRotateAnimation(fromDegrees: Float = 0f, toDegrees: Float = 360f, pivotXType: Int = Animation.RELATIVE_TO_SELF,
                               pivotXValue: Float = 0.5f, pivotYType: Int = Animation.RELATIVE_TO_SELF, pivotYValue: Float = 0.5f,
                               config: RotateAnimation.() -> Unit) {
    this?.visibility = View.VISIBLE
    this?.let {
        val rotateAnimation = RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue)
        rotateAnimation.duration = 250
        rotateAnimation.fillAfter = true
        // With INFINITE repeats the view keeps turning, one turn per 250 ms by default, until the
        // animation is cleared or config changes repeatCount.
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        // A linear interpolator keeps the speed constant across repeats.
        rotateAnimation.interpolator = LinearInterpolator()
        config.invoke(rotateAnimation)
        it.startAnimation(rotateAnimation)
    }
}

fun startRotateAnimation(view: View?, config: RotateAnimation.() -> Unit) = view.startRotateAnimation(config = config)

/**
 * 缩放动画
 * @receiver View?
 * @param fromX Float
 * @param toX Float
 * @param fromY Float
 * @param toY Float
 * @param pivotXType Int
 * @param pivotXValue Float
 * @param pivotYType Int
 * @param pivotYValue Float
 * @param initAnimation ScaleAnimation.() -> Unit
 */
fun View?.startScaleAnimation(fromX: Float = 1f, toX: Float = 1f, fromY: Float = 1f, toY: Float = 1f,
                              pivotXType: Int = Animation.RELATIVE_TO_SELF, pivotXValue: Float = 0.5f, pivotYType: Int = Animation.RELATIVE_TO_SELF,
                              pivotYValue: Float = 0.5f, initAnimation: ScaleAnimation.() -> Unit) {
    this?.visibility = View.VISIBLE
    this?.let {
        // With the defaults of 1 to 1 on both axes, nothing changes on screen unless a scale is
        // passed.
        val scaleAnimation = ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue)
        scaleAnimation.duration = 250
        scaleAnimation.fillAfter = false
        scaleAnimation.repeatCount = Animation.INFINITE
        scaleAnimation.repeatMode = Animation.RESTART
        initAnimation.invoke(scaleAnimation)
        it.startAnimation(scaleAnimation)

    }
}

/**
 * 位移动画
 * @receiver View?
 * @param fromXType Int
 * @param fromXValue Float
 * @param toXType Int
 * @param toXValue Float
 * @param fromYType Int
 * @param fromYValue Float
 * @param toYType Int
 * @param toYValue Float
 * @param animSet TranslateAnimation.() -> Unit
 */
fun View?.startTransAnimation(fromXType: Int = Animation.RELATIVE_TO_SELF, fromXValue: Float = 0f, toXType: Int = Animation.RELATIVE_TO_SELF,
                              toXValue: Float = 0f, fromYType: Int = Animation.RELATIVE_TO_SELF, fromYValue: Float = 0f,
                              toYType: Int = Animation.RELATIVE_TO_SELF, toYValue: Float = 0f, animSet: TranslateAnimation.() -> Unit) {
    this?.visibility = View.VISIBLE
    this?.let {
        val translateAnimation = TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue)
        translateAnimation.duration = 250
        translateAnimation.fillAfter = false
        // animSet is a receiver lambda, so it can set fields such as interpolator directly.
        animSet.invoke(translateAnimation)
        it.startAnimation(translateAnimation)
    }
}

/**
 * 设置View为Visible
 * @receiver View?
 */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

@JvmName("visibleOf")
fun visible(view: View?) = view.visible()

/**
 * 设置View_为Visible较透明度动画
 * @receiver View?
 * @param duration Long
 */
fun View?.visibleAlphaAnimation(duration: Long = 500L) {
    this?.visibility = View.VISIBLE
    this?.let {
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = duration
        alphaAnimation.fillAfter = true
        it.startAnimation(alphaAnimation)
    }
}
