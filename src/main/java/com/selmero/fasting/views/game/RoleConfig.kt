/*
 * Holds one scene item's data, read and written with fastjson, plus an optional backup for edit
 * tracking. createBackups stores a clone, isChange compares the current values against it through
 * same, feedBackups copies the backup's values back into this object, and clearBackupsData drops
 * the backup.
 */
package com.selmero.fasting.views.game

import android.graphics.Rect
import com.alibaba.fastjson.annotation.JSONField
import com.cq.core.extension.dp2px
import java.io.Serializable

/**
 * 场景物品（商品）配置：商品列表、用户仓库与场景配置文件共用
 */
class RoleConfig : Serializable, Cloneable {
    var id: Long = 0
    var name: String? = null
    var img: String? = null
    var intro: String? = null
    var url: String? = null
    var cate_id: Int = 0
    var cateName: String? = null
    var needVip: Boolean = false
    var gold: Int = 0
    var maxCount: Int = 0
    var haveCount: Int = 0
    var haveUsedCount: Int = 0
    var hotGoods: Boolean = false
    var needFresh: Boolean = false
    var shop_hidden: Boolean = false
    var localData: Boolean = false
    var level: Int = 0
    var x: Int = 0
    var y: Int = 0
    var anchorX: Float = 0f
    var anchorY: Float = 0f
    var showLevel: Int = 0
    var displayOnScene: Boolean = false
    var newAdd: Boolean = false

    // 拖动范围（dp）：left, top, right, bottom
    var limitRange: IntArray? = null
    /**
     * Set by createBackups; clone() nulls it in every copy, so a backup never holds another
     * backup.
     */
    var backupsData: RoleConfig? = null

    /**
     * Background categories (9, 10 and 4) cannot be moved; every other category can.
     */
    @get:JSONField(serialize = false)
    val moveAble: Boolean
        get() = !isBgs(cate_id)

    /**
     * The drag range converted from dp to pixels; null unless limitRange holds exactly four
     * values.
     */
    @get:JSONField(serialize = false)
    val limitRangeToArray: Rect?
        get() = limitRange?.takeIf { it.size == 4 }?.let {
            Rect(it[0].dp2px(), it[1].dp2px(), it[2].dp2px(), it[3].dp2px())
        }

    fun editAble(): Boolean = moveAble

    /**
     * Asset folder name: the name alone when url is null or blank, else name_id; for example, name
     * "tree" with id 12 gives "tree_12". A null name becomes the text "null".
     */
    fun sourceDirName(): String = if (url.isNullOrBlank()) "$name" else "${name}_$id"

    fun sourceDownload(): Boolean = SceneConfigManager.hasSource(sourceDirName())

    /**
     * False when there is no backup.
     */
    @JSONField(serialize = false)
    fun isChange(): Boolean = backupsData?.let { !same(it) } ?: false

    fun createBackups() {
        backupsData = clone()
    }

    /**
     * Undoes edits by copying the backup's fields into this object; does nothing without a backup.
     */
    fun feedBackups() {
        backupsData?.clone(this)
    }

    fun clearBackupsData(): RoleConfig {
        backupsData = null
        return this
    }

    /**
     * Object.clone makes a shallow copy, so the limitRange array is shared with the original.
     */
    public override fun clone(): RoleConfig {
        return (super.clone() as RoleConfig).also { it.backupsData = null }
    }

    /**
     * 把自己的数据拷贝到 target（备份数据除外）
     */
    fun clone(target: RoleConfig) {
        // limitRange is copied by reference here too, not as a new array.
        target.id = id; target.name = name; target.img = img; target.intro = intro; target.url = url
        target.cate_id = cate_id; target.cateName = cateName; target.needVip = needVip; target.gold = gold
        target.maxCount = maxCount; target.haveCount = haveCount; target.haveUsedCount = haveUsedCount
        target.hotGoods = hotGoods; target.needFresh = needFresh; target.shop_hidden = shop_hidden
        target.localData = localData; target.level = level; target.x = x; target.y = y
        target.anchorX = anchorX; target.anchorY = anchorY; target.showLevel = showLevel
        target.displayOnScene = displayOnScene; target.newAdd = newAdd; target.limitRange = limitRange
    }

    companion object {
        const val CATE_VIEW = 1
        const val CATE_SCENE_OBJ = 6
        const val CATE_BG = 9
        const val CATE_BG1 = 10
        const val CATE_SWIM_BG = 4

        /**
         * The three background categories; the same test decides moveAble.
         */
        fun isBgs(cate_id: Int): Boolean {
            return cate_id == CATE_BG || cate_id == CATE_BG1 || cate_id == CATE_SWIM_BG
        }
    }
}
