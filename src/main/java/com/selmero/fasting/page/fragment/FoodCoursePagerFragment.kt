/*
 * Shows a list of food course items in a RecyclerView, alternating between two row layouts and
 * separating rows with dashed dividers. The item list travels through the fragment arguments so it
 * survives recreation; onCreate reads it back, and the adapter is filled on the first onResume
 * only. Tapping a row reports an analytics event, then opens the course detail for VIP users or
 * the VIP page for everyone else. Pausing the page scrolls the list back to the top.
 */
package com.selmero.fasting.page.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import coil.imageLoader
import coil.request.ImageRequest
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.selmero.fasting.base.BaseFragment
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.FoodCourseResult
import com.selmero.fasting.page.FoodCourseDetailActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.decoration.DashDivDecoration
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.fragment_food_course.*
import java.util.ArrayList

class FoodCoursePagerFragment(var data: List<FoodCourseResult.ItemEntity> = listOf()) : BaseFragment() {

	// The system recreates a fragment through its no-argument constructor and hands these
	// arguments back to it.
	init {
		arguments = Bundle().apply {
			// Wrapped in an ArrayList because putSerializable needs a Serializable value; each
			// item must also be Serializable when the state is saved.
			putSerializable("data", ArrayList(data))
		}
	}

	@Suppress("UNCHECKED_CAST")
	override fun onCreate(savedInstanceState: Bundle?) {
		// Replaces the constructor value, which is empty after system recreation, with the list
		// stored in the arguments.
		data = requireArguments().getSerializable("data") as List<FoodCourseResult.ItemEntity>
		super.onCreate(savedInstanceState)
	}

	override fun getLayoutResId(): Int {
		return R.layout.fragment_food_course
	}

	/**
	 * Makes the list fill only on the first resume; later resumes keep the adapter contents as
	 * they are.
	 */
	private var needsRefresh: Boolean = true
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		foodCourseRecycler.layoutManager = LinearLayoutManager(context)


		foodCourseRecycler.adapter = mAdapter
		foodCourseRecycler.addItemDecoration(
			DashDivDecoration(
				color = Color.parseColor("#FFF2F2F2"),
				leftPadding = 12f.dp2pxFloat(),
				rightPadding = 12f.dp2pxFloat(),
				dashConfig = floatArrayOf(2f.dp2pxFloat(), 2f.dp2pxFloat()),
			)
		)

	}


	override fun onResume() {
		super.onResume()
		if (needsRefresh) {
			refreshItems()
			needsRefresh = false
		}
	}

	override fun onPause() {
		super.onPause()
		// Resets the scroll only when the list is not already at the top, so returning to the page
		// shows the first item.
		if (foodCourseRecycler.computeVerticalScrollOffset() != 0) {
			foodCourseRecycler.let {
				it.scrollToPosition(0)
			}
		}

	}

	private fun refreshItems() {
		// Clearing first keeps repeated calls from duplicating rows.
		items.clear()
		data.forEach {
			items.add(it)
		}
		mAdapter.addAllData(items, true)
	}

	private val items = ArrayList<FoodCourseResult.ItemEntity>()
	private val mAdapter by lazy {
		object : SimpleBaseAdapter<FoodCourseResult.ItemEntity>() {
			/**
			 * Even positions get view type 0 and the alternate layout, odd ones the default
			 * layout; position 3, for example, yields 1.
			 */
			override fun getItemViewType(position: Int): Int = position % 2

			override fun onCreateViewHolder(
				parent: ViewGroup,
				viewType: Int
			): BaseHolderSelfBind<FoodCourseResult.ItemEntity> {
				return if (viewType == 0) {
					PageHolder(parent, R.layout.holder_food_course_list_item2)
				} else {
					PageHolder(parent)
				}

			}
		}
	}


	inner class PageHolder(
		viewGroup: ViewGroup,
		layoutId: Int = R.layout.holder_food_course_list_item
	) :
		BaseHolderSelfBindWithId<FoodCourseResult.ItemEntity>(viewGroup, layoutId) {

		private val coverView = itemView.findViewById<ImageView>(R.id.imageView)
		private val nameView = itemView.findViewById<TextView>(R.id.nameView)
		private val introView = itemView.findViewById<TextView>(R.id.introView)
		private val tagView1 = itemView.findViewById<TextView>(R.id.tagView1)
		private val tagView2 = itemView.findViewById<TextView>(R.id.tagView2)
		private val divLineView = itemView.findViewById<ImageView>(R.id.divLine)

		override fun bindData(entity: FoodCourseResult.ItemEntity?) {
			super.bindData(entity)
			// When there is no first image, the request still runs with an empty string as its
			// data.
			val cover = entity?.imgs?.getOrNull(0) ?: ""
			val request = ImageRequest.Builder(coverView.context)
				.data(cover)
				.target(coverView).apply {
					placeholder(R.drawable.food_default_img)
					error(R.drawable.food_default_img)
				}.build()
			coverView.context.imageLoader.enqueue(request)

			nameView.text = entity?.name
			introView.text = entity?.intro
			// Each tag view is shown only if a tag exists at that index; otherwise it is removed
			// from the layout.
			entity?.tags?.getOrNull(0)
				?.let {
					visible(tagView1)
					tagView1.text = it
				} ?: gone(tagView1)
			entity?.tags?.getOrNull(1)
				?.let {
					visible(tagView2)
					tagView2.text = it
				} ?: gone(tagView2)

			// The final row gets no divider line below it; items is non-empty whenever a row is
			// being bound.
			if (entity == items.last()) {
				invisible(divLineView)
			} else {
				visible(divLineView)
			}


		}

		init {
			// The entity is read at click time, so a recycled holder opens the item currently
			// bound to it.
			setOnClickListener(itemView) {
				Analytics.reportCustomEvent("美食教程点击", "点击")
				getMData()?.let { entity ->
					if (!UserCenter.isVip()) {
						VipPage.open(
							context,
							"低卡美食食谱"
						)
					} else {
						FoodCourseDetailActivity.open(context, entity)
					}
				}
			}
		}
	}
}
