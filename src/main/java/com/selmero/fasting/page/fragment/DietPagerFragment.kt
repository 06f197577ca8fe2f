/*
 * Shows one tab of food choices picked by dietType: 0 pages hot foods from the server, 1 lists
 * saved collection entries, 2 lists user-made custom entries. onResume calls loadCollections while
 * firstLoad is still true. loadCollections watches every stored DietCollectionEntity, splits them
 * by type into collectionList and customList, and fills displayList for the tab. The adapter draws
 * displayList, treating rows named "none" and "add" as an empty notice and a create button. Adding
 * or deleting writes to the database on the IO dispatcher, and the database observer then
 * refreshes the list; selectedIndex carries the deleted row's position from the click to that
 * refresh.
 */
package com.selmero.fasting.page.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.selmero.fasting.base.BaseFragment
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.changeSearch1
import com.selmero.fasting.bean.cloneDietCollection
import com.selmero.fasting.event.DietAddEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.DietCustomDialog1
import com.selmero.fasting.page.dialog.DietDetailsDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietCollectionEntity
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.fragment_sport_search.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 *@description 饮食
 */
class DietPagerFragment(var dietType: Int = 0) : BaseFragment() {

    // The system recreates a fragment through its no-argument constructor and hands these
    // arguments back to it.
    init {
        arguments = Bundle().apply {
            putInt("dietType", dietType)
        }
    }

    /**
     * The value stored in the arguments replaces the constructor default, so a recreated fragment
     * keeps its tab; it is read before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        dietType = requireArguments().getInt("dietType")
        super.onCreate(savedInstanceState)
    }

    /**
     * Server page number for tab 0; it starts at 1 and only grows through load-more.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * True until the first database emission is handled; onResume calls loadCollections only while
     * it is true, and tab 0 loads hot food only on that first emission.
     */
    private var firstLoad = true

    /**
     * Position in displayList of the row just deleted, or -1; deleteDietClick sets it and the
     * refresh that removes that row clears it.
     */
    private var selectedIndex = -1
    /**
     * The rows the adapter shows; tabs 1 and 2 rebuild it from collectionList or customList, while
     * tab 0 appends each loaded page.
     */
    private val displayList = ArrayList<DietCollectionEntity>()
    private val collectionList = ArrayList<DietCollectionEntity>()
    private val customList = ArrayList<DietCollectionEntity>()

