/*
 * Shows the VIP privileges as two lists built from the same vipConfig entries, a top selector and
 * a detail list, kept in step through mSelectIndex, and runs a purchase for the SkuDetails passed
 * in the intent. Dragging the detail list moves the selector, and tapping a selector item
 * smooth-scrolls the detail list. The confirm button starts the purchase chain: login check, then
 * buyProduct, then server confirmation in confirmByService and handleConfirmResult, then
 * confirmSubForGoogle and a user info upload that ends in the category dialog.
 */
package com.selmero.fasting.page

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.ServiceValidResult
import com.selmero.fasting.page.dialog.VipCatDialog
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.activity_vip_privilege.*
import common.ApiResult
import unnamed.GooglePayManager

class VipPrivilegeDescPage : BaseActivity() {

    companion object {
        /**
         * details is carried as its originalJson under "config"; when details is null the extra is
         * absent, so config stays null and startPurchase shows a toast and finishes.
         */
        fun open(context: Context, index: Int, from: String? = null, details: SkuDetails? = null) {
            context.startActivity(VipPrivilegeDescPage::class.java) {
                putExtra("index", index)
                putExtra("from", from)
                details?.let { putExtra("config", it.originalJson) }
            }
        }
    }

    val from: String? by lazy { intent.getStringExtra("from") }
    /**
     * Position shared by both lists; it drives which selector item is selected and where the
     * detail list scrolls.
     */
    var mSelectIndex: Int = 0
    /**
     * Stays null when the intent has no "config" extra or its JSON fails to parse.
     */
    var config: SkuDetails? = null

