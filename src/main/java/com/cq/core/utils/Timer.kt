/*
 * Counts down from mMillisInFuture, calling onTick with the milliseconds left about every
 * mCountdownInterval and onFinish at the end. start records an end time on the elapsed-realtime
 * clock and posts one message; each handled message posts the next, with its delay shortened by
 * the time onTick took. cancel sets a flag and drops pending messages, and all three share state
 * under the Timer's lock.
 */
package com.cq.core.utils

import android.os.Handler
import android.os.Message
import android.os.SystemClock

class Timer(var mMillisInFuture: Long, var mCountdownInterval: Long, listenerBuilder: Callbacks.() -> Unit) {


    private val tickMessage = 1

    private var cancelled: Boolean = false

    private var stopTimeInFuture: Long = 0

    val mHandler: Handler by lazy {
        // With no Looper given, the handler binds to the looper of whichever thread first touches
        // mHandler, and the callbacks run on that thread.
        object : Handler() {

            override fun handleMessage(msg: Message) {

                synchronized(this@Timer) {
                    // 1、如果定时停止了，则返回
                    if (cancelled) {
                        return
                    }

                    // 2、计算剩余时间
                    val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()

                    // 3、剩余时间，为小于0，则完成定时
                    if (millisLeft <= 0) {
                        callbacks?.mFinishAction?.invoke()
                        isStarted = false
                    } else {
                        val lastTickStart = SystemClock.elapsedRealtime()
                        callbacks?.mTickAction?.invoke(millisLeft)

                        // take into account user's onTick taking time to execute
                        val delay = SystemClock.elapsedRealtime() - lastTickStart

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        var nextTick = 0L
                        // When less than one interval remains, the next message aims at the end
                        // time, minus onTick's run time, and never below 0.
                        if (millisLeft < mCountdownInterval) {
                            val tmp = millisLeft - delay
                            if (tmp >= 0) {
                                nextTick = tmp
                            }
                        } else {
                            nextTick = mCountdownInterval - delay
                            // Example: interval 1000 and onTick took 1200 ms, so nextTick is -200;
                            // adding 1000 gives 800, and the missed slot is skipped.
                            while (nextTick < 0) {

                                nextTick += mCountdownInterval
                            }
                        }

                        sendMessageDelayed(obtainMessage(tickMessage), nextTick)
                    }

                }
            }
        }
    }

    /**
     * The builder runs once during construction; a callback it does not set stays null and is
     * skipped.
     */
    private var callbacks: Callbacks? = Callbacks().also(listenerBuilder)


    var isStarted: Boolean = false

    @Synchronized
    fun cancel() {
        cancelled = true
        isStarted = false
        mHandler.removeMessages(tickMessage)
    }

    @Synchronized
    fun start(): Timer {

        // 1、清楚是否停止标记
        cancelled = false

        // 2、定时小于0，取消定时
        if (mMillisInFuture <= 0L) {
            callbacks?.mFinishAction?.invoke()
            isStarted = false
            return this
        }

        isStarted = true

        // 3、计算结束时间
        stopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture

        // 4、使用Handler 发送启动消息，开始执行定时
        mHandler.removeMessages(tickMessage)
        mHandler.sendMessage(mHandler.obtainMessage(tickMessage))

        return this
    }

    inner class Callbacks {
        internal var mTickAction: ((Long)->Unit)? = null
        internal var mFinishAction: (()->Unit)? = null

        fun onTick(action:(Long)->Unit) {
            mTickAction = action
        }

        fun onFinish(action: () ->Unit) {
            mFinishAction = action
        }
    }
}
