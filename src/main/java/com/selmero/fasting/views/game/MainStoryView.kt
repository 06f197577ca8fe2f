/*
 * Shows a slide-up panel listing the user's owned goods from GoodsManager.mGoods as pages in a
 * ViewPager2 with a tab strip, under two top-level tabs. Every emission of mGoods, and every
 * top-tab switch, goes through bindDatas: it picks the entity for the selected top tab, keeps only
 * items with uses left, and diffs the resulting groups into mPagerAdapter. Each Pager page holds a
 * three-column grid of PagerItem cells, which is diffed again per group. changeStatus slides the
 * panel between hidden, collapsed and expanded offsets, and taps on tabs while collapsed expand
 * it. The observer is registered forever in init and must be removed in onDetachedFromWindow.
 */
package com.selmero.fasting.views.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.imageLoader
import coil.request.ImageRequest
import com.alibaba.fastjson.JSON
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.logD
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.R as FastingR
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.GoodsResultBean
import com.selmero.fasting.page.StoreActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.fasting.views.DownloadProgress
import com.selmero.fasting.views.TabLayout

/**
 * Children come from main_story_group; the (Context, AttributeSet) constructor lets the view be
 * inflated from XML.
 */
class MainStoryView(context: Context,attributeSet: AttributeSet?):
    LinearLayout(context,attributeSet) {
    /**
     * Called with false from closeView and true from confirmView; the panel does not change its
     * own status on either tap.
     */
    var finishListener : ((Boolean)->Unit)?=null
    var expandListener : (()->Unit)?=null
    /**
     * Holds one of the STATUS_* values; changeStatus sets it at once, before any animation ends,
     * so taps during a slide already see the new state.
     */
    private var status = STATUS_HIDE
    var selectListener : ((RoleConfig)->Unit)?=null
    /**
     * 0 selects the "product" entity and 1 the "cat" entity in isTabMatch; any other value would
     * match the first entity.
     */
    private var selectedTopLevel = 0

    /**
     * Lazy, so the same instance goes to observeForever and removeObserver; a null list is ignored
     * and the current pages are kept.
     */
    private val observer by lazy {
        Observer<ArrayList<GoodsResultBean.DataEntity>?>{
            if (it!=null){
                bindDatas(it)
            }
        }
    }
    /**
     * One page per GroupItem; the tab strip also reads this adapter's data by index through
     * tab.getData.
     */
    val mPagerAdapter: SimpleBaseAdapter<GoodsResultBean.GroupItem> by lazy {
        object :SimpleBaseAdapter<GoodsResultBean.GroupItem>(){
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<GoodsResultBean.GroupItem> {
                return Pager(parent)
            }
        }
    }
    /**
     * Index 0 is the selected image and index 1 the unselected one; changeTopLevelSelect depends
     * on this order.
     */
    private val topTab1 by lazy {
        arrayOf(
            findViewById<ImageView>(FastingR.id.totalGroupSelect),
            findViewById<ImageView>(FastingR.id.totalGroupUnSelect))
    }
    private val topTab2 by lazy {
        arrayOf(
            findViewById<ImageView>(FastingR.id.totalGroupSelect1),
            findViewById<ImageView>(FastingR.id.totalGroupUnSelect1))
    }

    init {
        // Must run before any findViewById, including the lazy tab arrays.
        inflate(context, R.layout.main_story_group,this)
        // Skipped in layout preview because the rest touches GoodsManager and live child views.
        if (!isInEditMode){
            // Deferred until after layout so height is non-zero when hiding uses it as the offset;
            // the panel becomes visible only once it is already off-screen.
            post {
                initHiddenState()
            }
            // Inside the lambda, this is the clicked view, and the when matches it against the
            // same child lookups.
            setOnClickListener(
                arrayOf(findViewById<ImageView>(FastingR.id.closeView),findViewById<ImageView>(FastingR.id.confirmView),findViewById<FrameLayout>(FastingR.id.totalGroupView),findViewById<FrameLayout>(FastingR.id.totalGroupView1))){
                when(this){
                    findViewById<ImageView>(FastingR.id.closeView)->{
                        finishListener?.invoke(false)
                    }
                    findViewById<ImageView>(FastingR.id.confirmView)->{
                        finishListener?.invoke(true)
                    }
                    // Switching the top tab rebinds from the latest mGoods value; tapping the tab
                    // that is already selected skips the rebind.
                    findViewById<FrameLayout>(FastingR.id.totalGroupView)->{
                        if (selectedTopLevel!=0) {
                            selectedTopLevel = 0
                            changeTopLevelSelect(selectedTopLevel)
                            val list = GoodsManager.mGoods.value
                            if (list != null)
                                bindDatas(list)
                        }
                        // Only a collapsed panel expands here; a hidden or already expanded panel
                        // keeps its status.
                        if (status == STATUS_CLISP){
                            changeStatus(STATUS_EXPAND,true)
                            expandListener?.invoke()
                        }

                    }
                    findViewById<FrameLayout>(FastingR.id.totalGroupView1)->{

                        if (selectedTopLevel!=1) {
                            selectedTopLevel = 1
                            changeTopLevelSelect(selectedTopLevel)
                            val list = GoodsManager.mGoods.value
                            if (list != null)
                                bindDatas(list)
                        }
                        if (status == STATUS_CLISP){
                            changeStatus(STATUS_EXPAND,true)
                            expandListener?.invoke()
                        }
                    }
                }
            }

            val tab = findViewById<TabLayout>(FastingR.id.storyTabLayout)
            // Returns null for an index past the end of the page list.
            tab.getData = {
               mPagerAdapter.data.getOrNull(it)
            }
            // Starts the top-tab images in step with selectedTopLevel 0.
            changeTopLevelSelect(selectedTopLevel)
            // Only user taps expand the panel, so a tab change made by code, such as after a
            // rebind, leaves the status alone.
            tab.onSelectListener = { index, fromUser->
                if (fromUser) {
                    if (status == STATUS_CLISP){
                        changeStatus(STATUS_EXPAND,true)
                        expandListener?.invoke()
                    }
                }
            }
            val pager = findViewById<ViewPager2>(FastingR.id.storyPager)
            pager.adapter = mPagerAdapter
            // Set up after the adapter is attached so the tab strip can follow the pager.
            tab.setupViewPager(pager)
            // observeForever has no lifecycle owner, so the observer stays registered until
            // onDetachedFromWindow removes it; if mGoods already holds a value, it is delivered
            // right away.
            GoodsManager.mGoods.observeForever(observer)
        }
    }
    /**
     * Collapsed offset of 230dp; at density 3 the panel moves 690px down, leaving its top part on
     * screen.
     */
    private val clispHeight
        get() = context.dp2pxFloat(230f)

    /**
     * Places the panel one full height below its resting position before it is shown.
     */
    private fun initHiddenState() {
        changeStatus(STATUS_HIDE,false)
        visible()
    }
    /**
     * With anim (the default) the panel slides over 300ms, otherwise it jumps. A value outside the
     * three constants only updates status.
     */
    fun changeStatus(st:Int,anim:Boolean = true){
        status = st
        if (anim) {
            if (st == STATUS_HIDE) {
                ViewCompat.animate(this)
                    .translationY(height.toFloat())
                    .setDuration(300)
                    .withEndAction {
                        // The top tab is reset only when the animated hide ends; the non-animated
                        // hide path leaves selectedTopLevel unchanged.
                        resetToFirstTab()

                    }
                    .start()

            } else if (st == STATUS_CLISP) {
                ViewCompat.animate(this)
                    .translationY(clispHeight)
                    .setDuration(300)
                    .start()
            } else if (st == STATUS_EXPAND) {
                ViewCompat.animate(this)
                    .translationY(0f)
                    .setDuration(300)
                    .start()
            }
        }else{
            if (st == STATUS_HIDE) {
                translationY =height.toFloat()
            } else if (st == STATUS_CLISP) {
                translationY = clispHeight
            } else if (st == STATUS_EXPAND) {
                translationY = 0f
            }
        }
    }
    /**
     * Same steps as tapping the first top tab, without expanding the panel.
     */
    private fun resetToFirstTab() {

        if (selectedTopLevel!=0) {
            selectedTopLevel = 0
            changeTopLevelSelect(0)
            val list = GoodsManager.mGoods.value
            if (list != null)
                bindDatas(list)
        }
    }

    /**
     * Plain vals rather than const; compared with == against status.
     */
    companion object{
        val STATUS_HIDE = 0
        val STATUS_CLISP = 1
        val STATUS_EXPAND = 2
    }


    /**
     * One page of the pager: a grid of one group's items, with an empty view that links to the
     * store.
     */
    inner class Pager(parent: ViewGroup):BaseHolderSelfBindWithId<GoodsResultBean.GroupItem>(parent,R.layout.my_store_page){
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val emptyView: View = itemView.findViewById(R.id.emptyView)
        /**
         * Created on first access in init below, when it is attached to the RecyclerView.
         */
        val mGoodsAdapter: SimpleBaseAdapter<RoleConfig> by lazy {
            object : SimpleBaseAdapter<RoleConfig>(){
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): BaseHolderSelfBind<RoleConfig> {
                    return PagerItem(parent)
                }
            }
        }
        init {
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context,3)
            recyclerView.adapter = mGoodsAdapter

            // Tapping the empty view opens StoreActivity.
            setOnClickListener(arrayOf(emptyView)){
                context.startActivity(StoreActivity::class.java)
            }
            // The drawables and rect are created once per holder and reused on every frame, so
            // onDrawOver allocates nothing.
            val scrollBar = resources.getDrawable(R.drawable.my_store_scroll_bar)
            val thumb = resources.getDrawable(R.mipmap.my_store_scroll_bar_thuumb)
            val rect = Rect()
            // Custom vertical scroll bar drawn over the list
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDrawOver(c, parent, state)
                    val extent = parent.computeVerticalScrollExtent()
                    val range = parent.computeVerticalScrollRange()
                    val off = parent.computeVerticalScrollOffset()
                    // No bar when there is nothing to measure or the content fits (extent equals
                    // range).
                    if (range==0||extent==range) return
                    // Track is an 8dp strip at the right edge, shifted 12dp left, as tall as the
                    // list.
                    rect.set(parent.width - dp2px(8f), 0, parent.width, parent.height)
                    rect.offset(dp2px(-12f),0)
                    scrollBar.bounds = rect
                    scrollBar.draw(c)
                    // Shrinks the track by half a thumb at each end so the thumb, centred on its
                    // position, never goes past the track.
                    rect.inset(0,thumb.intrinsicHeight/2)
                    // The divisor is clamped to 1 when it is 0. Example: range 3000, extent 1000,
                    // offset 500 gives 500/2000 = 0.25, so the thumb centre sits a quarter of the
                    // way down the inset track.
                    val fractionCovered = (off/(range-extent).let { if(it==0)1 else it }.toFloat())
                    val bottom = (rect.top + rect.height()*fractionCovered).toInt()
                    thumb.setBounds(rect.centerX()-thumb.intrinsicWidth/2,bottom - thumb.intrinsicHeight/2,rect.centerX()+thumb.intrinsicWidth/2,bottom+thumb.intrinsicHeight/2)
                    thumb.draw(c)

                }

            })
        }
        /**
         * Snapshots the adapter's current list before swapping so DiffUtil compares the old and
         * new lists, not one list with itself.
         */
        override fun bindData(t: GoodsResultBean.GroupItem?) {
            super.bindData(t)
            val old = mData?.items
            val oldData = ArrayList(mGoodsAdapter.data)
            val newData = ArrayList(mData?.items ?: arrayListOf())
            logD("GoodsManager",
                "刷新商店${mData?.cate}数据:oldData:"+oldData.size +
                        "  newData:"+newData.size)
            // Data is replaced before the diff is dispatched, so the notifications line up with
            // the new list.
            mGoodsAdapter.data = newData
            DiffUtil.calculateDiff(object : DiffUtil.Callback(){
                override fun getOldListSize(): Int {
                    return oldData.size
                }

                override fun getNewListSize(): Int {
                    return newData.size
                }

                override fun areItemsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    // Items are matched by equals only.
                    return oldData[oldItemPosition] == newData[newItemPosition]
                }

                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    val old = oldData[oldItemPosition]
                    val new = newData[newItemPosition]
                    // An item counts as unchanged only if equals and RoleConfigComparator.same
                    // both agree and needFresh is false, so setting needFresh forces a rebind;
                    // PagerItem.bindData clears it again.
                    return if (old == new &&
                        RoleConfigComparator.same(
                            old,new
                        ) && !old.needFresh){
                        true
                    }else{
                        false
                    }
                }

            }).dispatchUpdatesTo(mGoodsAdapter)

            // The empty view follows the item list read from mData after super.bindData: shown
            // when it is null or empty.
            if (old!=null&&!old.isEmpty()){
                emptyView.gone()
            }else{
                emptyView.visible()
            }
        }
    }
    /**
     * One grid cell: icon, remaining count, hot marker and a download control whose look depends
     * on VIP and download state.
     */
    inner class PagerItem(parent: ViewGroup):BaseHolderSelfBindWithId<RoleConfig>(parent, R.layout.store_my_item){
        val iconView = itemView.findViewById<ImageView>(R.id.iconView)
        val countView = itemView.findViewById<TextView>(R.id.countView)
        val nameView = itemView.findViewById<TextView>(R.id.nameView)
        val redPointView = itemView.findViewById<View>(R.id.redPointView)
        val downloadGroup = itemView.findViewById<View>(R.id.downloadGroup)
        val downloadProgressView = itemView.findViewById<DownloadProgress>(R.id.downloadProgressView)
        val downLoadButton = itemView.findViewById<ImageView>(R.id.downLoadButton)
        init {
            // Ignored when no item is bound or fastClickDisable reports a click within 800ms.
            setOnClickListener(arrayOf(itemView, downloadGroup)){
                val mData = this@PagerItem.mData ?: return@setOnClickListener
                if (fastClickDisable(800L))return@setOnClickListener
                if (this == itemView){
                    selectListener?.invoke(mData)
                }else if(this == downloadGroup){
                    // VIP-only items open VipPage for non-VIP users instead of downloading.
                    if (mData.needVip&&!UserCenter.isVip()){
                        VipPage.open(context,"个人仓库")
                    }else{
                        // Hides the button at once so only the progress shows while loading.
                        downLoadButton.gone()
                        startDownload(mData)
                    }
                }
            }

        }
        /**
         * The callback is checked against the currently bound item, so a holder recycled to
         * another item ignores progress for the old one. A false flag carries progress; a true
         * flag means the load ended.
         */
        fun startDownload(role: RoleConfig){
            SceneConfigManager.loadSource(role) { b, config, progress ->
                if (mData== config) {
                    if (!b) {
                        downloadProgressView.progress = progress
                    } else {
                        // On the final callback, sourceDownload() decides the outcome; on failure
                        // a toast is shown, progress goes back to 0 and the button comes back for
                        // a retry.
                        if (config.sourceDownload()) {
                            downloadGroup.gone()
                        } else {
                            showToast1(
                                context.getString(R.string.warehouse_source_download_fail_toast),
                                context
                            )
                            downloadProgressView.progress = 0f
                            downLoadButton.visible()
                        }

                    }
                }
            }
        }

        /**
         * Clears needFresh, so the next diff treats this item as unchanged unless it really
         * differs.
         */
        override fun bindData(t: RoleConfig?) {
            super.bindData(t)
            mData?.let {
                it.needFresh = false
               iconView.apply {
                   // When img is null or blank, the icon URL is built from the item id.
                   val icon = if(it.img.isNullOrBlank()){
                       "https://images.example/fast/imgs/${it.id}.png"
                   }else{
                       it.img
                   }
                   context.imageLoader.enqueue(ImageRequest.Builder(context).data(icon).target(this).build())
                }
                nameView.text = it.name
                // Shows remaining uses, e.g. haveCount 5 and haveUsedCount 2 give "x3"; bindDatas
                // drops items at 0, so a listed item shows at least x1.
                countView.text = "x${it.haveCount-it.haveUsedCount}"
                if (it.hotGoods){
                    redPointView.visible()
                }else{
                    redPointView.gone()
                }
                // Three states: locked for non-VIP (VIP icon), already downloaded (control
                // hidden), or not yet downloaded (download icon with progress reset).
                if (it.needVip&&!UserCenter.isVip()){
                    downloadGroup.visible()
                    downLoadButton.visible()
                    downloadProgressView.progress = 0f
                    downLoadButton.setImageResource(R.mipmap.store_vip)
                }else if (it.sourceDownload()){
                    downloadGroup.gone()
                }else{
                    downloadGroup.visible()
                    downLoadButton.visible()
                    downLoadButton.setImageResource(R.mipmap.store_download)
                    downloadProgressView.progress = 0f
                }
            }
        }
    }

    /**
     * The tab at index shows its selected image and the other its unselected one; an index outside
     * 0..1 leaves both unselected.
     */
    fun changeTopLevelSelect(index: Int){
        arrayOf(topTab1,topTab2).forEachIndexed { i, views ->
            if (index==i){
                views[0].visible()
                views[1].gone()
            }else{
                views[0].gone()
                views[1].visible()
            }
        }
    }

    /**
     * Takes the first entity matching the top tab and builds one GroupItem per cate. When nothing
     * matches or cates is null, the list is empty and all pages are removed.
     */
    private fun bindDatas(datas: ArrayList<GoodsResultBean.DataEntity>) {
        val data = datas.firstOrNull { isTabMatch(it) }?.cates?.map {
            GoodsResultBean.GroupItem().apply {
                cate = it.cate
                icon =it.icon
                // Keeps items with uses left, e.g. haveCount 3 and haveUsedCount 3 is dropped; a
                // null items list stays null.
                items =it.items?.filter {  role ->
                    role.haveCount > role.haveUsedCount
                }?.let { filtered -> ArrayList(filtered) }
            }
        }?.let { groups -> ArrayList(groups) }
        // The adapter's list is replaced, not changed in place, so this reference still holds the
        // old pages for the diff.
        val oldData = mPagerAdapter.data
        val newData = data ?: arrayListOf()
        mPagerAdapter.data = newData
        Log.d("qweroiuqweoi:", JSON.toJSONString(newData).toString())
        DiffUtil.calculateDiff(object : DiffUtil.Callback(){
            override fun getOldListSize(): Int {
                return oldData.size
            }

            override fun getNewListSize(): Int {
                return newData.size
            }

            // Pages are matched by cate.
            override fun areItemsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int
            ): Boolean {
                val old = oldData[oldItemPosition]
                val new = newData[newItemPosition]
                return old.cate == new.cate
            }

            override fun areContentsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int
            ): Boolean {

                val old = oldData[oldItemPosition]
                val new = newData[newItemPosition]
                // Unchanged when the two item lists have the same size and each pair at the same
                // index is equal, passes RoleConfigComparator.same and has needFresh false. Two
                // null or two empty lists count as unchanged; a null list against an empty one
                // does not.
                val cate: Boolean = old.items?.size == new.items?.size
                val len = old.items?.size?:0
                return  if (cate&&len>0){
                    var result = true
                    for (i in 0 until len){
                        val it1 = old.items!![i]
                        val it2 = new.items!![i]
                        val same = it1 == it2 &&
                                RoleConfigComparator.same(
                                    it1,it2
                                ) && !it1.needFresh
                        if(!same){
                            result = false
                            break
                        }
                    }
                    result
                }else{
                    cate
                }
            }

        }).dispatchUpdatesTo(mPagerAdapter)
        // Runs after the diff so the tab strip reads the new pages through getData.
        findViewById<TabLayout>(FastingR.id.storyTabLayout).freshTab()
    }
    /**
     * Uses selectedTopLevel to choose the entity by its name field.
     */
    private fun isTabMatch(it: GoodsResultBean.DataEntity): Boolean {
        return if(selectedTopLevel == 1){
            it.name == "cat"
        }else if(selectedTopLevel ==0){
            it.name == "product"
        }else{
            true
        }
    }

    /**
     * Needed because the observer was added with observeForever and would otherwise keep this view
     * referenced.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        GoodsManager.mGoods.removeObserver(observer)
    }
}
