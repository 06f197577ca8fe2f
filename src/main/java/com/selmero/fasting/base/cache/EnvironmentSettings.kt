/*
 * Keeps two environment switches in a separate preferences file, unaffected by
 * AppSettings.clearData; both read true until written.
 */
package com.selmero.fasting.base.cache

import com.cq.core.utils.SpBase

object EnvironmentSettings : SpBase("environment_setting") {

    var testEnvironment: Boolean
        get() = getBoolean("test_environment", true)
        set(value) = putBoolean("test_environment", value)

    var englishEnvironment: Boolean
        get() = getBoolean("english_environment", true)
        set(value) = putBoolean("english_environment", value)

}
