package com.selmero.fasting.utils

import android.os.Handler
import android.os.SystemClock

/**
 * handler  计时器
 * 结合系统运行时间进行计时
 * @property mCountdownInterval Long ticker 执行的最小间隔时间
 * @property mListener Function1<Long, Unit>?  ticker执行过程中的监听函数，传入参数为 ticker 开启到当前，经历的时间（ms）
 * @property tickMessage Int handler 标识值
 */
class Ticker(var mCountdownInterval:Long = 1000L,var mListener:((Long)-> Unit)? = null) {

    @JvmField
    internal val  tickMessage = 1

    /**
     * 停止标识值
     */
    private var  stopped  = true
    /**
     * 暂停标识值
     */
    private var paused  = false
    /**
     * 基础值：通常调用start方法时会刷新基础值
     */
    @JvmField
    internal var  baseTime:Long = 0

    /**
     * 暂停时偏移值：通过调用 pause 来获取（调用 pause 方法后，时间便处于暂停状态，不再进行任何计数）
     */
     private var pauseOffset = 0L

    /**
     * Handler() binds to the Looper of the thread that first touches mHandler, so that thread
     * needs a Looper, and the listener runs on it.
     */
    val  mHandler: Handler by  lazy {
        TickerMessageHandler(this)
    }

    private fun cancelMessages(){
        mHandler.removeMessages(tickMessage)
    }

    /**
     * 规划下次 tick 时间
     */
    private fun  scheduleTick(){
        stopped = false

        // Clearing first keeps repeated starts from queueing two tick chains.
        mHandler.removeMessages(tickMessage)
        mHandler.sendMessage(mHandler.obtainMessage(tickMessage))
    }

    /**
     * 停止计时
     */
    fun cancel(){
        stopped = true
        paused =false
        mHandler.removeMessages(tickMessage)
    }

    /**
     * 获取从调用start方法，至控制方法调用过去了多少个计时间隔
     */
    fun getTickCount():Long{
        // Integer division: 2500 ms with a 1000 ms interval gives 2.
        return (SystemClock.elapsedRealtime()-baseTime)/mCountdownInterval
    }


    /**
     * 获取当前计时器是否处于暂停状态
     * @return Boolean true：计时器暂停  false：计时器正在计时
     */
    fun isPause() = paused

    fun isRunning() = !stopped && !paused

    fun isStop() = stopped

    /**
     * 暂停计时器，并获得暂停时的偏移值
     */
    fun pause(){
        paused  = true
        pauseOffset = SystemClock.elapsedRealtime()-baseTime
        cancelMessages()
    }

    /**
     * 重新开启计时器
     */
    fun resume(){
        paused = false
        // This shifts the base by the paused span. If paused at 5000 ms elapsed, elapsed time
        // continues from 5000.
        baseTime  = SystemClock.elapsedRealtime()-pauseOffset
        scheduleTick()
    }

    /**
     * 启动计时器；通过记录系统运行时间，结合任务等方式，来防止系统时间变化对计时器的影响
     */
    fun start(){
        pauseOffset = 0L
        baseTime = SystemClock.elapsedRealtime()
        paused = false
        stopped  = false
        mListener?.invoke(0)
        scheduleTick()
    }

}
