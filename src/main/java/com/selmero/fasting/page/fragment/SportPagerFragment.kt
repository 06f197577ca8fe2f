/*
 * Shows one of three sport lists in a RecyclerView, chosen by sportType: 0 loads popular sports
 * from the API page by page, 1 shows stored entries of type 0, and 2 shows stored entries of type
 * 1 followed by a row for adding a custom one. Stored entries come from a LiveData query on
 * sportCollectionDao. Each emission splits them into defaultItems and customItems, and for types 1
 * and 2 rebuilds displayItems, the single list the adapter is fed. Deleting and adding only write
 * to the database. The list changes when the query emits again, and selectedIndex carries a
 * deleted row's position into that refresh.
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
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseFragment
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.changeSportItem1
import com.selmero.fasting.bean.cloneSportCollection
import com.selmero.fasting.event.SportAddEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.SportCustomDialog
import com.selmero.fasting.page.dialog.SportDetailsDialog2
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.SportCollectionEntity
import kotlinx.android.synthetic.main.fragment_sport_search.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * sportType selects the list: 0 is popular sports, 1 is stored type-0 entries and 2 is stored
 * type-1 entries; any other value leaves the list empty and disables load-more.
 */
class SportPagerFragment(var sportType: Int = 0) :
    BaseFragment() {

    // The system recreates a fragment through its no-argument constructor and hands these
    // arguments back to it.
    init {
        arguments = Bundle().apply {
            putInt("sportType", sportType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is read before super.onCreate so that a fragment rebuilt by the system, whose
        // constructor leaves sportType at 0, takes back the value saved in init.
        sportType = requireArguments().getInt("sportType")
        super.onCreate(savedInstanceState)
    }

    /**
     * Page number sent to getHotSport; it starts at 1 and grows by one on each load-more.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * Stays true until the first database emission has been handled; it gates both registering the
     * observer in onResume and the one-time popular sports load.
     */
    private var firstLoad = true
    /**
     * Position in displayItems of a row just deleted, or -1; deleteSportClick sets it and the next
     * refresh consumes it and resets it.
     */
    private var selectedIndex = -1
    /**
     * Rows the adapter shows, including the "none" marker row and the "add" marker row.
     */
    private val displayItems = ArrayList<SportCollectionEntity>()
    private val defaultItems = ArrayList<SportCollectionEntity>()
    private val customItems = ArrayList<SportCollectionEntity>()

    private val adapter: SimpleBaseAdapter<SportCollectionEntity> by lazy {
        object : SimpleBaseAdapter<SportCollectionEntity>() {
            override fun getItemViewType(position: Int): Int {
                // The row's name picks the holder: "none" gives the empty message, "add" gives the
                // add button, and any other name gives a sport row; positions past the end of
                // displayItems fall back to the base view type.
                return if (position < displayItems.size) {
                    when (displayItems[position].name) {
                        "none" -> 0
                        "add" -> 1
                        else -> 2
                    }
                } else {
                    super.getItemViewType(position)
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<SportCollectionEntity> {
                return when (viewType) {
                    0 -> PageHolder1(parent)
                    1 -> PageHolder3(parent)
                    else -> PageHolder2(parent)
                }
            }
        }
    }

    private @JvmName("getAdapterOf") fun getAdapter() = adapter

    private fun initViews() {
        detailsRecycler.layoutManager = LinearLayoutManager(context)
        detailsRecycler.adapter = getAdapter()
        if (sportType == 0) {
            refreshView.setEnableRefresh(false)
            refreshView.setEnableLoadMore(true)
            // Each load-more asks for the next page, so with pageSize 20 the second call requests
            // page 2. finishLoadMore is called right after the request starts, not when it
            // returns.
            refreshView.setOnLoadMoreListener {
                page++
                loadHotSport()
                refreshView.finishLoadMore(1000)
            }
        } else {
            refreshView.setEnableRefresh(false)
            refreshView.setEnableLoadMore(false)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sport_search
    }

    override fun onResume() {
        super.onResume()
        // The observer is registered only while firstLoad is still true, so later resumes reuse
        // the existing observation.
        if (firstLoad) loadCollections()
    }

    private fun loadCollections() {
        // The fragment is the owner, so every later insert or delete in the table runs this block
        // again while the fragment is active.
        DBDatabase.get().sportCollectionDao.findAll().observe(this) {
            defaultItems.clear()
            customItems.clear()
            // Entries whose type is neither 0 nor 1 go into neither list.
            for (item in it) {
                if (item.type == 0) {
                    defaultItems.add(item)
                } else if (item.type == 1) {
                    customItems.add(item)
                }
            }
            when {
                // For sportType 0 the database only triggers the first API load; later emissions
                // do nothing for this list.
                sportType == 0 && firstLoad -> {
                    loadHotSport()
                }
                sportType == 1 -> {
                    refreshDefaultItems()
                }
                sportType == 2 -> {
                    refreshCustomItems()
                }
            }
            firstLoad = false
        }
    }

    //加载热门运动
    private fun loadHotSport() {
        // Each page's items are appended to displayItems, so the list grows across pages. The
        // "none" row is added only when the first response is empty; an empty later page, or a
        // response with null items, adds nothing.
        Api.getHotSport(page, pageSize).observe(viewLifecycleOwner) {
            it.data?.data?.items?.let { items ->
                if (items.isEmpty() && displayItems.size == 0) {
                    displayItems.add(SportCollectionEntity().apply { name = "none" })
                } else {
                    items.forEach { food -> displayItems.add(food.changeSportItem1()) }
                }
                getAdapter().addAllData(displayItems, true)
            }
        }
    }

    private fun refreshDefaultItems() {
        when {
            //删除了数据
            selectedIndex != -1 -> {
                displayItems.removeAt(selectedIndex)
                if (defaultItems.size == 0) {
                    displayItems.clear()
                    displayItems.add(SportCollectionEntity().apply { name = "none" })
                }
                getAdapter().addAllData(displayItems, true)
                selectedIndex = -1
            }
            else -> {
                // Rebuild branch: displayItems is copied from defaultItems, with a "none" row when
                // that list is empty.
                displayItems.clear()
                defaultItems.forEach { displayItems.add(it) }
                if (displayItems.size == 0)
                    displayItems.add(SportCollectionEntity().apply { name = "none" })
                getAdapter().addAllData(displayItems, true)
            }
        }
    }

    private fun refreshCustomItems() {
        when {
            // This works like the default list, but the "add" row stays last: [a, b, add] with b
            // deleted at index 1 gives [a, add], and deleting a then gives [none, add].
            selectedIndex != -1 -> {
                displayItems.removeAt(selectedIndex)
                if (customItems.size == 0) {
                    displayItems.clear()
                    displayItems.add(SportCollectionEntity().apply { name = "none" })
                    displayItems.add(SportCollectionEntity().apply { name = "add" })
                }
                getAdapter().addAllData(displayItems, true)
                selectedIndex = -1
            }

            else -> {
                displayItems.clear()
                customItems.forEach { displayItems.add(it) }
                if (displayItems.size == 0) {
                    displayItems.add(SportCollectionEntity().apply { name = "none" })
                }
                // The "add" row is always appended last, after either the entries or the "none"
                // row.
                displayItems.add(SportCollectionEntity().apply { name = "add" })
                getAdapter().addAllData(displayItems, true)
            }
        }
    }

    inner class PageHolder1(parent: ViewGroup) :
        BaseHolderSelfBindWithId<SportCollectionEntity>(parent, R.layout.item_sport_add1) {
        private val descText = itemView.findViewById<TextView>(R.id.descText)

        override fun bindData(data: SportCollectionEntity?) {
            super.bindData(data)
            if (mData == null) return
            // The empty message depends on which list this fragment shows.
            descText.text = when (sportType) {
                0 -> this@SportPagerFragment.getString(R.string.sport_add_empty_word)
                1 -> this@SportPagerFragment.getString(R.string.sport_add_empty_collect_word)
                else -> this@SportPagerFragment.getString(R.string.sport_add_empty_customized_word)
            }
        }
    }

    //数据类PageHolder
    inner class PageHolder2(parent: ViewGroup) :
        BaseHolderSelfBindWithId<SportCollectionEntity>(parent, R.layout.item_sport_add2) {
        private val foodImage: ImageView = itemView.findViewById(R.id.foodImg)
        private val foodName: TextView = itemView.findViewById(R.id.foodName)
        private val foodWeight: TextView = itemView.findViewById(R.id.foodWeight)
        val deleteIcon: ImageView = itemView.findViewById(R.id.foodDelete)
        val collectIcon: ImageView = itemView.findViewById(R.id.foodCollect)
        private val moreIcon: ImageView = itemView.findViewById(R.id.foodMoreIcon)

        init {
            // One listener serves three views, and the clicked view arrives as this and picks the
            // action; a click is dropped when fastClickDisable(800) returns true.
            setOnClickListener(deleteIcon, collectIcon, itemView){
                if (fastClickDisable(800)) return@setOnClickListener
                when (this) {
                    itemView -> {
                        // The dialog gets the copy returned by cloneSportCollection, and that same
                        // copy is posted in SportAddEvent when the dialog reports added.
                        val sportItem = mData!!.cloneSportCollection()
                        SportDetailsDialog2(this.context, sportItem) { added ->
                            if (added) {
                                EventBus.getDefault().post(SportAddEvent(sportItem))
                            }
                        }.show()
                    }
                    // Both icons remove the entry from the database; for a given sportType only
                    // one of them is visible (collect for 1, delete for 2).
                    deleteIcon, collectIcon -> {
                        mData?.run { deleteSportClick(this) }
                    }
                }
            }
        }

        override fun bindData(data: SportCollectionEntity?) {
            super.bindData(data)
            mData?.run {
                foodImage.load(this.cover_image ?: "") {
                    placeholder(R.mipmap.sport_default)
                    error(R.mipmap.sport_default)
                }
                // name and heat must be non-null here, or the !! throws. The second line reads
                // weight and weight_unit, a slash, then the heat description and the heat unit.
                foodName.text = this.name!!
                foodWeight.text =
                    "${this.weight?.toDecimalOne()}${this.weight_unit}/${RecipeManager.changeNumberDesc(this.heat!!)}${
                        this@SportPagerFragment.getString(R.string.heat_unit)
                    }"
                // Icons shown by list: 0 shows the more icon, 1 the collect icon and 2 the delete
                // icon.
                if (sportType == 0) {
                    moreIcon.visible()
                } else {
                    moreIcon.gone()
                }
                if (sportType == 2) {
                    deleteIcon.visible()
                } else {
                    deleteIcon.gone()
                }
                if (sportType == 1) {
                    collectIcon.visible()
                } else {
                    collectIcon.gone()
                }
            }
        }
    }

    private fun deleteSportClick(data: SportCollectionEntity) {
        launch {
            // The delete runs on Dispatchers.IO. Afterwards the row's position is recorded on
            // Main, so the refresh that the database emission triggers can remove just that row.
            withContext(Dispatchers.IO) {
                DBDatabase.get().sportCollectionDao.deleteForSafe(data)
            }
            withContext(Dispatchers.Main) {
                // indexOf gives -1 if data is no longer in displayItems, and the refresh then
                // rebuilds the whole list.
                selectedIndex = displayItems.indexOf(data)
                // Only entries of type 0 show a success toast, and none is shown once context is
                // null.
                when (data.type) {
                    0 -> {
                        context?.let {
                            getString(R.string.delete_successfully).showToast1(it)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    inner class PageHolder3(parent: ViewGroup) :
        BaseHolderSelfBindWithId<SportCollectionEntity>(parent, R.layout.item_sport_add3) {
        private val customButton = itemView.findViewById<TextView>(R.id.customBtn)

        init {
            customButton.text = this@SportPagerFragment.getString(R.string.sport_customized_add_button)
            // The button opens SportCustomDialog, and the entity it returns is saved through
            // addCustomClick.
            setOnClickListener(customButton) {
                if (fastClickDisable(800)) return@setOnClickListener
                SportCustomDialog(this.context) { sp ->
                    addCustomClick(sp)
                }.show()
            }
        }
    }

    private fun addCustomClick(data: SportCollectionEntity) {
        launch {
            withContext(Dispatchers.IO) {
                // This only writes to the database; the new entry appears when the collection
                // query emits and refreshCustomItems rebuilds displayItems, since selectedIndex is
                // then -1.
                DBDatabase.get().sportCollectionDao.addOrUpdate(data)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
