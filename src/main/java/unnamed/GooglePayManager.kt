/*
 * Wraps one shared Play Billing client for loading VIP product details, launching purchases and
 * finishing them. freshProductDetail connects through startConnection, queries the one-time ids
 * and the subscription ids, and posts the matching SkuDetails, in config order, to
 * mProductSkuDetail and mSubSkuDetail. A purchase started with buyInAppProduct reports back
 * through mPurchasesListener. Callers then consume one-time items with consumeProduct, acknowledge
 * subscriptions with handleSubPurchase and send the token to the server with confirmByService.
 * checkUnHandle consumes leftover one-time purchases once the client is ready, and disConnect
 * drops the listener and ends the connection.
 */
package unnamed

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.postOnUiThread
import com.selmero.fasting.bean.GoldConfigResult
import com.selmero.fasting.bean.ServiceValidResult
import com.selmero.fasting.http.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import common.ApiResult

object GooglePayManager {
    /**
     * Returns the object itself, so GooglePayManager.instance and GooglePayManager are the same
     * singleton.
     */
    val instance get() = this
    //消息订阅产品列表
    val mSubSkuDetail = MutableLiveData<List<SkuDetails>?>()

    //一次性产品列表
    val mProductSkuDetail = MutableLiveData<List<SkuDetails>?>()

    //充值产品列表
    val mGoldSkuDetail = MutableLiveData<List<GoldConfigResult.ConfigItemBean>>()

    //一次性商品或者消息订阅的商品充值状态回调
    var mPurchasesListener: ((BillingResult, List<Purchase>?) -> Unit)? = null


    //查询商品详情或者充值状态协程
    private var job: Job? = null

    //是否支持新版本功能
    fun supportNewFeature() = false

    //内部购买回调监听
    private val mPurchasesUpdatedListener by lazy {
        // Reads mPurchasesListener each time a result arrives, so whichever listener was set last
        // receives it, and a result that arrives while the field is null is dropped.
        PurchasesUpdatedListener { billResult, list ->
            mPurchasesListener?.invoke(billResult, list)
        }
    }

    /**
     * Created on first access and shared by every method here, so connecting, querying, buying and
     * ending the connection all act on this one instance.
     */
    val mBillingClient: BillingClient by lazy {
        BillingClient.newBuilder(AppContextHolder.APP_CONTEXT)
            .setListener(mPurchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Ids queried as one-time (INAPP) products; the order of this list is the order of the details
     * posted to mProductSkuDetail.
     */
    val vipProductIdsList by lazy {
        arrayListOf(
            VipProductConfig(
                "vip_id_month",
                0
            ),
            VipProductConfig(
                "vip_id_year",
                1
            ),
            VipProductConfig(
                "vip_id_quarter",
                2
            ),
        )
    }

    /**
     * Ids queried as subscriptions (SUBS); their order likewise sets the order posted to
     * mSubSkuDetail.
     */
    val vipSubIdsList by lazy {
        arrayListOf(
            VipProductConfig(
                "vip_1",
                0
            ),
            VipProductConfig(
                "vip_year",
                1
            ),
            VipProductConfig(
                "vip_quarter",
                2
            ),
        )
    }


    //启动购买流程
    fun buyInAppProduct(
        activity: Activity,
        productDetails: SkuDetails,
        purchasesListener: ((BillingResult, List<Purchase>?) -> Unit)? = null
    ) {
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(productDetails).build()
        // Set before the flow starts so the result reaches this caller; it replaces any earlier
        // listener, and passing null leaves the result with no receiver.
        this.mPurchasesListener = purchasesListener
        val res = mBillingClient.launchBillingFlow(activity, billingFlowParams)
        // The launch result is only logged; the caller is not told here if the flow fails to
        // start.
        Log.d("PayManager", "buyInAppProduct: " + res)
    }


    /**
     *不是点击购买按钮启动支付所触发的支付回调会走这里。
     */
    private fun consumePurchasesOnSuccess(billResult: BillingResult, list: List<Purchase>?) {
        // Only an OK result with a non-empty list does anything; other response codes are ignored.
        if (billResult.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
            list.forEach {
                // Called without a callback, so consume results for these leftover purchases are
                // not reported.
                consumeProduct(it)
            }
        }
    }

    //消费商品
    fun consumeProduct(
        purchase: Purchase,
        callback: ((BillingResult?, String?) -> Unit)? = null
    ) {
        // A purchase in any other state, such as pending, is not consumed and the callback gets
        // (null, null).
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            mBillingClient.consumeAsync(consumeParams) { billResult, outToken ->
                callback?.apply { invoke(billResult, outToken) }
            }
        } else {
            callback?.invoke(null, null)
        }
    }


    //确认订阅商品
    fun handleSubPurchase(
        purchase: Purchase,
        callback: ((BillingResult?) -> Unit)? = null
    ) {
        //如果已确认直接返回
        if (purchase.isAcknowledged) {
            // A null result means either already acknowledged or not yet purchased; callers cannot
            // tell these two cases apart.
            callback?.invoke(null)
            return
        }
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val acknowledgePurchaseResponseListener = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            mBillingClient.acknowledgePurchase(acknowledgePurchaseResponseListener.build()) { billResult ->
                callback?.apply { invoke(billResult) }
            }
        } else {
            callback?.invoke(null)
        }
    }

