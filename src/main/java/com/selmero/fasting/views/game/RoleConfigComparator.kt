/*
 * Two RoleConfig values count as the same when id, x, y, showLevel, displayOnScene, haveUsedCount
 * and haveCount all match; the object exposes that same check as a plain function.
 */
package com.selmero.fasting.views.game

/**
 * 比较RoleConfig对象是否一致
 */
fun RoleConfig.same(other: RoleConfig): Boolean {
    return this.id == other.id
            && this.x == other.x
            && this.y == other.y
            && this.showLevel == other.showLevel
            && this.displayOnScene == other.displayOnScene
            && this.haveUsedCount == other.haveUsedCount
            && this.haveCount == other.haveCount
}

object RoleConfigComparator {
    fun same(config: RoleConfig, other: RoleConfig): Boolean = config.same(other)
}
