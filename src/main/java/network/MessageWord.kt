package network

import com.selmero.fasting.base.NetBase
import common.ApiResult

/**
 * The message to show for a request's answer: the server's msg when it gave one, else the default.
 */
fun ApiResult<*>?.messageWord(default: String): String =
    (this?.data as? NetBase)?.msg?.takeUnless { it.isBlank() } ?: default

@JvmName("messageWordOf") fun messageWord(result: ApiResult<*>?, default: String): String = result.messageWord(default)

object MessageUtils {
    fun messageWord(result: ApiResult<*>?, default: String): String = result.messageWord(default)
}
