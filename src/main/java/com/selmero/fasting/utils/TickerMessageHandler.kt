/*
 * Drives a Ticker through this Handler's message queue. Each message reports the time elapsed
 * since the ticker's base time, then posts the next message aligned to the next whole interval.
 * The chain ends as soon as a message finds the ticker stopped or paused.
 */
package com.selmero.fasting.utils

import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 *  TickerMessageHandler 基于SystemClock 来记录时间的handler
 *  作用：避免系统休眠等状态影响计时器计时的准确性
 * @property ticker Ticker 计时器
 * @constructor
 */
class TickerMessageHandler internal constructor(private val ticker: Ticker): Handler(){

    override fun handleMessage(msg: Message) {
        synchronized(ticker){
            when{
                ticker.isStop()-> return
                ticker.isPause()->return
                else->{

                    val elapsedTime = SystemClock.elapsedRealtime() - ticker.baseTime
                    ticker.mListener?.invoke(elapsedTime)
                    // Elapsed time is measured again after the listener runs, so time spent in the
                    // listener shortens the wait. With an interval of 1000 and 2350 ms elapsed,
                    // the next message comes 650 ms later, at 3000.
                    val delay  = SystemClock.elapsedRealtime() - ticker.baseTime

                    // Tick again
                    var nextTickTime = ticker.mCountdownInterval - delay  % ticker.mCountdownInterval

                    while(nextTickTime < 0){
                        nextTickTime += ticker.mCountdownInterval
                    }
                    sendMessageDelayed(obtainMessage(ticker.tickMessage), nextTickTime)
                }
            }
        }
    }
}
