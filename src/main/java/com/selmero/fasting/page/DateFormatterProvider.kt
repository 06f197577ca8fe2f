/*
 * Builds a fresh yyyy-MM-dd formatter with English locale on every call.
 */
package com.selmero.fasting.page

import java.text.SimpleDateFormat
import java.util.Locale

internal object DateFormatterProvider : () -> SimpleDateFormat {
  override fun invoke(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
}
