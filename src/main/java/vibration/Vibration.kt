/*
 * Buzzes the device once through the system Vibrator, using VibrationEffect on Android O and later
 * and the older call before that. VibrationUtil supplies a 20 ms default.
 */
package vibration

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.cq.core.extension.AppContextHolder

/**
 * One short buzz of the given length in milliseconds.
 */
fun vibrate(millis: Long) {
    // Returns silently when the service is not a Vibrator.
    val vibrator = AppContextHolder.APP_CONTEXT.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(millis)
    }
}

object VibrationUtil {
    fun vibrate(millis: Long = 20) = vibration.vibrate(millis)
}
