/*
 * Shows a descending ranking of diet entries in a RecyclerView, ordered by the nutrient that
 * rankType selects: 0 heat, 1 fat, 2 protein, anything else carbohydrate. The list and type go
 * into the fragment arguments and are read back in onCreate. onResume sorts the list once and
 * hands it to the lazily built adapter. Each PageHolder row then shows that same nutrient, so the
 * number on screen is the one the row is ranked by.
 */
package com.selmero.fasting.page.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.toDecimalOne
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseFragment
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeManager.changeNumberDesc
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.views.decoration.DashDivDecoration
import kotlinx.android.synthetic.main.fragment_sport_search.*

class FoodRankPagerFragment(private var rankList: ArrayList<DietSportEntity> = arrayListOf(), private var rankType: Int = 0) : BaseFragment() {

    // The system recreates a fragment through its no-argument constructor and hands these
    // arguments back to it. They hold the caller's list itself, so the sort below still reaches it.
    init {
        arguments = Bundle().apply {
            putSerializable("rankList", rankList)
            putInt("rankType", rankType)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Replaces the constructor values with the ones from the arguments, so a fragment rebuilt
        // with the default empty list and type 0 still gets the caller's data.
        rankList = requireArguments().getSerializable("rankList") as ArrayList<DietSportEntity>
        rankType = requireArguments().getInt("rankType")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_sport_search

    //仅在首次显示时排序并加载数据
    private var sortPending = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // The flag makes the sort and the adapter fill happen on the first resume only; later
        // resumes leave the list as it is.
        if (sortPending) {
            // The sort is ascending by the chosen nutrient, and the reverse below makes it
            // descending: heats 50, 200, 120 sort to 50, 120, 200 and then reverse to 200, 120,
            // 50.
            rankList.sortBy {
                return@sortBy when (rankType) {
                    0 -> {
                        //"热量"
                        it.heat
                    }

                    1 -> {
                        //"脂肪"
                        it.fat
                    }

                    2 -> {
                        //"蛋白质"
                        it.protein
                    }

                    else -> {//3
                        //"碳水"
                        it.carbohydrate
                    }
                }
            }
            rankList.reverse()
            // The list is sorted in place, so the adapter receives the same list object that the
            // arguments hold.
            getRankAdapter().addAllData(rankList, true)
            sortPending = false
        }
    }

    // The adapter is built on first access, and every row it creates is a PageHolder.
    private val adapterLazy = lazy { object : SimpleBaseAdapter<DietSportEntity>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseHolderSelfBind<DietSportEntity> {
            return PageHolder(parent)
        }
    }}

    private val rankAdapter by adapterLazy
    // The JvmName is needed because the delegated property rankAdapter already compiles to a JVM
    // getter called getRankAdapter, and without it the two signatures would clash.
    private @JvmName("getRankAdapterOf") fun getRankAdapter() = rankAdapter

    private fun initViews() {
        detailsRecycler.layoutManager = LinearLayoutManager(context)
        detailsRecycler.addItemDecoration(
            DashDivDecoration(
                2f.dp2pxFloat(), Color.parseColor("#FFFFE1E2"), 0f,
                0f, floatArrayOf(2f.dp2pxFloat(), 2f.dp2pxFloat()),
            )
        )
        detailsRecycler.adapter = getRankAdapter()
        // Both pull-to-refresh and load-more are switched off because the whole list arrives at
        // once in onResume.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<DietSportEntity>(
            parent,
            R.layout.item_sport_rank,
        ) {
        private val foodImage: ImageView = itemView.findViewById(R.id.foodImg)
        private val foodNameView: TextView = itemView.findViewById(R.id.foodName)
        private val foodWeightView: TextView = itemView.findViewById(R.id.foodWeight)
        private val foodHeatView: TextView = itemView.findViewById(R.id.foodHeat)
        override fun bindData(data: DietSportEntity?) {
            super.bindData(data)
            // Nothing is bound to the row while mData is null.
            mData?.run {
                // A missing cover URL is swapped for a non-null value before loading, and the
                // default food picture shows both while loading and on failure.
                foodImage.load(cover_image ?: "") {
                    placeholder(R.mipmap.food_default)
                    error(R.mipmap.food_default)
                }
                foodNameView.text = name
                foodWeightView.text = "${weight?.toDecimalOne()}${weight_unit}"
                // Uses the same rankType mapping as the sort, with kcal for heat and g for the
                // other nutrients; for example, rankType 2 shows the protein figure followed by g.
                val heatValStr = when (rankType) {
                    0 -> {
                        //"热量"
                        "${ heat!!.changeNumberDesc(false)}kcal"
                    }

                    1 -> {
                        //"脂肪"
                        "${fat!!.changeNumberDesc(false)}g"
                    }

                    2 -> {
                        //"蛋白质"
                        "${protein!!.changeNumberDesc(false)}g"
                    }

                    else -> {//3
                        //"碳水"
                        "${carbohydrate!!.changeNumberDesc(false)}g"
                    }
                }
                foodHeatView.text =
                    heatValStr
            }
        }
    }
}
