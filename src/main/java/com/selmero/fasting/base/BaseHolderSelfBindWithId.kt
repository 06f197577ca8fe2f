package com.selmero.fasting.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates layoutId with the parent's context, without attaching it, and passes the view up.
 */
abstract class BaseHolderSelfBindWithId<T>(view: ViewGroup,@LayoutRes layoutId: Int):BaseHolderSelfBind<T>(LayoutInflater.from(view.context).inflate(layoutId, view, false)){
}
