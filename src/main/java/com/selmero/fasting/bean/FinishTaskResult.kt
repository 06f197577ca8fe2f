/*
 * Holds the response to finishing a task: an optional payload with count and gold integers
 * defaulting to zero, a cate string, and three optional products that each carry an image and a
 * name.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

import java.io.Serializable

class FinishTaskResult : NetBase() {

    var data: DataEntity? = null

    class DataEntity : Serializable {
        var count = 0
        var gold = 0
        var cate: String? = null
        var cat: ProductBean? = null
        var head: ProductBean? = null
        var product: ProductBean? = null
    }

    class ProductBean : Serializable {
        /**
         * img : xxx
         * name : xxxx
         */
        var img: String? = null
        var name: String? = null
    }
}
