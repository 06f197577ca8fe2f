package com.cq.core.viewModel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines launched here run on the main thread and are cancelled when the ViewModel is cleared.
 */
open class BaseViewModel : ViewModel(), CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
