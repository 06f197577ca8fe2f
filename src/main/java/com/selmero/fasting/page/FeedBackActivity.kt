/*
 * Lets the user send feedback text and shows the feedback they already sent. submit posts the
 * trimmed input through Api.addFeedBack. On success it empties the input and calls loadList again,
 * which fetches page 1 and replaces the adapter's items, so the new entry appears without
 * duplicates. Failures show the server message, or a fallback string, as a toast.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.FeedBackResult
import com.selmero.fasting.http.Api
import com.selmero.globleFasting.R
import network.messageWord

/**
 * 反馈：发送一条反馈（api/feedback/add），并列出已发送的反馈（api/feedback/list，第一页）
 */
class FeedBackActivity : BaseActivity() {

    /**
     * Lazy, so the adapter is built the first time onCreate attaches it. Every row uses Holder.
     */
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<FeedBackResult.FeedBackItem?>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<FeedBackResult.FeedBackItem?> {
                return Holder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        findViewById<RecyclerView>(R.id.feedBackListView).apply {
            layoutManager = LinearLayoutManager(this@FeedBackActivity)
            adapter = mAdapter
        }
        // One listener serves both buttons. Taps that fastClickDisable(800) reports are dropped
        // before any dispatch.
        setOnClickListener(
            findViewById<ImageView>(R.id.feedBackBackBtn),
            findViewById<TextView>(R.id.feedBackSubmitBtn)
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            // Inside the block, "this" is the clicked view. It is matched against the same two
            // views, looked up again.
            when (this) {
                this@FeedBackActivity.findViewById<ImageView>(R.id.feedBackBackBtn) -> finish()
                this@FeedBackActivity.findViewById<TextView>(R.id.feedBackSubmitBtn) -> submit()
            }
        }
        loadList()
    }

    private fun submit() {
        val input = findViewById<EditText>(R.id.feedBackInput)
        val text = input.text.toString().trim()
        // 空内容不提交
        if (text.isBlank()) {
            getString(R.string.feedback_empty_toast).showToast1(this)
            return
        }
        // The loading dialog is hidden in the observer on both success and failure.
        showLoading(getString(R.string.loading))
        Api.addFeedBack(text).observe(this) {
            hideLoading()
            // A null result counts as failure, since only isSuccess == true is treated as success.
            if (it.data?.isSuccess == true) {
                getString(R.string.feedback_success_toast).showToast1(this)
                input.setText("")
                loadList()
            } else {
                it.messageWord(getString(R.string.feedback_fail_toast)).showToast1(this)
            }
        }
    }

    private fun loadList() {
        Api.getFeedBackList(1).observe(this) {
            // A null at any level shows the network-error toast. An empty items list is not an
            // error and simply empties the list.
            val items = it.data?.data?.items
            if (items != null) {
                // true clears the old rows first, so reloading after a submit does not append the
                // same items twice.
                mAdapter.addAllData(items, true)
            } else {
                it.messageWord(getString(R.string.network_error)).showToast1(this)
            }
        }
    }

    /**
     * Binds one feedback item's text and creation time. A null item leaves both text views empty.
     */
    class Holder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<FeedBackResult.FeedBackItem?>(parent, R.layout.holder_feed_back) {
        private val textView: TextView = itemView.findViewById(R.id.feedBackText)
        private val timeView: TextView = itemView.findViewById(R.id.feedBackTime)

        override fun bindData(data: FeedBackResult.FeedBackItem?) {
            super.bindData(data)
            textView.text = data?.text
            timeView.text = data?.create_time
        }
    }
}
