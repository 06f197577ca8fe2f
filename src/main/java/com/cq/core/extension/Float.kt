/*
 * Formats floats to at most one or two fraction digits and converts sp to pixels. The top-level
 * wrappers get distinct JVM names for Java callers.
 */
package com.cq.core.extension

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

val oneDecimal by lazy {
    // Locale.US symbols keep a dot as the separator, and "0.#" prints 2.0f as "2".
    DecimalFormat("0.#", DecimalFormatSymbols(Locale.US))
}
val twoDecimal by lazy {
    DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
}

fun Float.toDecimalOne() = oneDecimal.format(this)
fun Float.toDecimalTwo() = twoDecimal.format(this)

@JvmName("toDecimalOneOf")
fun toDecimalOne(value: Float) = value.toDecimalOne()
@JvmName("toDecimalTwoOf")
fun toDecimalTwo(value: Float) = value.toDecimalTwo()
fun Float.getSp() = sp
@JvmName("getSpOf")
fun getSp(value: Float) = value.sp
