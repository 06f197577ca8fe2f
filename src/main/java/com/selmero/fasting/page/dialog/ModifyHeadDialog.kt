/*
 * Lets the user pick a profile picture ("head") and a picture frame ("board") from a server list
 * in a two-tab dialog, then saves whichever one changed. loadHeadList fetches the entries and
 * marks which ones are owned. It splits them by cate into two pager-grid adapters and adds a local
 * custom-photo entry at the front of the head list. It also preselects the entries that match the
 * user's stored head and frame. Taps go through selectHead and selectBoardHead, which check VIP
 * status and ownership before changing the selection fields the holders read when they rebind.
 * Confirm runs both saves independently, and two saved-flags let whichever finishes last show
 * success and dismiss.
 */
package com.selmero.fasting.page.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.logD
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.HeadList
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.pagerGrideView.PagerGridLayoutManager
import com.selmero.fasting.views.pagerGrideView.PagerGridSnapHelper
import com.selmero.fasting.views.pagerIndicator.CircleIndicatorForNormal
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.messageWord
import transform.RadiusTransformation

@SuppressLint("NotifyDataSetChanged")
class ModifyHeadDialog(context: Context, private val selectImageAction: (() -> Unit)? = null) : BaseDialog(context) {

    /**
     * Each head holder compares this with its own mData using ==, so HeadEntity equality decides
     * which cell shows the selection marks.
     */
    private var selectedHead: HeadList.HeadEntity? = null
    /**
     * Frame counterpart of selectedHead, read by HeadBoardHolder.updateSelection.
     */
    private var selectedBoardHead: HeadList.HeadEntity? = null
    /**
     * Both flags start true, so when only one of the two saves runs, its success handler sees the
     * other as done and dismisses. Each save sets its own flag false before it starts.
     */
    private var isBoardSaved = true
    private var isHeadSaved = true

