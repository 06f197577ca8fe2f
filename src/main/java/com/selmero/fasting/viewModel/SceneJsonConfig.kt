/*
 * Converts between the current user's scene file, a JSON list of category groups, and a flat
 * SceneJsonConfig that holds every item in one list.
 */
package com.selmero.fasting.viewModel

import com.alibaba.fastjson.JSON
import com.selmero.fasting.bean.GoodsResultBean
import com.selmero.fasting.views.game.RoleConfig
import com.selmero.fasting.views.game.SceneConfigManager
import java.io.File
import java.io.Serializable

/**
 * 场景配置：场景上全部物品
 */
class SceneJsonConfig : Serializable {
    var assetName: String? = null
    var configs: ArrayList<RoleConfig> = arrayListOf()
}

/**
 * 读取当前用户的场景配置（用户文件不存在时由默认场景拷贝）
 */
fun loadSceneConfigById(id: String): SceneJsonConfig? {
    // Returns null when SceneConfigManager gives no groups; the id is kept only as assetName.
    val groups = SceneConfigManager.getUserSceneConfig() ?: return null
    return SceneJsonConfig().apply {
        assetName = id
        groups.forEach { group -> group.items?.let { configs.addAll(it) } }
    }
}

/**
 * 按分类名分组写回当前用户的场景配置文件
 */
fun saveSceneConfigById(config: SceneJsonConfig) {
    val groups = arrayListOf<GoodsResultBean.GroupItem>()
    config.configs.forEach { role ->
        val cate = role.cateName ?: ""
        // Groups are made in the order each category first appears, and a null cateName joins the
        // empty-named group; for example, categories A, B, A give group A with two items, then
        // group B.
        val group = groups.find { it.cate == cate } ?: GoodsResultBean.GroupItem().also {
            it.cate = cate
            it.items = arrayListOf()
            groups.add(it)
        }
        group.items?.add(role)
    }
    val file = File(SceneConfigManager.getUserSceneConfigPath())
    file.parentFile?.mkdirs()
    file.writeText(JSON.toJSONString(groups))
}
