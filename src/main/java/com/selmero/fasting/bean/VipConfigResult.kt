/*
 * Network response listing VIP products. Each product has a name text, price tag, productId,
 * optional count and prices, a discount, and flags for recommendation (from the key isRecommend)
 * and for hiding on the page.
 */
package com.selmero.fasting.bean

import com.alibaba.fastjson.annotation.JSONField
import com.selmero.fasting.base.NetBase
import java.io.Serializable
import java.util.ArrayList

class VipConfigResult : NetBase() {
    /**
     * 数据
     */
    var data:  ArrayList<DataBean>? = null


    class DataBean : Serializable {

        /***商品名称*/
        var text: String? = null

        /**价格标签*/
        var flag: String = ""

        /**简介*/
        var intro: String? = null

        /**商品id*/
        var productId: String = ""

        /**
         * count, price and primePrice stay null when the JSON omits them, unlike the fields with
         * defaults.
         */
        var count: Int? = null
        var price: Double? = null
        var primePrice: Double? = null

        /**是否是为推荐*/
        @JSONField(name = "isRecommend")
        var recommend = false
        var discount = 0

        /**在页面是否隐藏*/
        var hidden: Boolean = false
    }

}
