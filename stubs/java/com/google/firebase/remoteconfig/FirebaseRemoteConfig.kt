// Stand-in for Firebase Remote Config: no fetch reaches the service, so values stay the in-app defaults.
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.cq.core.extension.AppContextHolder

class FirebaseRemoteConfig internal constructor() {
    private val defaults = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {
    }

    /** Reads the <entry><key/><value/></entry> pairs of the given XML resource. */
    fun setDefaultsAsync(resourceId: Int) {
        val parser = AppContextHolder.APP_CONTEXT.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value") value = parser.text
                XmlResourceParser.END_TAG -> {
                    tag = null
                    if (parser.name == "entry") {
                        if (key != null) defaults[key] = value ?: ""
                        key = null
                        value = null
                    }
                }
            }
        }
        parser.close()
    }

    fun fetchAndActivate() {
    }

    /**
     * Only "true", in any letter case, reads as true here; the library also accepts 1, t, yes, y
     * and on.
     */
    fun getBoolean(key: String): Boolean = defaults[key].toBoolean()
}
