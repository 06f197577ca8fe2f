/*
 * Shows the detail page for one food course item that a caller hands over through open(). The item
 * travels in the intent as a Serializable under the key "data". onCreate reads it back and closes
 * the page with a toast if it is missing. Otherwise it reports an analytics event, inflates the
 * layout and fills in the name, the image banner, the tags and the HTML content. The banner gets
 * an anonymous BannerAdapter whose BannerHolder rows load each image URL with Coil, and onDestroy
 * releases the banner.
 */
package com.selmero.fasting.page

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coil.load
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.bean.FoodCourseResult
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.FoodCourseDetailBannerIndicator
import com.selmero.fasting.views.FoodCourseDetailTagGroup
import com.selmero.fasting.views.TextViewWithFont

class FoodCourseDetailActivity : BaseActivity() {

    companion object {
        /**
         * The item must be Serializable, since onCreate reads it with getSerializableExtra under
         * this same "data" key.
         */
        fun open(context: Context, data: FoodCourseResult.ItemEntity) {
            startActivity(context, FoodCourseDetailActivity::class.java) {
                putExtra("data", data)
            }
        }
    }

    var mData: FoodCourseResult.ItemEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null both when the extra is absent and when it holds another type,
        // so one null check covers both cases.
        this.mData = intent.getSerializableExtra("data") as? FoodCourseResult.ItemEntity
        // This runs before setContentView, so a page that fails here finishes without any layout.
        if (mData == null) {
            showToast1("request detail data fail", this)
            finish()
            return
        }
        Analytics.reportCustomEvent("美食教程详情页展示", "展示")
        setContentView(R.layout.activity_food_course_detail)
        // Passing false keeps the indicator where the layout places it instead of adding it inside
        // the banner.
        findViewById<Banner<String, BannerAdapter<String, BannerHolder>>>(R.id.imgBanner).setIndicator(
            findViewById<FoodCourseDetailBannerIndicator>(R.id.imgBannerIndicator),
            false
        )
        setOnClickListener(findViewById<View>(R.id.backIcon)) {
            finish()
        }
        mData?.let {
            findViewById<TextViewWithFont>(R.id.nameViewStatu).text = it.name
            // The same name goes into two separate text views.
            findViewById<TextViewWithFont>(R.id.nameView).text = it.name
            // When imgs is null, no adapter is set and the banner is never started.
            it.imgs?.toList()?.let { img ->
                mBannerAdapter = object : BannerAdapter<String, BannerHolder>(img) {
                    override fun onBindView(
                        holder: BannerHolder?,
                        data: String,
                        position: Int,
                        size: Int
                    ) {
                        holder?.bindData(data)
                    }

                    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerHolder {
                        return BannerHolder(parent)
                    }
                }
                findViewById<Banner<String, BannerAdapter<String, BannerHolder>>>(R.id.imgBanner).setAdapter(mBannerAdapter)
                findViewById<Banner<String, BannerAdapter<String, BannerHolder>>>(R.id.imgBanner).start()
            }
            findViewById<FoodCourseDetailTagGroup>(R.id.tagView).bindTags(it.tags)
            // The content is parsed as HTML markup, so tags in it become styled text.
            findViewById<TextView>(R.id.contentView).text = Html.fromHtml(it.content)
        }
    }

    /**
     * This is only assigned when the item has an image list.
     */
    var mBannerAdapter: BannerAdapter<String, BannerHolder>? = null

    override fun onDestroy() {
        super.onDestroy()
        // The safe call matters when onCreate finished early: no content view was set, so
        // findViewById returns null here.
        findViewById<Banner<String, BannerAdapter<String, BannerHolder>>>(R.id.imgBanner)?.destroy()
    }

    inner class BannerHolder(viewGroup: ViewGroup) :
        BaseHolderSelfBindWithId<String>(viewGroup, R.layout.food_course_banner_holder) {

        val bannerImageView = itemView.findViewById<ImageView>(R.id.bannerImageView)

        override fun bindData(t: String?) {
            super.bindData(t)
            // mData is set before any adapter exists, so this check passes for every row bound
            // from onCreate.
            if (mData != null) {
                // The same default food image is shown while loading and again if the load fails.
                bannerImageView?.load(t) {
                    placeholder(R.drawable.food_default_img)
                    error(R.drawable.food_default_img)
                }
            }
        }
    }

}
