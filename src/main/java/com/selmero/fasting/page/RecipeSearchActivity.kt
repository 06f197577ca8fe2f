/*
 * Recipe search screen: each edit of searchEdit starts a paged food search through Api, and the
 * results appear in resultRecycler with the typed keyword highlighted in each name. When no
 * results are showing, search history from RecipeManager and hot foods from ConfigSetting appear
 * as tappable chips, and tapping one fills searchEdit, which starts a search. The search state is
 * shared by searchItems, keyword, page and resultShown. A new text resets page to 1 before
 * searchRecipes runs. Load-more raises page and repeats the same keyword, and an empty or failed
 * later page lowers page again.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.selmero.fasting.http.Api
import com.selmero.fasting.utils.KeyboardUtils

import kotlinx.android.synthetic.main.activity_recipe_search.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecipeSearchActivity : BaseActivity() {

    /**
     * The coroutine of the latest search. It is cancelled before a newer search is launched, so
     * only one search runs at a time.
     */
    private var searchJob: Job? = null
    /**
     * Mirrors the latest list from RecipeManager. Its size decides, together with resultShown,
     * whether the history section is visible.
     */
    private val historyList = arrayListOf<RecipeSearchBean>()

    private val adapter by lazy {
        object : SimpleBaseAdapter<RecipeSearchDetailsBean.SearchItem>() {

            // a single "none" placeholder item uses the empty layout
            override fun getItemViewType(position: Int): Int {
                // Every position in searchItems gets type 0 when item 0 is the "none" placeholder
                // and type 1 otherwise. For example, a first page with no items leaves searchItems
                // as [none], which gives type 0 and the empty layout.
                if (position < searchItems.size){
                    return if (searchItems[0].name == "none") 0 else 1
                }
                return super.getItemViewType(position)
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<RecipeSearchDetailsBean.SearchItem> {
                return if (viewType == 0) PageHolder1(parent) else PageHolder2(parent)
            }
        }
    }
    /**
     * Holds the items of all loaded pages. It is cleared only when page is 1, and the whole list
     * goes to the adapter after each load.
     */
    val searchItems = arrayListOf<RecipeSearchDetailsBean.SearchItem>()
    private var keyword = ""
    /**
     * A 1-based page index that is sent to Api.searchFood together with pageSize.
     */
    private var page = 1
    val pageSize = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_search)
        observeHistory()
        showHotFoods()
        setOnClickListener(backBtn, clearBtn, deleteHistory) {
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                backBtn -> finish()
                clearBtn -> {
                    searchEdit.setText("")
                }
                deleteHistory -> {
                    RecipeManager.clearHistory()
                }
            }
        }
        searchEdit.postDelayed({ showKeyboard() }, 200)
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Cleared text hides the results and shows configGroup again. It does not cancel a
                // running search, but searchRecipes drops a result that arrives after the text was
                // emptied.
                if (s.isNullOrEmpty()) {
                    resultRecycler.scrollToPosition(0)
                    setResultVisible(false)
                    clearBtn.gone()
                } else {
                    // Every text change restarts at page 1, so searchRecipes clears the previous
                    // results first.
                    page = 1
                    clearBtn.visible()
                    searchRecipes(s.toString())
                }
            }
        })

        resultRecycler.layoutManager = LinearLayoutManager(this)
        resultRecycler.adapter = adapter
        searchRefresh.setEnableRefresh(false)
        // Load-more repeats the stored keyword for the next page. finishLoadMore(1000) ends the
        // indicator after a delay, whatever the result.
        searchRefresh.setOnLoadMoreListener {
            page++
            searchRecipes(keyword)
            searchRefresh.finishLoadMore(1000)
        }
    }

    private fun observeHistory() {
        RecipeManager.observeSearch(this) { updateHistoryViews(it) }
    }

    /**
     * Rebuilds all history chips each time the observer fires. A null or empty list leaves the
     * container empty and hides the section.
     */
    private fun updateHistoryViews(searchList: List<RecipeSearchBean>?) {
        historyList.clear()
        historyFlow.removeAllViews()
        if (!searchList.isNullOrEmpty()) {
            historyList.addAll(searchList)
            for (i in historyList.indices) {
                val bean = historyList[i]
                val itemView = View.inflate(this, R.layout.item_recipe_history, null)
                itemView.findViewById<TextView>(R.id.historyName).text = bean.content
                // Setting the text fires the TextWatcher, which runs a page-1 search for the
                // chip's content.
                setOnClickListener(itemView) {
                    if (fastClickDisable(800)) return@setOnClickListener
                    bean.content?.let { content ->
                        searchEdit.setText(content)
                        hideSoftInput()
                        searchEdit.clearFocus()
                    }
                }
                historyFlow.addView(itemView, i)
            }
        }
        updateHistoryVisibility()
    }

    private fun showHotFoods(){
        // A null config returns before anything changes. An empty list hides hotTitle, and hotFlow
        // has just been cleared.
        val hotFoodConfig = ConfigSetting.hotFoodConfig ?: return
        hotFlow.removeAllViews()
        if (hotFoodConfig.isEmpty()){
            hotTitle.gone()
        }else{
            hotTitle.visible()
            for (i in hotFoodConfig.indices) {
                val name = hotFoodConfig[i]
                val itemView = View.inflate(this, R.layout.item_recipe_hot, null)
                itemView.findViewById<TextView>(R.id.hotName).text = name
                setOnClickListener(itemView) {
                    if (fastClickDisable(800)) return@setOnClickListener
                    searchEdit.setText(name)
                    hideSoftInput()
                    searchEdit.clearFocus()
                }
                hotFlow.addView(itemView, i)
            }
        }
    }

    private fun searchRecipes(keyword: String) {
        if (page == 1) searchItems.clear()
        this.keyword = keyword
        // Cancels a search that is still running so that its result is not appended after this
        // one.
        if (searchJob?.isActive == true) searchJob?.cancel("")
        searchJob = launch {
            val resultBean = withContext(Dispatchers.IO) {
                Api.searchFood(keyword, page, pageSize).networkSync
            }
            // A non-null items list counts as success, even when it is empty.
            if (resultBean?.data?.data?.items != null) {
                // The text was cleared while the request ran, so the result is ignored and the
                // results panel stays hidden.
                if (searchEdit.text.isNullOrEmpty()) return@launch
                setResultVisible(true)
                val items = resultBean.data?.data?.items ?: return@launch
                if (items.size > 0) {
                    for (item in items) searchItems.add(item)
                    adapter.addAllData(searchItems, true)
                } else {
                    // An empty later page undoes the increment. For example, page 3 returns
                    // nothing, page becomes 2, and the next load-more asks for page 3 again.
                    if (page > 1) {
                        page--
                    } else {
                        // An empty first page shows a single "none" placeholder, which
                        // getItemViewType maps to the empty layout.
                        searchItems.add(RecipeSearchDetailsBean.SearchItem().apply { name = "none" })
                        adapter.addAllData(searchItems, true)
                    }
                }
            } else {
                // After a failure the page counter is rolled back only for load-more, so page
                // stays at least 1.
                if (page > 1) page--
                showToast1("find fail,please try again later", this@RecipeSearchActivity)
            }
        }
    }

    /**
     * True while the result list is shown. updateHistoryVisibility hides the history while it is
     * set.
     */
    private var resultShown = false

    private fun showKeyboard() {
        KeyboardUtils.showSoftKeybord(this, searchEdit)
    }

    private fun updateHistoryVisibility() {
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
     * Switches between the results and configGroup, then recomputes the history visibility because
     * that depends on resultShown.
     */
    private fun setResultVisible(visible: Boolean) {
        resultShown = visible
        if (visible) {
            resultView.visible()
            configGroup.gone()
        } else {
            resultView.gone()
            configGroup.visible()
        }
        updateHistoryVisibility()
    }

    inner class PageHolder1(parent: ViewGroup) :
        BaseHolderSelfBindWithId<RecipeSearchDetailsBean.SearchItem>(parent, R.layout.item_recipe_search2)

    inner class PageHolder2(parent: ViewGroup) :
        BaseHolderSelfBindWithId<RecipeSearchDetailsBean.SearchItem>(parent, R.layout.item_recipe_search) {

        private val iconView = itemView.findViewById<ImageView>(R.id.iconImg)
        private val nameView = itemView.findViewById<TextView>(R.id.nameText)
        private val weightView = itemView.findViewById<TextView>(R.id.weightText)

        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(800)) return@setOnClickListener
                // Records the current search text in the history before the details screen opens
                // with this row's item.
                RecipeManager.updateRecipeSearch(searchEdit.text.toString())
                hideSoftInput()
                searchEdit.clearFocus()
                RecipeSearchDetailsActivity.openSearchDetails(this@RecipeSearchActivity, detailsData = mData)
            }
        }

        override fun bindData(item: RecipeSearchDetailsBean.SearchItem?) {
            super.bindData(item)
            mData?.let { bean ->
                //设置名称 highlight
                val spanBuilder = SpannableStringBuilder()
                // Splits the name on the keyword and rebuilds it with the keyword between the
                // pieces, dropping empty ones. For example, "egg fried egg" with keyword "egg"
                // splits into ["", " fried ", ""] and becomes ["egg", " fried ", "egg"].
                bean.name?.split(keyword)?.also {item->
                    val spanList = ArrayList<String>()
                    item.forEachIndexed { index, s ->
                        if (s.isNotEmpty()) spanList.add(s)
                        if (index != item.size - 1) spanList.add(keyword)
                    }

                    for (span in spanList) {
                        // Each piece gets its own span. Pieces equal to the keyword draw dark, and
                        // all others draw gray.
                        val highlightSpan = HighlightSpan(span)
                        spanBuilder.append(span, highlightSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                nameView.text = spanBuilder


                // Shows the heat in kilocalories for the item's weight and unit.
                weightView.text = "${bean.heat}千卡/${bean.weight}${bean.weight_unit}"
                // A null cover becomes an empty string, so the default food image is shown through
                // the placeholder or error.
                iconView.load(bean.cover_image ?: "") {
                    placeholder(R.mipmap.food_default)
                    error(R.mipmap.food_default)
                }
            }
        }
    }

    private inner class HighlightSpan(val s: String) : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = dp2pxFloat(16f)
            // Compares the piece with the current keyword at draw time. If the keyword changes
            // before a redraw, the colors follow the new keyword. The text size is 16 dp converted
            // to pixels.
            tp.color = Color.parseColor(if (s == keyword) "#2D0000" else "#979797")
        }
    }
}
