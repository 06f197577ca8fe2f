/*
 * Three-level fasting knowledge response: each FastingKnowledge has a type and groups, and each
 * group pairs a category (icon and name) with items (name, image and intro).
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class FastingKnowledgeResult:NetBase() {

    /**
     * Unlike the other results here, data is a list directly, not a DataBean wrapper, and it may
     * be null.
     */
    var data:ArrayList<FastingKnowledge>?=null

    class FastingKnowledge:Serializable{
        var type:String?=null
        var cates:ArrayList<FastingKnowledgeCates>?=null
    }

    class FastingKnowledgeCates:Serializable{
        var cate:FastingKnowledgeCate?=null
        var items:ArrayList<FastingKnowledgeItem>?=null
    }

    class FastingKnowledgeCate:Serializable{
        var icon:String?=null
        var name:String?=null
    }

    class FastingKnowledgeItem:Serializable{
        var name:String?=null
        var img:String?=null
        var intro:String?=null
    }

}
