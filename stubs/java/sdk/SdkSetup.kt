package sdk

import android.content.Context

/**
 * Stand-in for the outside SDK set-up that initApplication calls; the SDKs it would start are not here.
 */
object SdkSetup {
    fun setup(context: Context) {
    }
}
