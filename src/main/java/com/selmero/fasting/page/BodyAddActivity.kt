/*
 * Records one day's body state as a single BodyStateRecordEntity: one mood from a grid, any number
 * of listed physical states, an optional custom text state and up to three photos. onCreate reads
 * the "date" extra, falling back to today, wires the back, save and custom-state buttons, then
 * calls initViews to fill three grids from emojiList, stateArrayList and photoPaths. The view
 * holders write taps straight into shared activity state: selectedEmojiId, the select flag of each
 * StateData, and photoPaths, where an "add" entry is a placeholder tile with no image and no
 * delete button. saveBodySate reads that state, writes the record on the IO dispatcher, then on
 * the main thread shows a toast, reports analytics, finishes and posts refresh events.
 */
package com.selmero.fasting.page

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArraySet
import androidx.recyclerview.widget.GridLayoutManager

import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.ralrafen.Matisse
import com.ralrafen.MimeType
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.BodyRecordData
import com.selmero.fasting.bean.MoodData
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.BodyStateRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.GlideImageLoader

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_body_add.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class BodyAddActivity : BaseActivity() {

    /**
     * Stored as a yyyy-MM-dd string; onCreate sets it from the extra or today, so it is non-null
     * after onCreate and is compared with today after saving.
     */
    var date: String? = null                //当前的日期

    /**
     * Holds picked file paths plus at most one "add" placeholder; the picker limit keeps real
     * photos at three or fewer, and "add" is appended only while there are fewer than three
     * entries.
     */
    private val photoPaths = ArrayList<String>()

    private val emojiList: ArrayList<MoodData> by lazy {
        BodyRecordData.moodArrayList
    }

    /**
     * Only one mood can be chosen; null until a mood is tapped, and saved as -1 in that case.
     */
    var selectedEmojiId: Int? = null

    /**
     * The select flag of each entry, flipped by StatePageHolder, is what saveBodySate filters on;
     * the list lives as long as this activity instance.
     */
    val stateArrayList: ArrayList<StateData> by lazy {
        arrayListOf(
            StateData(0, R.string.physical_well),
            StateData(1, R.string.physical_exhausted),
            StateData(2, R.string.physical_hungry),
            StateData(3, R.string.physical_headachy),
            StateData(4, R.string.physical_insomniac),
            StateData(5, R.string.physical_dizzy),
            StateData(6, R.string.physical_indigestive),
            StateData(7, R.string.physical_nauseated),
            StateData(8, R.string.physical_fragile),
            StateData(9, R.string.physical_almost))
    }

    /**
     * The same pattern formats today and parses date back into a Calendar when saving, so any date
     * passed in the extra must use it.
     */
    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    /**
     * Computed once on first use, so it keeps the same day even if the screen stays open past
     * midnight.
     */
    private val today: String by lazy {
        val calendar: Calendar = newCalendar()
        formatter.format(calendar.time)
    }

    private val emojiAdapter by lazy {
        object : SimpleBaseAdapter<MoodData>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<MoodData> {
                return EmojiPageHolder(parent)
            }
        }
    }

    private val stateAdapter by lazy {
        object : SimpleBaseAdapter<StateData>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<StateData> {
                return StatePageHolder(parent)
            }
        }
    }

    private val photoAdapter by lazy {
        object : SimpleBaseAdapter<String>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return PhotoPageHolder(parent)
            }
        }
    }

    /**
     * On Android 13 and later READ_MEDIA_IMAGES is asked for instead of READ_EXTERNAL_STORAGE;
     * WRITE_EXTERNAL_STORAGE is in both sets.
     */
    val photoPermission: Array<String> by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * Moods use four columns, states and photos three; must run only once, since each call appends
     * another "add" placeholder to photoPaths.
     */
    private fun initViews(){
        emojiRecycler.layoutManager = GridLayoutManager(this, 4)
        emojiRecycler.adapter = emojiAdapter
        emojiAdapter.addAllData(emojiList, true)

        stateRecycler.layoutManager = GridLayoutManager(this, 3)
        stateRecycler.adapter = stateAdapter
        stateAdapter.addAllData(stateArrayList, true)

        photoRecycler.layoutManager = GridLayoutManager(this, 3)
        photoRecycler.adapter = photoAdapter
        photoPaths.add("add")
        photoAdapter.addAllData(photoPaths, true)

        stateEdit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(p0: Editable?) {
                // Typing any non-blank text marks the custom state selected, and clearing it
                // unselects, so typing alone is enough for the text to be saved.
                customStateButton.isSelected = !p0?.toString()?.trim().isNullOrBlank()
            }
        })
    }

    /*start 自定义事件处理或者拍照事件 */
    private fun toggleCustomState(){
        // With empty text only a toast is shown and the button keeps its state; otherwise the
        // button flips, letting the user exclude typed text without deleting it.
        val customStateString = stateEdit.editableText.toString().trim()
        if (customStateString.isEmpty()){
            getString(R.string.daily_record_input_toast).showToast1(this)
            return
        }
        customStateButton.isSelected = !customStateButton.isSelected
    }

    private fun saveBodySate(){
        //先获取自定义的身体反应和身体状态 若customStateButton未选中则直接为空
        val customStateString = stateEdit.editableText.toString().trim()
        // The custom text counts only while the button is selected, even if text remains in the
        // field.
        val otherStr = if(customStateButton.isSelected) customStateString else ""

        //心情和其他状态都没有切没有填写的话提示添加
        val selectPhysical = stateArrayList.filter { it.select }
        // A photo list of size 1 holding "add" means no photos; for example no mood, no states,
        // blank text and ["add"] shows a toast and saves nothing.
        if (selectedEmojiId == null && selectPhysical.isEmpty() && otherStr.isBlank() && photoPaths.size == 1 && photoPaths.contains("add")){
            getString(R.string.daily_record_nothing_toast).showToast1(this)
            return
        }

        launch {
            // The database write runs on Dispatchers.IO; the toast, finish and events follow on
            // Main only after it completes.
            withContext(Dispatchers.IO){
                // The placeholder is dropped so only real file paths are stored.
                val tempPhotos = arrayListOf<String>()
                photoPaths.forEach {
                    if (it != "add"){
                        tempPhotos.add(it)
                    }
                }
                // States are stored as their localized description strings, not as their ids.
                val tempBodyState = selectPhysical.map { it.getDescString(this@BodyAddActivity) }
                val calendar = newCalendar()
                // A date string not in yyyy-MM-dd form makes parse throw here.
                calendar.time = formatter.parse(date ?: today)!!
                calendar.cloneTime()
                DBDatabase.get().bodyStateDao.addOrUpdate(BodyStateRecordEntity().apply {
                    createTime = calendar.timeInMillis
                    createDate = date ?: today
                    // -1 is stored when no mood was chosen.
                    feelState = selectedEmojiId ?: -1
                    bodyState = ArrayList(tempBodyState)
                    otherBodyState = otherStr
                    photos = tempPhotos
                })
            }
            withContext(Dispatchers.Main){
                getString(R.string.daily_record_record_success_toast).showToast1(this@BodyAddActivity)
                Analytics.reportCustomEvent("记录_记录按钮_点击", "日常记录")
                Analytics.reportFirebaseEvent("Record.bottom.CK", "dairy")
                finish()
                /*send refresh event*/
                EventBus.getDefault().post(RecordEvent("RefreshBody"))
                // RefreshBody is always posted, but RefreshRecord only when the saved day is
                // today.
                if (date == today){
                    EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                }
            }
        }
    }

    private fun selectImage(){
        // Only real photos count toward the limit. With no photos 3 can be picked, with 1 photo
        // 2 more can be picked, and with 3 photos the picker does not open.
        val lastSize = 3 - photoPaths.count { it != "add" }
        if (lastSize <= 0) return
        // The picker opens only through the permission request, allows JPEG and PNG only and at
        // most lastSize items, and returns its paths to onActivityResult under request code 26.
        invokeWithPermission(photoPermission){
            Matisse.from(this)
                .choose(
                    ArraySet<MimeType>().apply {
                        add(MimeType.JPEG)
                        add(MimeType.PNG)
                    },
                )
                .countable(true)
                .maxSelectable(lastSize)
                .isCrop(false)
                .cropFocusWidthPx(dp2px(250f))
                .cropFocusHeightPx(dp2px(250f))
                .imageEngine(GlideImageLoader())
                .forResult(26)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 26 is the request code used when picking photos
        if (requestCode == 26 && resultCode == RESULT_OK && data != null){
            // The placeholder is removed first so new paths follow the existing photos; breaking
            // right after removeAt stops iterating over the changed list.
            for ((index, path) in photoPaths.withIndex()){
                if (path == "add"){
                    photoPaths.removeAt(index)
                    break
                }
            }
            //加入数据
            Matisse.obtainPathResult(data)?.forEach {
                photoPaths.add(it)
            }
            // For example ["a","add"] plus two picks becomes ["a","b","c"] with no placeholder,
            // while one pick becomes ["a","b","add"].
            if (photoPaths.size < 3){
                photoPaths.add("add")
            }
            //刷新
            photoAdapter.addAllData(photoPaths, true)
        }
    }
    /*end 自定义事件处理或者拍照事件 */

    /*
    * start 列表的Holder
    * */
    //选择心情HOLDER
    inner class EmojiPageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<MoodData>(parent, R.layout.item_body_record_mood) {
        private val img: ImageView = itemView.findViewById(R.id.emojiImg)

        private val text: TextView = itemView.findViewById(R.id.emojiText)

        init {
            // Taps within 300 ms are ignored; a tap sets the chosen id and redraws the whole grid
            // so the previous pick dims, and tapping the chosen mood again keeps it selected.
            setOnClickListener(arrayOf(itemView)){
                if (fastClickDisable(300)) return@setOnClickListener
                mData?.let {
                    selectedEmojiId = it.id
                    emojiAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun bindData(data: MoodData?) {
            super.bindData(data)
            mData?.run {
                img.setImageResource(icon)
                text.text = getName(this@BodyAddActivity)
                // Until a mood is picked every mood is drawn at half opacity; afterwards only the
                // chosen one is at full opacity.
                img.alpha = if(selectedEmojiId == null || id != selectedEmojiId) 0.5f else 1f
                text.alpha = if(selectedEmojiId == null || id != selectedEmojiId) 0.5f else 1f
            }
        }
    }

    //选择身体状态
    inner class StatePageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<StateData>(parent, R.layout.item_body_record_state1) {
        private val img: ImageView = itemView.findViewById(R.id.stateCircle)

        private val text: TextView = itemView.findViewById(R.id.stateText)

        init {
            // Flips this item's select flag and redraws only its own circle; unlike the other
            // grids there is no fast-click guard here.
            setOnClickListener(arrayOf(itemView)){
                mData?.run {
                    select = !select
                    refreshState()
                }
            }
        }

        private fun refreshState(){
            // The circle's selected state mirrors the select flag, and is false when there is no
            // bound data.
            img.isSelected = mData?.select ?: false
        }

        override fun bindData(data: StateData?) {
            super.bindData(data)
            mData?.run {
                text.text = getDescString(this@BodyAddActivity)
            }
            refreshState()
        }
    }

    //选择照片
    inner class PhotoPageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<String>(parent, R.layout.diet_record_photo_item) {
        private val img: ImageView = itemView.findViewById(R.id.photoImg)

        private val deleteBtn: ImageView = itemView.findViewById(R.id.deleteBtn)

        init {
            // Tapping any tile, photo or placeholder, opens the picker, which returns at once when
            // three photos exist; delete removes the first entry equal to this path and makes sure
            // one "add" tile exists before reloading the grid.
            setOnClickListener(arrayOf(itemView, deleteBtn)){
                if (fastClickDisable(800)) return@setOnClickListener
                when(this){
                    itemView -> {
                        selectImage()
                    }
                    deleteBtn -> {
                        mData?.let {
                            photoPaths.remove(it)
                            if (!photoPaths.contains("add")){
                                photoPaths.add("add")
                            }
                            photoAdapter.addAllData(photoPaths, true)
                        }
                    }
                }
            }
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            mData?.let {
                // The placeholder clears the image with resource 0 and hides delete; a real path
                // loads the file at 92 dp square and shows delete.
                if (it == "add"){
                    img.setImageResource(0)
                    deleteBtn.gone()
                }else {
                    GlideImageLoader().loadImage(this@BodyAddActivity, dp2px(92f), dp2px(92f), img,
                        Uri.fromFile(File(it))
                    )
                    deleteBtn.visible()
                }
            }
        }
    }
    /* end 列表的Holder */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_add)

        date = intent.getStringExtra("date")
        // A missing or empty extra falls back to today, so the date is never null or empty after
        // this point.
        if (date.isNullOrEmpty()){
            date = today
        }

        // One listener serves three views, ignoring repeat taps within 800 ms.
        setOnClickListener(arrayOf(backBtn, saveBtn, customStateButton),){
            if (fastClickDisable(800)) return@setOnClickListener
            when(this){
                backBtn -> finish()
                saveBtn -> saveBodySate()
                customStateButton -> toggleCustomState()
            }
        }

        initViews()
    }

    companion object{
        /**
         * Opens the screen for the given day; the string should be yyyy-MM-dd because saving
         * parses it with formatter.
         */
        fun openBodyRecord(context: Context, date: String){
            context.startActivity(BodyAddActivity::class.java){
                putExtra("date", date)
            }
        }
    }
}
