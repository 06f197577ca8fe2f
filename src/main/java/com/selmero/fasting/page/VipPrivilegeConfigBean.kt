/*
 * Holds a VIP privilege's two icon resources, name and description.
 */
package com.selmero.fasting.page

data class VipPrivilegeConfigBean(var icon: Int, var detailIcon: Int, var name: String, var desc: String)
