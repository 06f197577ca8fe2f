/*
 * Base for the Room entities, giving each a random UUID key, a status flag, a sync flag and the
 * current user's ID.
 */
package com.selmero.fasting.room.entity

import androidx.room.PrimaryKey
import com.selmero.fasting.user.UserCenter
import java.io.Serializable
import java.util.UUID

/**
 * description: BaseEntity
 */
open class BaseEntity : Serializable {
    @PrimaryKey
    var code: String = UUID.randomUUID().toString()

    //0正常 1删除
    var status: Int = 0

    //默认为false
    var isSync = false
    /**
     * The JvmName accessors keep sync from clashing with the isSync() and setSync() methods
     * generated for isSync.
     */
    var sync: Boolean
        @JvmName("syncValue") get() = isSync
        @JvmName("putSync") set(value) { isSync = value }

    //userId
    var userID: Long = UserCenter.getUserId()
}
