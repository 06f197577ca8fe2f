/*
 * Defines a movable scene element that is laid out inside a Scene by position, anchor and level,
 * all read from a RoleConfig. setConfig applies the position and visibility and starts subclass
 * loading through loadData, and save or resetConfig later write the layout position back into the
 * config or restore it from the config's backup. In edit mode, dispatchTouchEvent turns finger
 * moves into position changes scaled by the parent's scale. When the finger sits near either
 * screen edge, a main-thread Handler scrolls the nearest HorizontalScrollView ancestor and moves
 * the role along with it, one step each 16 ms. Images and Lottie zips are loaded for subclasses,
 * with decoded images rescaled by screen density.
 */
package com.selmero.fasting.views.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView

import androidx.core.view.children

import coil.imageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cq.core.extension.dp2px
import com.cq.core.extension.gone
import com.cq.core.extension.logD
import com.cq.core.extension.px2dp
import com.cq.core.extension.toMd5
import com.cq.core.extension.visible
import com.cq.core.utils.ScreenUtils
import com.selmero.globleFasting.R

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

abstract class Role(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {


    /**
     * Density factor relative to 480 dpi, used to rescale decoded images; for example, at 320 dpi
     * it is 320 / 480 ≈ 0.667.
     */
    protected val mRealScale: Float by lazy {
        (context.resources.displayMetrics.densityDpi * 1.0f) / 480
    }
    private var scrollParent: HorizontalScrollView? = null
    private var config: RoleConfig? = null
    private var clickCallback: ((Role, Int) -> Unit)? = null
    private var borderView: ImageView? = null
    private var editMode = SHOW_MODE
    private var downX = 0f
    private var downY = 0f
    private var dragging: Boolean = false
    private val editBorder by lazy {
        resources.getDrawable(R.drawable.scene_select_border)
    }
    private val tag: String = "Role"

    /**
     * Reads and writes the same backing field as setConfig, but unlike setConfig it applies no
     * position, visibility or loading.
     */
    var mConfig: RoleConfig?
        set(value) {
            config = value
        }
        get() {
            return config
        }

    //等级
    val level: Float
        get() {
            // The level sits in the high digits and a tie-breaker in the low ones: level 10 uses
            // showLevel, while other levels use the view's bottom edge, so level 3 with bottom 420
            // gives 30420. With no config the result is just the tie-breaker.
            val level = config?.level ?: 0
            return if (level == 10) {
                level * 10000f + (config?.showLevel ?: 0)
            } else {
                level * 10000f + bottom
            }
        }

    /**
     * 显示场景编辑详情
     */
    fun showEditMode(newMode: Int) {
        // The mode is stored even when the role is not editable, so touch handling and
        // dispatchDraw still follow it; only the border view is left untouched.
        editMode = newMode
        if (editAble()) {
            when (editMode) {
                SHOW_MODE -> {
                    removeBorderView()
                }

                SELECT_MODE -> {
                    showBorderView()
                }

                EDIT_MODE -> {
                    showBorderView()
                }
            }
        }
        // Forces dispatchDraw to run again, so the edit border appears or disappears at once.
        invalidate()
    }

    //获取资源存放根路径
    fun sourcePath(): String? {
        // Builds root + name + separator, or root + name + "_" + id + separator when a url is set;
        // the result is null without a config.
        return config?.let {
            if (it.url.isNullOrBlank()) {
                SceneConfigManager.instance.getSceneSourceRootPath() + it.name + File.separator
            } else {
                SceneConfigManager.instance.getSceneSourceRootPath() + it.name + "_" + it.id + File.separator
            }
        }
    }

    //加载要显示的数据，具体见实现
    open fun loadData() {}

    fun editAble(): Boolean {
        return config?.editAble() ?: false
    }

    //可以移动
    fun moveAble(): Boolean {
        return config?.moveAble ?: false
    }

    //获取分类id
    open fun catId(): Int {
        // Falls back to category 100 when no config is set.
        return config?.cate_id ?: 100
    }

    //用于点击事件
    open fun onClickHandle() {

    }

    open fun onLongClickHandle() {

    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        // Drawn after the children so the border lies over them and covers the whole view.
        if (editMode == EDIT_MODE) {
            editBorder.setBounds(0, 0, width, height)
            canvas?.let { editBorder.draw(it) }
        }
    }

    private fun showBorderView() {
        // The border view is created once and reused; removeBorderView only detaches it.
        if (borderView == null) {
            borderView = ImageView(context).apply {
                setImageResource(R.mipmap.img_login_back)
            }
        }
        borderView?.let {
            // The parent check keeps the view from being added twice, because adding a view that
            // already has a parent throws.
            if (it.parent == null) {
                addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.RIGHT
                })
            }
            // The view stays attached in SELECT_MODE but is hidden, and it shows only in
            // EDIT_MODE.
            if (editMode == EDIT_MODE) {
                visible(it)
            } else {
                gone(it)
            }
        }

    }

    private fun removeBorderView() {

        borderView?.takeIf { it.parent != null }?.let { removeView(borderView) }
    }

    protected fun bindImage(imageView: ImageView,
                            imgName: String,
                            loadBuilder: ImageRequest.Builder.() -> Unit = {
                                allowHardware(false)
                                target(RoleImageTarget(this@Role, imageView))
                            }
    ) = File(imgName).let { file ->
        imageView.context.imageLoader.enqueue(ImageRequest.Builder(imageView.context).apply {
            // loadBuilder runs after target(imageView), so a target set by loadBuilder replaces
            // the plain image view target. The default builder installs RoleImageTarget and turns
            // off hardware bitmaps so the result can be drawn into a software Canvas.
            data(file)
            target(imageView)
            loadBuilder(this)
        }.build())
    }

    protected fun loadLottie(lottieView: LottieAnimationView, lottieZipFile: String) {
        val file = File(lottieZipFile)
        // Anything other than an existing file ending in .zip is ignored, and the view keeps its
        // current composition. The md5 of the path serves as the cache key, so one zip path maps
        // to one cached composition.
        if (lottieZipFile.endsWith(".zip") && file.exists()) {
            val inputStream = FileInputStream(lottieZipFile)
            LottieCompositionFactory.fromZipStream(ZipInputStream(inputStream), lottieZipFile.toMd5()).addListener {
                applyComposition(lottieView, it)
            }
        }
    }

    private fun applyComposition(lottieView: LottieAnimationView, composition: LottieComposition) {
            lottieView.setComposition(composition)
    }


    /**
     * 加载图片结束
     */
    private class RoleImageTarget(private val role: Role, private val imageView: ImageView) : Target {
        override fun onSuccess(result: Drawable) {
            // The drawable is redrawn into a bitmap sized by mRealScale; for example, a 300×200
            // intrinsic image at 320 dpi becomes 200×133.
            val width = (result.intrinsicWidth * role.mRealScale).toInt()
            val height = (result.intrinsicHeight * role.mRealScale).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            result.setBounds(0, 0, canvas.width, canvas.height)
            result.draw(canvas)
            imageView.setImageBitmap(bitmap)
        }
    }

    fun isChange(): Boolean {
        // A newly added role always counts as changed. Otherwise the role has changed if its
        // layout position differs from the config's dp position converted to px, or if the config
        // reports its own change. Without a config the result is false.
        return if (config?.newAdd == true) {
            true
        } else {
            config?.let {
                val params = (layoutParams as Scene.LayoutParams)
                !(params.positionX == it.x.dp2px()
                        && params.positionY == it.y.dp2px()
                        && !it.isChange())
            } ?: false
        }
    }

    fun save() {
        // The early return keeps an unchanged role from rewriting its config or taking a new
        // backup.
        if (!isChange()) return
        val params = layoutParams as Scene.LayoutParams
        config?.let {
            // Layout keeps pixels and the config keeps dp, so the values are converted back here.
            it.x = params.positionX.px2dp()
            it.y = params.positionY.px2dp()
        }
        config?.newAdd = false
        // Takes the snapshot that a later resetConfig restores through feedBackups.
        config?.let(RoleConfig::createBackups)
    }

    fun resetConfig() {
        if (!isChange()) return
        val it = config ?: return
        // Newly added roles have no saved state to return to, so they are left as they are.
        if (!it.newAdd) {
            it.feedBackups()
            visible(this)
            applyConfigPosition()
        }
    }

    fun setConfig(config: RoleConfig?, clickHandle: ((Role, Int) -> Unit)? = null) {
        // The comparison runs against the old config before it is overwritten. When the configs
        // compare as same, the current layout position is kept instead of being reset.
        val same = config?.let {
            this.config?.let { old ->
                RoleConfigComparator.same(old, config)
            } ?: false
        } ?: false

        this.config = config
        this.clickCallback = clickHandle
        config?.takeIf { it.displayOnScene }?.let {
            visible(this)
        } ?: let {
            gone(this)
        }
        if (!same) {
            applyConfigPosition()
        }
        // Subclass loading runs only once the config reports its sources are downloaded.
        config?.takeIf { it.sourceDownload() }?.let { loadData() }
    }

    private fun applyConfigPosition() {
        config?.let {
            val params = layoutParams as Scene.LayoutParams
            // Converts the config's dp coordinates to px and copies anchor and level into
            // Scene.LayoutParams. The layout params must be Scene.LayoutParams, otherwise the cast
            // throws.
            params.positionX = it.x.dp2px()
            params.positionY = it.y.dp2px()
            params.anchorX = it.anchorX
            params.anchorY = it.anchorY
            params.level = it.level
            requestLayout()
        }
    }

    /**
     * Uses the paging touch slop, which is larger than the normal slop, before a press becomes a
     * drag.
     */
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledPagingTouchSlop }
    private val rightbound by lazy {
        // Left edge of the right-hand auto-scroll zone, which is the last 50 dp of the screen; the
        // left zone is the first 50 dp.
        ScreenUtils.getScreenWidth(context) - 50f.dp2px()
    }

    private val hitRect = Rect()
    private val findScrollParent: HorizontalScrollView
        get() {
            // The first HorizontalScrollView ancestor found is cached. If no ancestor is one,
            // every access throws.
            if (null == scrollParent) {
                var parentView = parent
                while (parentView != null) {
                    if (parentView is HorizontalScrollView) {
                        scrollParent = parentView
                        break
                    }
                    parentView = parentView.parent
                }
            }
            return scrollParent ?: throw  NullPointerException("场景父布局必须有一个横向滚动的view")
        }

    private fun applyDragStep(x: Float, y: Float) {
        logD("asdf","  ${x}  ${downX}   ${y}  ${downY}")
        // Raw screen deltas are divided by the parent's scale to get layout units. For example, at
        // scale 0.5 a 15 px finger move gives dx = 30, and the anchor moves by 30 × 0.5 = 15.
        val scaleX = (parent as ViewGroup).scaleX
        val scaleY = (parent as ViewGroup).scaleY
        var dx = ((x - downX) / scaleX).toInt()
        var dy = ((y - downY) / scaleY).toInt()
        // Advance the anchor by the movement actually applied, so each move applies the delta
        // since the previous event and any sub-pixel remainder carries over.
        downX += dx * scaleX
        downY += dy * scaleY
        moveBy(dx, dy)
    }

    private fun moveBy(dx: Int, dy: Int) {
        val params = layoutParams as Scene.LayoutParams
        var targetX = params.positionX + dx
        var targetY = params.positionY + dy
        config?.let {
            // When a non-empty limit range is set, the target is clamped into it on both axes; for
            // example, with left 0 and right 500, a target x of 620 becomes 500.
            it.limitRangeToArray?.takeIf { !it.isEmpty }?.let { range ->
                targetX = max(range.left, targetX)
                targetX = min(range.right, targetX)
                targetY = max(range.top, targetY)
                targetY = min(range.bottom, targetY)
            }
        }
        params.positionX = targetX
        params.positionY = targetY
        requestLayout()
    }

    private fun canScroll(scrollView: HorizontalScrollView, checkLeft: Boolean): Boolean {
        if (checkLeft) {
            // Left scrolling is possible while scrollX > 0. Right scrolling is measured against
            // the first child's width; for example, content 3000 wide in a 1080 viewport stops at
            // scrollX 1920.
            return scrollView.scrollX > 0
        }
        val maxChild = scrollView.children.firstOrNull()
        val contentWidth = maxChild?.let { it.width } ?: scrollView.width
        return scrollView.scrollX < contentWidth - scrollView.width
    }

    private var moveDirection = 0
    private val moveStep = 20
    private val moveMessage by lazy {
        // Each tick scrolls 20 px and shifts the role by 20 px divided by the parent scale, so the
        // role stays under the finger. The tick then schedules itself again until scrolling is no
        // longer possible or the messages are removed.
        Handler(Looper.getMainLooper(), Handler.Callback {
            when (it.what) {
                MESSAGE_MOVE_RIGHT -> {
                    val scrollParent = findScrollParent
                    if (canScroll(scrollParent, false)) {
                        val params = layoutParams as Scene.LayoutParams
                        params.positionX += (moveStep / (parent as ViewGroup).scaleX).toInt()
                        requestLayout()
                        scrollParent.scrollBy(moveStep, 0)
                        scheduleMove(it.what)
                    }
                }

                MESSAGE_MOVE_LEFT -> {
                    val scrollParent = findScrollParent
                    if (canScroll(scrollParent, true)) {
                        val params = layoutParams as Scene.LayoutParams
                        params.positionX += (-moveStep / (parent as ViewGroup).scaleX).toInt()
                        requestLayout()
                        scrollParent.scrollBy(-moveStep, 0)
                        scheduleMove(it.what)
                    }
                }
            }
            true
        })
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Records the press point even when a child receives the down event, so a drag that starts
        // over a child measures from the right origin.
        if(ev.action == MotionEvent.ACTION_DOWN){
            downX = ev.rawX
            downY = ev.rawY
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Roles that cannot move get plain default dispatch in every mode.
        if (!moveAble()) {
            return super.dispatchTouchEvent(ev)
        }
        if (editMode == EDIT_MODE) {
            val upX = ev.rawX
            val upY = ev.rawY
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = upX
                    downY = upY
                    // Stops the scroll view from taking over the gesture before drag slop is
                    // reached.
                    parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (dragging) {
                        // Entering an edge zone starts auto-scroll at once with delay 0. Finger
                        // moves made while auto-scroll is already running still move the role
                        // directly.
                        if (upX <= 50f.dp2px() && canScroll(findScrollParent, true)) {
                            if (moveDirection == 0) {
                                moveDirection = MESSAGE_MOVE_LEFT
                                scheduleMove(MESSAGE_MOVE_LEFT, 0)
                            } else {
                                applyDragStep(upX, upY)
                            }
                        } else if (upX >= rightbound && canScroll(findScrollParent, false)) {
                            if (moveDirection == 0) {
                                moveDirection = MESSAGE_MOVE_RIGHT
                                scheduleMove(MESSAGE_MOVE_RIGHT, 0)
                            } else {
                                applyDragStep(upX, upY)
                            }
                        } else {
                            removeMoveMessages()
                            // When leaving an edge zone, the anchor is reset to the current point,
                            // so the next step measures from here and not from a point before the
                            // auto-scroll.
                            if (moveDirection != 0) {
                                moveDirection = 0
                                downX = upX
                                downY = upY
                            } else {
                                applyDragStep(upX, upY)
                            }

                        }
                        return true
                    }
                    // Below the slop, the move falls through to default dispatch, so children
                    // still get it.
                    if (abs(upX - downX) > touchSlop || abs(upY - downY) > touchSlop) {
                        dragging = true
                        alpha = 0.7f
                        applyDragStep(upX, upY)
                        parent.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                    // 等待达到阈值，继续自己处理
                }



                else -> {
                    // Every action other than DOWN and MOVE, including CANCEL, ends the gesture
                    // here: auto-scroll stops and the parent may intercept again.
                    moveDirection = 0
                    removeMoveMessages()
                    parent.requestDisallowInterceptTouchEvent(false)
                    // A finished drag consumes the up event, so it is never treated as a click.
                    if (dragging) {
                        dragging = false
                        alpha = 1f
                        return true
                    }
                    //处理点击事件
                    borderView?.takeIf { it.visibility == View.VISIBLE }?.apply {
                        // ev.x and ev.y are in this view's coordinates, which match the border
                        // view's bounds inside it; a hit reports code 1 to the click callback.
                        val x = ev.x
                        val y = ev.y
                        borderView?.apply {
                            hitRect.set(left, top, right, bottom)
                        }
                        if (hitRect.contains(x.toInt(), y.toInt())) {
                            clickCallback?.invoke(this@Role, 1)
                        }
                    }
                    return false
                }
            }

        } else if (editMode == SELECT_MODE) {    //选择模式
            // In select mode the event goes straight to this view's own handler, and children get
            // no events.
            return onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun removeMoveMessages() {
        // Both directions are removed, since only one is ever pending but the caller does not know
        // which.
        moveMessage.removeMessages(MESSAGE_MOVE_LEFT)
        moveMessage.removeMessages(MESSAGE_MOVE_RIGHT)
    }


    private fun scheduleMove(direction: Int, delay: Long = 16) {
        // The default 16 ms delay spaces ticks at about one frame at 60 Hz.
        moveMessage.sendEmptyMessageDelayed(direction, delay)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    companion object {
        const val SHOW_MODE = 0//展示模式
        const val SELECT_MODE = 1//选择模式
        const val EDIT_MODE = 2//编辑模式

        /**
         * Handler message codes for auto-scroll, also stored in moveDirection, where 0 means no
         * auto-scroll is running.
         */
        private const val MESSAGE_MOVE_LEFT = -1
        private const val MESSAGE_MOVE_RIGHT = 1
    }

}
