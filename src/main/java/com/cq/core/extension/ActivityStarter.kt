package com.cq.core.extension

import android.content.Context
import android.content.Intent

/**
 *  启动带block的Activity
 * @receiver Context
 * @param cls Class<*>
 * @param block Intent.() -> Unit, runs with the Intent as receiver
 */
fun Context.startActivity(cls: Class<*>, block: (Intent.() -> Unit)? = null) {
    val intent = Intent(this, cls)
    if (block != null) {
        // block runs before startActivity, so extras or flags set there are delivered.
        block(intent)
    }
    startActivity(intent)
}

@JvmName("startActivityOf")
fun startActivity(context: Context, cls: Class<*>, block: (Intent.() -> Unit)? = null) = context.startActivity(cls, block)

object ActivityStarter {
    fun startActivity(context: Context, cls: Class<*>, block: (Intent.() -> Unit)? = null) = context.startActivity(cls, block)
}