    //发送交易结果到后台
    fun confirmByService(
        purchase: Purchase,
        observer: Observer<ApiResult<ServiceValidResult>>
    ) {
        // For a purchase in any other state no request is sent and the observer is never called.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Sends the token and the first SKU of the purchase, or an empty string when it has
            // none.
            Api.checkInAppPayByService(
                purchase.purchaseToken,
                purchase.skus.getOrNull(0) ?: "",
                ""
            )
                .observe(observer)
        }
    }


    //结束连接
    fun disConnect() {
        // Cleared before ending so that purchase updates arriving later are dropped.
        mPurchasesListener = null
        mBillingClient.endConnection()
    }

    /**
     * 刷新商品信息
     */
    fun freshProductDetail() {
        // Only CONNECTING and CONNECTED are handled; a DISCONNECTED result, which startConnection
        // passes on a lost service or may pass after a failed setup, does nothing.
        startConnection { connectState ->
            when (connectState) {
                BillingClient.ConnectionState.CONNECTING -> {
                    //正在连接
                    if (job != null && job?.isCompleted == false) {
                        //job正在运行
                    } else {
                        job = GlobalScope.launch {
                            //等待连接完成
                            withContext(Dispatchers.IO) {
                                var i = 0
                                // Checks up to ten times one second apart; if the client is still
                                // connecting after about ten seconds, or has dropped, no query
                                // runs.
                                while (mBillingClient.connectionState == BillingClient.ConnectionState.CONNECTING && i < 10) {
                                    delay(1000L)
                                    i++
                                }
                                if (mBillingClient.connectionState == BillingClient.ConnectionState.CONNECTED) {
                                    // Calls itself again, which now takes the CONNECTED branch and
                                    // runs both queries.
                                    freshProductDetail()
                                }
                            }
                        }
                    }
                }
                BillingClient.ConnectionState.CONNECTED -> {
                    //一次性商品类型
                    val idList = ArrayList<String>(vipProductIdsList.size)
                    vipProductIdsList.forEach {
                        idList.add(it.id)
                    }
                    // The two queries run independently, so one type of product list can be
                    // updated while the other fails.
                    querySkuDetail(idList, BillingClient.SkuType.INAPP) { billResult, skuDetails ->
                        if (billResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            val vipProducts = SkuDetailsParamMatch(
                                vipProductIdsList,
                                skuDetails
                            )
                            // postValue is used, so the value reaches observers on the main
                            // thread; a null result from the match is posted as null.
                            mProductSkuDetail.postValue(vipProducts)
                        }
                    }
                    //消息订阅类型
                    val subIDList = ArrayList<String>(vipSubIdsList.size)
                    vipSubIdsList.forEach {
                        subIDList.add(it.id)
                    }
                    querySkuDetail(subIDList, BillingClient.SkuType.SUBS) { billResult, skuDetails ->
                        if (billResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            val subProducts = SkuDetailsParamMatch(
                                vipSubIdsList,
                                skuDetails
                            )
                            mSubSkuDetail.postValue(subProducts)
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询未处理的一次性商品并消耗
     */
    fun checkUnHandle() {
        // Does nothing, and does not try to connect, when the client is not ready, so it must be
        // called after a connection has finished.
        if (mBillingClient.isReady) {
            mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            ) { billResult, list ->
                consumePurchasesOnSuccess(billResult, list)
            }
        }
    }


    //启动连接
    fun startConnection(callback: ((Int) -> Unit)? = null) {
        // For a new or closed client this starts an async connect and reports the state from the
        // listener; for one already connecting or connected it reports the current state at once.
        when (mBillingClient.connectionState) {
            BillingClient.ConnectionState.DISCONNECTED, BillingClient.ConnectionState.CLOSED -> {
                //还没启动连接或者已经断开了连接
                mBillingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingServiceDisconnected() {
                        callback?.invoke(BillingClient.ConnectionState.DISCONNECTED)
                    }

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // Passes the client's state at that moment instead of the setup result
                        // code, so a failed setup reaches the callback as whatever state the
                        // client is left in.
                        callback?.invoke(mBillingClient.connectionState)
                    }
                })
            }
            BillingClient.ConnectionState.CONNECTING, BillingClient.ConnectionState.CONNECTED -> {
                //正在连接，已经连接的状态
                callback?.invoke(mBillingClient.connectionState)
            }
        }
    }


    fun querySkuDetail(
        ids: List<String>,
        type: String,
        listener: ((BillingResult, List<SkuDetails>?) -> Unit)? = null
    ) {
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(ids).setType(type)
        // The listener is wrapped in postOnUiThread before it is invoked.
        mBillingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetails ->
            postOnUiThread { listener?.invoke(billingResult, skuDetails) }
        }
    }

    /**
     * Fills each config's skuDetails with the detail whose sku equals its id, then returns the
     * found ones in config order. For example, configs [vip_1, vip_year, vip_quarter] and results
     * [vip_quarter, vip_1] give [vip_1, vip_quarter]. This changes the shared config objects, so a
     * config not found in a later query is reset to null.
     */
    private fun SkuDetailsParamMatch(
        QueryParamList: List<VipProductConfig>,
        skuDetailsList: List<SkuDetails>?
    ): List<SkuDetails>? {
        // A null or empty query result returns null without touching the configs, so their
        // skuDetails keep the values from the previous match.
        if (skuDetailsList.isNullOrEmpty()) {
            return null
        }
        QueryParamList.forEach { paramData ->
            paramData.skuDetails =
                skuDetailsList.firstOrNull { skuData -> skuData.sku == paramData.id }
        }
        return QueryParamList.filter { it.skuDetails != null }
            .map { it.skuDetails!! }
    }
}
