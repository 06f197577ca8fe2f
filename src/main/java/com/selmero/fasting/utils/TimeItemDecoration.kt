/*
 * Draws date group headers in a RecyclerView whose items line up by layout position with list,
 * which holds timestamps in seconds. An item gets a header when its formatted label differs from
 * the previous item's label, and the first item always gets one. getItemOffsets reserves space
 * above items, and onDraw paints a tinted bar and the label into that space. Both therefore apply
 * the same grouping rule and the same extra 10 dp gap, which type 4 leaves out.
 */
package com.selmero.fasting.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.getScreenSize
import com.cq.core.extension.getSp
import java.text.SimpleDateFormat

/**
 * 时间分隔装饰类
 */
class TimeItemDecoration(var type:Int, var list:ArrayList<Long>): RecyclerView.ItemDecoration() {

    //头部高度
    private val  headerHeight  = 30f.dp2px()

    private val  mPaint  by lazy {
        Paint().apply {
            color = Color.parseColor( "#4DD2D4D6")
        }
    }

    private val  mTextPaint by lazy {
        Paint().apply {
            color = Color.parseColor("#010C15")
            typeface = Typeface.DEFAULT_BOLD
            textSize = 14f.getSp()
        }
    }

    /**
     * 根据传递进来的 type 配置不同的时间文本样式
     * @param timestamp Long 时间戳(sec)
     * @param type Int 展示类型
     */
    private fun formatTimeLabel(timestamp:Long?, type:Int):String{
        if(timestamp==null) return "???"

        // Timestamps are in seconds, hence the conversion to milliseconds. The formatter uses the
        // default time zone, so grouping follows local dates.
        val time = SimpleDateFormat("yyyyMMdd").format(timestamp*1000)

        // The eight-digit result is sliced by position: characters 0–3 are the year, 4–5 the month
        // and 6–7 the day. Type 3 gives year/month, type 4 gives the year with a year character,
        // and any other type gives month and day with their characters.
        return when(type){
            3->{
                val year = time.substring(0,4)
                val month =  time.substring(4,6)

                "$year/$month"
            }
            4->{
                val year = time.substring(0,4)
                "$year"+"年"
            }
            else->{
                val month = time.substring(4,6)
                val day  =  time.substring(6,8)
                "$month"+"月"+"$day"+"日"
            }
        }

    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildLayoutPosition(view)

        if(pos == 0){
            if(type==4)
                outRect.set(0,headerHeight,0,0)
            else{
                outRect.set(0,headerHeight+10f.dp2px(),0,0)
            }

        }else{
            val currentTime = formatTimeLabel(list[pos],type)
            val preTime = formatTimeLabel( list[pos-1],type)
            if(currentTime!=preTime){
                outRect.set(0,headerHeight+10f.dp2px(),0,0)
            }else{
                // Within a group, type 4 items keep the zero offset from super, while other types
                // keep a 10 dp gap between items.
                if(type != 4)
                {
                    outRect.set(0,10f.dp2px(),0,0)
                }
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for(i in 0 until childCount){
            val child = parent.getChildAt(i)
            val pos = parent.getChildLayoutPosition(child)

            val time = when(type){
                1->"出发——"+ formatTimeLabel(list[pos], type)
                2->"到达——"+ formatTimeLabel(list[pos], type)
                else-> formatTimeLabel(list[pos], type)
            }
            //计算有效区域
            var top  = child.top-headerHeight
            var bottom  = child.top
            val left  = child.left
            val right  = 20f.dp2px()
            val  fontMetrics  = mTextPaint.fontMetrics
            val dy  = (fontMetrics.bottom -fontMetrics.top)
            // Centres the text in the header. With a 90 px header and a 40 px tall font whose
            // bottom is 10 px, baseline is top minus 25 minus 10, which leaves 25 px above and
            // below the glyphs.
            var baseLine  = child.top - (headerHeight-dy)/2-fontMetrics.bottom

            // Shifts the bar and text up by the extra 10 dp that getItemOffsets adds for these
            // types, so the header sits above the gap rather than over it.
            if(type != 4) {
                top -=10f.dp2px()
                bottom -=10f.dp2px()
                baseLine -=10f.dp2px()

            }

            if(pos == 0){
                c.drawRect(0f,top*1f, getScreenSize()[0]*1f,bottom*1f,mPaint)
                c.drawText(time,20f.dp2px()*1f,baseLine,mTextPaint)
            }else{
                val date  = when(type){
                    1-> "出发——"+ formatTimeLabel(list[pos-1], type)
                    2-> "到达——"+ formatTimeLabel(list[pos-1], type)
                    else-> formatTimeLabel(list[pos-1], type)
                }
                // Both labels carry the same prefix, so this test matches the plain-label
                // comparison in getItemOffsets.
                if(time !=date ){
                    c.drawRect(0f,top*1f,getScreenSize()[0]*1f,bottom*1f,mPaint)
                    c.drawText(time,20f.dp2px()*1f,baseLine,mTextPaint)
                }
            }
        }
    }

}
