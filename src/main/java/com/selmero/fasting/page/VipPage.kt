/*
 * Shows the membership purchase screen: a paged carousel of priced products taken from
 * GooglePayManager's cached SKU details, a non-looping banner of privilege cards, and a button
 * that starts buying. A purchase flows from startPay, through an optional login detour, to
 * launchPurchase, then confirmByService for server verification, then consume or
 * handleSubPurchase, a user info upload, and finally the cat dialog or finish. mSelectSkuDetail is
 * shared by the carousel, the holders' selected state and startPay. mMonthConfig is the monthly
 * baseline for the savings labels and is set before the holders bind. bySub fixes, once per
 * screen, whether subscription or one-time SKUs and endpoints are used.
 */
package com.selmero.fasting.page

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.utils.ScreenUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.ServiceValidResult
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.VipCatDialog
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.Ticker
import com.selmero.fasting.views.ZoomOutPageTransformer
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import com.selmero.fasting.web.WebPageLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import common.ApiResult
import unnamed.GooglePayManager

/**
 * Privilege cards for the banner, shown in list order. The entry named "all" is drawn as a single
 * full image, and every other entry as an icon, title and description on a card background. The
 * list is built on first access and shared by every VipPage.
 */
val vipConfig by lazy {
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

class VipPage : BaseActivity() {


    companion object {
        /**
         * Entry point. The from value travels as an extra and is later reported with the analytics
         * events and sent with purchase verification.
         */
        fun open(context: Context, from: String) {
            context.startActivity(VipPage::class.java) {
                putExtra("from", from)
            }
        }
    }

    /**
     * The monthly product used as the baseline for the quarter and year SAVE percentages. It stays
     * null when the loaded list has no monthly SKU, and then those cards fall back to
     * placeholders.
     */
    var mMonthConfig: SkuDetails? = null

    var vipEnterTicker: Ticker? = null

    /**
     * The currently selected product. loadSkuDetails sets it to the yearly SKU, onSelect moves it
     * as the carousel pages, startPay buys it, and holders compare against it to mark themselves
     * selected.
     */
    var mSelectSkuDetail: SkuDetails? = null

    private val mPrivilegeAdapter by lazy {
        // The banner adapter over the shared vipConfig list; each created holder binds the entry
        // at its position.
        object : BannerAdapter<VipPrivilegeConfigBean, VipPrivilegeHolder>(vipConfig) {
            override fun onBindView(
                holder: VipPrivilegeHolder,
                data: VipPrivilegeConfigBean,
                position: Int,
                size: Int
            ) {
                holder.bindData(data)
            }

            override fun onCreateHolder(parent: ViewGroup, viewType: Int): VipPrivilegeHolder {
                return VipPrivilegeHolder(parent)
            }
        }
    }

    private val mVipConfigAdapter by lazy {
        object : SimpleBaseAdapter<SkuDetails>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<SkuDetails> {
                return VipConfigHolder(parent)
            }
        }
    }

    /**
     * This is null when the activity was started without the extra; confirmByService then sends an
     * empty string in its place.
     */
    val from by lazy {
        intent.getStringExtra("from")
    }

    private val tag = "VipPage"

    override fun onBackPressed() {
        // While the user is not a VIP and the config forces payment, back presses are swallowed.
        // onCreate hides the back icon under the same condition, so neither back path closes the
        // screen.
        if (!UserCenter.isVip() && ConfigSetting.instance.isForcePay()) {
            return
        }
        super.onBackPressed()
    }

    inner class VipPrivilegeHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<VipPrivilegeConfigBean>(parent, com.selmero.globleFasting.R.layout.holder_vip_privilege) {

        val bgView = itemView.findViewById<ImageView>(com.selmero.globleFasting.R.id.bgView)
        val iconView = itemView.findViewById<ImageView>(com.selmero.globleFasting.R.id.iconView)
        val titleView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.titleView)
        val descView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.descView)
        val detailContent = itemView.findViewById<ViewGroup>(com.selmero.globleFasting.R.id.detailContent)

        override fun bindData(data: VipPrivilegeConfigBean?) {
            super.bindData(data)
            mData?.let {
                // The name "all" is matched ignoring case. That card hides the text block and uses
                // the entry's detailIcon as the whole background; other entries get the shared
                // card background plus their own icon, title and description.
                if ("all".equals(it.name, true)) {
                    gone(detailContent)
                    bgView.setImageResource(it.detailIcon)
                } else {
                    visible(detailContent)
                    bgView.setImageResource(com.selmero.globleFasting.R.mipmap.vip_privilege_detail_card_bg)
                    iconView.setImageResource(it.detailIcon)
                    titleView.text = it.name
                    descView.text = it.desc
                }
            }
        }
    }

    inner class VipConfigHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<SkuDetails>(parent, com.selmero.globleFasting.R.layout.holder_vip_config) {

        val nameView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.nameView)
        val moneyCurrentView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.moneyCurrentView)
        val descView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.descView)
        val indicatorView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.indicatorView)
        val payPerDay = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.payPerDay)
        val saveCountView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.saveCountView)

        /**
         * Selection is by equality with mSelectSkuDetail, so a recycled holder showing another
         * product reads as unselected. A holder with null data is never selected.
         */
        private fun refreshSelectState() {
            itemView.isSelected = mData != null && mData == mSelectSkuDetail
        }

        override fun bindData(data: SkuDetails?) {
            super.bindData(data)
            var bindResult = false
            mData?.let {
                // The display name is the "name" field parsed from the SKU's raw JSON.
                nameView.text = JSON.parseObject(it.originalJson).getString("name")
                descView.text = it.description
                moneyCurrentView.text = it.price

                when (it.sku) {
                    "vip_id_quarter" -> {
                        // The per-day price is micros divided by 91 days, then by one million. For
                        // example, 29,990,000 micros / 91 ≈ 329,560, which formats as $0.33/day.
                        payPerDay.text = String.format("$%.2f/day", it.priceAmountMicros / 91f / 1000000)

                        visible(saveCountView)
                        // Savings versus paying monthly, computed in Long arithmetic that
                        // truncates. Take a month at 9,990,000 micros and a quarter at 26,990,000.
                        // The quarter per month is 8,996,666, the gap is 993,334, and 100 times
                        // that over 9,990,000 gives 9, shown as SAVE 9%. Without a monthly
                        // baseline, bindResult stays false.
                        mMonthConfig?.let { month ->
                            val savePercent =
                                (100 * (month.priceAmountMicros - it.priceAmountMicros / 3) / month.priceAmountMicros).toInt()
                            saveCountView.text = "SAVE $savePercent%"
                            bindResult = true
                        }
                    }

                    "vip_id_year" -> {
                        // The yearly price is spread over 365 days, so 59,990,000 micros becomes
                        // about 164,356 per day, shown as $0.16/day.
                        payPerDay.text = String.format("$%.2f/day", it.priceAmountMicros / 365f / 1000000)
                        visible(saveCountView)
                        // The same formula runs over 12 months. A year at 59,990,000 against a
                        // month at 9,990,000 gives 4,999,166 per month and 49.95 truncated, so
                        // SAVE 49%.
                        mMonthConfig?.let { month ->
                            val savePercent =
                                (100 * (month.priceAmountMicros - it.priceAmountMicros / 12) / month.priceAmountMicros).toInt()
                            saveCountView.text = "SAVE $savePercent%"
                            bindResult = true
                        }
                    }

                    else -> {
                        // Any other SKU, including the monthly one, is priced per 30 days and
                        // hides the savings label. This branch always counts as a complete bind.
                        payPerDay.text = String.format("$%.2f/day", it.priceAmountMicros / 30f / 1000000)
                        gone(saveCountView)
                        bindResult = true
                    }
                }
            }
            // Reached when data is null or when a quarter or year product found no monthly
            // baseline. These values overwrite the name and price that branch had already set.
            if (!bindResult) {
                //数据不完整时显示占位符
                nameView.text = "**"
                descView.text = "--"
                moneyCurrentView.text = "$0"
                payPerDay.text = "$0/day"
                gone(saveCountView)
            }
            refreshSelectState()
        }

        /**
         * After the base payload handling, this holder only recomputes its selected state; the
         * texts keep what the last full bind set.
         */
        override fun bindPayloads(data: SkuDetails?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            refreshSelectState()
        }
    }

    /**
     * Waits for the login that startPay started for a user who is not logged in. Once
     * UserCenter.isRealLogin() holds, it hands the activity to UserCenter.removeObserver and
     * resumes startPay. startPay's own gate checks isLogin instead.
     */
    val observer = Observer<User?> {
        if (UserCenter.isRealLogin()) {
            UserCenter.removeObserver(this)
            startPay()
        }
    }


    /**
     * Read from config once, on first use. It decides which SKU list and defaults loadSkuDetails
     * takes, which verification endpoint confirmByService calls, and whether the subscription
     * agreement link is visible.
     */
    private val bySub by lazy {
        ConfigSetting.instance.isSubscribe()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_vip_page)

        Analytics.instance.reportFirebaseEvent("付费_付费页_展示", from)
        Analytics.instance.reportCustomEvent("Pay.IM", from)

        // 获取未处理订单
        checkPurchases()

        // The ViewPager2 with id recyclerView holds the product cards. Equal side padding centres
        // one 173dp card, and with clipping turned off the neighbouring cards stay visible, scaled
        // by ZoomOutPageTransformer. For example, on a 1080 px screen where 173dp is 519 px, the
        // padding is (1080 - 519) / 2 = 280 px per side.
        findViewById<ViewPager2>(R.id.recyclerView).let {
            it.adapter = mVipConfigAdapter
            it.offscreenPageLimit = 3
            val padding =
                (ScreenUtils.getScreenWidth(this) - dp2pxFloat(173f)) / 2f
            (it.getChildAt(0) as RecyclerView).run {
                setPadding(padding.toInt(), 0, padding.toInt(), 0)
                clipChildren = false
                clipToPadding = false
            }
            it.setPageTransformer(
                ZoomOutPageTransformer(0.9f, dp2pxFloat(-15f))
            )

            // Every selected page, whether swiped or reached through the scroll posted in
            // loadSkuDetails, is passed to onSelect to move the selection.
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    onSelect(position)
                }
            })
        }

        // The privilege banner uses the same centring with 309dp cards and does not auto-loop. Its
        // page events are forwarded by hand to the separate CircleIndicator, whose dot count is
        // set from the adapter's realCount.
        findViewById<Banner<VipPrivilegeConfigBean, BannerAdapter<VipPrivilegeConfigBean, VipPrivilegeHolder>>>(R.id.vipPrivilege).let {
            it.setAdapter(mPrivilegeAdapter)
            it.viewPager2.offscreenPageLimit = 3

            val padding = (ScreenUtils.getScreenWidth(this) - dp2pxFloat(309f)) / 2f
            (it.viewPager2.getChildAt(0) as RecyclerView).run {
                setPadding(padding.toInt(), 0, padding.toInt(), 0)
                clipChildren = false
                clipToPadding = false
            }
            it.isAutoLoop(false)
            it.setPageTransformer(
                ZoomOutPageTransformer(0.9f, dp2pxFloat(-10f))
            )
            findViewById<CircleIndicator>(R.id.vipPrivilegeIndicator).indicatorConfig.run {
                setSelectedColor(Color.parseColor("#FFE46C79"))
                setNormalColor(Color.parseColor("#FFFBD6D6"))
                setSelectedWidth(dp2px(11f))
                setNormalWidth(dp2px(11f))
                setIndicatorSpace(dp2px(7f))
                setIndicatorSize(mPrivilegeAdapter.realCount)
            }
            it.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    findViewById<CircleIndicator>(R.id.vipPrivilegeIndicator).onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }

                override fun onPageSelected(position: Int) {
                    findViewById<CircleIndicator>(R.id.vipPrivilegeIndicator).onPageSelected(
                        position
                    )
                    Analytics.instance.reportFirebaseOnce("Pay.vip.HUA", from)
                    Analytics.instance.reportCustomEventOnce("引导_付费页会员权益_滑动", from)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    findViewById<CircleIndicator>(R.id.vipPrivilegeIndicator).onPageScrollStateChanged(
                        state
                    )
                }

            })
        }

        // This is the same condition onBackPressed uses, so the icon is hidden exactly when back
        // presses are ignored.
        if (!UserCenter.isVip() && ConfigSetting.instance.isForcePay()) {
            gone(findViewById(R.id.backIcon))
        } else {
            visible(findViewById(R.id.backIcon))
        }
        // One listener serves three views. The lambda's receiver is the clicked view, which is
        // compared with fresh findViewById lookups to choose the action. A tap is dropped when
        // fastClickDisable(300) returns true.
        setOnClickListener(findViewById(R.id.backIcon), findViewById(R.id.confirmButton), findViewById(R.id.subAgreementWord)) {
            if (fastClickDisable(300)) return@setOnClickListener
            when (this) {
                this@VipPage.findViewById<ImageView>(R.id.backIcon) -> finish()
                this@VipPage.findViewById<HMShadowFrameLayout>(R.id.confirmButton) -> startPay()
                this@VipPage.findViewById<TextView>(R.id.subAgreementWord) -> {
                    WebPageLauncher.newBuilder()
                        .setFixTitle(false)
                        .setTitle("Subscription Agreement")
                        .setUrl("https://www.fasting-app.example/htmls/sub.html")
                        .show(this@VipPage)
                }
            }
        }
        // If the SKU details are not cached yet, this toasts a network error and returns early,
        // leaving the carousel empty. The agreement link visibility below still runs either way.
        loadSkuDetails()
        //订阅模式下显示订阅协议
        if (bySub) {
            visible(findViewById(R.id.subAgreementWord))
        } else {
            gone(findViewById(R.id.subAgreementWord))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        vipEnterTicker?.cancel()
    }


    // 在IO线程检查未处理的订单
    fun checkPurchases() {
        // launch returns at once, so onCreate keeps building the UI while checkUnHandle runs on
        // the IO dispatcher.
        launch {
            withContext(Dispatchers.IO) {
                GooglePayManager.instance.checkUnHandle()
            }
        }
    }


    /**
     * Only purchases in PURCHASED state are verified; any other state is left untouched here. The
     * token, the purchase's first SKU (or an empty string) and the entry source go to the
     * subscription or one-time endpoint chosen by bySub. The observed result is handed to the
     * matching handler.
     */
    fun confirmByService(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val intSkuID = purchase.skus.elementAtOrNull(0) ?: ""
            val from = this.from ?: ""
            if (bySub) {
                Api.instance.checkPayByService(
                    purchase.purchaseToken,
                    intSkuID,
                    from
                ).observe {
                    onSubPurchaseVerified(purchase, it)
                }
            } else {
                Api.instance.checkInAppPayByService(
                    purchase.purchaseToken,
                    intSkuID,
                    from
                ).observe {
                    onProductPurchaseVerified(purchase, it)
                }
            }
        }
    }

    /**
     * On a successful server check, this logs Firebase's standard purchase event with the order id
     * under the key "sub" and passes the purchase to handleSubPurchase. It then uploads user info
     * and shows the cat dialog on the UI thread once the upload calls back. Any other result takes
     * no action in this method.
     */
    private fun onSubPurchaseVerified(purchase: Purchase, result: ApiResult<ServiceValidResult>) {
        if (result.data?.isSuccess == true) {
            val bundle = Bundle()
            bundle.putString(
                "sub",
                purchase.orderId
            )
            Firebase.analytics.logEvent(
                FirebaseAnalytics.Event.PURCHASE,
                bundle
            )
            confirmSubForGoogle(purchase)
            UserCenter.uploadUserInfo {
                runOnUiThread {
                    showVipCatDialog()
                }
            }
        }
    }

    /**
     * Mirrors onSubPurchaseVerified for one-time products: the event key is "sub_product", and the
     * purchase goes through confirmProduct to be consumed.
     */
    private fun onProductPurchaseVerified(purchase: Purchase, result: ApiResult<ServiceValidResult>) {
        if (result.data?.isSuccess == true) {
            val bundle = Bundle()
            bundle.putString(
                "sub_product",
                purchase.orderId
            )
            Firebase.analytics.logEvent(
                FirebaseAnalytics.Event.PURCHASE,
                bundle
            )
            confirmProduct(purchase)
            UserCenter.uploadUserInfo {
                runOnUiThread {
                    showVipCatDialog()
                }
            }
        }
    }

    /**
     * When a vipCate is configured, the dialog is shown and the page finishes on its dismissal.
     * Without one, the page finishes immediately.
     */
    fun showVipCatDialog() {
        ConfigSetting.instance.vipCate?.let {
            VipCatDialog(this, it).apply {
                setOnDismissListener { onVipCatDismiss(it) }
            }.show()
        } ?: run {
            finish()
        }
    }

    private fun onVipCatDismiss(dialog: DialogInterface) {
        finish()
    }

    // 消耗商品并提示结果
    fun confirmProduct(purchase: Purchase) {
        // hideLoading closes the dialog that startPay opened. A null result or any response code
        // other than OK shows the failure toast.
        GooglePayManager.instance.consumeProduct(purchase) { result, _ ->
            runOnUiThread {
                hideLoading()
                if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK) {
                    getString(com.selmero.globleFasting.R.string.vip_page_pay_success_toast).showToast1(this)
                } else {
                    getString(com.selmero.globleFasting.R.string.vip_page_pay_fail_toast).showToast1(this)
                }
            }
        }
    }

    /**
     * Same handling as confirmProduct, but through handleSubPurchase, whose callback carries only
     * the billing result.
     */
    fun confirmSubForGoogle(purchase: Purchase) {
        GooglePayManager.instance.handleSubPurchase(purchase) { result ->
            runOnUiThread {
                hideLoading()
                if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK) {
                    getString(com.selmero.globleFasting.R.string.vip_page_pay_success_toast).showToast1(this)
                } else {
                    getString(com.selmero.globleFasting.R.string.vip_page_pay_fail_toast).showToast1(this)
                }
            }
        }
    }

    /**
     * Takes a snapshot of the SKU details GooglePayManager already holds, rather than observing
     * them. If nothing is cached yet, the page shows the network error and stays empty. The yearly
     * SKU becomes the default selection and the monthly one the savings baseline. Both are
     * assigned before addAllData because holders read them while binding.
     */
    private fun loadSkuDetails() {
        val list: List<SkuDetails>?
        if (bySub) {
            list = GooglePayManager.instance.mSubSkuDetail.value
            mSelectSkuDetail = list?.firstOrNull {
                it.sku == "vip_year"
            }

            mMonthConfig = list?.firstOrNull {
                it.sku == "vip_1"
            }
        } else {
            list = GooglePayManager.instance.mProductSkuDetail.value
            mSelectSkuDetail = list?.firstOrNull {
                it.sku == "vip_id_year"
            }
            mMonthConfig = list?.firstOrNull {
                it.sku == "vip_id_month"
            }
        }
        if (list.isNullOrEmpty()) {
            getString(com.selmero.globleFasting.R.string.network_error).showToast1(this)
            return
        }
        // Passes a fresh ArrayList copy of the cached list to the adapter.
        mVipConfigAdapter.addAllData(ArrayList(list), true)
        // indexOf gives -1 when the default SKU is missing and 0 when it is already the first
        // page, so only a later index scrolls. The scroll is posted so it runs after the pager has
        // taken the new items.
        val scrollIndex = list.indexOf(mSelectSkuDetail)
        if (scrollIndex > 0) {
            findViewById<ViewPager2>(R.id.recyclerView).post {
                scrollToSelected(scrollIndex)
            }
        }
    }

    private fun scrollToSelected(scrollIndex: Int) {
        findViewById<ViewPager2>(R.id.recyclerView).setCurrentItem(scrollIndex, true)
    }

    /**
     * Nothing happens when the page is already the selected one. Otherwise the new page's product
     * becomes selected and both cards are notified with the "fresh_select" payload. For example,
     * moving from index 2 to 1 refreshes 2 and then 1. An old index of -1 skips the first notify,
     * and a position past the data leaves mSelectSkuDetail null.
     */
    fun onSelect(position: Int) {
        val selectOld = mVipConfigAdapter.data.indexOf(mSelectSkuDetail)
        if (selectOld == position) return
        mSelectSkuDetail = mVipConfigAdapter.data.elementAtOrNull(position)
        if (selectOld >= 0) {
            mVipConfigAdapter.notifyItemChanged(selectOld, "fresh_select")
        }
        mVipConfigAdapter.notifyItemChanged(position, "fresh_select")
    }

    private fun observeUser() {
        UserCenter.observe(this, observer)
    }

    private fun currentSelectSku(): SkuDetails? {
        return mSelectSkuDetail
    }

    /**
     * The tap is reported with the selected product name before any gate, so every attempt is
     * counted. The gates run in order. A user who is not logged in gets the observer registered
     * and LoginActivity opened, and the observer later resumes here. A missing selection shows a
     * toast. A loading dialog that is already showing means a purchase is in progress, so the tap
     * is ignored. Only after all three does it show the paying dialog and start billing.
     */
    private fun startPay() {
        val skuDetails = currentSelectSku()
        var currentSelectProductName: String? = null
        skuDetails?.let {
            currentSelectProductName = JSON.parseObject(it.originalJson).getString("name")
        }
        Analytics.instance.reportCustomEvent("付费_付费页立即开通按钮_点击", currentSelectProductName)
        Analytics.instance.reportFirebaseEvent("Pay.open.CK", currentSelectProductName)

        if (!UserCenter.isLogin()) {
            observeUser()
            startActivity(LoginActivity::class.java)
            return
        }

        if (skuDetails == null) {
            getString(com.selmero.globleFasting.R.string.vip_page_select_toast).showToast1(this)
            return
        }
        if (isLoding()) return

        showLoading(getString(com.selmero.globleFasting.R.string.vip_page_paying))

        launchPurchase(skuDetails)
    }


    /**
     * On OK, every returned purchase goes to confirmByService, and loading is hidden later by the
     * consume or handle callbacks. Any other response code, including the user cancelling, hides
     * loading and shows the purchase failure toast.
     */
    private fun launchPurchase(skuDetails: SkuDetails) {
        GooglePayManager.instance.buyInAppProduct(this, skuDetails) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchaseList?.forEach {
                    confirmByService(it)
                }
            } else {
                runOnUiThread {
                    hideLoading()
                    getString(com.selmero.globleFasting.R.string.vip_page_purchase_fail_toast).showToast1(this)
                }
            }
        }
    }

}
