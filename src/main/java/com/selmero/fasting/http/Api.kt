/*
 * Gathers the app's backend calls into one singleton, turning an endpoint path and a result bean
 * class into a POST RequestLiveData. Nearly every endpoint method goes through the private
 * createRequest: it joins getHost() with the path, sets a form-url-encoded content type, and packs
 * the parameters built by a JSONObject lambda into a single form field named data. Most methods
 * return the request for the caller to observe. config, successFastingCount, updateFeedBack and
 * addReport instead observe it themselves, and the first three write the parsed values into
 * AppSettings or ConfigSetting. Three list endpoints chain a cache key, expiry and CacheMode, and
 * two of them add a RequestHook whose hookCache returns true only for a non-empty item list.
 */
package com.selmero.fasting.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.galmedor.core.http.RequestLiveData
import com.galmedor.core.http.cache.CacheMode
import com.selmero.fasting.base.NetBase
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.AppConfig
import com.selmero.fasting.bean.BeyResult
import com.selmero.fasting.bean.BlindBoxResult
import com.selmero.fasting.bean.DownloadResult
import com.selmero.fasting.bean.ExclusiveRecipesResult
import com.selmero.fasting.bean.ExclusiveResult
import com.selmero.fasting.bean.FastingKnowledgeResult
import com.selmero.fasting.bean.FastingTipsResult
import com.selmero.fasting.bean.FeedBackResult
import com.selmero.fasting.bean.FeedEventBean
import com.selmero.fasting.bean.FinishTaskResult
import com.selmero.fasting.bean.FoodCourseResult
import com.selmero.fasting.bean.FoodDetailsBean
import com.selmero.fasting.bean.FoodRedAndBlackResult
import com.selmero.fasting.bean.FoodResultBean
import com.selmero.fasting.bean.FriendInfo
import com.selmero.fasting.bean.FriendInfoResult
import com.selmero.fasting.bean.FriendListResult
import com.selmero.fasting.bean.GoldConfigResult
import com.selmero.fasting.bean.GoodsResultBean
import com.selmero.fasting.bean.HeadList
import com.selmero.fasting.bean.LoginResult
import com.selmero.fasting.bean.LowCalorieResult
import com.selmero.fasting.bean.MyGoodsResultBean
import com.selmero.fasting.bean.PYAlarmImages
import com.selmero.fasting.bean.PYCircleResult
import com.selmero.fasting.bean.PYNewestResult
import com.selmero.fasting.bean.RecipeDetailsBean
import com.selmero.fasting.bean.RecipeListBean
import com.selmero.fasting.bean.RecipeSearchDetailsBean
import com.selmero.fasting.bean.ReplaceRecipeBean
import com.selmero.fasting.bean.ReportData
import com.selmero.fasting.bean.ScheduleDetailResult
import com.selmero.fasting.bean.ScheduleResult
import com.selmero.fasting.bean.ServiceValidResult
import com.selmero.fasting.bean.ShareVideoRewordResult
import com.selmero.fasting.bean.SportDetailsBean
import com.selmero.fasting.bean.SuccessFastingCountResult
import com.selmero.fasting.bean.SuccessFastingList
import com.selmero.fasting.bean.TaskListResult
import com.selmero.fasting.bean.UpdateCustomHeadResult
import com.selmero.fasting.bean.UpdateHeadResult
import com.selmero.fasting.bean.VideoListResult
import com.selmero.fasting.bean.VipConfigResult
import com.selmero.fasting.bean.VipPageNotifyResult
import com.selmero.fasting.page.UserBaseInfo
import callback.RequestHook
import java.io.File
import java.util.concurrent.TimeUnit

object Api {
    /**
     * Returns the object itself, so Api.instance.x() and Api.x() reach the same singleton and hold
     * no separate state.
     */
    val instance get() = this
    /**
     * Returns the constant true. So getHost (when no system property is set), decodeResult and
     * mapRequestData all take their production branch, and changing this one value switches all
     * three together.
     */
    fun productionEnvironment(): Boolean {
        return true
    }

