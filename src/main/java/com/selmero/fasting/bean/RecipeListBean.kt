/*
 * Holds a network result listing recipes, each with names, three image fields, a period, intro and
 * brief text, and a list of knowledge entries.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class RecipeListBean : NetBase() {
    var data: DataBean? = null

    class DataBean : Serializable {
        var items: ArrayList<RecipeListItem>? = null
    }

    class RecipeListItem : Serializable {
        var id: Int? = null
        var name: String? = null
        var list_img: String? = null
        var banner_img: String? = null
        var img: String? = null
        var period: Int? = null
        var intro: String? = null
        var short_name: String? = null
        var brief: String? = null
        var knowledges: ArrayList<RecipeKnowledge>? = null
    }

    /**
     * RecipeKnowledge is also used by RecipeDetailsItemBean.knowledge, so any change to its fields
     * affects both beans.
     */
    class RecipeKnowledge : Serializable {
        var id: Int? = null
        var title: String? = null
        var content: String? = null
    }

}