    /**
     * Grid cell for a server-provided head; a tap anywhere on the cell is passed to selectHead,
     * which decides whether the selection actually changes.
     */
    inner class HeadHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<HeadList.HeadEntity>(parent, R.layout.holder_head_modify) {
        private val iconView: ImageView = itemView.findViewById(R.id.iconView)
        private val selectCircleView: ImageView = itemView.findViewById(R.id.selectCircleView)
        private val nameView: TextView = itemView.findViewById(R.id.nameView)
        private val vipIndicatorView: ImageView = itemView.findViewById(R.id.vipIndicatorView)
        private val selectIndicatorView: ImageView = itemView.findViewById(R.id.selectIndicatorView)

        init {
            setOnClickListener(itemView) {
                mData?.also {
                    selectHead(it)
                }
            }
        }

        /**
         * The circle is made invisible so it keeps its layout space, while the indicator is
         * removed from layout entirely.
         */
        private fun updateSelection() {
            if (selectedHead == mData) {
                selectIndicatorView.visible()
                selectCircleView.visible()
            } else {
                selectCircleView.invisible()
                selectIndicatorView.gone()
            }
        }

        override fun bindData(t: HeadList.HeadEntity?) {
            super.bindData(t)
            mData?.also {
                iconView.load(it.img) {
                    transformations(RadiusTransformation())
                }
                nameView.text = it.name
            }
            // The VIP badge is set on every bind, not only when shown, so a recycled view never
            // keeps a badge from an earlier entry.
            if(mData?.is_vip==true){
                vipIndicatorView.visible()
            }else{
                vipIndicatorView.gone()
            }
            // Entries the user doesn't own are drawn greyscale with the shared filterColor. Owned
            // ones clear the filter explicitly so recycled views lose any grey.
            if(mData?.owen==true){
                iconView.colorFilter = null
            }else{                iconView.colorFilter = filterColor
            }
            updateSelection()
        }

        /**
         * Payload rebinds refresh only the selection marks and skip reloading the image.
         */
        override fun bindPayloads(t: HeadList.HeadEntity?, payloads: List<Any>) {
            super.bindPayloads(t, payloads)
            updateSelection()
        }
    }
    /**
     * Cell for the local custom-photo entry (view type 100). Only the icon reacts to taps, and it
     * shows the chosen file or the select_photo drawable.
     */
    inner class HeadHolderLocalSelect(parent: ViewGroup) :
        BaseHolderSelfBindWithId<HeadList.HeadEntity>(parent, R.layout.holder_head_modify_local_select) {
        private val iconView: ImageView = itemView.findViewById(R.id.iconView)
        private val selectCircleView: ImageView = itemView.findViewById(R.id.selectCircleView)
        private val selectIndicatorView: ImageView = itemView.findViewById(R.id.selectIndicatorView)

        init {
            setOnClickListener(iconView) {
                mData?.also {
                    selectHead(it)
                }
            }
        }

        private fun updateSelection() {
            if (selectedHead == mData) {
                selectIndicatorView.visible()
                selectCircleView.visible()
            } else {
                selectCircleView.invisible()
                selectIndicatorView.gone()
            }
        }

        override fun bindData(t: HeadList.HeadEntity?) {
            super.bindData(t)
            mData?.also {
                // With no filePath yet, nothing is loaded, so the icon keeps whatever the layout
                // or an earlier binding left in it.
                it.filePath?.let { it1 ->
                    iconView.load(File(it1)) {
                        placeholder(R.drawable.select_photo)
                        error(R.drawable.select_photo)
                        transformations(RadiusTransformation())
                    }
                }
            }
            updateSelection()
        }

        override fun bindPayloads(t: HeadList.HeadEntity?, payloads: List<Any>) {
            super.bindPayloads(t, payloads)
            updateSelection()
        }
    }
     /**
      * Frame cell: it has only the indicator mark and no circle, and it loads the image without
      * the radius transformation used for heads.
      */
     inner class HeadBoardHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<HeadList.HeadEntity>(parent, R.layout.holder_head_board_modify) {
        private val iconView: ImageView = itemView.findViewById(R.id.iconView)
        private val nameView: TextView = itemView.findViewById(R.id.nameView)
        private val vipIndicatorView: ImageView = itemView.findViewById(R.id.vipIndicatorView)
        private val selectIndicatorView: ImageView = itemView.findViewById(R.id.selectIndicatorView)

        init {
            setOnClickListener(itemView) {
                mData?.also {
                    selectBoardHead(it)
                }
            }
        }

        private fun updateSelection() {
            if (selectedBoardHead == mData) {
                selectIndicatorView.visible()
            } else {
                selectIndicatorView.gone()
            }
        }

        override fun bindData(t: HeadList.HeadEntity?) {
            super.bindData(t)
            mData?.also {
                val img = it.img
                iconView.load(img)
                nameView.text = it.name
            }
            if(mData?.is_vip==true){
                vipIndicatorView.visible()
            }else{
                vipIndicatorView.gone()
            }
            if(mData?.owen==true){
                iconView.colorFilter = null
            }else{                iconView.colorFilter = filterColor
            }
            updateSelection()
        }

        override fun bindPayloads(t: HeadList.HeadEntity?, payloads: List<Any>) {
            super.bindPayloads(t, payloads)
            updateSelection()
        }
    }
    /**
     * Built on first use by uploadLocalFile. The credentials provider fetches tokens from the
     * given endpoint. Requests have 10-second timeouts, at most 5 run at once, and a failure is
     * retried once.
     */
    private val ossLazy = lazy {
        val provider =
            OSSAuthCredentialsProvider("https://test-api.sample-app.example/api/common/osstoken/")
        val conf = ClientConfiguration()
        conf.connectionTimeout = 10000
        conf.socketTimeout = 10000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 1
        OSSClient(context, "http://oss-us-east-1.aliyuncs.com/", provider, conf)
    }
    val mOss by ossLazy

