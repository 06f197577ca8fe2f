/*
 * Runs a gold-pack store screen: a two-column grid of packs, an animated gold balance, and the
 * in-app purchase flow. Packs come from GooglePayManager's cached list when it has entries;
 * otherwise the screen connects to billing, loads the server's pack config, queries SKU details
 * for those product ids and keeps only the packs Play knows. Tapping a pack opens GoldBeyDialog,
 * whose result goes to startPay; a logged-out user is sent to LoginActivity and the pending pack
 * is resumed by a one-shot user observer. A completed purchase is checked by the server, then
 * consumed with Google, and the result toast and gold animation follow the consume callback.
 */
package com.selmero.fasting.page

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import coil.load
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.GoldConfigResult
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.GoldBeyDialog
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_bey_gold.*
import network.messageWord
import unnamed.GooglePayManager

class GoldBeyActivity : BaseActivity() {

    companion object {
        fun open(context: Context) {
            context.startActivity(GoldBeyActivity::class.java)
        }
    }

    /**
     * Built on first use; every row is a Holder, so rows are bound and clickable in the same way.
     */
    val mAdapter: SimpleBaseAdapter<GoldConfigResult.ConfigItemBean> by lazy {
        object : SimpleBaseAdapter<GoldConfigResult.ConfigItemBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<GoldConfigResult.ConfigItemBean> {
                return Holder(parent)
            }
        }
    }

    /**
     * Clicks are ignored until a bean is bound, because beyGold is only reached through mData.
     */
    inner class Holder(parent: ViewGroup) : BaseHolderSelfBindWithId<GoldConfigResult.ConfigItemBean>(parent, R.layout.holder_gold_config) {

        val goldCountView = itemView.findViewById<TextView>(R.id.goldCountView)
        val moneyCountView = itemView.findViewById<TextView>(R.id.moneyCountView)
        val iconView = itemView.findViewById<ImageView>(R.id.iconView)

        init {
            setOnClickListener(itemView) {
                mData?.let {
                    beyGold(it)
                }
            }
        }

        override fun bindData(bean: GoldConfigResult.ConfigItemBean?) {
            super.bindData(bean)
            mData?.let {
                // The shown amount includes the bonus, e.g. count 100 and freeCount 20 display
                // "x120".
                goldCountView.text = "x${it.count + it.freeCount}"
                // The price comes only from the merged SKU detail, so a pack without one shows no
                // price.
                moneyCountView.text = it.skuDetail?.price
                iconView.load(it.icon) {
                    error(R.mipmap.gold_config_icon)
                }
            }
        }
    }

    /**
     * Last value drawn in the balance view; each new animation starts from here instead of from
     * zero.
     */
    var lastGld = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bey_gold)
        // Runs for every user change, and a null user animates the balance towards 0.
        UserCenter.observe(this) {
            setGold(it?.gold ?: 0)
        }
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        setOnClickListener(backIcon) {
            finish()
        }
        // Reuses the packs cached by an earlier querySkuDetails, and only goes to billing and the
        // server when that cache is null or empty.
        if (GooglePayManager.mGoldSkuDetail.value.isNullOrEmpty()) {
            connectGooglePay()
        } else {
            mAdapter.addAllData(GooglePayManager.mGoldSkuDetail.value?.let { ArrayList(it) }, true)
        }
    }

    fun setGold(i: Int) {
        // Counts the text from the previous value to the new one over one second, e.g. 50 to 150;
        // lastGld is updated on every frame, so a later call starts from whatever is currently
        // shown.
        ValueAnimator.ofInt(lastGld, i).apply {
            duration = 1000
            addUpdateListener {
                lastGld = it.animatedValue as Int
                goldCountView.text = lastGld.toString()
            }
        }.start()
    }

    private val TAG = "GoldBeyActivity"
    private fun connectGooglePay() {
        GooglePayManager.startConnection {
            Log.d(TAG, "startConnection: ")
            // Only a status of 2 moves on to loading the config, and that step is handed back to
            // the UI thread; any other value shows a toast.
            if (it == 2) {
                runOnUiThread {
                    requestGoldConfig()
                }
            } else {
                "google service connect fail".showToast1(this)
            }
        }
    }

    private fun requestGoldConfig() {
        Log.d(TAG, "requestGoldConfig: ")
        // This loading indicator is hidden either in the SKU query result or in the no-data branch
        // below.
        showLoading(getString(R.string.loading))
        Api.requestGoldList().observe(this) {
            Log.d(TAG, "requestGoldConfig: ${it.body?.data?.size ?: 0}")
            it.body?.data?.let {
                querySkuDetails(it)
            } ?: run {
                messageWord(
                    it,
                    getString(com.selmero.globleFasting.R.string.network_error)
                ).showToast1(this)
                hideLoading()
            }
        }
    }

    /**
     * The product ids are sent in the same order as the server list.
     */
    private fun querySkuDetails(list: List<GoldConfigResult.ConfigItemBean>) {
        val skuList = list.map {
            it.productId
        }
        Log.d(TAG, "requestGoogleConfig: ${list.size}")
        GooglePayManager.querySkuDetail(skuList, BillingClient.SkuType.INAPP) { result, detailList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                val finalList: ArrayList<GoldConfigResult.ConfigItemBean>? = mergeSkuDetails(list, detailList)
                runOnUiThread {
                    // The cache receives the full server list rather than finalList;
                    // mergeSkuDetails has already set skuDetail on the beans that matched, so
                    // cached packs without a match still reach beyGold's null check.
                    GooglePayManager.mGoldSkuDetail.postValue(list)
                    mAdapter.addAllData(finalList, true)
                    hideLoading()
                }
            } else {
                runOnUiThread {
                    hideLoading()
                    getString(R.string.gold_config_config_fail).showToast1(this)
                }
            }
        }
    }

    /**
     * Returns null when either list is null or empty. Otherwise it walks the server list in its
     * own order, attaches the matching SKU to each bean in place and drops beans with no match,
     * e.g. server ids A, B, C and Play results B, A give [A, B].
     */
    private fun mergeSkuDetails(
        bpList: List<GoldConfigResult.ConfigItemBean>?,
        skudetails: List<SkuDetails>?
    ): ArrayList<GoldConfigResult.ConfigItemBean>? {
        if (skudetails.isNullOrEmpty() || bpList.isNullOrEmpty()) {
            return null
        }
        val list = ArrayList<GoldConfigResult.ConfigItemBean>()
        bpList.forEach { bean ->
            skudetails.find { it.sku == bean.productId }?.let {
                bean.skuDetail = it
                list.add(bean)
            }
        }
        return list
    }

    /**
     * Pack chosen while logged out, held until the observer below sees a real login.
     */
    var mBeyConfig: GoldConfigResult.ConfigItemBean? = null
    fun beyGold(item: GoldConfigResult.ConfigItemBean) {
        if (item.skuDetail == null) {
            getString(R.string.gold_config_config_fail).showToast1(this)
            return
        }
        GoldBeyDialog(
            this, item,
            result = {
                startPay(it)
            }
        ).show(
        )
    }

    /**
     * Detaches itself on the first update where isRealLogin holds, then retries the held pack once
     * and clears it.
     */
    val observer = Observer<User?> {
        if (UserCenter.isRealLogin()) {
            UserCenter.removeObserver(this)
            mBeyConfig?.let {
                startPay(it)
            }
            mBeyConfig = null
        }
    }

    private fun observeUser() {
        UserCenter.observe(this, observer)
    }

    private fun startPay(item: GoldConfigResult.ConfigItemBean) {
        // Logged-out path: the pack is stored and the observer is registered before opening the
        // login screen.
        if (!UserCenter.isLogin()) {
            mBeyConfig = item
            observeUser()
            this@GoldBeyActivity.startActivity(LoginActivity::class.java)
            return
        }
        item.skuDetail ?: run {
            getString(R.string.gold_config_config_fail).showToast1(this)
            return
        }
        // While a loading indicator is showing, a new purchase is not started.
        if (isLoding()) {
            return
        }
        // Each purchase in an OK result is sent on to the server check; results with any other
        // code are not acted on here.
        GooglePayManager.buyInAppProduct(
            this,
            item.skuDetail!!,
            purchasesListener = { result, purchaseList ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchaseList?.forEach {
                        confirmByService(it)
                    }
                }
            }
        )
        // Cleared only in consumeForGoogle's callback once the purchase has been consumed.
        showLoading(getString(R.string.vip_page_paying))
    }

    fun confirmByService(purchase: Purchase) {
        // Only purchases in the PURCHASED state are sent for server checking; any other state is
        // skipped.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Api
                .checkInAppPayByService(
                    purchase.purchaseToken,
                    purchase.skus.getOrNull(0) ?: "", ""
                )
                .observe {
                    val validResult = it.body
                    Log.d(TAG, "confirmByService: ${validResult?.isSuccess}")
                    it.body?.let {
                        // A successful check both consumes the purchase and asks UserCenter to
                        // upload user info, which are started one after the other.
                        if (it.isSuccess) {
                            consumeForGoogle(purchase)
                            UserCenter.uploadUserInfo {

                            }
                        }
                    }
                }
        }
    }

    fun consumeForGoogle(purchase: Purchase) {
        // The callback is moved to the UI thread because it hides the loading indicator and shows
        // toasts.
        GooglePayManager.consumeProduct(
            purchase = purchase,
            callback = { result, token ->
                runOnUiThread {
                    hideLoading()
                    if (result?.responseCode == BillingClient.BillingResponseCode.OK) {
                        getString(R.string.vip_page_pay_success_toast).showToast1(this@GoldBeyActivity)
                        // The gold animation into goldGroup starts 400 ms after the success toast.
                        mWindowRootView.postDelayed({
                            mWindowRootView.showAddGoldAnimation(goldGroup)
                        }, 400)
                    } else {
                        getString(R.string.vip_page_pay_fail_toast).showToast1(this@GoldBeyActivity)
                    }
                }
            }
        )
    }
}
