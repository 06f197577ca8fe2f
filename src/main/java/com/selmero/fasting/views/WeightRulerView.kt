/*
 * Shows a horizontal, snapping ruler of numeric ticks from min to max in fixed steps, one item
 * view per tick. Each holder stores its Float value as the view tag; the item decoration reads
 * those tags to label whole-number ticks, and the scroll listener reads the centred tag to report
 * the selected value. A touch flag separates user drags, which vibrate, play a tick sound and
 * report true, from programmatic scrolls, which report false. The sound pool is released on detach
 * and rebuilt on the next attach.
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
import java.util.Locale

class WeightRulerView : RecyclerView {

    var mListener: ((Float, Boolean) -> Unit)? = null

    var mEndListener: (() -> Unit)? = null

    private var soundId = 0
    /**
     * Listeners fire only when the centred tick changes, not on every scrolled pixel.
     */
    private var lastTag: String? = null
    private var touched = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private val snapHelper by lazy { LinearSnapHelper() }

    private var mSoundPool = createSoundPool()
    private var soundPoolReleased = false

    private fun createSoundPool(): SoundPool =
        SoundPool.Builder().apply {
            setMaxStreams(6)
        }.build().apply {
            // Plays a sample once it finishes loading, so the first tick, which only starts the
            // load in playTick, is still heard.
            setOnLoadCompleteListener { soundPool, sampleId, status ->
                if (AppSettings.soundOpen)
                    soundPool.play(sampleId, 1F, 1F, 1, 0, 1F)
            }
        }

    private fun initView() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = mAdapter
        addItemDecoration(object : ItemDecoration() {

            private val textPaint by lazy {
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG).apply {
                    textAlign = Paint.Align.CENTER
                    color = Color.parseColor("#010101")
                    textSize = dp2pxFloat(context, 7F)
                }
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val childView = parent.getChildAt(i)
                    val data = childView.tag as? Float ?: continue
                    // A tick is major when value × 10 is a multiple of majorInterval × 10; with
                    // interval 1, 60.0 gives 600 % 10 = 0 and is labelled, while 60.3 gives 603
                    // and is not.
                    if ((data * 10).toInt() % (majorInterval * 10).toInt() == 0) {
                        val value = data.toDecimalOne()!!
                        c.drawText(
                            value,
                            childView.left + childView.width / 2f,
                            parent.height - paddingBottom.toFloat(),
                            textPaint
                        )
                    }
                }
            }
        })
        // Returns false so the RecyclerView still handles the event; it only marks the following
        // scroll as user-driven.
        setOnTouchListener { _, event ->
            touched = true
            false
        }

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val centerView = snapHelper.findSnapView(recyclerView.layoutManager!!)
                val centerData = centerView?.tag ?: return
                if (centerData.toString() == lastTag) return
                lastTag = centerData.toString()
                if (centerData is Float) {
                    if (touched) {
                        vibrate(20L)
                        playTick()
                        mListener?.invoke(centerData, true)
                    } else {
                        mListener?.invoke(centerData, false)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Clearing touched only at idle means a fling started by the finger still counts
                // as user-driven.
                if (touched && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // scroll end
                    mEndListener?.invoke()
                    touched = false
                }
            }
        })
        snapHelper.attachToRecyclerView(this)
        setData()
    }

    private fun playTick() {
        // soundId 0 means no sample is loaded in the current pool yet.
        if (soundId == 0) {
            soundId = mSoundPool.load(context, R.raw.sound_ruler, 1)
        } else {
            if (AppSettings.soundOpen)
                mSoundPool.play(soundId, 1F, 1F, 1, 0, 1F)
        }
    }

    private fun scheduleInitialScroll() {
        // Posted so measuredWidth is known when the padding is computed.
        post { scrollToDefault() }
    }

    private fun scrollToDefault() {
        // Half-width padding on each side lets the first and last ticks reach the centre.
        val offset = measuredWidth / 2
        setPadding(offset, paddingTop, offset, paddingBottom)
        val dataList = mAdapter.data
        val position = dataList.indexOf(defaultValue)
        //滚动到指定位置
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, dp2px(-2.25f))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (soundPoolReleased) {
            mSoundPool = createSoundPool()
            soundId = 0
            soundPoolReleased = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // onAttachedToWindow creates a new pool and resets soundId, so the sample loads again.
        mSoundPool.release()
        soundPoolReleased = true
    }

    var mSelectAble = true

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // With mSelectAble false, both overrides return false, so touch neither intercepts nor
        // scrolls the ruler.
        if (!mSelectAble) return false
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!mSelectAble) return false
        return super.onTouchEvent(e)
    }

    //刻度间隔情况
    private var minValue = 20f
    private var maxValue = 200f
    private var step = 0.1f
    private val majorInterval = 1f
    private var defaultValue = 60f //默认刻度

    private val mAdapter by lazy {
        object : SimpleBaseAdapter<Float>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<Float> {
                return Holder(parent)
            }
        }
    }

    inner class Holder(parent: ViewGroup) : BaseHolderSelfBindWithId<Float>(parent, R.layout.item_hor_wheel) {
        val mLineVieew: View = itemView.findViewById(R.id.lineView)
        override fun bindData(t: Float?) {
            super.bindData(t)
            mData?.let { data ->
                itemView.tag = t
                mLineVieew.layoutParams.height =
                    if ((data * 10).toInt() % (majorInterval * 10).toInt() == 0) lineHeight else lineHeightShort
                mLineVieew.requestLayout()
            }
        }
    }

    private val lineHeight by lazy { dp2px(11F) }

    private val lineHeightShort by lazy { dp2px(7F) }

    fun setData(min: Float = 20F, max: Float = 200F, step: Float = 0.1f) {
        minValue = min
        maxValue = max
        this.step = step
        val data =
            ((minValue * 1000).toInt()..(maxValue * 1000).toInt() step (step * 1000).toInt()).map { it.toFloat() / 1000 }.toMutableList()

        mAdapter.addAllData(ArrayList(data), true)
    }

    fun setDefaultData(defaultValue: Float) {
        stopScroll()
        touched = false
        // A value missing from the list is rounded to one decimal (65.27 becomes 65.3) so it can
        // match a 0.1-step entry; clearing touched first makes the jump report false.
        this.defaultValue = if (mAdapter.data.indexOf(defaultValue) == -1) {
            String.format(Locale.US, "%.1f", defaultValue).toFloat()
        } else defaultValue
        scheduleInitialScroll()
    }
}
