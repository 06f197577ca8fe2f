/*
 * Kotlin shortcuts for inflating a layout resource id and for showing a toast from a string
 * resource id; the parent-only overload takes its Context from the parent.
 */
package com.cq.core.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

fun Int.inflate(context: Context, parent: ViewGroup? = null, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(this, parent, attachToRoot)
}

@JvmName("inflateOf")
fun inflate(layoutId: Int, context: Context, parent: ViewGroup? = null, attachToRoot: Boolean = false) =
    layoutId.inflate(context, parent, attachToRoot)

fun Int.inflate(parent: ViewGroup, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(parent.context).inflate(this, parent, attachToRoot)
}

/**
 * The receiver is a string resource id passed to Toast.makeText.
 */
fun Int.showToast1(context: Context, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, this, duration).show()
}
