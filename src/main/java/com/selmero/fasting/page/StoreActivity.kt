/*
 * Runs a store screen where two top tabs switch between goods groups, each group is a ViewPager2
 * page, and each page shows its items in a two-column grid. Goods come from GoodsManager's live
 * data. Each new value, and each top-tab change, picks the first entry whose name matches the
 * selected tab, drops items flagged localData or shop_hidden, and hands the groups to the pager
 * adapter. Each page moves sold-out items to the end, and each item picks one of four looks from
 * needVip and whether it is sold out. Tapping an item opens BeyGoodsDialog, whose callback calls
 * startDownload.
 */
package com.selmero.fasting.page

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.Coil
import coil.request.ImageRequest
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.GoodsResultBean
import com.selmero.fasting.page.dialog.BeyGoodsDialog
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.fasting.views.TabLayout
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.game.RoleConfig
import com.selmero.fasting.views.game.SceneConfigManager

class StoreActivity : BaseActivity() {

    /**
     * Assigning a new value updates the tab highlight and rebuilds the pages from the current
     * goods value. 0 selects "product" and 1 selects "cat". The initial 0 never runs this setter,
     * so onCreate sets the highlight itself.
     */
    private var topLevelIndex = 0
        set(value) {
            field = value
            changeTopLevelSelect(value)
            val data = GoodsManager.instance.mGoods.value
            populateGroups(data)
        }

    /**
     * The array order sets the tab indices used by topLevelIndex and the click handler. It is lazy
     * because findViewById only works after setContentView.
     */
    private val topTabs: Array<FrameLayout> by lazy {
        arrayOf<FrameLayout>(
            findViewById(R.id.topGroup1),
            findViewById(R.id.topGroup2),
        )
    }


