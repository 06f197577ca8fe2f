/*
 * Holds a network result whose data lists named groups, each split into categories that carry a
 * cate label, an icon and RoleConfig items, and can report whether a category contains hot goods.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import com.selmero.fasting.views.game.RoleConfig
import java.io.Serializable

class GoodsResultBean : NetBase() {
    var data: ArrayList<DataEntity>? = null

    class DataEntity : Serializable {
        var name: String? = null
        var cates: ArrayList<GroupItem>? = null
    }

    class GroupItem : Serializable {
        var cate: String = ""
        var icon: String = ""
        var items: ArrayList<RoleConfig>? = null
        /**
         * Returns true as soon as any item has hotGoods set, and false when items is null or
         * empty, since find then yields null.
         */
        fun hasHotGoods(): Boolean {
            return items?.find { it.hotGoods } != null
        }
    }
}
