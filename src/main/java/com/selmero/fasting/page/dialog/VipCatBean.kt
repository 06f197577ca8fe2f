package com.selmero.fasting.page.dialog

import java.io.Serializable

/**
 * 猫咪
 */
data class VipCatBean(
    var id: Long? = null,
    //名字
    var name: String? = null,
    var img: String? = null,
    var desc : String? = null,
) : Serializable
