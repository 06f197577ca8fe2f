/*
 * Extension helpers on User: one picks a default avatar drawable by gender, and the other
 * overwrites a user's fields from another instance, as UserCenter does when merging a server
 * response.
 */
package com.selmero.fasting.user

import androidx.annotation.DrawableRes
import com.selmero.globleFasting.R

@DrawableRes
fun User?.defaultHead() =
    if (this == null || !this.isWoman) R.mipmap.icon_default_head_boy else R.mipmap.icon_default_head

/**
 * Copies every listed field unconditionally, so nulls and zeros in the source replace the local
 * values.
 */
fun User.copyFrom(user: User) {
    this.head = user.head
    this.openid = user.openid
    this.phone = user.phone
    this.name = user.name
    this.qq_id = user.qq_id
    this.gender = user.gender
    this.is_attempt = user.is_attempt
    this.id = user.id
    this.vip_expire = user.vip_expire
    this.flag = user.flag
    this.createTime = user.createTime
    this.cause = user.cause
    this.begin_weight = user.begin_weight
    this.target_weight = user.target_weight
    this.speed = user.speed
    this.weight = user.weight
    this.height = user.height
    this.day = user.day
    this.gold = user.gold
    this.recommend_plan_id = user.recommend_plan_id
    this.birthday = user.birthday
    this.frame = user.frame
    this.wechat_name = user.wechat_name
    this.qq_name = user.qq_name
}
