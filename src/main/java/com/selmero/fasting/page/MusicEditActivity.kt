/*
 * Drives a background-music picker: a ViewPager2 carousel holds twelve built-in tracks plus one
 * custom-file entry, with switches for music and sound. Landing on a page writes that page's path
 * into AppSettings.selectMusic and restarts background music as a preview. Only confirming a page
 * or picking a custom file changes selectedMusicPath. On finish the stored selection is reset to
 * selectedMusicPath, so an unconfirmed preview does not stay. App.enableMusic is cleared in open
 * and set back in finish, and a Lottie record-player animation plays while the previewed path is
 * not blank.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cq.core.extension.ActivityStarter
import com.cq.core.extension.ToastUtils
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startRotateAnimation
import com.cq.core.extension.toMd5
import com.cq.core.extension.visible
import com.cq.core.utils.ScreenUtils
import com.selmero.fasting.ActivityManager
import com.selmero.fasting.App
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.MusicEvent
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.FileUtils2
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.ZoomOutPage2Transformer
import com.selmero.fasting.views.game.RoleConfig
import com.selmero.fasting.views.game.SceneConfigManager
import com.selmero.globleFasting.R
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

class MusicEditActivity : BaseActivity() {
    companion object {
        /**
         * App.enableMusic is cleared only when the screen is launched through open; finish sets it
         * to true again whichever way the activity was started.
         */
        fun open(context: Context) {
            App.enableMusic = false
            ActivityStarter.startActivity(context, MusicEditActivity::class.java)
        }
    }

    /**
     * Holds the confirmed track, seeded from AppSettings.selectMusic in onCreate and written back
     * in finish; while the user pages, AppSettings.selectMusic holds the preview and may differ
     * from this.
     */
    private var selectedMusicPath: String? = null

    /**
     * Holder is an inner class, so binding reads this activity's selectedMusicPath and the
     * AppSettings switches directly.
     */
    val mAdapter: SimpleBaseAdapter<MusicItem> by lazy {
        object : SimpleBaseAdapter<MusicItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<MusicItem> {
                return Holder(parent)
            }
        }
    }
    private val TAG = "MusicEditActivity"

    /**
     * Built on first access, which happens in onCreate because getString needs a context; the
     * custom entry is always appended last, at index 12.
     */
    val datas: ArrayList<MusicItem> by lazy {
        val list = arrayListOf<MusicItem>(
            MusicItem("Melody", needVip = false),
            MusicItem("Breeze", needVip = false),

            MusicItem("Picnic", needVip = true),
            MusicItem("Seaside", needVip = true),
            MusicItem("Clouds", needVip = true),
            MusicItem("Morning", needVip = true),
            MusicItem("Moonlight", needVip = true),
            MusicItem("Fantasy", needVip = true),
            MusicItem("Wandering", needVip = true),
            MusicItem("Summer", needVip = true),
            MusicItem("Weekend", needVip = true),
            MusicItem("Robin", needVip = true)
        )
        val selectMusic = AppSettings.selectMusic
        // If the stored selection matches no built-in path, it is treated as a custom file and
        // handed to the custom entry, even when it is null or blank.
        val find = list.find { selectMusic != null && selectMusic == it.musicPath() }
        if (null == find) {
            //添加自定义音乐项到列表中
            list.add(MusicItem(getString(R.string.music_custom), musicFile = selectMusic, needVip = true, customMusic = true))
        } else {
            // A built-in track is the stored selection, so the custom entry starts with no file.
            list.add(MusicItem(getString(R.string.music_custom), needVip = true, customMusic = true))
        }
        list
    }
    /**
     * Captured in onCreate so finish can tell whether the music switch ended in a different state
     * and a MusicEvent is due.
     */
    private var musicOpenAtStart = true

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val pickLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 处理返回结果
        handlePickResult(it)
    }

    /**
     * A cancelled picker is ignored; a content Uri that FileUtils2 cannot turn into a file path
     * produces a failure toast instead.
     */
    private fun handlePickResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val musicPath = result.data?.data?.let { uri ->
                FileUtils2.getFileFromContentUri(this, uri)
            }

            if (musicPath != null) {
                onCustomMusicPicked(musicPath)
            } else {
                ToastUtils.showToast1(getString(R.string.music_custom_select_fail_toast), this)
            }
        }
    }

    /**
     * Previews the current page by storing its path (an empty string when there is no item) and
     * restarting background music, then sets the button to one of three states: in use, custom
     * entry with no file, or confirm.
     */
    private fun refreshConfirmButton() {
        val currentData = this.datas.getOrNull(findViewById<ViewPager2>(R.id.pagerView).currentItem)
        val needUseMusicPath = currentData?.musicPath()
        AppSettings.selectMusic = needUseMusicPath ?: ""
        ActivityManager.changeBgMusic()

        val select = currentData?.name
        findViewById<TextViewWithFont>(R.id.playNameView).text = "• ${select} •"

        //添加100 的音乐延时
        // The path is captured now, so paging again within the delay does not change what this
        // call applies.
        findViewById<TextViewWithFont>(R.id.playNameView).postDelayed({
            applyPlayingState(needUseMusicPath)
        }, 100)
        findViewById<TextViewWithFont>(R.id.confirmWord).alpha = 1.0f
        // "In use" needs both the music switch on and the page's path equal to selectedMusicPath.
        if (isSelectMusic(currentData?.musicPath())) {
            visible(findViewById<ImageView>(R.id.confirmCurrentIcon))
            findViewById<TextViewWithFont>(R.id.confirmWord).text =
                getString(R.string.music_select_button_type_in_use)
            findViewById<LinearLayout>(R.id.confirmButton).setBackgroundResource(R.drawable.music_confirm_button_pink_bg)
        } else {
            // A custom entry without a file gets the half-transparent "unselect" label and returns
            // early, skipping the normal confirm styling.
            if (null != currentData && currentData.customMusic) {
                //如果是自定义音乐
                //并且当前没有音乐，则标题按钮需要置灰
                if (currentData.musicFile.isNullOrBlank()) {
                    findViewById<TextViewWithFont>(R.id.confirmWord).text =
                        getString(R.string.music_select_button_type_unselect)
                    findViewById<TextViewWithFont>(R.id.confirmWord).alpha = 0.5f
                    gone(findViewById<ImageView>(R.id.confirmCurrentIcon))
                    findViewById<LinearLayout>(R.id.confirmButton).setBackgroundResource(R.drawable.music_confirm_button_bg)
                    return
                }
            }
            findViewById<TextViewWithFont>(R.id.confirmWord).text =
                getString(R.string.music_select_button_type_confirm)
            gone(findViewById<ImageView>(R.id.confirmCurrentIcon))
            findViewById<LinearLayout>(R.id.confirmButton).setBackgroundResource(R.drawable.music_confirm_button_bg)
        }
    }


    /**
     * A non-blank path plays the record animation; a null or blank path stops it.
     */
    private fun applyPlayingState(playingMusic: String?) {
        changeStatus(!playingMusic.isNullOrBlank())
    }

    private fun setLottieComposition(
        lottieView: LottieAnimationView,
        composition: LottieComposition
    ) {
        lottieView.setComposition(composition)
    }

    /**
     * The old selection's index is taken before selectedMusicPath changes, so that page can be
     * redrawn afterwards without its highlight.
     */
    private fun onCustomMusicPicked(musicPath: String) {
        val lastSelectMusic = datas.indexOfLast { isDefault(it.musicPath()) }
        // Picking a file also turns music on, so the picked track is immediately in use.
        AppSettings.musicOpen = true
        selectedMusicPath = musicPath
        refreshSwitches()
        //刷新自定义音乐项的数据和UI
        datas.forEachIndexed { index, musicItem ->
            if (musicItem.customMusic) {
                // The picked path is stored on the custom entry so its cover and button state
                // reflect the new file.
                musicItem.musicFile = musicPath
                mAdapter.notifyItemChanged(index)
            }
        }

        refreshConfirmButton()

        mAdapter.notifyItemChanged(lastSelectMusic, "fresh_select")

        scrollToSelectedMusic()
    }

    /**
     * 选择到对应的音乐
     */
    private fun scrollToSelectedMusic() {
        // Finds the first page in use; with music off or no match, indexOfFirst gives -1, which is
        // coerced to page 0. The scroll is posted so it runs after pending layout.
        val indexOfFirst = datas.indexOfFirst { isSelectMusic(it.musicPath()) }
        val maxOf = indexOfFirst.coerceAtLeast(0)
        if (maxOf != findViewById<ViewPager2>(R.id.pagerView).currentItem)
            findViewById<ViewPager2>(R.id.pagerView).post {
                scrollPagerTo(maxOf)
            }
    }

    private fun scrollPagerTo(index: Int){
        // false jumps without the smooth-scroll animation.
        findViewById<ViewPager2>(R.id.pagerView).setCurrentItem(index, false)
    }

    /**
     * Playing starts from frame 2; stopping cancels the animation and holds it on frame 1.
     */
    fun changeStatus(isPlay: Boolean) {
        if (isPlay) {
            findViewById<LottieAnimationView>(R.id.musicLottieView).apply {
                setMinFrame(2)
                playAnimation()
            }
        } else {
            findViewById<LottieAnimationView>(R.id.musicLottieView).apply {
                setMinFrame(1)
                cancelAnimation()
                setFrame(1)
            }
        }
    }

    /**
     * Because paging overwrote AppSettings.selectMusic with previews, the confirmed path is
     * restored here, and music is restarted only if the two differ.
     */
    override fun finish() {
        super.finish()
        pickLauncher.unregister()
        App.enableMusic = true
        if (AppSettings.selectMusic != selectedMusicPath) {
            AppSettings.selectMusic = selectedMusicPath
            ActivityManager.changeBgMusic()
        }
        // MusicEvent is posted only when the music switch ends in a different state from the one
        // it had at start.
        if (musicOpenAtStart != AppSettings.musicOpen)
            EventBus.getDefault().post(MusicEvent())
    }

    /**
     * 判断当前的这个是否是使用选择的音乐
     */
    fun isDefault(path: String?): Boolean {
        // A null selectedMusicPath never matches, not even a null path.
        return selectedMusicPath != null && selectedMusicPath == path
    }

    /**
     * 判断当前的这个音乐是否已经被使用
     */
    fun isSelectMusic(path: String?): Boolean {
        // Adds the music switch to isDefault, so with music off no item counts as in use, even the
        // chosen one.
        return AppSettings.musicOpen && isDefault(path)
    }

    /**
     * Only an existing file ending in .zip is read. The MD5 of the path is the composition cache
     * key, and the composition is applied asynchronously through the success listener.
     */
    protected fun loadLottieZip(lottieView: LottieAnimationView, lottieZipFile: String) {
        val file = File(lottieZipFile)
        if (lottieZipFile.endsWith(".zip") && file.exists()) {
            LottieCompositionFactory.fromZipStream(
                ZipInputStream(FileInputStream(lottieZipFile)),
                lottieZipFile.toMd5()
            ).addListener { composition ->
                setLottieComposition(lottieView, composition)
            }
        }
    }

    /**
     * Binds one carousel page: cover, title, VIP badge, and lock/mask overlay.
     */
    inner class Holder(viewGroup: ViewGroup) :
        BaseHolderSelfBindWithId<MusicItem>(viewGroup, R.layout.holder_music) {
        val vipIndicatorView = itemView.findViewById<ImageView>(R.id.vipIndicatorView)
        val maskView = itemView.findViewById<ImageView>(R.id.maskView)
        val musicCoverView = itemView.findViewById<ImageView>(R.id.musicCoverView)
        val lockView = itemView.findViewById<ImageView>(R.id.lockView)
        val nameView = itemView.findViewById<TextView>(R.id.nameView)

        init {
            // Only the custom entry reacts to cover taps: non-VIP users are sent to VipPage, and
            // VIP users get the file picker.
            setOnClickListener(musicCoverView) {
                if (null != mData && mData!!.customMusic) {
                    if (!UserCenter.isVip()) {
                        VipPage.open(context, "自定义音乐")
                        return@setOnClickListener
                    }
                    selectMusic()
                }
            }
        }

        /**
         * The in-use item gets the highlighted title background. Its cover rotates with duration
         * 10000, except a custom entry with no file, whose cover stays still.
         */
        private fun refreshSelectState() {
            if (isSelectMusic(mData?.musicPath())) {
                nameView.setBackgroundResource(R.mipmap.music_select_item_title_select_bg)
                // 自定义音乐未选择文件时不转动封面
                if (mData?.customMusic == false || !mData?.musicFile.isNullOrBlank()) {
                    startRotateAnimation(musicCoverView) {
                        duration = 10000
                    }
                } else {
                    musicCoverView.clearAnimation()
                }
            } else {
                nameView.setBackgroundResource(R.mipmap.music_select_item_title_normal_bg)
                musicCoverView.clearAnimation()
            }
        }


        override fun bindData(item: MusicItem?) {
            super.bindData(item)
            // Custom and free items are never locked; VIP items show the lock and mask only when
            // the user is not VIP.
            if (mData?.customMusic == true || (mData != null && !mData!!.needVip)) {
                gone(lockView)
                gone(maskView)
            } else {
                if (mData?.needVip == true && !UserCenter.isVip()) {
                    visible(lockView)
                    visible(maskView)
                } else {
                    gone(lockView)
                    gone(maskView)
                }
            }

            refreshSelectState()

            // The VIP badge depends only on needVip, so it shows on the custom entry and for VIP
            // users too.
            if (mData?.needVip == true) {
                visible(vipIndicatorView)
            } else {
                gone(vipIndicatorView)
            }

            nameView.text = mData?.name
            // The custom entry picks one of two drawables depending on whether a file is set.
            // Built-ins load their cover file and fall back to the default image on error,
            // including when coverPath is null.
            if (mData?.customMusic == true) {
                if (mData?.musicFile.isNullOrBlank())
                    musicCoverView.load(R.mipmap.music_img_custom) {}
                else {
                    musicCoverView.load(R.mipmap.music_custom_select) {}
                }
            } else {
                musicCoverView.load(File(mData?.coverPath() ?: "")) {
                    error(R.mipmap.music_img_default)
                }
            }
        }

        /**
         * Payload updates such as "fresh_select" re-run only the selection highlight and rotation,
         * not the cover load.
         */
        override fun bindPayloads(item: MusicItem?, payloads: List<Any>) {
            super.bindPayloads(item, payloads)
            refreshSelectState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_select)
        // Both starting values are captured before any click handler can change AppSettings.
        musicOpenAtStart = AppSettings.musicOpen
        selectedMusicPath = AppSettings.selectMusic
        refreshSwitches()
        val sceneConfig = GoodsManager.mCurrentSceneConfig.value
        // Looks up the scene config entry whose cate_id is CATE_SCENE_OBJ to locate the
        // record-player animation files.
        val musicObj = sceneConfig?.find { it.cate_id == RoleConfig.CATE_SCENE_OBJ }

        if (null != musicObj) {
            // If no config entry has cate_id CATE_SCENE_OBJ, no animation is loaded.
            val path =
                if (musicObj.sourceDownload()) {
                    sourcePath(musicObj)
                } else {
                    SceneConfigManager.getSceneSourceRootPath() +
                            "Vintage Record Player" + File.separator
                }

            loadLottieZip(findViewById(R.id.musicLottieView), "$path" + "src.zip")
        }

        // One listener serves four views and branches on which view was tapped.
        setOnClickListener(
            findViewById<ImageView>(R.id.backIcon),
            findViewById<ImageView>(R.id.musicSwitch),
            findViewById<ImageView>(R.id.soundSwitch),
            findViewById<LinearLayout>(R.id.confirmButton)
        ) {
            if (this == this@MusicEditActivity.findViewById<ImageView>(R.id.backIcon)) {
                finish()
            } else if (this == this@MusicEditActivity.findViewById<ImageView>(R.id.musicSwitch)) {
                // Toggling music posts MusicEvent at once, then redraws the confirm button and the
                // first item matching selectedMusicPath. The labelled return ends the whole
                // listener after that match.
                AppSettings.musicOpen = !AppSettings.musicOpen
                EventBus.getDefault().post(MusicEvent())
                refreshSwitches()
                refreshConfirmButton()
                //刷新选择的项目,刷新选择状态
                mAdapter.data.forEachIndexed { index, musicItem ->
                    if (isDefault(musicItem.musicPath())) {
                        mAdapter.notifyItemChanged(index, "fresh_select")
                        return@setOnClickListener
                    }
                }
            } else if (this == this@MusicEditActivity.findViewById<ImageView>(R.id.soundSwitch)) {
                AppSettings.soundOpen = !AppSettings.soundOpen
                refreshSwitches()
            } else if (this == this@MusicEditActivity.findViewById<LinearLayout>(R.id.confirmButton)) {
                //确认按钮点击
                val currentData = datas.getOrNull(this@MusicEditActivity.findViewById<ViewPager2>(R.id.pagerView).currentItem)
                if (null == currentData) {
                    ToastUtils.showToast1(
                        context.getString(R.string.music_select_fail_toast),
                        this@MusicEditActivity
                    )
                    return@setOnClickListener
                }
                //如果当前选择的音乐正在被播放，则不处理
                if (isSelectMusic(currentData.musicPath())) {
                    return@setOnClickListener
                }
                if (currentData.customMusic) {
                    if (currentData.musicFile.isNullOrBlank()) {
                        ToastUtils.showToast1(
                            context.getString(R.string.music_select_toast),
                            this@MusicEditActivity
                        )
                        return@setOnClickListener
                    }
                }

                if (currentData.needVip && !UserCenter.isVip()) {
                    VipPage.open(this@MusicEditActivity, "音乐选择界面")
                    return@setOnClickListener
                }

                //确认之后需要根据当前最新音乐为需要使用的音乐
                val indexOfLast = datas.indexOfLast { isDefault(it.musicPath()) }
                // Confirming a track also turns music on, so it becomes in use immediately.
                AppSettings.musicOpen = true
                selectedMusicPath = currentData.musicPath()

                refreshSwitches()
                refreshConfirmButton()

                val verificationIndex = datas.indexOf(currentData)

                mAdapter.notifyItemChanged(indexOfLast, "fresh_select")
                mAdapter.notifyItemChanged(verificationIndex, "fresh_select")
            }
        }
        val pagerView = findViewById<ViewPager2>(R.id.pagerView)
        pagerView.adapter = mAdapter
        //设置预加载的数量为2
        pagerView.offscreenPageLimit = 2

        ZoomOutPage2Transformer(0.7973f, 1.0f).apply {
            pagerView.setPageTransformer(this)
        }
        // Side padding that centres a 148dp-wide strip. For example, a 1080 px screen at density 3
        // gives (1080 - 444) / 2 = 318 px on each side.
        val itemTranslationX =
            (ScreenUtils.getScreenWidth(this).toFloat() - dp2pxFloat(148f)) / 2

        // A ViewPager2's first child is its internal RecyclerView, which is where the padding and
        // clipping must be set.
        val recycle = pagerView.getChildAt(0) as RecyclerView
        recycle.setPadding(itemTranslationX.toInt(), 0, itemTranslationX.toInt(), 0)
        //不剪切子View
        recycle.clipChildren = false
        //设置padding后左右图就会显示出来，设置不剪切预留出左右图的位置
        recycle.clipToPadding = false

        pagerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Every page the user lands on triggers refreshConfirmButton, which means a music
                // preview. It is posted so it runs after the page change settles.
                findViewById<ViewPager2>(R.id.pagerView).post {
                    refreshConfirmButton()
                }
            }
        })
        // Reading datas here runs its lazy builder; the data must be in the adapter before
        // scrollToSelectedMusic moves the pager.
        mAdapter.addAllData(datas, true)

        scrollToSelectedMusic()
    }


    /**
     * isSelected drives the switch drawables and is re-read after every toggle or pick.
     */
    private fun refreshSwitches() {
        findViewById<ImageView>(R.id.musicSwitch).isSelected = AppSettings.musicOpen
        findViewById<ImageView>(R.id.soundSwitch).isSelected = AppSettings.soundOpen
    }

    /**
     * Asks for audio/mpeg content through a chooser; the result returns to handlePickResult
     * through pickLauncher.
     */
    fun selectMusic() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        // The MIME data type filter
        intent.type = "audio/mpeg"
        val chooser = Intent.createChooser(intent, "Select music")

        pickLauncher.launch(chooser)
    }

    /**
     * 获取主场景探所资源目录
     */
    fun sourcePath(config: RoleConfig): String {
        // The folder is the config name, plus "_" and the id when a url is set. For example, name
        // "Record", id 5 and a non-blank url give root + "Record_5" + separator.
        if (config.url.isNullOrBlank())
            return SceneConfigManager.getSceneSourceRootPath() + config.name.toString() + File.separator
        else
            return SceneConfigManager.getSceneSourceRootPath() + config.name.toString() + "_" + config.id.toString() + File.separator
    }
}