    private val mPrivilegeTopAdapter by lazy {
        object : SimpleBaseAdapter<VipPrivilegeConfigBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<VipPrivilegeConfigBean> {
                return VipPrivilegeTopHolder(parent)
            }
        }
    }

    private val mPrivilegeAdapter by lazy {
        object : SimpleBaseAdapter<VipPrivilegeConfigBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<VipPrivilegeConfigBean> {
                return VipPrivilegeDetailHolder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_privilege)
        recyclerView.adapter = mPrivilegeTopAdapter
        vipPrivilege.adapter = mPrivilegeAdapter
        // Both adapters get the same list, so a position in one list matches the same position in
        // the other.
        mPrivilegeTopAdapter.addAllData(vipConfig, true)
        mPrivilegeAdapter.addAllData(vipConfig, true)

        mSelectIndex = intent.getIntExtra("index", 0)
        // A parse exception gives null instead of crashing, and startPurchase handles that null
        // later.
        config = intent.getStringExtra("config")?.let {
            try {
                SkuDetails(it)
            } catch (e: Exception) {
                null
            }
        }
        vipPrivilege.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only user drags update the selector. The smooth scroll started by tapping a
                // selector item never sets drage, so it does not feed back into selectItem.
                if (drage.not()) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Passes scroll=false, so only the selector is repositioned and the detail list
                // keeps its drag position.
                selectItem(layoutManager.findFirstVisibleItemPosition(), false)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        drage = true
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        drage = false
                    }
                }
            }
        })
        // Posted so the first layout pass has run; scrollToSelected reads the selector width and
        // its first child's measured width.
        vipPrivilege.post {
            scrollToSelected()
        }
        setOnClickListener(confirmButton, backIcon) {
            when (this) {
                confirmButton -> {
                    startPurchase()
                    Analytics.reportFireBaseEvent("vip_pay") {
                        it.putLong("user_id", UserCenter.getUser()?.id ?: 0)
                        it.putString("from", from)
                    }
                    // Entries from the guide flow are reported under a separate custom event name.
                    if ("guide" == from) {
                        Analytics.reportCustomEvent("引导_付费页立即开通按钮", "点击")
                    } else {
                        Analytics.reportCustomEvent("VIP立即开通按钮", "点击")
                    }
                }

                backIcon -> {
                    finish()
                }
            }
        }
        // With refresh and load-more disabled, the refresh view only gives overscroll bounce.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(false)
        refreshView.setEnablePureScrollMode(true)
        refreshView.setEnableOverScrollBounce(true)
        refreshView.setEnableOverScrollDrag(true)
    }


    /**
     * Checks run in order: login, then config, then the loading guard. The loading dialog is shown
     * only when all three pass.
     */
    private fun startPurchase() {
        if (UserCenter.isLogin().not()) {
            // The observer is registered before the login screen opens, so the purchase can
            // restart when the user comes back logged in.
            observeUser()
            startActivity(LoginActivity::class.java)
            return
        }
        if (config == null) {
            "request order config fail,please try again later".showToast1(this)
            finish()
            return
        }
        // While the loading dialog is up, repeated taps do not start a second purchase.
        if (isLoding()) return
        showLoading(getString(R.string.vip_page_paying))
        buyProduct(config!!)
    }

    private fun observeUser() {
        UserCenter.observe(this, observer)
    }

    val observer = Observer<User?> { user ->
        onLoginChanged(user)
    }

    /**
     * User changes that are not a real login are ignored and the page keeps waiting. On a real
     * login it calls removeObserver and then retries startPurchase.
     */
    private fun onLoginChanged(user: User?) {
        if (UserCenter.isRealLogin()) {
            UserCenter.removeObserver(this)
            startPurchase()
        }
    }

    /**
     * Set true on SCROLL_STATE_DRAGGING and false on SCROLL_STATE_IDLE, so it covers the user's
     * drag and the fling that follows it.
     */
    var drage = false // 是否正在手动滑动

    /**
     * The detail list smooth-scrolls with start snapping. The selector jumps so the selected item
     * is centred: with a width of 1080 and an item width of 360, the offset is (1080-360)/2 = 360.
     * This assumes every item is as wide as child 0.
     */
    private fun scrollToSelected() {
        bottomScroller.targetPosition = mSelectIndex
        (vipPrivilege.layoutManager as LinearLayoutManager).startSmoothScroll(bottomScroller)

        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            mSelectIndex,
            (recyclerView.width - recyclerView.getChildAt(0).measuredWidth) / 2
        )


    }



    /**
     * Returns early when the index is unchanged, which avoids extra scrolls and rebinds.
     * scroll=true comes from taps and moves the detail list; scroll=false comes from drags and
     * moves the selector.
     */
    private fun selectItem(index: Int, scroll: Boolean) {
        if (mSelectIndex == index) {
            return
        }
        val preSelectIndex = mSelectIndex
        mSelectIndex = index

        if (scroll) {
            bottomScroller.targetPosition = mSelectIndex
            (vipPrivilege.layoutManager as LinearLayoutManager).startSmoothScroll(bottomScroller)
        } else {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(
                mSelectIndex,
                (recyclerView.width - recyclerView.getChildAt(0).measuredWidth) / 2
            )
        }

        // Both the old and the new positions are refreshed with a payload, so bindPayloads updates
        // only the selected state instead of rebinding the icon and name.
        mPrivilegeTopAdapter.notifyItemChanged(preSelectIndex, "fresh_select")
        mPrivilegeTopAdapter.notifyItemChanged(mSelectIndex, "fresh_select")
    }

    inner class VipPrivilegeTopHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<VipPrivilegeConfigBean>(
        parent, R.layout.holder_vip_privilege_detail_top
    ) {
        /**
         * Sets the icon and name, then marks the item selected when its bean's position in
         * vipConfig equals mSelectIndex. Because indexOf uses equality, equal beans all resolve to
         * the first match.
         */
        override fun bindData(data: VipPrivilegeConfigBean?) {
            super.bindData(data)
            mData?.run {
                iconView.setImageResource(icon)
                nameView.text = name
            }
            updateSelection()
        }

        override fun bindPayloads(data: VipPrivilegeConfigBean?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            updateSelection()
        }

        private fun updateSelection() {
            mData?.apply {
                itemView.isSelected = vipConfig.indexOf(this) == mSelectIndex
            }
        }

        val iconView = itemView.findViewById<ImageView>(R.id.iconView)
        val nameView = itemView.findViewById<TextView>(R.id.nameView)

        init {
            // A tap selects this item's position and smooth-scrolls the detail list to it.
            setOnClickListener(itemView) {
                mData?.run {
                    val index = vipConfig.indexOf(this)
                    selectItem(index, true)
                }
            }
        }
    }

    private fun buyProduct(config: SkuDetails) {
        // A response code of 0 is success in the Billing library; every purchase in the list is
        // then sent for server confirmation.
        GooglePayManager.buyInAppProduct(this, config) { billingResult: BillingResult, list: List<Purchase>? ->
            if (billingResult.responseCode == 0) {
                list?.forEach {
                    confirmByService(it)
                }
            }
        }
    }

    fun confirmByService(purchase: Purchase) {
        // Purchases in any state other than PURCHASED, such as pending, are not confirmed here.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            GooglePayManager.confirmByService(purchase) { apiResult ->
                handleConfirmResult(purchase, apiResult)
            }
        }
    }


    private fun handleConfirmResult(purchase: Purchase, apiResult: ApiResult<*>) {
        // A null data field or a result without isSuccess ends the chain with no further step.
        val result = apiResult.data as ServiceValidResult?
        if (result != null && result.isSuccess) {
            // After the purchase is handled, the user info is uploaded and the category dialog is
            // posted to the UI thread from that callback.
            confirmSubForGoogle(purchase)
            UserCenter.uploadUserInfo {
                runOnUiThread { showVipCatDialog() }
            }
        }
    }

    /**
     * 订阅完成
     */
    fun confirmSubForGoogle(purchase: Purchase) {
        // Both outcomes hide the loading dialog on the UI thread; a null result or a non-OK code
        // shows the failure toast.
        GooglePayManager.handleSubPurchase(purchase) { billingResult: BillingResult? ->
            runOnUiThread {
                hideLoading()
                if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    getString(R.string.vip_page_pay_success_toast).showToast1(this)
                } else {
                    getString(R.string.vip_page_pay_fail_toast).showToast1(this)
                }
            }
        }
    }

    /**
     * Shows the detailIcon of the bean at each position of the detail list.
     */
    inner class VipPrivilegeDetailHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<VipPrivilegeConfigBean>(
        parent, R.layout.holder_privilege_detail
    ) {
        val detailImage = itemView.findViewById<ImageView>(R.id.detailImage)
        override fun bindData(data: VipPrivilegeConfigBean?) {
            super.bindData(data)
            mData?.run {
                detailImage.setImageResource(detailIcon)
            }
        }
    }


    /**
     * Shown only when ConfigSetting.vipCate is non-null.
     */
    private fun showVipCatDialog() {
        ConfigSetting.vipCate?.let {
            val dialog = VipCatDialog(this, it)
            dialog.setOnDismissListener(::onCatDialogDismiss)
            dialog.show()
        }
    }

    // Nothing to do when the dialog is dismissed.
    private fun onCatDialogDismiss(di: DialogInterface) {
    }


    /**
     * A single scroller is reused; each use sets targetPosition before startSmoothScroll.
     * SNAP_TO_START lines the target item up with the list's start edge on either axis.
     */
    val bottomScroller: LinearSmoothScroller by lazy {
        object : LinearSmoothScroller(this) {
            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
    }
}
