/*
 * Shows a recommended multi-day recipe plan and lets the user record one day's meals into the
 * local diet database. onCreate reads the plan item from the intent and calls
 * getRecommendDetailsData. That call fills detailsItems and builds one pager page and one tab per
 * day. Each page change updates dayIndex and runs getHasRecord, which sets hasRecord and restyles
 * recordBtn. onClickRecord turns the current day's foods into entities through createDietRecord,
 * and the shared key "recommend-<id>/<dayIndex>" is what lets the record check find those writes.
 */
package com.selmero.fasting.page

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.bean.FoodBean
import com.selmero.fasting.bean.RecipeDetailsBean
import com.selmero.fasting.bean.RecipeListBean
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.RecipeRecommendDialog
import com.selmero.fasting.page.fragment.RecommendPagerFragment
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.views.adapter.RecommendPagerAdapter
import com.selmero.globleFasting.R
import java.io.Serializable
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_recipe_recommend_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecipeRecommendDetailsActivity : BaseActivity() {

    /**
     * A value of -1 means the intent item had no id, and onCreate then stops before loading
     * anything.
     */
    private var recipeId: Int = -1
    /**
     * Entries are appended in response order, so an index here matches both the pager position and
     * dayIndex.
     */
    private val detailsItems = arrayListOf<RecipeDetailsBean.DetailsItem>()
    /**
     * The pager position of the day currently shown; it becomes the suffix of the record key.
     */
    var dayIndex = 0;
    var recipeItem:RecipeListBean.RecipeListItem? = null
    /**
     * Set by getHasRecord and after a successful write; while true, onClickRecord only shows a
     * toast.
     */
    var hasRecord = false


    private fun getRecommendDetailsData(){
        showLoading(getString(R.string.loading))
        val request = Api.getRecipeDetails(recipeId)
        request.observe(this) { response ->
            hideLoading(500L)
            val items = response.body?.data?.items
            if (items != null) {
                // Builds one page per day item, and every page also gets the same recipeItem.
                val fragmentList = arrayListOf<RecommendPagerFragment>()
                items.onEach { item ->
                    fragmentList.add(RecommendPagerFragment(item,recipeItem))
                    detailsItems.add(item)
                }
                viewPager.adapter = RecommendPagerAdapter(this@RecipeRecommendDetailsActivity,fragmentList)
                // Must run after the adapter is set, because TabLayoutMediator.attach throws if
                // the ViewPager2 has no adapter.
                setupTabs()
            } else {
                showToast1(getString(R.string.network_error), this)
            }
        }
    }

    private fun getHasRecord(){
        launch {
            val record = withContext(Dispatchers.IO) {
                // Looks up today's date together with the recipe key; for example, recipe id 12 on
                // the first page queries "recommend-12/0".
                DBDatabase.get().dietSportDao.getDayRecipesDiet(newCalendar().format("yyyy-MM-dd"),"recommend-${recipeItem?.id}/$dayIndex")
            }
            hasRecord = record != null
            // The grey text and unselect background mark the day as already recorded, while the
            // dark style means it can still be recorded.
            if (hasRecord){
                recordBtn.setTextColor(Color.parseColor("#88898B"))
                recordBtn.setBackgroundResource(R.drawable.recipe_recommend_record_btn_unselect)
            }else{
                recordBtn.setTextColor(Color.parseColor("#2D0000"))
                recordBtn.setBackgroundResource(R.drawable.recipe_recommend_record_btn)
            }
        }
    }

    private fun setupTabs() {
        // A selected tab shows its background image and a 17sp bold day label, and an unselected
        // tab hides the image with invisible and goes back to 15sp.
        tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<ImageView>(R.id.selectBg)?.visible()
                tab?.customView?.findViewById<TextView>(R.id.dayNum)?.apply {
                    textSize = 17f
                    // This adds fake bold and keeps any other paint flags.
                    paintFlags = paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<ImageView>(R.id.selectBg)?.invisible()
                tab?.customView?.findViewById<TextView>(R.id.dayNum)?.apply {
                    textSize = 15f
                    // Clears only the fake-bold bit and leaves the other paint flags as they are.
                    paintFlags = paintFlags and Paint.FAKE_BOLD_TEXT_FLAG.inv()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // The two true arguments turn on auto-refresh and smooth scrolling; each label shows
        // position + 1, so page 0 reads as day 1.
        TabLayoutMediator(tabLayout, viewPager, true, true) { tab, position ->
            tab.setCustomView(R.layout.item_recipe_recommend_day)
            tab.customView?.findViewById<TextView>(R.id.dayNum)?.apply {
                text = getString(R.string.recipe_detail_tab_day,"${position+1}")
            }
        }.attach()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_recommend_details)

        setOnClickListener(backBtn, topView, infoBtn, recordBtn) {
            // Returns early when fastClickDisable(800L) reports true, so that click does nothing.
            if (fastClickDisable(800L)){
                return@setOnClickListener
            }
            // Matches the lambda receiver against the four registered views; topView and infoBtn
            // both open the same intro dialog.
            when(this){
                backBtn -> {
                    finish()
                }
                recordBtn -> {
                    onClickRecord()
                }
                topView, infoBtn -> {
                    RecipeRecommendDialog(this@RecipeRecommendDetailsActivity,recipeItem?.name, recipeItem?.intro).show()
                }
            }
        }

        recipeItem = intent.getSerializableExtra("data") as RecipeListBean.RecipeListItem
        // Falls back to -1 when id is null, and the toast-and-return below then skips loading, the
        // listeners and the banner.
        recipeId = recipeItem?.id ?: -1
        if (recipeId == -1) {
            showToast1("Error in getting detail data", this)
            return
        }
        nameText.text = recipeItem!!.name
        descText.text = recipeItem!!.brief

        getRecommendDetailsData()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // Ignores positions beyond the loaded details; otherwise it switches dayIndex and
                // re-checks whether that day is already recorded.
                if (position < detailsItems.size){
                    RecipeManager.canMove = true
                    dayIndex = position
                    getHasRecord()
                }
            }
        })
        // Offset 0 means fully expanded and gives a transparent bar; once abs(offset) reaches
        // totalScrollRange the bar turns white. With a range of 300, an offset of -300 gives white
        // and -150 keeps the last color.
        appBar.addOnOffsetChangedListener(
            OnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int ->
                if (verticalOffset == 0){
                    statusBarGroup.setBackgroundColor(Color.TRANSPARENT)
                }else if (appBarLayout != null && appBarLayout.totalScrollRange <= abs(verticalOffset)){
                    statusBarGroup.setBackgroundColor(Color.WHITE)
                }
            }
        )
        bannerImg.load(recipeItem!!.img)
    }


    /**
     * Builds entities from the current day's breakfast, lunch and dinner, tagged with meal codes
     * 0, 2 and 4 and skipping any null list. It writes them on IO, then on Main marks the day
     * recorded and restyles the button the same way getHasRecord does.
     */
    private fun onClickRecord(){
        if (hasRecord){
            showToast1(getString(R.string.recipe_detail_is_record_toast),this)
            return
        }
        val list = arrayListOf<DietSportEntity>()
        // Guards against tapping before the details have loaded, when dayIndex has no matching
        // entry.
        if (dayIndex >= detailsItems.size){
            return
        }
        detailsItems[dayIndex].breakfirst?.onEach {
            list.add(createDietRecord(it,0))
        }
        detailsItems[dayIndex].lunch?.onEach {
            list.add(createDietRecord(it,2))
        }
        detailsItems[dayIndex].dinner?.onEach {
            list.add(createDietRecord(it,4))
        }
        launch {
            withContext(Dispatchers.IO){
                DBDatabase.get().dietSportDao.addOrUpdate(list)
            }
            withContext(Dispatchers.Main){
                hasRecord = true
                recordBtn.setTextColor(Color.parseColor("#88898B"))
                recordBtn.setBackgroundResource(R.drawable.recipe_recommend_record_btn_unselect)
                showToast1(getString(R.string.record_success),this@RecipeRecommendDetailsActivity)
            }
        }
    }

    private fun createDietRecord(item:FoodBean,rice:Int):DietSportEntity{
        // Gram and millilitre foods are logged per 100 of their unit and every other unit per 1,
        // so units becomes "100/g" or, for example, "1/piece".
        val intake = if (item.weight_unit == "ml" || item.weight_unit == "g") {
            100
        } else {
            1
        }
        val entity = DietSportEntity()
        entity.createDate = newCalendar().format("yyyy-MM-dd")
        entity.createTime = System.currentTimeMillis()
        entity.foodId = item.id
        entity.name = item.name
        entity.cover_image = item.cover_image
        entity.heat = item.heat
        entity.weight = item.weight?.toFloat()
        entity.carbohydrate = item.carbohydrate
        entity.fat = item.fat
        entity.protein = item.protein
        entity.weight_unit = item.weight_unit
        entity.units = arrayListOf("${intake}/${item.weight_unit}")
        entity.type = 2
        entity.sport = 0
        entity.rice = rice
        // Must match the key built in getHasRecord, or the already-recorded check would never find
        // these rows.
        entity.recipes = "recommend-${recipeItem?.id}/$dayIndex"
        // Heat per unit of weight, for example 200 heat over 100 weight gives 2; both fields must
        // be non-null here.
        entity.oneHeat = item.heat!!/item.weight!!
        return entity
    }

    companion object {
        /**
         * Stores the item under "data", the key onCreate reads and casts to
         * RecipeListBean.RecipeListItem.
         */
        fun openRecommendDetails(context: Context, dietData: Serializable?){
            context.startActivity(RecipeRecommendDetailsActivity::class.java){
                putExtra("data",dietData)
            }
        }
    }
}
