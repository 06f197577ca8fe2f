/*
 * Lists purchasable gold packages with prices, counts, display text, an icon and a product id;
 * skuDetail can hold the Play Billing SkuDetails for a package.
 */
package com.selmero.fasting.bean

import com.android.billingclient.api.SkuDetails
import com.selmero.fasting.base.NetBase

import java.io.Serializable

class GoldConfigResult : NetBase(){

    var data: ArrayList<ConfigItemBean>? = null

    class ConfigItemBean : Serializable{

        var price = 0.0
        var freeCount = 0
        var primePrice = 0.0
        var text = ""
        var count = 0
        var icon = ""
        var productId = ""

        var skuDetail : SkuDetails? = null
    }
}