    private val pagerAdapter: SimpleBaseAdapter<GoodsResultBean.GroupItem> by lazy {
        object : SimpleBaseAdapter<GoodsResultBean.GroupItem>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<GoodsResultBean.GroupItem> {
                return Pager(parent)
            }
        }
    }

    /**
     * Null data, or no entry matching the selected tab, gives an empty list, which empties the
     * pager. Each item list is copied into a new ArrayList, so the in-place sort done by Pager
     * does not reorder GoodsManager's lists. A group with null items keeps null and shows the
     * no-data view.
     */
    private fun populateGroups(data: ArrayList<GoodsResultBean.DataEntity>?) {
        val filtered = data
            ?.firstOrNull(::matchesTopLevel)
            ?.cates
            ?.map { group ->
                GoodsResultBean.GroupItem().apply {
                    cate = group.cate
                    icon = group.icon
                    items = group.items
                        ?.asSequence()
                        ?.filter { item ->
                            !item.localData && !item.shop_hidden
                        }
                        ?.toCollection(ArrayList())
                }
            }
            .orEmpty()

        getMPagerAdapter().addAllData(ArrayList(filtered), true)
    }

    /**
     * Any index other than 0 or 1 matches the first entry, whatever its name.
     */
    private fun matchesTopLevel(level: GoodsResultBean.DataEntity): Boolean {
        return when (topLevelIndex) {
            1 -> level.name == "cat"
            0 -> level.name == "product"
            else -> true
        }
    }

    private fun observeGoods() {
        GoodsManager.instance.mGoods.observe(this) { populateGroups(it) }
    }

    fun getFilterColor():ColorMatrixColorFilter{
        return filterColorLazy
    }

    /**
     * Saturation 0 turns the matrix into a grayscale filter. This one instance is shared by every
     * item holder that greys out its icon.
     */
    private val filterColorLazy: ColorMatrixColorFilter by lazy {
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        ColorMatrixColorFilter(cm)
    }


    /**
     * Marks only the tab at position select as selected. An out-of-range value leaves no tab
     * selected.
     */
    fun changeTopLevelSelect(select: Int) {
        var index = 0
        for (i in getTopTabs()) {
            i.isSelected = select == index
            index += 1
        }
    }

    private @JvmName("getTopTabsOf") fun getTopTabs(): Array<FrameLayout> {
        return topTabs
    }

    fun getMPagerAdapter(): SimpleBaseAdapter<GoodsResultBean.GroupItem> {
        return pagerAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        findViewById<TabLayout>(R.id.tabLayout).enableRedPoint = false
        // TabLayout reads each tab's group from the pager adapter by position, and getOrNull
        // returns null past the end.
        findViewById<TabLayout>(R.id.tabLayout).getData = {
            getMPagerAdapter().data.getOrNull(it)
        }
        // The selection callback is left empty, so tab selection adds no behavior here.
        findViewById<TabLayout>(R.id.tabLayout).onSelectListener = { index: Int, selected: Boolean -> }

        findViewById<ViewPager2>(R.id.pagerView).adapter =
            getMPagerAdapter()
        findViewById<TabLayout>(R.id.tabLayout).setupViewPager(findViewById(R.id.pagerView))

        observeGoods()

        // The gold count refreshes on every user change, and a null user shows 0.
        UserCenter.observe(this) {
            updateGoldCount(this, it)
        }
        setOnClickListener(findViewById<ImageView>(R.id.backIcon), findViewById<FrameLayout>(R.id.goldGroupView)) {

            // Clicks are ignored whenever fastClickDisable(500) returns true.
            if (fastClickDisable(500)) {
                return@setOnClickListener
            }
            // Inside the lambda, this is the clicked view, so it is compared with the views looked
            // up by id to decide between closing and opening the gold purchase screen.
            if (this == this@StoreActivity.findViewById<ImageView>(R.id.backIcon)) finish()
            else if (this == this@StoreActivity.findViewById<FrameLayout>(R.id.goldGroupView)) {
                GoldBeyActivity.open(this@StoreActivity)
            }
        }

        setOnClickListener(*getTopTabs()) {
            // Re-tapping the tab that is already selected returns early, which skips a needless
            // rebuild of the pages.
            val index = getTopTabs().indexOf(this)
            if (topLevelIndex == index) {
                return@setOnClickListener
            }
            topLevelIndex = index
        }

        // 初始化选中状态
        changeTopLevelSelect(topLevelIndex)
    }


    private fun updateGoldCount(activity: StoreActivity, user: User?) {
        activity.findViewById<TextViewWithFont>(R.id.goldCountView).text = (user?.gold ?: 0).toString()
    }

    /**
     * Starts loading the role's resources through SceneConfigManager. The callback ignores success
     * and progress.
     */
    fun startDownload(role: RoleConfig) {
        SceneConfigManager.instance.loadSource(role) { success: Boolean, roleConfig: RoleConfig, progress: Float ->

        }
    }

    /**
     * Holds one goods group as a pager page, with its own grid adapter for that group's items.
     */
    inner class Pager(parent: ViewGroup) :
        BaseHolderSelfBindWithId<GoodsResultBean.GroupItem>(parent, R.layout.store_page) {

        val noData: TextView = itemView.findViewById(R.id.noData)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)

        private val goodsAdapter: SimpleBaseAdapter<RoleConfig> by lazy {
            object : SimpleBaseAdapter<RoleConfig>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): BaseHolderSelfBind<RoleConfig> {
                    return PagerItem(parent)
                }
            }
        }

        init {
            // Two columns per row.
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
            recyclerView.adapter = getMGoodsAdapter()
        }

        fun getMGoodsAdapter(): SimpleBaseAdapter<RoleConfig> {
            return goodsAdapter
        }

        override fun bindData(data: GoodsResultBean.GroupItem?) {
            super.bindData(data)
            val items = getMData()?.items
            if (items.isNullOrEmpty()) {
                noData.visible()
                recyclerView.gone()
            } else {
                noData.gone()
                recyclerView.visible()
                // compareBy on a Boolean puts false before true, so items still in stock come
                // first. The sort is stable, so items keep their order within each half. Example:
                // 3/3 gives true and moves after 1/3, which gives false. The sort mutates the
                // group's list in place.
                if (items.size > 1) {
                    items.sortWith(compareBy { it.haveCount >= it.maxCount })
                }
                getMGoodsAdapter().addAllData(items, true)
            }
        }
    }


    inner class PagerItem(parent: ViewGroup) :
        BaseHolderSelfBindWithId<RoleConfig>(parent, R.layout.store_item) {

        val iconView: ImageView = itemView.findViewById(R.id.iconView)
        val beyButtonIcon: ImageView = itemView.findViewById(R.id.beyButtonIcon)
        val nameView: TextView = itemView.findViewById(R.id.nameView)
        val beyCountView: TextView = itemView.findViewById(R.id.beyCountView)
        val moneyCountView: TextView = itemView.findViewById(R.id.moneyCountView)
        val beyButton: View = itemView.findViewById(R.id.beyButton)

        init {
            // A tap anywhere on the item opens the purchase dialog, including for sold-out items.
            setOnClickListener(itemView) {
                getMData()?.let {
                    beyGoods(it)
                }
            }
        }

        override fun bindData(data: RoleConfig?) {
            super.bindData(data)
            getMData()?.let {

                Coil.imageLoader(iconView.context).enqueue(
                    ImageRequest.Builder(iconView.context).data(it.img).target(iconView).build()
                )

                nameView.text = it.name
                // An item is sold out once haveCount reaches maxCount: 2/2 is sold out, 1/2 is
                // not.
                val soldOut = it.haveCount >= it.maxCount
                beyCountView.text = "${it.haveCount}/${it.maxCount}"
                // The text size is reset on every bind because a recycled holder may still have 15
                // from the sold-out branch.
                moneyCountView.textSize = 20f
                // Together the four branches cover every combination of needVip and soldOut. Grey
                // branches set the shared filter and unselect the item. Colored branches clear the
                // filter, because a recycled holder may still carry the grey one.
                if (it.needVip && soldOut) {//灰色的vip
                    moneyCountView.text = "VIP"
                    //灰色
                    iconView.colorFilter = getFilterColor()
                    beyButtonIcon.setImageResource(R.mipmap.store_vip_enactive)
                    itemView.isSelected = false
                } else if (it.needVip && !soldOut) {//彩色的vip
                    moneyCountView.text = "VIP"
                    iconView.clearColorFilter()
                    beyButtonIcon.setImageResource(R.mipmap.store_vip_active)
                    itemView.isSelected = true
                } else if (!it.needVip && soldOut) {//灰色售罄
                    moneyCountView.text = getString(R.string.store_page_sell_out)
                    moneyCountView.textSize = 15f
                    iconView.colorFilter = getFilterColor()
                    beyButtonIcon.setImageResource(R.mipmap.store_over)
                    itemView.isSelected = false
                } else if (!it.needVip && !soldOut) {//彩色的购买
                    moneyCountView.text = it.gold.toString()
                    iconView.clearColorFilter()
                    itemView.isSelected = true
                    beyButtonIcon.setImageResource(R.mipmap.gold_single)
                }
            }

        }
    }

    /**
     * The dialog's callback starts the resource download for the chosen item.
     */
    fun beyGoods(item: RoleConfig) {

        BeyGoodsDialog(this, item) {
            startDownload(item)
        }.show()
    }

}
