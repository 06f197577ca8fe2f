// Stand-in for Firebase Analytics: there is no analytics service to send to, so logged events are dropped.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics internal constructor() {

    fun logEvent(name: String, params: Bundle?) {
    }

    object Event {
        const val LOGIN = "login"
        const val PURCHASE = "purchase"
    }

    object Param {
        const val METHOD = "method"
    }
}
