package com.selmero.fasting.page

import com.selmero.globleFasting.R

/**
 * This is a top-level lazy, so it is built once on first read. Every caller shares the same
 * ArrayList, and any change to it is seen everywhere.
 */
val vipConfig by lazy {
    // Each entry takes two drawable resources and then two strings. The first entry uses "all" for
    // both strings instead of a bracketed title.
    arrayListOf<VipPrivilegeConfigBean>(
        VipPrivilegeConfigBean(R.mipmap.vip_icon_cat,R.mipmap.vip_privilege_img_all,"all","all"),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_all_schedule,R.mipmap.vip_icon_detail_9,"【Unlock All Plans】","Include a variety of popular fasting plans with unlimited use."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_cptj,R.mipmap.vip_icon_detail_3,"【Menu Recommendation】","Recommend each nutritional meal during weight loss."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_dszz,R.mipmap.vip_icon_detail_2,"【Fasting Tracking】","Fasting tracking according to your plan reminds you fast or eat and when to do it."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_msjc,R.mipmap.vip_icon_detail_msjc,"【Food Recipe】","Let's learn to make some tasty food together."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_zszb,R.mipmap.vip_icon_detail_10,"【Customized Decoration】","Decorate your sweet home with your kitties."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_lsdz,R.mipmap.vip_icon_detail_1,"【Tailored Plan】","Back your data up in the data center. You don't have to worry about data loss."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_cat,R.mipmap.vip_icon_detail_cat,"【Many Cats】","Meow~So many kitties are coming."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_zdyyy,R.mipmap.vip_icon_detail_zdyyy,"【Customized Music】","You can select the music you like as background music."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_yzcp,R.mipmap.vip_icon_detail_5,"【Weekly Meal Plan】","Update next week's recipes every Saturday."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_ystx,R.mipmap.vip_icon_detail_7,"【Water Reminders】","Hydration tracking is to develop your habit of drinking more water."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_sjksh,R.mipmap.vip_icon_detail_8,"【Visualized Data】","Visualize your fasting journey and track the changes in fasting and weight."),
        VipPrivilegeConfigBean(R.mipmap.vip_icon_sync,R.mipmap.vip_icon_sync_data,"【Data Backup】","Back your data up in the data center. You don't have to worry about data loss."),
    )
}
