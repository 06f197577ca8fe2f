package com.cq.core.extension

import android.content.Context
import android.content.Intent

/**
 *  启动带block的Activity
 * @receiver Context
 * @param cls Class<*>
 * @param block Function1<Intent, Unit>?
 */
fun Context.startActivity(cls: Class<*>, block: ((intent: Intent) -> Unit)? = null) {
    val intent = Intent(this, cls)
    if (block != null) {
        // block runs before startActivity, so extras or flags set there are delivered.
        block(intent)
    }
    startActivity(intent)
}