    /**
     * Used by getFastingTips. hookCache returns true only when the result holds a non-empty items
     * list. A null result, null data, null items or an empty list all give false through the elvis
     * fallback.
     */
    class FastingTipsHook : RequestHook<FastingTipsResult>() {
        override fun hookCache(data: FastingTipsResult?): Boolean {
            return data?.data?.items?.isNotEmpty() ?: false
        }
    }

    /**
     * Attached to getScheduleList. hookCache follows the same non-empty rule, while the pre- and
     * post-request overrides only delegate to RequestHook and add no behaviour of their own.
     */
    class ScheduleListHook : RequestHook<ScheduleResult>() {

        override fun hookCache(result: ScheduleResult?): Boolean {
            return result?.data?.items?.isNotEmpty() ?: false
        }

        override fun hookPostReq(result: ScheduleResult?) {
            super.hookPostReq(result)
        }

        override fun hookPreRequest(
            request: RequestLiveData<ScheduleResult>,
            cached: ScheduleResult?
        ) {
            super.hookPreRequest(request, cached)
        }
    }

    /**
     * 获取饭食替换列表
     */
    fun getReplaceFoodList(
        recipeId: Int,
        heat: Float
    ): RequestLiveData<ReplaceRecipeBean> {
        // Both values go into the data JSON. For example, recipeId 12 and heat 350.5f are sent as
        // one object holding recipeId 12 and heat 350.5.
        return createRequest(
            "api/recipe/listExchange", ReplaceRecipeBean::class.java
        ) {
            put("recipeId", recipeId)
            put("heat", heat)
        }
    }

    /**
     * 获取餐食列表
     */
    fun getRecipeList(): RequestLiveData<RecipeListBean> {
        // The empty builder still creates a JSONObject, so data is sent as "{}" rather than the
        // empty string that a null builder produces.
        return createRequest("api/diet/list", RecipeListBean::class.java) { }
    }

    /**
     * 获取某一餐餐食列表
     */
    fun getRecipeDetails(dietId: Int): RequestLiveData<RecipeDetailsBean> {
        return createRequest("api/diet/listDay", RecipeDetailsBean::class.java) {
            put("dietId", dietId)
        }
    }

    /**
     * 获取所有食物列表
     */
    fun requestAllFood(): RequestLiveData<FoodResultBean> {
        // No builder is passed, so data is "". The cache key food_list gets an expiry of
        // TimeUnit.HOURS.toMillis(0), which is 0 ms, together with CACHE_NETWORK.
        return createRequest("api/plan/listRecipes", FoodResultBean::class.java)
            .cacheArgs("food_list", TimeUnit.HOURS.toMillis(0), CacheMode.CACHE_NETWORK)
    }

