/*
 * Runs a single search screen for either food or exercise: whenever RecipeManager.dietType is 6
 * every branch uses the sport calls, otherwise the diet ones. Each text change starts a paged
 * network search at page 1, and the rows gathered in resultList feed the adapter; pulling up asks
 * for the next page with the saved keyword. Hot-word and history chips only write into the search
 * box, so they reuse the same text-watcher path. Tapping a result stores the query as history and
 * opens a details dialog, and choosing to track it posts an event and closes the screen.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import coil.load

import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.RecipeSearchBean
import com.selmero.fasting.bean.RecipeSearchDetailsBean
import com.selmero.fasting.bean.changeSearch1
import com.selmero.fasting.bean.changeSearch2
import com.selmero.fasting.bean.changeSportItem2
import com.selmero.fasting.event.DietAddEvent
import com.selmero.fasting.event.SportAddEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.DietDetailsDialog
import com.selmero.fasting.page.dialog.SportDetailsDialog2
import com.selmero.fasting.utils.KeyboardUtils

import kotlinx.android.synthetic.main.activity_recipe_search.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class DietSportSearchActivity : BaseActivity() {
    /**
     * Current result page. It is reset to 1 on each text change and raised by loadMore, then
     * stepped back by the search when a later page comes back empty or fails.
     */
    var page = 1
    val pageSize = 10
    /**
     * Last query sent. loadMore reuses it for the next page, and bindData and HighlightSpan use it
     * to split and color result names.
     */
    var keyword = ""
    /**
     * Results gathered across pages. It is cleared only when a page-1 search starts, and
     * getItemViewType reads it directly to pick row layouts.
     */
    private val resultList = ArrayList<RecipeSearchDetailsBean.SearchItem>()

    private val adapter by lazy { PageAdapter1() }

    /**
     * Latest search coroutine. It is cancelled before a new one starts, so a slow reply for old
     * text cannot append to the list for new text.
     */
    private var searchJob: Job? = null

    /**
     * Mirrors whether the result panel is showing. showHistory reads it to keep the history
     * section hidden while results are up.
     */
    private var resultShown = false
    private val historyList = ArrayList<RecipeSearchBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_search)
        // Setting empty text on clearBtn goes through afterTextChanged, which hides the results
        // and the clear button.
        setOnClickListener(arrayOf<View>(backBtn, clearBtn)) {
            when {
                fastClickDisable(800) -> return@setOnClickListener
                this == backBtn -> finish()
                this == clearBtn -> searchEdit.setText("")
            }
        }
        // initViews attaches the adapter and watcher before history and hot words are filled in.
        initViews()
        observeSearchResults()
        loadHotWords()
    }

    private fun initViews() {
        // show the keyboard shortly after the screen opens
        searchEdit.postDelayed({ showKeyboard() }, 200)
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Empty text scrolls back to the top and shows the hot/history group again. Any other
            // change restarts at page 1, and the search method cancels whatever request is still
            // running.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    resultRecycler.scrollToPosition(0)
                    setResultVisible(false)
                    clearBtn.gone()
                } else {
                    clearBtn.visible()
                    page = 1
                    when (RecipeManager.dietType) {
                        6 -> searchSport(s.toString())
                        else -> searchDiet(s.toString())
                    }
                }
            }
        })
        searchEdit.hint =
            getString(if (RecipeManager.dietType == 6) R.string.add_diet_search_exercise_hint else R.string.add_diet_search_hint)
        hotTitle.text =
            getString(if (RecipeManager.dietType == 6) R.string.diet_sport_search_popular_exericse_title else R.string.diet_sport_search_popular_food_title)
        resultRecycler.layoutManager = LinearLayoutManager(this)
        resultRecycler.adapter = adapter
        // Only pull-up loading is enabled; pull-down refresh is switched off.
        searchRefresh.setEnableRefresh(false)
        searchRefresh.setOnLoadMoreListener {
            loadMore()
        }
    }

    private fun showKeyboard() {
        KeyboardUtils.showSoftKeybord(this, searchEdit)
    }

    private fun searchDiet(s: String) {
        // Page 1 replaces earlier results, while later pages append to them.
        if (page == 1) {
            resultList.clear()
        }
        keyword = s
        searchJob?.let {
            if (it.isActive) {
                it.cancel("")
            }
        }
        searchJob = launch {
            // Only the network call runs on the IO dispatcher; the view updates below run back in
            // the launching context.
            val result = withContext(Dispatchers.IO) {
                Api.searchFood(s, page, pageSize).networkSync
            }
            val list = result?.body?.data?.items
            if (list != null) {
                // If the box was cleared while the request ran, the reply is dropped so results
                // don't cover the hot/history group again.
                if (searchEdit.text?.isNotEmpty() == true) {
                    setResultVisible(true)
                    if (list.isNotEmpty()) {
                        list.forEach { item ->
                            resultList.add(item)
                        }
                        // The whole gathered list is handed over each time, not only the new page.
                        adapter.addAllData(resultList, true)
                    } else {
                        // An empty page 3 steps page back to 2, so the next loadMore asks for page
                        // 3 again. An empty page 1 instead shows a single "none" placeholder row.
                        if (page > 1) {
                            page -= 1
                        } else {
                            resultList.add(RecipeSearchDetailsBean.SearchItem().apply { name = "none" })
                            adapter.addAllData(resultList, true)
                        }
                    }
                }
            } else {
                // A missing list counts as a failure: the page is rolled back the same way and a
                // toast is shown.
                if (page > 1) {
                    page -= 1
                }
                getString(R.string.diet_sport_search_fail_toast).showToast1(this@DietSportSearchActivity)
            }
        }
    }

    private fun observeSearchResults() {
        // Only one observer is registered, chosen once at creation; both paths end in showHistory.
        if (RecipeManager.dietType == 6) {
            RecipeManager.observeSportSearch(this) {
                onSportSearchResult(it)
            }
        } else {
            RecipeManager.observeDietSearch(this) {
                onDietSearchResult(it)
            }
        }
    }

    private fun onSportSearchResult(sportSearch: List<RecipeSearchBean>) {
        showHistory(sportSearch)
    }

    private fun onDietSearchResult(dietSearch: List<RecipeSearchBean>?) {
        showHistory(dietSearch)
    }

    private fun loadHotWords() {
        val hotWords: List<String>? =
            if (RecipeManager.dietType == 6) ConfigSetting.hotSportConfig else ConfigSetting.hotDietConfig
        // A null config leaves the hot-word area as it is. Each chip's text is put into the box,
        // which starts a search through the watcher.
        if (hotWords != null) {
            hotFlow.removeAllViews()
            for ((idx, name) in hotWords.withIndex()) {
                val item = View.inflate(this, R.layout.item_recipe_hot, null)
                item.findViewById<TextView>(R.id.hotName).text = name
                setOnClickListener(arrayOf(item)) {
                    when {
                        fastClickDisable(800) -> return@setOnClickListener
                        else -> {
                            searchEdit.setText(name)
                            hideSoftInput()
                            searchEdit.clearFocus()
                        }
                    }
                }
                hotFlow.addView(item, idx)
            }
        }
    }

    /**
     * Rebuilds the history chips from scratch on every update. The section shows only when there
     * is at least one entry and no results are showing.
     */
    private fun showHistory(history: List<RecipeSearchBean>?) {
        historyList.clear()
        historyFlow.removeAllViews()
        if (!history.isNullOrEmpty()) {
            history.forEach {
                historyList.add(it)
            }
            for ((idx, it) in historyList.withIndex()) {
                val item = View.inflate(this, R.layout.item_recipe_history, null)
                item.findViewById<TextView>(R.id.historyName).text = it.content
                setOnClickListener(arrayOf(item)) {
                    when {
                        fastClickDisable(800) -> return@setOnClickListener
                        else -> {
                            // An entry with null content does nothing when tapped.
                            it.content?.let {
                                searchEdit.setText(it)
                                hideSoftInput()
                                searchEdit.clearFocus()
                            }
                        }
                    }
                }
                historyFlow.addView(item, idx)
            }
        }
        if (historyList.size > 0 && !resultShown) {
            historyTitle.visible()
            historyFlow.visible()
            deleteHistory.visible()
        } else {
            historyTitle.gone()
            historyFlow.gone()
            deleteHistory.gone()
        }
    }

    /**
     * Same flow as searchDiet, except items are converted with changeSportItem2 and a failure
     * shows the network_error toast.
     */
    private fun searchSport(s: String) {
        if (page == 1) {
            resultList.clear()
        }
        keyword = s
        searchJob?.let {
            if (it.isActive) {
                it.cancel("")
            }
        }
        searchJob = launch {
            val result = withContext(Dispatchers.IO) {
                Api.searchSport(s, page, pageSize).networkSync
            }
            val list = result?.body?.data?.items
            if (list != null) {
                if (searchEdit.text?.isNotEmpty() == true) {
                    setResultVisible(true)
                    if (list.isNotEmpty()) {
                        list.forEach { item ->
                            resultList.add(item.changeSportItem2())
                        }
                        adapter.addAllData(resultList, true)
                    } else {
                        if (page > 1) {
                            page -= 1
                        } else {
                            resultList.add(RecipeSearchDetailsBean.SearchItem().apply { name = "none" })
                            adapter.addAllData(resultList, true)
                        }
                    }
                }
            } else {
                if (page > 1) {
                    page -= 1
                }
                getString(R.string.network_error).showToast1(this@DietSportSearchActivity)
            }
        }
    }

    private fun loadMore() {
        // page is raised before the search runs. An empty or failed reply lowers it again in the search.
        page += 1
        if (RecipeManager.dietType == 6) {
            searchSport(keyword)
        } else {
            searchDiet(keyword)
        }
        // The load-more indicator is closed here with a fixed 1000 argument, not when the search
        // coroutine finishes.
        searchRefresh.finishLoadMore(1000)
    }

    /**
     * Saves the current box text, not the item name, as history for the active type before opening
     * the details.
     */
    fun onResultClick(item: RecipeSearchDetailsBean.SearchItem) {
        if (RecipeManager.dietType == 6) {
            RecipeManager.updateSportSearch(searchEdit.text.toString())
        } else {
            RecipeManager.updateDietSearch(searchEdit.text.toString())
        }
        // When the box had focus, opening the dialog is posted to the view's queue so it runs
        // after the keyboard hide and focus clearing are handled.
        if (searchEdit.isFocused) {
            hideSoftInput()
            searchEdit.clearFocus()
            searchEdit.post { showDetailAfterKeyboardHide(item) }
        } else {
            hideSoftInput()
            searchEdit.clearFocus()
            showDetailDialog(item)
        }
    }

    private fun showDetailAfterKeyboardHide(item: RecipeSearchDetailsBean.SearchItem) {
        showDetailDialog(item)
    }

    /**
     * The same converted entity goes to both the dialog and the posted event. A true callback
     * closes this screen, and false leaves it open.
     */
    private fun showDetailDialog(item: RecipeSearchDetailsBean.SearchItem) {
        if (RecipeManager.dietType == 6) {
            val sportEntity = item.changeSearch2()
            SportDetailsDialog2(this, sportEntity) { isTracking ->
                if (isTracking) {
                    EventBus.getDefault().post(SportAddEvent(sportEntity))
                    finish()
                }
            }.show()
        } else {
            val dietEntity = item.changeSearch1()
            DietDetailsDialog(this, dietEntity) { isTracking ->
                if (isTracking) {
                    EventBus.getDefault().post(DietAddEvent(dietEntity))
                    finish()
                }
            }.show()
        }
    }

    /**
     * The result view and configGroup are always shown one at a time.
     */
    fun setResultVisible(visible: Boolean) {
        resultShown = visible
        if (visible) {
            resultView.visible()
            configGroup.gone()
        } else {
            resultView.gone()
            configGroup.visible()
        }
    }

    inner class PageAdapter1 : SimpleBaseAdapter<RecipeSearchDetailsBean.SearchItem>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseHolderSelfBind<RecipeSearchDetailsBean.SearchItem> {
            return if (viewType == 0) PageHolder1(parent) else PageHolder2(parent)
        }

        // a "none" placeholder as first item switches all rows to the empty layout
        override fun getItemViewType(position: Int): Int {
            // Every row looks only at the first item, so a "none" first row gives type 0 (empty
            // layout) and anything else gives type 1. Positions past resultList fall back to the
            // base class.
            return if (position < resultList.size) {
                if (resultList[0].name == "none") 0 else 1
            } else {
                super.getItemViewType(position)
            }
        }
    }

    /**
     * Empty-state row with its layout only: no fields bound and no click handler.
     */
    inner class PageHolder1(parent: ViewGroup) : BaseHolderSelfBindWithId<RecipeSearchDetailsBean.SearchItem>(
        parent,
        R.layout.item_recipe_search2
    )

    inner class PageHolder2(parent: ViewGroup) : BaseHolderSelfBindWithId<RecipeSearchDetailsBean.SearchItem>(
        parent,
        R.layout.item_recipe_search
    ) {
        private val iconImg: ImageView = itemView.findViewById(R.id.iconImg)
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val weightText: TextView = itemView.findViewById(R.id.weightText)

        init {
            setOnClickListener(arrayOf(itemView)) {
                when {
                    fastClickDisable(800) -> return@setOnClickListener
                    else -> {
                        // mData is the item given to this holder by bindData.
                        val item = mData!!
                        onResultClick(item)
                    }
                }
            }
        }

        /**
         * Splits the name on keyword and rebuilds it piece by piece, each with its own span.
         * Example: keyword "egg" and name "egg salad egg" split into "", " salad ", "". The empty
         * ends are skipped and keyword is put back between pieces, giving "egg", " salad ", "egg".
         */
        override fun bindData(item: RecipeSearchDetailsBean.SearchItem?) {
            super.bindData(item)
            mData?.let {
                val list = it.name?.split(keyword)
                val spannableString = SpannableStringBuilder()
                val highlightContent = ArrayList<String>()
                list?.forEachIndexed { index, s ->
                    if (s.isNotEmpty()) {
                        highlightContent.add(s)
                    }
                    if (index != list.size - 1) {
                        highlightContent.add(keyword)
                    }
                }
                highlightContent.forEach {
                    spannableString.append(it, HighlightSpan(it, this@DietSportSearchActivity), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                nameText.text = spannableString
                // With heat 120, weight 100 and weight_unit "g", this shows 120, the heat_unit
                // string, then "/100g".
                weightText.text = "${it.heat}${getString(R.string.heat_unit)}/${it.weight}${it.weight_unit}"
                if (RecipeManager.dietType == 6) {
                    // A null cover becomes an empty string, and the type-specific default image is
                    // used as placeholder and on error.
                    iconImg.load(it.cover_image ?: "") {
                        placeholder(R.mipmap.sport_default)
                        error(R.mipmap.sport_default)
                    }
                } else {
                    iconImg.load(it.cover_image ?: "") {
                        placeholder(R.mipmap.food_default)
                        error(R.mipmap.food_default)
                    }
                }
            }
        }
    }

    /**
     * Sets every piece to 16dp and colors a piece dark when it equals the keyword and grey
     * otherwise. The keyword is read from the activity when the text is drawn, not when the row
     * was bound.
     */
    private class HighlightSpan(
        private val word: String,
        private val activity: DietSportSearchActivity
    ) : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = dp2pxFloat(16f)
            tp.color = Color.parseColor(if (word == activity.keyword) "#2D0000" else "#979797")
        }
    }
}
