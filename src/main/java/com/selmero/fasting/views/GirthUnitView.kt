/*
 * Shows a horizontally scrolling dial of Float values built by setData, and a LinearSnapHelper
 * settles the nearest item onto the center. Each item stores its value in its view tag. The item
 * decoration reads that tag to label whole-scale values, and the scroll listener reads it to
 * report the centered value through mListener. userTouched separates drags from programmatic
 * scrolls: only drags vibrate, play a click sound and end with mEndListener. setDefaultData posts
 * a scroll to a given value once layout width is known.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.SoundPool
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.toDecimalOne
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.globleFasting.R
import vibration.vibrate

/**
 * 围度刻度盘
 */
class GirthUnitView : RecyclerView {

    /**
     * Gets the centered value each time it changes, after a drag or after a programmatic scroll.
     */
    var mListener: ((Float) -> Unit)? = null
    /**
     * Runs once when a scroll started by a touch comes to rest.
     */
    var mEndListener: (() -> Unit)? = null

    private var soundId = 0
    /**
     * Kept as text so that a scroll staying on the same item does not report the value again.
     */
    private var lastTag: String? = null

    /**
     * Set by any touch and cleared when a touched scroll goes idle or in setDefaultData. It
     * decides whether feedback and mEndListener fire.
     */
    private var userTouched = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = mAdapter

        //记录用户触摸，用于区分手动滑动；不消费事件
        setOnTouchListener { it, event ->
            userTouched = true
            // Returning false leaves the event to the RecyclerView's own scrolling.
            return@setOnTouchListener false
        }

