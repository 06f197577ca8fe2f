/*
 * Fetches the red and black food lists once through Api, observed against this activity's
 * lifecycle. Only the first entry of the response is used. Its red and black items are appended
 * into two lists, and refreshItems rebuilds two LinearLayouts with one freshly inflated ItemHolder
 * per item. Black rows swap in a different icon and background. Tapping a row's red group goes
 * through showRecipeDetail, which refuses a missing or zero id before opening the recipe details
 * page.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.load
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.bean.FoodRedAndBlackResult
import com.selmero.fasting.http.Api
import com.selmero.fasting.utils.Analytics

class FoodRedAndBlackListActivity : BaseActivity() {

    var mData: FoodRedAndBlackResult.Data? = null

    /**
     * These lists are only appended to, never cleared. Each successful response adds to the items
     * already held.
     */
    val redList = arrayListOf<FoodRedAndBlackResult.Item>()

    val blackList = arrayListOf<FoodRedAndBlackResult.Item>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_red_and_black_list)
        Analytics.reportCustomEvent("红黑榜展示", "展示")
        requestData()
        setOnClickListener(findViewById<View>(R.id.backIcon)) {
            finish()
        }
    }

    fun requestData() {
        showLoading(getString(R.string.loading))
        Api.foodRedAndBlack().observe(this) {
            hideLoading(500)
            // A null response, missing nested data or an empty list all give null here, and each
            // leads to the network error toast.
            val redAndBlackResult = it?.data?.data?.getOrNull(0)
            if (redAndBlackResult != null) {
                redAndBlackResult.redItems?.let { i -> redList.addAll(i) }
                redAndBlackResult.blackItems?.let { i -> blackList.addAll(i) }
                refreshItems()
            } else {
                showToast1(getString(R.string.network_error), this)
            }
        }
    }

    private fun refreshItems() {
        // The content group is only made visible here and never hidden again. An empty result
        // leaves it at its layout state.
        if (redList.isNotEmpty() || blackList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.contentGroup).visible()
        }
        // Clearing the group first makes each refresh rebuild the rows instead of stacking new
        // ones under the old.
        findViewById<LinearLayout>(R.id.redItemGroup).removeAllViews()
        redList.forEach {
            // Each row gets a new holder created against the group. The holder is bound, then its
            // itemView is added, so rows follow list order.
            val holder = ItemHolder(findViewById(R.id.redItemGroup))
            holder.bindData(it)
            findViewById<LinearLayout>(R.id.redItemGroup).addView(holder.itemView)
        }
        findViewById<LinearLayout>(R.id.blackItemGroup).removeAllViews()
        blackList.forEach {
            val holder = ItemHolder(findViewById(R.id.blackItemGroup), false)
            holder.bindData(it)
            findViewById<LinearLayout>(R.id.blackItemGroup).addView(holder.itemView)
        }
    }

    fun showRecipeDetail(recipeId: Long?) {
        // A null id maps to 0, so one comparison rejects both cases. For example, null becomes 0,
        // which shows the failure toast and opens nothing.
        val rId = recipeId ?: 0L
        if (rId == 0L) {
            showToast1(getString(R.string.red_and_black_detail_fail_toast), this)
            return
        }
        RecipeSearchDetailsActivity.openSearchDetails(this, recipeId)
    }

    /**
     * redItem defaults to true, and only the black group passes false.
     */
    inner class ItemHolder(viewGroup: ViewGroup, var redItem: Boolean = true) :
        BaseHolderSelfBindWithId<FoodRedAndBlackResult.Item>(viewGroup, R.layout.holder_item) {

        val bgView = itemView.findViewById<ImageView>(R.id.bgView)
        val iconView = itemView.findViewById<ImageView>(R.id.iconView)
        val nameView = itemView.findViewById<TextView>(R.id.nameView)
        val caloriesCount = itemView.findViewById<TextView>(R.id.caloriesCount)
        val redGroup = itemView.findViewById<ViewGroup>(R.id.redGroup)
        val typeIconView = itemView.findViewById<ImageView>(R.id.typeIconView)

        init {
            setOnClickListener(redGroup) {
                if (this == redGroup) {
                    showRecipeDetail(mData?.recipe_id)
                }
            }
        }

        override fun bindData(data: FoodRedAndBlackResult.Item?) {
            super.bindData(data)
            iconView.load(mData?.cover_image ?: "")
            // A missing name shows "--". A missing heat or weight shows 0, as in "0<heat
            // unit>/0…".
            nameView.text = mData?.name ?: "--"
            caloriesCount.text =
                "${mData?.heat ?: 0}${getString(R.string.heat_unit)}/${mData?.weight ?: 0}${mData?.weight_unit}"

            // Only black rows change their images. Red rows keep the layout defaults, and because
            // holders are never reused, nothing needs to be reset.
            if (!redItem) {
                typeIconView.setImageResource(R.mipmap.red_and_black_close_icon)
                bgView.setImageResource(R.drawable.red_and_black_black_bg)
            }
        }

    }

}
