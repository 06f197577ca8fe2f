/*
 * Describes a selectable music track. Bundled tracks build their cover and audio paths from the
 * scene music root plus the name, while custom tracks have no cover and play musicFile directly.
 */
package com.selmero.fasting.page

import com.selmero.fasting.views.game.SceneConfigManager
import java.io.Serializable

data class MusicItem(
    var name: String,
    var coverImg: Int? = null,
    var musicFile: String? = null,
    var needVip: Boolean,
    var customMusic: Boolean = false
) : Serializable{
    fun coverPath(): String? {
        if (customMusic) return null
        return SceneConfigManager.instance.getSceneMusicRootPath() + name+".png"
    }
    fun musicPath(): String? {
        if (customMusic) return musicFile
        return SceneConfigManager.instance.getSceneMusicRootPath() + name+".mp3"
    }
}
