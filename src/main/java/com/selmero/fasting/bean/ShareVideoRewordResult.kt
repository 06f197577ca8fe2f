/*
 * Network response for a share-video reward. Its data holds the updated gold total and the gold
 * earned by sharing, both nullable.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class ShareVideoRewordResult : NetBase() {
    class DataBean : Serializable {
        /**
         * 分享后更新的金币数
         */
        var updateGold: Int? = null

        /**
         * 分享后更新的金币获取数
         */
        var gold: Int? = null
    }

    var data: DataBean? = null
}