    private val adapter: SimpleBaseAdapter<DietCollectionEntity> by lazy {
        object : SimpleBaseAdapter<DietCollectionEntity>() {
            /**
             * Rows named "none" get type 0, "add" type 1, and all others type 2; positions past
             * the end of displayList fall back to the base adapter's type.
             */
            override fun getItemViewType(position: Int): Int {
                return if (position < displayList.size) {
                    when (displayList[position].name) {
                        "none" -> 0
                        "add" -> 1
                        else -> 2
                    }
                } else super.getItemViewType(position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<DietCollectionEntity> {
                return when (viewType) {
                    0 -> PageHolder1(parent)
                    1 -> PageHolder3(parent)
                    else -> PageHolder2(parent)
                }
            }
        }
    }

    inner class PageHolder1(parent: ViewGroup) : BaseHolderSelfBindWithId<DietCollectionEntity>(parent, R.layout.item_sport_add1) {
        private val descView: TextView = itemView.findViewById(R.id.descText)

        /**
         * Empty-list notice whose text depends on the tab: a general message for 0, one for
         * collections for 1, one for custom entries otherwise.
         */
        override fun bindData(entity: DietCollectionEntity?) {
            super.bindData(entity)
            if (mData != null) {
                descView.text = when (dietType) {
                    0 -> getString(R.string.diet_sport_add_empty_word)
                    1 -> getString(R.string.diet_sport_add_empty_collect_word)
                    else -> getString(R.string.diet_sport_add_empty_customized_word)
                }
            }
        }
    }

    inner class PageHolder2(parent: ViewGroup) : BaseHolderSelfBindWithId<DietCollectionEntity>(parent, R.layout.item_sport_add2) {
        private val foodImg: ImageView = itemView.findViewById(R.id.foodImg)
        private val nameView: TextView = itemView.findViewById(R.id.foodName)
        private val weightView: TextView = itemView.findViewById(R.id.foodWeight)
        private val deleteBtn: ImageView = itemView.findViewById(R.id.foodDelete)
        private val collectBtn: ImageView = itemView.findViewById(R.id.foodCollect)
        private val moreBtn: ImageView = itemView.findViewById(R.id.foodMoreIcon)

        init {
            setOnClickListener(deleteBtn, collectBtn, itemView) {
                // Ignores the click when fastClickDisable(800L) returns true.
                if (fastClickDisable(800L)) return@setOnClickListener
                when (this) {
                    itemView -> {
                        // The dialog and any posted DietAddEvent get a clone, so the bound row
                        // entity itself is not handed out.
                        val collection = mData!!.cloneDietCollection()
                        //item 弹窗
                        DietDetailsDialog(context, collection) {
                            if (it) EventBus.getDefault().post(DietAddEvent(collection))
                        }.show()
                    }
                    //删除收藏、自定义
                    deleteBtn, collectBtn -> {
                        // Both buttons delete the entry; bindData shows at most one of them for a
                        // given tab.
                        mData?.let {
                            deleteDietClick(it)
                        }
                    }
                }
            }
        }

        override fun bindData(entity: DietCollectionEntity?) {
            super.bindData(entity)
            mData?.let { mData ->
                //图片、名称、权重、热量
                foodImg.load(mData.cover_image ?: "") {
                    placeholder(R.mipmap.food_default)
                    error(R.mipmap.food_default)
                }
                // name and heat are read with !!, so a row missing either one throws while
                // binding.
                nameView.text = mData.name!!
                // Builds the weight with one-decimal formatting and its unit, a slash, then the
                // heat as described by RecipeManager.changeNumberDesc, followed by the heat unit.
                weightView.text = StringBuilder().append(mData.weight?.toDecimalOne()).append(mData.weight_unit).append('/')
                    .append(RecipeManager.changeNumberDesc(mData.heat!!)).append(getString(R.string.heat_unit)).toString()
                //显示区
                if (dietType == 0) moreBtn.visible() else moreBtn.gone()
                // Each icon shows on one tab only: more on tab 0, collect on tab 1, delete on tab
                // 2.
                if (dietType == 1) collectBtn.visible() else collectBtn.gone()
                if (dietType == 2) deleteBtn.visible() else deleteBtn.gone()
            }
        }
    }

    inner class PageHolder3(parent: ViewGroup) : BaseHolderSelfBindWithId<DietCollectionEntity>(parent, R.layout.item_sport_add3) {
        private val customBtn: View = itemView.findViewById(R.id.customBtn)

        init {
            setOnClickListener(customBtn) {
                if (fastClickDisable(800L)) return@setOnClickListener
                // The dialog hands the new entity back as the receiver; saving it makes the
                // database observer rebuild the custom tab with that entity included.
                DietCustomDialog1(context) {
                    addCustomClick(this)
                }.show()
            }
        }
    }

    private fun addCustomClick(entity: DietCollectionEntity) {
        // No UI update happens here; the findAll observer in loadCollections reacts to the saved
        // row.
        launch {
            withContext(Dispatchers.IO) {
                DBDatabase.get().dietCollectionDao.addOrUpdate(entity)
            }
        }
    }

    private fun deleteDietClick(entity: DietCollectionEntity) {
        launch {
            withContext(Dispatchers.IO) {
                DBDatabase.get().dietCollectionDao.deleteForSafe(entity)
            }
            withContext(Dispatchers.Main) {
                // Set after the delete returns so the observer's next refresh drops just this row;
                // the toast only shows for collection entries, which have type 0.
                selectedIndex = displayList.indexOf(entity)
                if (entity.type == 0) {
                    context?.let { ctx ->
                        showToast1(getString(R.string.delete_successfully), ctx)
                    }
                }
            }
        }
    }

    private fun loadCollections() {
        // Observed with the fragment as lifecycle owner, so the callback runs again on every
        // database change while the fragment is active.
        DBDatabase.get().dietCollectionDao.findAll().observe(this) {
            collectionList.clear()
            customList.clear()
            for (data in it) {
                // Type 0 entries go to collections and type 1 entries to custom; any other type is
                // dropped.
                if (data.type == 0) collectionList.add(data)
                else if (data.type == 1) customList.add(data)
            }
            // Tab 0 loads its first page only on the first emission, so later adds or deletes do
            // not reload hot food; tabs 1 and 2 refresh on every emission.
            if (dietType == 0 && firstLoad) loadHotFood()
            else if (dietType == 1) refreshCollectList()
            else if (dietType == 2) refreshCustomList()
            firstLoad = false
        }
    }

    private fun refreshCollectList() {
        // A pending deletion removes one row instead of rebuilding; if collectionList is then
        // empty, the list becomes the single "none" row.
        if (selectedIndex != -1) {
            displayList.removeAt(selectedIndex)
            if (collectionList.size == 0) {
                displayList.clear()
                displayList.add(DietCollectionEntity().apply {
                    name = "none"
                })
            }
            adapter.addAllData(displayList, true)
            selectedIndex = -1
        } else {
            // Full rebuild: three collections give three rows, and none give one "none" row.
            displayList.clear()
            collectionList.forEach {
                displayList.add(it)
            }
            if (displayList.size == 0) {
                displayList.add(DietCollectionEntity().apply {
                    name = "none"
                })
            }
            adapter.addAllData(displayList, true)
        }
    }

    private fun refreshCustomList() {
        if (selectedIndex != -1) {
            // The "add" row is last and survives the removal, so [a, b, add] with a deleted
            // becomes [b, add]; if no custom entries remain, the list becomes "none" then "add".
            displayList.removeAt(selectedIndex)
            if (customList.size == 0) {
                displayList.clear()
                displayList.add(DietCollectionEntity().apply {
                    name = "none"
                })
                displayList.add(DietCollectionEntity().apply {
                    name = "add"
                })
            }
            adapter.addAllData(displayList, true)
            selectedIndex = -1
        } else {
            displayList.clear()
            customList.forEach {
                displayList.add(it)
            }
            if (displayList.size == 0) displayList.add(DietCollectionEntity().apply {
                name = "none"
            })
            // Appended on every full rebuild, so the create button is always the last row.
            displayList.add(DietCollectionEntity().apply {
                name = "add"
            })
            adapter.addAllData(displayList, true)
        }
    }

    private fun loadHotFood() {
        // Maps RecipeManager.dietType to the server's food type: 0 gives 1, 2 gives 2, 4 gives 3,
        // and any other value gives 4.
        val foodType = when (RecipeManager.dietType) {
            0 -> 1
            2 -> 2
            4 -> 3
            else -> 4
        }
        // Results are appended to displayList, so each load-more page extends the list; "none" is
        // added only when both the page and the list are empty, and a null data chain leaves the
        // list unchanged.
        Api.getHotFood(foodType, page, pageSize).observe(viewLifecycleOwner) {
            it.data?.data?.items?.let { list ->
                if (list.size == 0 && displayList.size == 0) {
                    displayList.add(DietCollectionEntity().apply {
                        name = "none"
                    })
                } else {
                    list.forEach {
                        displayList.add(it.changeSearch1())
                    }
                }
                adapter.addAllData(displayList, true)
            }
        }
    }

    private fun initRecyclerAndRefresh() {
        detailsRecycler.layoutManager = LinearLayoutManager(context)
        detailsRecycler.adapter = adapter
        // Only tab 0 pages: each load-more bumps page, requests it, and ends the spinner after
        // 1000 ms without waiting for the reply.
        if (dietType == 0) {
            refreshView.setEnableRefresh(false)
            refreshView.setEnableLoadMore(true)
            refreshView.setOnLoadMoreListener {
                page++
                loadHotFood()
                refreshView.finishLoadMore(1000)
            }
        } else {
            refreshView.setEnableRefresh(false)
            refreshView.setEnableLoadMore(false)
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_sport_search

    override fun onResume() {
        super.onResume()
        // After the first database emission firstLoad is false, and the observer alone keeps the
        // lists current.
        if (firstLoad) loadCollections()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerAndRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
