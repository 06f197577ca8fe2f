/*
 * Holds a network result listing groups, each pairing a category (id and name) with its items;
 * each item carries an image, name, source, intro, heat and price.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class LowCalorieResult : NetBase() {
    var data: List<Data>? = null

    class Data : Serializable {
        var cate: Cate? = null
        var items: List<Item>? = null
    }

    class Cate : Serializable {
        var id: Int = 0
        var name: String = ""
    }

    class Item : Serializable {
        var id: Int = 0
        var img: String = ""
        var name: String = ""
        var source: String = ""
        var intro: String = ""
        /**
         * Heat and price stay strings, so any arithmetic on them needs parsing first.
         */
        var heat: String = ""
        var price: String = ""
    }
}