        addItemDecoration(object : ItemDecoration() {
            private val textPaint: Paint by lazy {
                return@lazy Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG).apply {
                    textAlign = Paint.Align.CENTER
                    color = Color.parseColor("#010101")
                    textSize = dp2pxFloat(15f)
                    isFakeBoldText = true
                }
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: State) {
                super.onDrawOver(c, parent, state)
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val view = parent.getChildAt(i)
                    val tag = view.tag
                    if (tag is Float) {
                        // With scale 1, the value 21.0 gives 210 % 10 == 0 and gets a label, while
                        // 21.3 gives 213 % 10 == 3 and gets none. (scale * 10).toInt() must not be
                        // zero.
                        if ((tag * 10).toInt() % (scale * 10).toInt() == 0) {
                            val text = tag.toDecimalOne()!!
                            val x = view.left + view.width / 2f
                            // The label is centered under its item, with its baseline 2dp above
                            // the bottom of the dial.
                            val y = parent.height - dp2pxFloat(2f)
                            c.drawText(text, x, y, textPaint)
                        }
                    }
                }
            }
        })

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // After programmatic scrolls userTouched is false, so mEndListener is not called.
                if (userTouched && newState == SCROLL_STATE_IDLE) {
                    mEndListener?.invoke()
                    userTouched = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The snap helper picks the child nearest the center. If there is none, nothing is
                // reported.
                val centerView = snapHelper.findSnapView(recyclerView.layoutManager!!) ?: return
                val tag = centerView.tag ?: return
                // This check reports only changes of the centered value, not every pixel of
                // movement.
                if (tag.toString() == lastTag) {
                    return
                }
                lastTag = tag.toString()

                if (tag is Float) {
                    if (userTouched) {
                        vibrate(20L)
                        playSound()
                        mListener?.invoke(tag)
                    } else {
                        mListener?.invoke(tag)
                    }
                }
            }
        })
        // Attached after the listeners so that each fling or drag ends with an item on the center.
        snapHelper.attachToRecyclerView(this)
        // Fills the dial with the default range so it has items before any caller sets its own.
        setData()
    }

    private val snapHelper:LinearSnapHelper by lazy {
        LinearSnapHelper()
    }

    private var mSoundPool: SoundPool = createSoundPool()
    private var soundPoolReleased = false

    private fun createSoundPool(): SoundPool {
        val pool = SoundPool.Builder().run {
            setMaxStreams(6)
            build()
        }
        // Plays the sample as soon as it finishes loading, so the first playSound call, which only
        // starts the load, is still heard.
        pool.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (AppSettings.soundOpen) {
                soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
            }
        }
        return pool
    }

    private fun playSound() {
        // The first call only starts loading, and the load-complete listener then plays the
        // sample when sound is enabled. Later calls play directly when sound is enabled.
        if (soundId == 0) {
            soundId = mSoundPool.load(context, R.raw.sound_ruler, 1)
        } else if (AppSettings.soundOpen) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /** 布局完成后滑动至默认值 */
    private fun scheduleScrollToDefault() {
        post { scrollToDefaultPosition() }
    }

    /** 将刻度盘滑动至默认值 */
    private fun GirthUnitView.scrollToDefaultPosition() {

        // Runs from a posted block so measuredWidth is known. Padding of half the width on each
        // side lets the first and last items reach the center.
        val space = measuredWidth / 2
        setPadding(space, paddingTop, space, paddingBottom)

        // indexOf uses exact Float equality, so defaultValue must match an element as setData
        // builds it; for example, 60f equals 60000 / 1000f. A negative offset of 4dp puts the
        // item's left edge just before the padded start, which is the center line.
        val position = mAdapter.data.indexOf(defaultValue)
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, dp2px(-4f))
    }

    private val mAdapter: SimpleBaseAdapter<Float> by lazy {
        object : SimpleBaseAdapter<Float>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<Float> {
                return Holder(parent)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (soundPoolReleased) {
            // The old pool was released on detach, so a new one is built. soundId is reset so the
            // next playSound loads the sample into the new pool.
            mSoundPool = createSoundPool()
            soundId = 0
            soundPoolReleased = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the pool's audio resources while the view is off screen. The flag lets the next
        // attach rebuild it.
        mSoundPool.release()
        soundPoolReleased = true
    }

    /** 是否响应触摸滑动 */
    private var interceptEnabled: Boolean = true

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // When interceptEnabled is false, both touch methods return false. Touches are then
        // neither intercepted nor handled, and the dial cannot be dragged.
        return if (!interceptEnabled) {
            false
        } else {
            super.onInterceptTouchEvent(e)
        }
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return if (!interceptEnabled) {
            false
        } else {
            super.onTouchEvent(e)
        }
    }

    inner class Holder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<Float>(parent, R.layout.item_girth_wheel) {

        private val lineView: View = itemView.findViewById(R.id.lineView)

        override fun bindData(t: Float?) {
            super.bindData(t)

            mData?.let {

                // This tag is where the decoration and the scroll listener read the item's value.
                itemView.tag = t

                val layoutParams = lineView.layoutParams
                // Uses the same test as the decoration, so full-height ticks line up with the
                // labelled values.
                layoutParams.height = if ((it * 10).toInt() % (scale * 10).toInt() == 0) {
                    lineHeight
                } else {
                    lineHeightShort
                }
                lineView.requestLayout()
            }
        }
    }

    private var minValue = 20f
    private var maxValue = 200f
    private var step = 1f

    /**
     * 设置数据
     */
    fun setData(minValue: Float = 20f, maxValue: Float = 200f, step: Float = 0.1f) {
        this.minValue = minValue
        this.maxValue = maxValue
        this.step = step

        // Scaling by 1000 turns the range into integers, so stepping does not build up float
        // error. The defaults give 20000..200000 step 100, which is 1801 values from 20.0 to
        // 200.0. (step * 1000).toInt() must be at least 1, or the progression throws.
        val list = ((minValue * 1000).toInt()..(maxValue * 1000).toInt() step (step * 1000).toInt()).map {
            it / 1000f
        }.toMutableList()
        mAdapter.addAllData(ArrayList(list), true)
    }

    private var defaultValue = 60f
    /**
     * Sets the spacing of labelled values and of full-height ticks, in value units. Both tests
     * divide by it after multiplying by ten.
     */
    private var scale = 1f
    private val lineHeight: Int by lazy {
        dp2px(17f)
    }
    private val lineHeightShort: Int by lazy {
        dp2px(10f)
    }

    /**
     * 设置默认值
     */
    fun setDefaultData(defaultValue: Float) {
        // Stops any fling and clears userTouched. The programmatic scroll that follows then
        // neither vibrates nor fires mEndListener.
        stopScroll()
        userTouched = false
        this.defaultValue = defaultValue
        scheduleScrollToDefault()
    }
}