    /**
     * Entries flagged local get view type 100 and a HeadHolderLocalSelect; every other entry falls
     * back to the base type and a HeadHolder. getOrNull keeps an out-of-range position from
     * throwing.
     */
    private val headAdapterLazy = lazy {
        object : SimpleBaseAdapter<HeadList.HeadEntity>() {

            override fun getItemViewType(position: Int): Int {
                return if (data.getOrNull(position)?.local == true) {
                    100
                } else {
                    super.getItemViewType(position)
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<HeadList.HeadEntity> {
                return if (viewType == 100) {
                    HeadHolderLocalSelect(parent)
                } else {
                    HeadHolder(parent)
                }
            }

        }
    }
    private val headAdapter by headAdapterLazy
    /**
     * The frame list has a single view type, so every position gets a HeadBoardHolder.
     */
    private val headBoardAdapterLazy = lazy {
        object : SimpleBaseAdapter<HeadList.HeadEntity>() {

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<HeadList.HeadEntity> {
                return HeadBoardHolder(parent)
            }

        }
    }
    private val headBoardAdapter by headBoardAdapterLazy
    /**
     * A zero-saturation color matrix renders icons in greyscale; one filter instance is shared by
     * all holders.
     */
    private val filterColorLazy = lazy {
        val filterColor = ColorMatrix()
        filterColor.setSaturation(0f)
        ColorMatrixColorFilter(filterColor)
    }
    val filterColor by filterColorLazy

    /**
     * Null selection gives false. If there is no stored user, the stored frame is null, so any
     * non-null img counts as changed.
     */
    private fun isBoardChanged(): Boolean {
        return selectedBoardHead?.let { head ->
            head.img != UserCenter.getUser()?.frame
        } ?: false
    }

    /**
     * A local entry always counts as changed, even if the same file was uploaded before. A server
     * entry is compared with the stored head URL.
     */
    private fun isHeadChanged(): Boolean {
        return selectedHead?.let { head ->
            if (head.local) {
                true
            } else {
                head.img != UserCenter.getUser()?.head
            }
        } ?: false
    }

    /**
     * Checks run in order: a repeat tap is ignored, then non-VIP users picking a VIP frame are
     * sent to VipPage, then frames they don't own raise a toast. Only an entry that passes all
     * three becomes selected and updates the intro text.
     */
    private fun selectBoardHead(headEntity: HeadList.HeadEntity) {
        if (selectedBoardHead == headEntity) {
            return
        }
        if (!UserCenter.isVip() && headEntity.is_vip) {
            VipPage.open(context, "修改头像框")
            return
        }
        if (!headEntity.owen) {
            context.getString(R.string.user_info_modify_head_toast_not_owen).showToast1(context)
            return
        }
        selectedBoardHead = headEntity
        headBoardAdapter.notifyDataSetChanged()
        findViewById<TextViewWithFont>(R.id.headBoardIntroduceView).text = selectedBoardHead?.intro
    }

    /**
     * Unlike selectBoardHead, the VIP check comes before the same-entry check, and the local entry
     * calls selectImageAction even when already selected, so tapping it again reopens the picker.
     * The local entry has is_vip true, so non-VIP users reach VipPage instead.
     */
    private fun selectHead(headEntity: HeadList.HeadEntity) {
        if (!UserCenter.isVip() && headEntity.is_vip) {
            VipPage.open(context, "修改头像")
            return
        }
        if(headEntity.local){
            selectImageAction?.invoke()
        }
        if (selectedHead == headEntity) {
            return
        }
        if (!headEntity.owen) {
            context.getString(R.string.user_info_modify_head_toast_not_owen).showToast1(context)
            return
        }
        selectedHead = headEntity
        headAdapter.notifyDataSetChanged()
        findViewById<TextViewWithFont>(R.id.headIntroduceView).text = selectedHead?.intro
    }

    /**
     * Observed with the dialog as lifecycle owner. A response without data shows the server
     * message or a network-error fallback toast.
     */
    private fun loadHeadList() {
        Api.headList().observe(this@ModifyHeadDialog) { result ->
            result.data?.data?.also { data ->
                val listHead = ArrayList<HeadList.HeadEntity>()
                // The custom entry is always index 0, which setImageSelect relies on. It is marked
                // owned so it passes the ownership check in selectHead.
                listHead.add(HeadList.HeadEntity().apply {
                    local = true
                    owen = true
                    is_vip = true
                    intro = context.getString(R.string.user_info_modify_head_custon_desc)
                })
                val listHeadBoard = ArrayList<HeadList.HeadEntity>()
                val currentUser = UserCenter.getUser()
                // Blank stored values never match any img, so a user without a head or frame gets
                // no preselection and no ownership from that rule.
                val currentHead: String = currentUser?.head ?: ""
                // An entry is owned when its id is in obtainedHeadIds, when it is VIP and the user
                // is VIP, or when its img equals the stored head or frame. The elvis binds tighter
                // than ||, so null obtainedHeadIds only makes its own term false.
                val currentFrame: String = currentUser?.frame ?: ""
                //更新data
                data.heads?.forEach { head ->
                    head.owen =
                        data.obtainedHeadIds?.contains(head.id) ?: false || head.is_vip && UserCenter.isVip() || (currentHead.isNotBlank() && currentHead == head.img)
                                || (currentFrame.isNotBlank() && currentFrame == head.img)
                    // Only cate "head" goes to the head list; every other cate value, including
                    // null, goes to the frame list.
                    if (head.cate == "head") {
                        listHead.add(head)
                        if (currentHead.isNotBlank() && currentHead == head.img) {
                            selectedHead = head
                            findViewById<TextViewWithFont>(R.id.headIntroduceView).text =
                                selectedHead?.intro
                        }
                    } else {
                        listHeadBoard.add(head)
                        if (currentFrame.isNotBlank() && currentFrame == head.img) {
                            selectedBoardHead = head
                            findViewById<TextViewWithFont>(R.id.headBoardIntroduceView).text =
                                selectedBoardHead?.intro
                        }
                    }
                }
                // Ceiling division by the six cells per page: 13 entries (including the custom
                // one) give (13+5)/6 = 3 pages, and 12 give 2.
                findViewById<CircleIndicatorForNormal>(R.id.headIndicatorView).mTotalCount = (listHead.size +5) / 6
                findViewById<CircleIndicatorForNormal>(R.id.headBoardIndicatorView).mTotalCount =
                    (listHeadBoard.size + 5) / 6 // 每页6个
                // Entries are appended with addAllData, after the preselection above, so cells
                // bind with the selection already set.
                headAdapter.addAllData(listHead)
                headBoardAdapter.addAllData(listHeadBoard)
            } ?: let {
                result.messageWord(context.getString(R.string.network_error)).showToast1(context)
            }
        }
    }

    /**
     * Both saves start together while no loading indicator shows. The head save uses a coroutine
     * and the frame save an observed request, so they can finish in either order.
     */
    private fun save() {
        if (isLoading()) {
            return
        }
        saveHead()
        saveHeadBoard()
    }

    /**
     * Returns early without a request when the head is unchanged, or when the selected entry has
     * no file or image to send.
     */
    private fun saveHead() {
        if (!isHeadChanged()) {
            return
        }
        isHeadSaved = false
        selectedHead?.also { selectedHead ->
            if (selectedHead.local) {
                if (selectedHead.filePath == null) {
                    "please select a profile picture".showToast1(context)
                    return
                }
            } else if (selectedHead.img.isNullOrBlank()) {
                "please select a profile picture".showToast1(context)
                return
            }
        }
        showLoading("upload...")
        // The upload and the API call run on Dispatchers.IO; hideLoading and the result handling
        // run after withContext returns.
        launch {
            var headUrl: String? = null
            val result = withContext(Dispatchers.IO) {
                val selectedHead = selectedHead
                // For a server entry the URL is its img. A null selection returns null from the
                // block, which ends in the "modify fail" toast.
                if (selectedHead == null || !selectedHead.local) {
                    headUrl = selectedHead?.img ?: return@withContext null
                } else {
                    // The uploaded object key is turned into a public URL. A failed upload leaves
                    // headUrl null, so no update request is sent and the result is null.
                    selectedHead.filePath?.also {
                        uploadLocalFile(File(selectedHead.filePath!!))?.also {
                            headUrl = "http://d.sample-app.example/$it"
                        }
                    }
                }
                headUrl?.let {
                    Api.updateUserHead(it).networkSync
                }
            }
            hideLoading()
            // Only on success is the new URL stored locally. The dialog then closes only if the
            // frame save is done or was never needed.
            if (result?.data?.isSuccess == true) {
                UserCenter.setUserInfo(headUrl = headUrl)
                isHeadSaved = true

                if (isBoardSaved) {
                    "modify success".showToast1(context)
                    dismiss()
                }
            } else {
                "modify fail".showToast1(context)
            }
        }
    }

    /**
     * Sends only the selected frame's img URL; on success it stores the frame locally and
     * dismisses when the head save is done too.
     */
    private fun saveHeadBoard() {
        if (!isBoardChanged()) {
            return
        }
        isBoardSaved = false
        selectedBoardHead?.also {
            it.img?.let { img ->
                Api.updateUserHeadBoard(img).observe(this@ModifyHeadDialog) { result ->
                    if (result.data?.isSuccess == true) {
                        UserCenter.setUserInfo(
                            frame = img
                        )
                        isBoardSaved = true
                        if (isHeadSaved) {
                            "modify success".showToast1(context)
                            dismiss()
                        }

                    } else {
                        "modify fail".showToast1(context)
                    }
                }
            }
        }
    }

    /**
     * Index 0 shows the head tab; any other value shows the frame tab. Each branch sets both
     * groups, both tab labels and both underline views so no state is left over.
     */
    private fun switchTab(index: Int) {
        if (index == 0) {
            findViewById<LinearLayout>(R.id.headGroup).visible()
            findViewById<LinearLayout>(R.id.headBoardGroup).gone()

            findViewById<TextViewWithFont>(R.id.headTabView).isSelected = true
            findViewById<TextViewWithFont>(R.id.headBoardTabView).isSelected = false
            findViewById<HMShadowFrameLayout>(R.id.headTabSelect).visible()
            findViewById<HMShadowFrameLayout>(R.id.headBoardTabSelect).invisible()
        } else {
            findViewById<LinearLayout>(R.id.headGroup).gone()
            findViewById<LinearLayout>(R.id.headBoardGroup).visible()

            findViewById<TextViewWithFont>(R.id.headTabView).isSelected = false
            findViewById<TextViewWithFont>(R.id.headBoardTabView).isSelected = true
            findViewById<HMShadowFrameLayout>(R.id.headTabSelect).invisible()
            findViewById<HMShadowFrameLayout>(R.id.headBoardTabSelect).visible()
        }
    }

    /**
     * The object key is fast/friend/ plus the file name, so two files with the same name map to
     * the same key. The key is returned only on HTTP status 200.
     */
    private suspend fun uploadLocalFile(file: File): String? {
        val put = PutObjectRequest("example-bucket", "fast/friend/" + file.name, file.absolutePath)
        // A failed upload (the OSS client throws) yields null too.
        val resp = runCatching { mOss.putObject(put) }.getOrNull() ?: return null
        if (resp.statusCode == 200) {
            return "fast/friend/" + file.name
        }
        return null
    }

    /**
     * setContentView must come before any findViewById. Both lists get their adapters before
     * loadHeadList, so the fetched entries go into adapters that are already attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_modify_head)
        switchTab(0)
        setOnClickListener(
            findViewById<TextViewWithFont>(R.id.headTabView),
            findViewById<FrameLayout>(R.id.dialogRoot),
            findViewById<TextViewWithFont>(R.id.headBoardTabView),
            findViewById<TextViewWithFont>(R.id.cancelButton),
            findViewById<TextViewWithFont>(R.id.confirmButton)
        ) {
            // The listener's receiver is the clicked view, compared with each looked-up view.
            // Tapping the root area or cancel dismisses without saving.
            when (this) {
                this@ModifyHeadDialog.findViewById<TextViewWithFont>(R.id.headTabView) -> {
                    switchTab(0)
                }
                this@ModifyHeadDialog.findViewById<TextViewWithFont>(R.id.headBoardTabView) -> {
                    switchTab(1)
                }
                this@ModifyHeadDialog.findViewById<FrameLayout>(R.id.dialogRoot), this@ModifyHeadDialog.findViewById<TextViewWithFont>(R.id.cancelButton) -> {
                    dismiss()
                }
                this@ModifyHeadDialog.findViewById<TextViewWithFont>(R.id.confirmButton) -> {
                    save()
                }
            }

        }
        findViewById<RecyclerView>(R.id.headListView).apply {
            val pagerManager = PagerGridLayoutManager(2, 3, 1)
            pagerManager.setPageListener(object : PagerGridLayoutManager.PageListener {
                override fun onPageSizeChanged(allPageCount: Int) {
                    "数据".logD(allPageCount.toString())
                }

                // Keeps the indicator's current dot on the visible page; its total count is set
                // separately in loadHeadList.
                override fun onPageSelect(pageIndex: Int) {
                    this@ModifyHeadDialog.findViewById<CircleIndicatorForNormal>(R.id.headIndicatorView).mCurrentIndex =
                        pageIndex
                }
            })
            layoutManager = pagerManager
            adapter = headAdapter
            // The snap helper keeps scrolling on whole pages so the indicator index matches what
            // is shown.
            PagerGridSnapHelper().attachToRecyclerView(this)

        }
        findViewById<RecyclerView>(R.id.headBoardListView).apply {
            val pagerManager = PagerGridLayoutManager(2, 3, 1)
            pagerManager.setPageListener(object : PagerGridLayoutManager.PageListener {
                override fun onPageSizeChanged(allPageCount: Int) {

                }

                override fun onPageSelect(pageIndex: Int) {
                    this@ModifyHeadDialog.findViewById<CircleIndicatorForNormal>(R.id.headBoardIndicatorView).mCurrentIndex =
                        pageIndex
                }
            })
            layoutManager = pagerManager
            adapter = headBoardAdapter
            PagerGridSnapHelper().attachToRecyclerView(this)

        }
        loadHeadList()

    }

    /**
     * Index 0 is the custom entry once loadHeadList has run. Before that, getOrNull returns null
     * and the path is dropped. The full refresh rebinds the local cell so it shows the file.
     */
    fun setImageSelect(filePath: String) {
        headAdapter.data.getOrNull(0)?.filePath=filePath
        headAdapter.notifyDataSetChanged()

    }

}
