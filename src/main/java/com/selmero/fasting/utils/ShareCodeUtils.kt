/*
 * Builds and parses share text that carries a number as a run of AppNotifyConfig.shareWord
 * entries, one per decimal digit, between fixed start and end markers and fixed lead-in and
 * download text. Also resolves mipmap ids by name, builds an invite landing URL from the current
 * user, and generates lists of numeric strings.
 */
package com.selmero.fasting.utils

import android.content.Context
import com.selmero.fasting.http.AppNotifyConfig
import com.selmero.fasting.user.UserCenter
import java.net.URLEncoder

/**
 * 编码开始符
 */
private val START_CODE: String = "🍌🍍🍌"

/**
 * 截止符
 */
private val END_CODE: String = "🥬🌽🍑🥬"

val endCode: String
    get() = END_CODE

val startCode: String
    get() = START_CODE

/**
 * 描述 数字码（long） ---> 有意义的emoji
 */
fun code2emoji(code: String): String {
    val sb = StringBuilder()
    sb.append("【复制本条消息】来柠檬轻断食，一起变美吧")
    sb.append(START_CODE)
    for (element in code) {
        // digitToInt throws for any non-digit character, so code must hold only the digits 0-9;
        // e.g. "12" appends shareWord[1] then shareWord[2].
        val i = element.digitToInt()
        sb.append(AppNotifyConfig.shareWord[i])
    }
    sb.append(END_CODE)
    sb.append("柠檬轻断食下载：https://www.app-host.example/share.html")
    return sb.toString()
}

/**
 * 描述 有意义的emoji ---->  数字码（long）
 */
fun emoji2code(string: String?): Long {
    if (string.isNullOrBlank()) return 0
    val start = string.indexOf(START_CODE)
    val end = string.indexOf(END_CODE)
    if (start >= 0 && end >= start + START_CODE.length) {
        // END_CODE must appear after START_CODE, otherwise 0 is returned.
        var content = string.subSequence(start + START_CODE.length, end).toString()
        if (content.isNullOrBlank()) return 0
        // Each word is replaced by its index. Anything left that is not a digit makes the
        // result 0.
        for ((i, word) in AppNotifyConfig.shareWord.withIndex()) {
            // Each shareWord entry found in the text is replaced in content by its index, so
            // shareWord[1] followed by shareWord[2] turns into "12".
            if (string.contains(word)) content = content.replace(word, "$i")
        }
        println(content)
        // toLongOrNull also yields null for a digit run too long for a Long, which then gives 0.
        return content.toLongOrNull() ?: 0
    }
    return 0
}


/**
 * 描述  [name] 为 R.mipmap 名称
 */
fun obtainMipmapResId(context: Context, name: String): Int {
    val resources = context.resources
    return resources.getIdentifier(name, "mipmap", context.packageName)
}

/**
 * 描述  分享落地页链接
 */
fun pyShareUrl(): String {
    var pyShareUrl =
        "https://d.app-host.example/fast/landing/lemon-landing/landing.html?inviterId=${UserCenter.user?.id ?: ""}"
    // The name and avatar are URL-encoded while the id is added as is, and a missing user leaves
    // all three values empty.
    pyShareUrl +=
        "&inviterName=${URLEncoder.encode(UserCenter.user?.name ?: "")}"
    pyShareUrl += "&inviterAvatar=${URLEncoder.encode(UserCenter.user?.head ?: "")}"
    return pyShareUrl
}

/**
 * 获取一个List
 */
inline fun newList(
    start: Int,
    end: Int,
    unit: Int = 1,
    noinline applyFun: ((Int) -> String)? = null
): ArrayList<String> {
    val list = arrayListOf<String>()
    // unit must be positive or step throws, and start greater than end gives an empty list; e.g.
    // newList(0, 10, 5) gives "0", "5", "10".
    for (i in start..end step unit) {
        list.add(applyFun?.invoke(i) ?: "$i")
    }
    return list
}

/**
 * 获取一个List
 */
inline fun newList(
    zero: Boolean,
    start: Int,
    end: Int,
    unit: Int = 1,
    noinline applyFun: ((Int) -> String)? = null
): ArrayList<String> {
    val list = arrayListOf<String>()
    for (i in start..end step unit) {
        var b = "$i"
        // Pads values below 10 with a leading zero, e.g. newList(true, 0, 55, 5) gives "00", "05",
        // ..., "55"; a non-null applyFun replaces this text.
        if (zero && i < 10) {
            b = "0$i"
        }
        list.add(applyFun?.invoke(i) ?: b)
    }
    return list
}
