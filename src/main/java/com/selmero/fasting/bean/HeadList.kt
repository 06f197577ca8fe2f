/*
 * Holds a network result with a list of heads and, separately, the ids of heads already obtained;
 * each head carries an image, name, intro, category and flags.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class HeadList : NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var heads: ArrayList<HeadEntity>? = null
        /**
         * Obtained ids are kept as a separate Long array rather than as a flag on each head, and
         * the array stays null when the data leaves it out.
         */
        var obtainedHeadIds: Array<Long>? = null
    }

    class HeadEntity : Serializable {
        var img: String = ""
        var id: Long = 0
        var name: String = ""
        var intro: String = ""
        var cate: String = ""
        var is_vip: Boolean = false
        var owen: Boolean = false
        var filePath: String? = null
        var local = false
    }

}
