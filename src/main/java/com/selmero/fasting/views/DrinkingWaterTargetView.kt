/*
 * A horizontal ruler picker: a RecyclerView whose items are evenly spaced float values from a
 * minimum to a maximum, each drawn as a tick, with a snap helper that settles the nearest tick
 * under the centre. setData builds the value list, then posts a scroll so the target value is
 * brought toward the middle once the view has a width; scrollOffset sums horizontal scrolling so
 * that scroll can be done as a difference. On each scroll the snapped child's tag, set by Holder
 * when binding, is read; when it changes the listener gets the new value, and after a touch a
 * short vibration marks multiples of the major interval. An item decoration prints numbers under
 * the long ticks, and mSelectAble switches touch handling off.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.globleFasting.R
import vibration.vibrate

class DrinkingWaterTargetView : RecyclerView {

    private val snapHelper: LinearSnapHelper by lazy { LinearSnapHelper() }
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
    /**
     * When false, both touch overrides return false so the user cannot drag or fling the ruler;
     * programmatic scrolls are unaffected.
     */
    var mSelectAble = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * Called with the centred value each time the snapped item changes; scrollBy also dispatches
     * onScrolled, so scheduled scrolls can call it too.
     */
    var mListener: ((Float) -> Unit)? = null
    private var minValue = 20f // 最小值
    private var maxValue = 200f // 最大值
    private var stepValue = 0.1f // 步长
    private var targetValue = 60f
    private var lastTagText: String? = null

    /**
     * Values are compared after multiplying by 10 and truncating, so the test becomes (value *
     * 10).toInt() % 1000 == 0; for example 100.0 gives 1000 % 1000 = 0 (major) and 150.0 gives
     * 1500 % 1000 = 500 (minor).
     */
    private val majorInterval = 100f  // 每隔 100 cc 显示数值
    private val lineHeight by lazy { dp2px(11f) }
    private val lineHeightShort by lazy { dp2px(7f) }

    /**
     * Set by the touch listener; only once it is true can a centred major value vibrate.
     */
    private var userTouched = false  // 用户是否主动滚动的标记
    /**
     * Running sum of dx from onScrolled; scrollToCurrentValue subtracts it to turn an absolute
     * position into a relative scrollBy.
     */
    private var scrollOffset = 0  // 用于记录当前滚动偏移量


    private fun initView() {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = mAdapter
        addItemDecoration(object : ItemDecoration() {
            private val textPaint: Paint by lazy {
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG).apply {
                    textAlign = Paint.Align.CENTER
                    color = Color.parseColor("#280000")
                    textSize = dp2pxFloat(10f)
                }
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: State) {
                super.onDrawOver(c, parent, state)
                for (index in 0 until parent.childCount) {
                    val child = parent.getChildAt(index)
                    // Only children bound by Holder carry a Float tag; any other child is skipped.
                    val value = child.tag as? Float ?: continue

                    // 每 100cc 显示一次数字
                    if ((value * 10).toInt() % (majorInterval * 10).toInt() == 0 || value == minValue) {
                        val text = value.toInt().toString()
                        val textX = child.left + child.width / 2f
                        // The text baseline sits on the bottom padding edge of the ruler.
                        val textY = parent.height - paddingBottom.toFloat()
                        c.drawText(text, textX, textY, textPaint)
                    }
                }
            }
        })
        // 标记用户触摸，用于滚动时的震动反馈
        setOnTouchListener(::onTouchMarkScrolling)
        // 设置滚动监听器
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dx

                // 根据滚动位置获取中心项并触发事件
                val snapView = snapHelper.findSnapView(recyclerView.layoutManager!!)
                val centerText =
                snapView?.tag ?: return
                // Comparing the tag's string form drops the many scroll events that occur while
                // the same item stays centred.
                if (centerText.toString() == lastTagText) return // 只有值变化时才处理

                lastTagText = centerText.toString()
                if (centerText is Float) {
                    if (userTouched && (centerText * 10).toInt() % (majorInterval * 10).toInt() == 0) {
                        vibrate(20) // 提示是刻度对准的值
                    }
                    mListener?.invoke(centerText) // 返回中心值
                }

            }
        })
        // Attaching the snap helper makes drags and flings come to rest with a tick centred.
        snapHelper.attachToRecyclerView(this)
        setData()
    }

    /**
     * Returning false leaves the event to RecyclerView's own touch handling.
     */
    private fun onTouchMarkScrolling(v: View?, event: MotionEvent?): Boolean {
        userTouched = true // 标记用户主动滚动
        return false // 不消费事件，让其他事件继续响应
    }

    private fun scheduleScrollToValue() {
        // Posting defers the scroll until after layout, when measuredWidth and the children exist;
        // run earlier, padding would be 0 and childCount may be 0, so nothing would move.
        post {
            scrollToCurrentValue()
        }
    }

    fun setData(
        minValue: Float = 20f,
        maxValue: Float = 200f,
        stepValue: Float = 0.1f,
        targetValue: Float = 60f,
    ) {
        // 设置数据值并刷新RecyclerView
        this.minValue = minValue
        this.maxValue = maxValue
        this.stepValue = stepValue
        this.targetValue = targetValue
        // Values are scaled by 1000 to integers so the step is exact; the defaults give
        // 20000..200000 step 100, which is 1801 items: 20.0, 20.1, … 200.0. A step that truncates
        // to 0 makes the progression throw IllegalArgumentException.
        val data =
            (minValue * 1000).toInt()..(maxValue * 1000).toInt() step (stepValue * 1000).toInt()
        mAdapter.addAllData(ArrayList(data.map { it / 1000f }.toMutableList()), true)
        scheduleScrollToValue()
    }

    /**
     * 将RecyclerView滚动到指定的目标值
     */
    private fun scrollToCurrentValue() {
        // 添加左右padding，使最大和最小值项居中
        val padding = measuredWidth / 2
        setPadding(padding, paddingTop, padding, paddingBottom)

        val index =
            mAdapter.data.indexOf(targetValue) // 找到目标值的索引
        if (index >= 0 && childCount > 0) {
            val itemWidth = getChildAt(0).measuredWidth
            // Assumes every item is as wide as the first child; with itemWidth 20, index 400 (60.0
            // with defaults) and padding 540 this is 8000 - 540 + 10 = 7470.
            val scrollPosition = (itemWidth * index) - padding + (itemWidth / 2)

            // 滑动逻辑
            scrollBy(scrollPosition - scrollOffset, 0)
            scrollOffset = scrollPosition  // 更新当前滚动位置
        }
    }

    /**
     * Returning false when not selectable means no drag is intercepted from the children.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return if (!mSelectAble) {
            false
        } else super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return if (!mSelectAble) {
            false
        } else super.onTouchEvent(e)
    }

    inner class Holder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<Float>(parent, R.layout.item_hor_wheel) {
        val mLineVieew = itemView.findViewById<View>(R.id.lineView)

        override fun bindData(t: Float?) {
            super.bindData(t)
            val value = mData ?: return
            // 通过 itemView 将数值存入标签
            itemView.tag = t
            val params = mLineVieew.layoutParams
            // Uses the same test as the decoration, so every labelled tick is a long one.
            params.height = when {
                ((value * 10).toInt() % (majorInterval * 10).toInt() == 0 || value == minValue) -> lineHeight
                else -> lineHeightShort // 非100倍数使用短线
            }
            // The changed height only takes effect after a new layout pass.
            mLineVieew.requestLayout()
        }
    }
}