    /**
     * 开放体重给某一个好友
     */
    fun openWeight(friendId: Long): RequestLiveData<NetBase> {
        // openWeight and hideWeight differ only in path, and both send the friend's id as a Long
        // under friendId.
        return createRequest("api/friend/openWeight", NetBase::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 隐藏体重给某一个好友
     */
    fun hideWeight(friendId: Long): RequestLiveData<NetBase> {
        return createRequest("api/friend/hiddenWeight", NetBase::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 获取头像列表
     */
    fun headList(): RequestLiveData<HeadList> {
        return createRequest("api/user/listHeads", HeadList::class.java) { }
    }

    /**
     * 修改用户身高、体重、生日等数据
     */
    fun modifyUserInfo(
        beginWeight: Float,
        targetWeight: Float,
        speed: Float,
        height: Float,
        weight: Float,
        birthday: String,
    ): RequestLiveData<NetBase> {
        // All six values are put unconditionally, so every call sends the full set. birthday goes
        // through as the caller's string, without any formatting here.
        return createRequest("api/user/updateInfo", NetBase::class.java) {
            put("beginWeight", beginWeight)
            put("targetWeight", targetWeight)
            put("speed", speed)
            put("height", height)
            put("weight", weight)
            put("birthday", birthday)
        }
    }

    /**
     * 拉取应用配置并写入配置缓存
     */
    fun config() {
        // Nothing is returned, so the only outcome a caller can see is the ConfigSetting values
        // written in the observer.
        createRequest("api/Common/config", AppConfig::class.java)
            .observe {
                val config = it.data
                val data = config?.data
                // When the response or its data object is null, the earlier ConfigSetting values
                // stay as they were.
                if (data != null) {
                    ConfigSetting.scheduleVip = data.schedule_vip
                    ConfigSetting.scheduleCloseVip = data.schedule_close_vip
                    ConfigSetting.hotFoodConfig = data.hot_food
                    ConfigSetting.hotDietConfig = data.hot_diet
                    ConfigSetting.hotSportConfig = data.hot_sport
                    ConfigSetting.qqGroup = data.qq_group
                    ConfigSetting.wechatCode = data.wechat_code
                    ConfigSetting.wxGroup = data.wx_group
                    // The server sends an integer flag. Exactly 1 maps to true, and 0, 2 or any
                    // other value maps to false.
                    ConfigSetting.showVipPop = data.showVipPop == 1
                    ConfigSetting.blindBoxConfig = data.blindBoxConfig
                    ConfigSetting.videoShareConfig = data.videoShareConfig
                }
            }
    }

    /**
     * 修改用户昵称
     */
    fun modifyUserName(
        name: String
    ): RequestLiveData<NetBase> {
        return createRequest("api/user/updateName", NetBase::class.java) {
            put("name", name)
        }
    }

    /**
     * 更新头像
     */
    fun updateUserHead(
        head: String
    ): RequestLiveData<UpdateHeadResult> {
        return createRequest("api/user/updateHead", UpdateHeadResult::class.java) {
            put("head", head)
        }
    }

    /**
     * 上传自定义头像文件
     */
    fun updateHeadFile(
        file: String
    ): RequestLiveData<UpdateCustomHeadResult> {
        // Passes null as the builder, so createRequest sets data to "". This method then attaches
        // the file at the given path under the part name head, and the path is not checked for
        // existence here.
        val request = createRequest("api/user/updateCustomHead",
            UpdateCustomHeadResult::class.java, null)
        request.fileBody("head", File(file))
        return request
    }

    /**
     * 更新头像边框
     */
    fun updateUserHeadBoard(
        frame: String
    ): RequestLiveData<UpdateHeadResult> {
        return createRequest("api/user/updateFrame", UpdateHeadResult::class.java) {
            put("frame", frame)
        }
    }

    /**
     * 获取断食成功的用户列表
     */
    fun fastingSuccessUserList(): RequestLiveData<SuccessFastingList> {
        // No builder, so data is "" rather than the "{}" that an empty builder sends.
        return createRequest("api/Common/listEffectComparison", SuccessFastingList::class.java)
    }

    /**
     * 获取成功断食人数，失败时使用默认值
     */
    fun successFastingCount() {
        // Like config, this returns nothing and only updates AppSettings from its observer.
        createRequest("api/plan/successUserCount", SuccessFastingCountResult::class.java)
            .observe {
                val result = it.data
                // If the result, its data or its count is null, the stored count falls back to the
                // fixed 3012. So AppSettings is written on every response that reaches this
                // observer.
                AppSettings.successFastingCount = result?.data?.count ?: 3012
            }
    }

    /**
     * 设备登录
     */
    fun devicesLogin(): RequestLiveData<LoginResult> {
        return createRequest("api/account/deviceLogin", LoginResult::class.java) { }
    }

    /**
     * 用户登录
     */
    fun login(
        uid: String = "",
        name: String = "",
        head: String = "",
        loginWay: String = ""
    ): RequestLiveData<LoginResult> {
        // The default arguments are still sent as empty strings rather than left out. For example,
        // login(uid = "a") sends uid "a" plus name, head and loginWay each as "".
        return createRequest("api/account/login", LoginResult::class.java) {
            put("uid", uid)
            put("name", name)
            put("head", head)
            put("loginWay", loginWay)
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(): RequestLiveData<LoginResult> {
        return createRequest("api/User/loginUserInfo", LoginResult::class.java)
    }

    /**
     * 根据用户基础信息生成专属计划
     */
    fun getExclusiveSchedule(
        userBaseInfo: UserBaseInfo,
    ): RequestLiveData<ExclusiveResult> {
        // No builder, so createRequest first sets data to "". The next call sets the same field
        // again, this time to the fastjson serialisation of UserBaseInfo, whose bean properties
        // become the JSON keys.
        val request = createRequest("api/user/genPlan", ExclusiveResult::class.java)
        request.formBody(
            "data", JSON.toJSONString(userBaseInfo)
        )
        return request
    }

    /**
     *
     * @param heat 热量
     * @return  定制食谱
     */
    fun getExclusiveRecipes(
        heat: Int
    ): RequestLiveData<ExclusiveRecipesResult> {
        // heat is an Int here, while getReplaceFoodList sends heat as a Float.
        return createRequest("api/plan/customRecipes", ExclusiveRecipesResult::class.java) {
            put("heat", heat)
        }
    }

    /**
     * 获取最新消息
     */
    fun requestPYNewsMessage(): RequestLiveData<PYNewestResult> {
        return createRequest("api/friend/topMessage", PYNewestResult::class.java)
    }

    /**
     * 获取减肥计划列表
     */
    fun getScheduleList(): RequestLiveData<ScheduleResult> {
        // The ScheduleListHook and a one-hour expiry (3,600,000 ms) under the key schedule_list
        // are chained on before returning, so every caller gets the same hook and cache settings.
        return createRequest("api/plan/list", ScheduleResult::class.java) { }
            .hook(ScheduleListHook())
            .cacheArgs(
                "schedule_list",
                TimeUnit.HOURS.toMillis(1),
                CacheMode.CACHE_NETWORK
            )
    }

    /**
     * 获取好友圈的消息
     */
    fun requestPYCircleMessage(maxId: Long): RequestLiveData<PYCircleResult> {
        return createRequest("api/friend/listMessages", PYCircleResult::class.java) {
            put("maxId", maxId)
        }
    }

    /**
     * 上报埋点日志
     */
    fun addReport(reportList: ArrayList<ReportData>) {
        // No builder, so data starts as "" and is then set to the JSON array of the reports. For
        // example, two ReportData items serialise to a two-element array.
        val request = createRequest("api/track/log", NetBase::class.java)
        request.formBody("data", JSON.toJSONString(reportList))
        // 上报结果无需处理
        request.observe { }
    }

    /**
     * 上报事件，并保存返回的投放信息
     */
    fun updateFeedBack(eventType: Int = 0) {
        // The default eventType of 0 is still sent, under the key event_type.
        createRequest("api/track/jrttEvent", FeedEventBean::class.java) {
            put("event_type", eventType)
        }.observe {
            val result = it.data
            val data = result?.data
            // Only a non-null data object overwrites the four stored fields, and it writes all
            // four together. Otherwise the earlier values remain.
            if (data != null) {
                AppSettings.feedCid = data.cid
                AppSettings.feedAdid = data.adid
                AppSettings.feedGroup = data.group
                AppSettings.feedAdName = data.adname
            }
        }
    }

    /**
     * 提交反馈
     */
    fun addFeedBack(desc: String): RequestLiveData<NetBase> {
        return createRequest(
            "api/feedback/add", NetBase::class.java
        ) {
            put("text", desc)
        }
    }

    /**
     * 获取反馈列表
     */
    fun getFeedBackList(page: Int, size: Int = 10): RequestLiveData<FeedBackResult> {
        // size defaults to 10, and page is passed through unchanged.
        return createRequest(
            "api/feedback/list",
            FeedBackResult::class.java
        ) {
            put("page", page)
            put("size", size)
        }
    }

    /**
     * 完成任务（每日任务或引导任务）
     */
    fun completeTask(code: String, daily: Boolean = false): RequestLiveData<FinishTaskResult> {
        // Picks the endpoint by flag: completeTask("x") posts to takeGuide and completeTask("x",
        // daily = true) posts to takeDaily. The body is the same either way.
        val httpPath = if (daily) {
            "api/mission/takeDaily"
        } else {
            "api/mission/takeGuide"
        }
        return createRequest(httpPath, FinishTaskResult::class.java) {
            put("code", code)
        }
    }

    /**
     * 绑定谷歌
     */
    fun bindGoogle(openId: String? = "", name: String? = "", gender: Int = 0): RequestLiveData<NetBase> {
        // openId and name are nullable and are put without a null check. gender defaults to 0 and
        // is always sent.
        return createRequest("api/user/bindWechat", NetBase::class.java) {
            put("openId", openId)
            put("gender", gender)
            put("name", name)
        }
    }

    /**
     * 绑定Facebook
     */
    fun bindFaceBook(facebookId: String = "", gender: Int = 0, name: String = ""): RequestLiveData<NetBase> {
        // The facebookId argument is sent under the key qqId, alongside gender and name.
        return createRequest("api/user/bindQq", NetBase::class.java) {
            put("qqId", facebookId)
            put("gender", gender)
            put("name", name)
        }
    }

    /**
     * 获取视频创作的模板
     */
    fun videoModelList(): RequestLiveData<VideoListResult> {
        return createRequest("api/content/listVideoTemplates", VideoListResult::class.java)
    }

    /**
     * 购买商品
     */
    fun beyGoods(productId: Long): RequestLiveData<BeyResult> {
        // productId is the only parameter, and the caller observes the parsed BeyResult.
        return createRequest(
            "api/product/buy",
            BeyResult::class.java
        ) {
            put("productId", productId)
        }
    }

    /**
     * 领取商品
     */
    fun takeProduct(productId: Long): RequestLiveData<NetBase> {
        return createRequest(
            "api/user/takeProduct",
            NetBase::class.java
        ) {
            put("productId", productId)
        }
    }

    /**
     * 领取分享视频的金币
     */
    fun takeGold(): RequestLiveData<ShareVideoRewordResult> {
        // No builder, so data is "".
        return createRequest(
            "api/mission/takeVideoShare",
            ShareVideoRewordResult::class.java
        )
    }

    /**
     * 发送消息
     */
    fun sendMessage(
        friendIds: Array<Long>,
        cate: String,
        content: String,
        img: String?
    ): RequestLiveData<NetBase> {
        // friendIds is an Array<Long> that fastjson writes as a JSON array, such as [3,7]. img is
        // left out entirely when null instead of being sent as null.
        return createRequest(
            "api/friend/Send",
            NetBase::class.java
        ) {
            put("friendIds", friendIds)
            put("cate", cate)
            put("content", content)
            img?.let {
                put("img", it)
            }
        }
    }

    /**
     * 获取断食知识列表
     */
    fun fastingKnowledgeList(): RequestLiveData<FastingKnowledgeResult> {
        return createRequest("api/content/listKnowledgeItems", FastingKnowledgeResult::class.java)
    }

    /**
     * 同步饮水数据
     */
    fun syncDrinkData(volume: Int, totalVolume: Int): RequestLiveData<NetBase> {
        // Both volume and totalVolume are sent on every call.
        return createRequest(
            "api/user/syncDrinking",
            NetBase::class.java
        ) {
            put("volume", volume)
            put("totalVolume", totalVolume)
        }
    }

    /**
     * 同步计划数据
     */
    fun syncScheduleData(planId: Long, planData: String): RequestLiveData<NetBase> {
        return createRequest(
            "api/plan/sync",
            NetBase::class.java
        ) {
            // planData is already a string, so it is embedded as an escaped JSON string value
            // inside data, not as a nested object.
            put("planId", planId)
            put("planData", planData)
        }
    }

    /**
     * 开始计划
     */
    fun startPlane(planId: Long, day: Long): RequestLiveData<NetBase> {
        return createRequest(
            "api/plan/start",
            NetBase::class.java
        ) {
            put("planId", planId)
            put("day", day)
        }
    }

    /**
     * 断食食谱的列表
     */
    fun foodCourse(): RequestLiveData<FoodCourseResult> {
        return createRequest("api/content/recipeCourse", FoodCourseResult::class.java)
    }

    /**
     * 红黑榜的列表
     */
    fun foodRedAndBlack(): RequestLiveData<FoodRedAndBlackResult> {
        return createRequest("api/content/rebRank", FoodRedAndBlackResult::class.java)
    }

    /**
     * 低卡轻食列表
     */
    fun lowCalorieFood(): RequestLiveData<LowCalorieResult> {
        return createRequest("api/content/snacks", LowCalorieResult::class.java)
    }

    /**
     * 获取某一个计划的详情
     */
    fun getScheduleDetail(planId: Long): RequestLiveData<ScheduleDetailResult> {
        return createRequest("api/plan/PlanDetail", ScheduleDetailResult::class.java) {
            put("planId", planId)
        }
    }

    /**
     * 申请添加好友
     */
    fun applyFriendApply(friendId: Long): RequestLiveData<NetBase> {
        // apply, agree, refuse and dismiss all send the same single friendId body, and only the
        // path differs.
        return createRequest("api/friend/apply", NetBase::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 同意添加好友
     */
    fun agreeFriendApply(friendId: Long): RequestLiveData<NetBase> {
        return createRequest("api/friend/agree", NetBase::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 拒绝添加好友
     */
    fun refuseFriendApply(friendId: Long): RequestLiveData<NetBase> {
        return createRequest("api/friend/refuse", NetBase::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 删除一个好友
     */
    fun removeFiend(friendId: Long): RequestLiveData<NetBase> {
        return createRequest("api/friend/dismiss", NetBase::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 获取好友信息
     */
    fun requestFriendInfo(friendId: Long): RequestLiveData<FriendInfoResult> {
        return createRequest("api/friend/getFriendInfo", FriendInfoResult::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 获取好友详细信息
     */
    fun requestFriendDetailInfo(friendId: Long): RequestLiveData<FriendInfo> {
        // Sends the same friendId body as requestFriendInfo, but to a different path and into a
        // different result bean.
        return createRequest("api/friend/myFriend", FriendInfo::class.java) {
            put("friendId", friendId)
        }
    }

    /**
     * 获取减肥提示
     */
    fun getFastingTips(): RequestLiveData<FastingTipsResult> {
        // The key fastingTips expires after TimeUnit.DAYS.toMillis(1), which is 86,400,000 ms, and
        // FastingTipsHook's non-empty rule applies.
        return createRequest("api/Common/listKnowledge", FastingTipsResult::class.java)
            .hook(FastingTipsHook())
            .cacheArgs(
                "fastingTips",
                TimeUnit.DAYS.toMillis(1),
                CacheMode.CACHE_NETWORK
            )
    }

    /**
     * 获取推荐图片列表
     */
    fun requestAlarmImages(): RequestLiveData<PYAlarmImages> {
        return createRequest("api/friend/listImgRecommend", PYAlarmImages::class.java)
    }

    /**
     * 上传并发送好友圈消息
     */
    fun uploadPYMessage(
        friendIds: Array<Long>,
        cate: String,
        type: Int,
        content: String?,
        duration: Long? = null,
        img: String? = null,
        video: String? = null
    ): RequestLiveData<NetBase> {
        // content and duration are left out when null, while friendIds, cate and type are always
        // sent.
        return createRequest("api/friend/uploadAndSend", NetBase::class.java) {
            put("friendIds", friendIds)
            content?.let {
                put("content", it)
            }
            put("cate", cate)
            put("type", type)
            duration?.let {
                put("duration", it)
            }
            // For type 1 only img can be sent, so a video passed with type 1 is dropped. Any other
            // type sends img and video, each only when non-null; for example, type 2 with both set
            // sends both.
            if (type == 1) {
                img?.let {
                    put("img", img)
                }
            } else {
                img?.let {
                    put("img", img)
                }
                video?.let {
                    put("video", video)
                }
            }
        }
    }

    /**
     * 删除消息
     */
    fun deleteMessage(messageId: Long): RequestLiveData<NetBase> {
        // deleteMessage and reportMessage send the same messageId body.
        return createRequest("api/friend/deleteMessage", NetBase::class.java) {
            put("messageId", messageId)
        }
    }

    /**
     * 举报消息
     */
    fun reportMessage(messageId: Long): RequestLiveData<NetBase> {
        return createRequest("api/friend/reportMessage", NetBase::class.java) {
            put("messageId", messageId)
        }
    }

    /**
     * 注销账号
     */
    fun destroyCount(): RequestLiveData<NetBase> {
        // No builder, so data is "".
        return createRequest("api/user/cancel", NetBase::class.java)
    }

    /**
     * No builder, hook or cache settings, so data is "" and each call goes out as a plain request.
     */
    fun requestFriendList(): RequestLiveData<FriendListResult> {
        return createRequest("api/friend/list", FriendListResult::class.java)
    }

    /**
     * 获取vip页面的通知
     */
    fun requestVipPageNotify(): RequestLiveData<VipPageNotifyResult> {
        return createRequest("api/order/news", VipPageNotifyResult::class.java)
    }

    /**
     * 创建订单
     */
    fun createOrder(
        payWay: String,
        price: Double,
        source: String,
        orderType: Int = 1
    ): RequestLiveData<JSONObject> {
        // The result is parsed into a plain fastjson JSONObject rather than a bean, so callers
        // read its fields by name. price is a Double, for example 9.99, and orderType defaults to
        // 1.
        return createRequest("api/order/create", JSONObject::class.java) {
            put("payWay", payWay)
            put("price", price)
            put("source", source)
            put("orderType", orderType)
        }
    }

    /**
     * 谷歌一次性支付确认成功
     */
    fun checkInAppPayByService(
        token: String,
        productId: String,
        source: String
    ): RequestLiveData<ServiceValidResult> {
        // token, productId and source are all sent as given. checkPayByService is the subscription
        // counterpart, sending subscriptionId in place of productId.
        return createRequest("api/order/googleSuccess", ServiceValidResult::class.java) {
            put("token", token)
            put("productId", productId)
            put("source", source)
        }
    }

    /**
     * 谷歌订阅之后 服务器二次验证
     */
    fun checkPayByService(
        token: String,
        subscriptionId: String,
        source: String
    ): RequestLiveData<ServiceValidResult> {
        return createRequest("api/order/googleSubscriptionSuccess", ServiceValidResult::class.java) {
            put("token", token)
            put("subscriptionId", subscriptionId)
            put("source", source)
        }
    }

    /**
     * 获取金币兑换商品的列表
     */
    fun requestGoodsList(): RequestLiveData<GoodsResultBean> {
        // The empty builder sends data as "{}".
        return createRequest(
            "api/product/listAll", GoodsResultBean::class.java
        ) { }
    }

    /**
     * 获取我已购买的商品的列表
     */
    fun requestMyGoods(): RequestLiveData<MyGoodsResultBean> {
        return createRequest(
            "api/product/my", MyGoodsResultBean::class.java
        ) { }
    }

    /**
     * 获取金币配置列表
     */
    fun requestGoldList(): RequestLiveData<GoldConfigResult> {
        return createRequest(
            "api/order/goldConfigList", GoldConfigResult::class.java
        ) { }
    }

    /**
     * 获取任务列表
     */
    fun requestTaskList(): RequestLiveData<TaskListResult> {
        return createRequest(
            "api/mission/listMission", TaskListResult::class.java
        ) { }
    }

    /**
     * 开启盲盒
     */
    fun openBlindBox(type: String, tag: String): RequestLiveData<BlindBoxResult> {
        // type and tag are sent as the caller's strings, without checks.
        return createRequest(
            "api/user/openBbox", BlindBoxResult::class.java
        ) {
            put("type", type)
            put("tag", tag)
        }
    }

    /**
     * 获取vip的配置列表
     */
    fun requestVipConfig(): RequestLiveData<VipConfigResult> {
        // No builder, so data is "".
        return createRequest(
            "api/Order/ConfigList",
            VipConfigResult::class.java
        )
    }

    /**
     * With productionEnvironment returning true, the text always goes through AesCrypto.decrypt.
     * The other branch hands data back unchanged.
     */
    fun decodeResult(data: String): String {
        return if (productionEnvironment()) {
            AesCrypto.decrypt(data)
        } else {
            data
        }
    }

    /**
     * Uses the same condition as decodeResult, so changing productionEnvironment turns encryption
     * and decryption off together.
     */
    fun mapRequestData(data: String): String {
        return if (productionEnvironment()) {
            AesCrypto.encrypt(data)
        } else {
            data
        }
    }

    /**
     * Every URL in this object is built as getHost() + "/" + path, so the host has no trailing
     * slash. The system property "fasting.api.host" (e.g. "http://127.0.0.1:8080/") replaces the
     * fixed host when it is set.
     */
    fun getHost(): String {
        // removeSuffix strips a single trailing slash, so a value with one trailing slash gives
        // the same host as one without, while a value ending in two slashes keeps one. An unset
        // property yields null and falls through to the fixed host picked by
        // productionEnvironment.
        return System.getProperty("fasting.api.host")?.removeSuffix("/") ?: if (productionEnvironment()) {
            "https://api.service.example"
        } else {
            "https://test-api.service.example"
        }
    }

    /**
     * 下载云同步数据
     */
    fun downloadRecord(path: String, updateTime: String?): RequestLiveData<DownloadResult> {
        // path is interpolated into the URL as is. With updateTime null the body is "{}",
        // otherwise it is an object holding only updateTime.
        return createRequest("api/sync/${path}", DownloadResult::class.java) {
            updateTime?.let {
                put("updateTime", updateTime)
            }
        }
    }

    /**
     * 上传云同步数据
     */
    fun uploadData(path: String, data: List<JSONObject>): RequestLiveData<NetBase> {
        // Builds the request directly rather than through createRequest, with the same URL
        // pattern, POST method and content type, so formBody is called only once. For example,
        // path "steps" posts to getHost() + "/api/sync/steps".
        val request = RequestLiveData("${getHost()}/api/sync/${path}", NetBase::class.java)
            .method("POST")
            .contentType("application/x-www-form-urlencoded")
        // data is a JSON array of the given objects, so an empty list sends "[]".
        request.formBody("data", JSON.toJSONString(data))
        return request
    }

    /**
     * 获取食谱详情
     */
    fun getFoodDetails(recipeId: Long): RequestLiveData<FoodDetailsBean> {
        return createRequest("api/recipe/detail", FoodDetailsBean::class.java) {
            put("recipeId", recipeId)
        }
    }

    /**
     * 获取热门食谱的列表
     */
    fun getHotFood(type: Int, page: Int, size: Int = 10): RequestLiveData<RecipeSearchDetailsBean> {
        // The hot and search lists share page and size, with size defaulting to 10; the search
        // variants add keyword.
        return createRequest("api/recipe/hot", RecipeSearchDetailsBean::class.java) {
            put("type", type)
            put("page", page)
            put("size", size)
        }
    }

    /**
     * 搜索食谱
     */
    fun searchFood(keyword: String, page: Int, size: Int = 10): RequestLiveData<RecipeSearchDetailsBean> {
        return createRequest("api/recipe/search", RecipeSearchDetailsBean::class.java) {
            put("keyword", keyword)
            put("page", page)
            put("size", size)
        }
    }

    /**
     * 获取热门运动的列表
     */
    fun getHotSport(page: Int, size: Int = 10): RequestLiveData<SportDetailsBean> {
        // Mirrors getHotFood without a type, sending only page and size.
        return createRequest("api/sport/hot", SportDetailsBean::class.java) {
            put("page", page)
            put("size", size)
        }
    }

    /**
     * 搜索运动
     */
    fun searchSport(keyword: String, page: Int, size: Int = 10): RequestLiveData<SportDetailsBean> {
        return createRequest("api/sport/search", SportDetailsBean::class.java) {
            put("keyword", keyword)
            put("page", page)
            put("size", size)
        }
    }

    /**
     * 构建 POST 请求，参数以 JSON 字符串放在表单字段 data 中；无参数时为空字符串
     */
    private fun <T> createRequest(url: String, clazz: Class<T>, data: (JSONObject.() -> Unit)? = null): RequestLiveData<T> {
        // url must not start with a slash, since one is inserted after the host. For example,
        // "api/plan/list" becomes getHost() + "/api/plan/list".
        val request = RequestLiveData("${getHost()}/${url}", clazz)
            .method("POST")
            .contentType("application/x-www-form-urlencoded")
        // Tells "no builder" apart from "empty builder": null gives "", { } gives "{}", and a
        // builder with put calls gives its serialised object.
        val httpData = (when (data) {
            null -> {
                ""
            }
            else -> {
                val json = JSONObject()
                // Runs the caller's lambda with the new JSONObject as receiver, so each put inside
                // it lands in this object.
                json.data()
                json.toJSONString()
            }
        })
        // Each request built here leaves with the data field set once at this point. Callers such
        // as updateHeadFile, addReport and getExclusiveSchedule then add parts or set data again
        // after it returns.
        request.formBody("data", httpData)
        return request
    }
}
