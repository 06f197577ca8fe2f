/*
 * Shows a horizontal, snapping ruler of evenly stepped numbers and reports the number under the
 * centre as it scrolls. setData builds the adapter's value list, and the item decoration prints
 * labels on the major ticks. The scroll listener asks the snap helper for the centred item, fires
 * mListener for each new value and, for touch-driven scrolls, vibrates, plays a tick and fires
 * mEndListener once scrolling stops. The touched flag links the touch listener to those callbacks.
 * setDefaultData centres a value after the next layout pass, and the sound pool is released on
 * detach and rebuilt on reattach.
 */
package com.selmero.fasting.views

import android.annotation.SuppressLint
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
import vibration.VibrationUtil

/**
 * 横向ruler滑块选择
 */
class SportUnitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Called with each newly centred value, for programmatic scrolls as well as touch-driven ones.
     */
    var mListener: ((Float) -> Unit)? = null
    /**
     * Fired only when a scroll that began with a touch reaches the idle state.
     */
    var mEndListener: (() -> Unit)? = null
    private var soundId = 0
    /**
     * String form of the last reported tag, so the same value is not reported twice while it stays
     * centred.
     */
    private var lastTag: String? = null
    private var touched = false
    private val snapHelper: LinearSnapHelper by lazy { LinearSnapHelper() }
    /**
     * Released in onDetachedFromWindow; soundPoolReleased tells onAttachedToWindow to build a new
     * pool.
     */
    private var soundPool: SoundPool = createSoundPool()
    private var soundPoolReleased = false
    private fun createSoundPool(): SoundPool =
        SoundPool.Builder().apply {
            setMaxStreams(6)
        }.build().also {
            // Loading is asynchronous, so the first tick is played here once the sample is ready.
            it.setOnLoadCompleteListener { soundPool, id, status ->
                if (AppSettings.soundOpen) soundPool.play(id, 1f, 1f, 1, 0, 1f) //首次播放预加音效
            }
        }
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<Float>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<Float> {
                return Holder(parent)
            }
        }
    }
    var mSelectAble = true
    /**
     * These defaults are replaced when init calls setData; note that setData's default scale is
     * 10, not 1.
     */
    private var minValue = 20f
    private var maxValue = 200f
    private var stepSize = 1f
    private var defaultValue = 60f
    private var scale = 1f
    private val lineHeightPx by lazy { dp2px(15f) }
    private val lineHeightShortPx by lazy { dp2px(10f) }

    init {
        initView()
    }

    /** 初始化view */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = mAdapter
        //画文字
        addItemDecoration(object : ItemDecoration() {
            private val textPaint: Paint by lazy {
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG).apply {
                    textAlign = Paint.Align.CENTER
                    color = Color.parseColor("#010101")
                    textSize = dp2pxFloat(10f)
                    isFakeBoldText = true
                }
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: State) {
                super.onDrawOver(c, parent, state)
                for (i in 0 until parent.childCount) {
                    val childView = parent.getChildAt(i)
                    if (childView.tag is Float ) {
                        // A label is drawn when the value is a multiple of scale, compared in
                        // tenths. With scale 10, the value 100 gives 1000 % 100 = 0 and is
                        // labelled, while 105 gives 1050 % 100 = 50 and is not. The value 1 is
                        // always labelled.
                        if((childView.tag as Float * 10).toInt()%(scale * 10).toInt() == 0
                            || childView.tag as Float == 1f) {
                            // The baseline sits just below the bottom padding, under the tick
                            // lines.
                            c.drawText(
                                (childView.tag as Float).toDecimalOne()!!,
                                childView.left + childView.width / 2f,
                                parent.height - paddingBottom + dp2pxFloat(2f),
                                textPaint
                            )
                        }
                    }
                }
            }
        })
        // Returning false leaves the event to RecyclerView, so scrolling still works; the listener
        // only marks that the user is interacting.
        setOnTouchListener { _, _ ->
            touched = true
            false
        }
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (touched) {
                    //手指松开引起滚动结束
                    if (newState == SCROLL_STATE_IDLE) {
                        mEndListener?.invoke()
                        touched = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Finds the child that the snap helper would centre, which is the value currently
                // under the middle.
                val view = snapHelper.findSnapView(recyclerView.layoutManager!!)
                if (view?.tag == null) return
                if (view.tag.toString() == lastTag) return
                lastTag = view.tag.toString()
                if (view.tag is Float) {
                    if (touched) {
                        //震动
                        VibrationUtil.vibrate(20)
                        playTickSound()
                    }
                    mListener?.invoke(view.tag as Float)
                }
            }
        })
        snapHelper.attachToRecyclerView(this)
        // Fills the ruler with the default range so it is never empty before a caller sets its
        // own.
        setData()
    }

    private fun playTickSound() {
        // The first tick only starts loading. The load-complete callback plays it if sound is on.
        if (soundId == 0) {
            // soundId 0 means nothing is loaded yet; the load-complete listener plays this first
            // tick.
            soundId = soundPool.load(context, R.raw.sound_ruler, 1)
        } else if (AppSettings.soundOpen) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    private fun scheduleCenterOnDefault() {
        // Posting defers the work until after layout, when measuredWidth is known.
        post { centerOnDefault(this) }
    }

    private fun centerOnDefault(sportUnitView: SportUnitView) {
        // Half-width padding on both sides lets the first and last values reach the centre.
        val padding = sportUnitView.measuredWidth / 2
        setPadding(padding, sportUnitView.paddingTop, padding, sportUnitView.paddingBottom)
        val indexOf = sportUnitView.run {
            // The lookup uses exact Float equality, so defaultValue has to be one of the generated
            // values, for example 60.0 in the default range.
            mAdapter.data.indexOf(
                defaultValue
            )
        }
        (sportUnitView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            indexOf,
            dp2px(-2.25f)
        )
    }

    /** 滚轮数字view */
    inner class Holder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<Float>(parent, R.layout.item_hor_wheel) {
        private val lineView: View = itemView.findViewById(R.id.lineView)

        val mLineVieew: View
            get() = lineView

        override fun bindData(t: Float?) {
            super.bindData(t)
            mData?.run {
                //不是刻度整倍数且不为1的用短横线
                itemView.tag = t
                // Values that are not multiples of scale (except 1) get the short line, matching
                // the labelling rule in the decoration.
                lineView.layoutParams.height =
                    if ((this * 10).toInt() % (scale * 10).toInt() != 0 && this != 1f) lineHeightShortPx else lineHeightPx
                lineView.requestLayout()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (soundPoolReleased) {
            soundPool = createSoundPool()
            // Any old id belonged to the released pool, so it is reset to force a fresh load.
            soundId = 0
            soundPoolReleased = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        soundPool.release()
        soundPoolReleased = true
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // When selection is disabled, touches are neither intercepted nor consumed, so they pass
        // to the parent.
        if (!mSelectAble) return false
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (!mSelectAble) return false
        return super.onTouchEvent(e)
    }

    /**设置数据 minValue:最小数值 maxValue:最大数值 stepSize:每步的步长 scale:显示 */
    fun setData(minValue: Float = 20f, maxValue: Float = 200f, stepSize: Float = 1f, scale: Float = 10f) {
        this.minValue = minValue
        this.maxValue = maxValue
        this.stepSize = stepSize
        this.scale = scale
        // Stepping in thousandths with integers keeps float error from building up. With 20, 200
        // and step 1, the range runs 20000..200000 step 1000, giving 181 values from 20.0 to
        // 200.0.
        val list = (minValue * 1000).toInt()..(maxValue * 1000).toInt() step (stepSize * 1000).toInt()

        val floatList = list.map { it.toFloat() / 1000 }.toMutableList()
        mAdapter.addAllData(ArrayList(floatList), true)
    }

    /** 默认居中数字 */
    fun  setDefaultData(float: Float) {
        // Stops any fling and clears touched, so the re-centring scroll neither vibrates nor fires
        // mEndListener.
        stopScroll()
        touched = false
        defaultValue = float
        scheduleCenterOnDefault()
    }
}
