/*
 * Shows a scroll-only list of recommended recipes that is handed in through an intent extra.
 * openRecipeRecommend puts the data under the "data" key. onCreate reads it back and loads it into
 * the adapter. Each PageHolder binds one item. When an item is tapped, VIP users go to the recipe
 * detail page and everyone else goes to the VIP page. Both the back button and item clicks return
 * early when fastClickDisable(800L) reports true.
 */
package com.selmero.fasting.page

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeListBean
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.activity_recipe_recommend.*
import java.io.Serializable

class RecipeRecommendActivity : BaseActivity() {

    /**
     * Created on first access in onCreate, and every holder it makes is a PageHolder tied to this
     * activity.
     */
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<RecipeListBean.RecipeListItem>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<RecipeListBean.RecipeListItem> {
                return PageHolder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_recommend)
        setOnClickListener(backBtn) {
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            // The listener is registered only for backBtn, so this is the only branch that can be
            // reached.
            when (this) {
                backBtn -> {
                    finish()
                }
            }
        }
        // The extra must be the ArrayList of RecipeListItem that openRecipeRecommend stored under
        // the same "data" key.
        val data = intent.getSerializableExtra("data") as ArrayList<RecipeListBean.RecipeListItem>
        recommendRecycler.layoutManager = LinearLayoutManager(this)
        recommendRecycler.adapter = mAdapter
        mAdapter.addAllData(data, isClear = true)
        // With pure scroll mode and both over-scroll flags on, the list keeps its elastic bounce,
        // and refresh and load-more stay off.
        refreshView.run {
            this.setEnableRefresh(false)
            this.setEnableLoadMore(false)
            this.setEnablePureScrollMode(true)
            this.setEnableOverScrollBounce(true)
            this.setEnableOverScrollDrag(true)
        }
    }

    inner class PageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<RecipeListBean.RecipeListItem>(parent, R.layout.item_recipe_recommend_list) {

        private val iconImg: ImageView = itemView.findViewById(R.id.iconImg)
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val dayNum: TextView = itemView.findViewById(R.id.dayNum)

        init {
            itemView.setOnClickListener { handleItemClick(it) }
        }

        private fun handleItemClick(v: View) {
            if (fastClickDisable(800L)) {
                return
            }
            // The analytics events fire only when short_name is non-null. They are sent before the
            // VIP check, so taps from non-VIP users are reported too.
            mData?.short_name?.let {
                Analytics.apply {
                    reportCustomEvent("食谱_餐谱推荐列表入口_点击", it)
                    reportFirebaseEvent("Dietary.suggest.list.CK", it)
                }
            }
            if (UserCenter.isVip()) {
                // mData is passed as it is, and it may be null.
                RecipeRecommendDetailsActivity.openRecommendDetails(this@RecipeRecommendActivity, mData)
            } else {
                VipPage.open(this@RecipeRecommendActivity, "recipe_recommend")
            }
        }

        override fun bindData(item: RecipeListBean.RecipeListItem?) {
            super.bindData(item)
            mData?.let {
                iconImg.load(it.list_img)
                nameText.text = it.name.toString()
                // falls back to a 7-day period when none is given
                dayNum.text = (it.period ?: 7).toString()
            }
        }
    }

    companion object {

        /**
         * Any Serializable is accepted here, but onCreate casts it to an ArrayList of
         * RecipeListItem.
         */
        fun openRecipeRecommend(context: Context, recommendData: Serializable?) {
            startActivity(context, RecipeRecommendActivity::class.java) {
                putExtra("data", recommendData)
            }
        }

    }
}
