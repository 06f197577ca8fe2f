/*
 * Base application that acts as its own ViewModelStoreOwner. View models obtained from
 * getAppViewModelProvider therefore live in one store for the whole process and are built by the
 * AndroidViewModelFactory. onCreate publishes the instance to AppContextHolder, which the
 * extension helpers read.
 */
package com.cq.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDexApplication
import com.cq.core.extension.AppContextHolder

open class BaseApplication : MultiDexApplication(), ViewModelStoreOwner {

    private val tag = "BaseApplication"
    private var factory: ViewModelProvider.Factory? = null

    val mAppViewModelStore: ViewModelStore by lazy { ViewModelStore() }

    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore

    fun getAppViewModelProvider(): ViewModelProvider =
        ViewModelProvider(this, getFactory())

    private fun getFactory(): ViewModelProvider.Factory {
        // The factory is created on first use and then reused for every provider.
        if (factory == null) {
            factory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        }
        return factory!!
    }

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.APP_CONTEXT = this
    }
}
