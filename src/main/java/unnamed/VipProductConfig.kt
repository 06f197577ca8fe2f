package unnamed

import com.android.billingclient.api.SkuDetails

/**
 * One VIP product that GooglePayManager queries: its store id, its type (0 month, 1 year, 2 quarter)
 * and the details the store returned for it.
 */
class VipProductConfig(var id: String, var type: Int, var skuDetails: SkuDetails? = null)
