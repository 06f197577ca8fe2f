/*
 * Shows the six girth measurements recorded for one selected day and lets the user add, edit or
 * remove them. Records are read from the Room girth DAO on the IO dispatcher and turned into
 * `girthList`, where the index, the bean `id`, the girth type and the adapter position are all the
 * same number. The date can change through the calendar dialog or the top strip's callback, and
 * both go through `updateDate`, which reloads the whole list. A save updates the matching list
 * entry and redraws only that row with the "change_num" payload. Removals coming from the more
 * dialog reload only the affected type from the database.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.GirthDataBean
import com.selmero.fasting.bean.cm2in
import com.selmero.fasting.bean.getGirthDefault
import com.selmero.fasting.bean.getGirthDesc
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.dialog.CalendarDialog
import com.selmero.fasting.page.dialog.ChangeGirthDialog
import com.selmero.fasting.page.dialog.GirthMoreDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.formatTime2
import com.selmero.fasting.views.GirthActivityMeasureView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil
import kotlinx.android.synthetic.main.activity_girth.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class GirthActivity : BaseActivity() {


    /**
     * Row for one girth type. Its position matches the bean id, so `iconList` and `bgList` are
     * indexed by that id.
     */
    inner class WeekPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<GirthDataBean>(parent, R.layout.item_girth) {

        private val iconView: ImageView = itemView.findViewById(R.id.girthIcon)
        private val descText: TextView = itemView.findViewById(R.id.girthDesc)
        private val numWithCmText: TextView = itemView.findViewById(R.id.girthNumWithCm)
        private val measureView: GirthActivityMeasureView = itemView.findViewById(R.id.girthMask)
        private val lineView: ImageView = itemView.findViewById(R.id.girthLine)
        private val arrowView: ImageView = itemView.findViewById(R.id.girthArrow)
        private val unitCmText: TextView = itemView.findViewById(R.id.girthUnitWithCm)
        private val addText: TextView = itemView.findViewById(R.id.girthAdd)

        private val groupCm: Group = itemView.findViewById(R.id.groupCm)
        private val groupFt: LinearLayout = itemView.findViewById(R.id.groupFt)

        private val numFtText: TextView = itemView.findViewById(R.id.girthNumFt)
        private val numInText: TextView = itemView.findViewById(R.id.girthNumIn)

        private val bgImage: ImageView = itemView.findViewById(R.id.bgImage)

        /**
         * A full bind sets the icon and description for the type, then the value area. Ids outside
         * 0..5 would fall outside `iconList`.
         */
        override fun bindData(bean: GirthDataBean?) {
            super.bindData(bean)
            mData?.let {
                iconView.setBackgroundResource(iconList[it.id])
                descText.text = getGirthDesc(it.id)
            }
            refreshValue()
        }

        /**
         * A partial rebind triggered by `notifyItemChanged(id, "change_num")` redraws only the
         * number, unit groups and gauge, and leaves the icon and description as they are.
         */
        override fun bindPayloads(bean: GirthDataBean?, payloads: List<Any>) {
            super.bindPayloads(bean, payloads)
            if (payloads[0] == "change_num") {
                refreshValue()
            }
        }

        /**
         * A zero value means the day has no record for this type, so the input dialog opens seeded
         * with the type's default. Otherwise the more dialog opens. Taps within 200 ms of the
         * previous one are dropped.
         */
        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(200)) return@setOnClickListener
                mData?.let {
                    if (it.num == 0f) {
                        showSelectDialog(
                            it.id, getGirthDefault(it.id), it.time
                        )
                    } else {
                        showMoreDialog(it.id, it.num, it.time)
                    }
                }
            }
            if (AppSettings.heightUnitWithFT) {
                groupCm.gone()
                groupFt.visible()
            } else {
                groupCm.visible()
                groupFt.gone()
            }
        }

        /**
         * In feet mode, the value is converted to inches, rounded up, and split by 12. For
         * example, 31 inches shows "2" and "7", and the gauge is set to 7 of 12. In centimetre
         * mode, the gauge gets the tenths digit: 72.5 gives 725 % 10 = 5 of 10.
         */
        private fun refreshValue() {
            if (mData == null) {
                return
            }
            if (mData!!.num > 0f) {
                addText.gone()
                lineView.visible()
                arrowView.visible()
                bgImage.setImageResource(bgList[mData?.id ?: 0])
                if (AppSettings.heightUnitWithFT) {
                    groupCm.gone()
                    groupFt.visible()
                    val inch = ceil(cm2in(mData!!.num)).toInt()
                    val inchesPerFoot = 12
                    val remain = inch % inchesPerFoot
                    numFtText.text = (inch / inchesPerFoot).toString()
                    numInText.text = remain.toString()
                    measureView.setValue(remain, 12)
                } else {
                    groupCm.visible()
                    groupFt.gone()
                    numWithCmText.text = mData!!.num.toDecimalOne()
                    measureView.setValue(
                        ((mData!!.num *(10)) % 10).toInt(), 10
                    )

                }
            } else {
                // When there is no value, the add prompt is shown, both unit groups are hidden,
                // and the gauge is parked at 5 on the current unit's scale.
                addText.visible()
                lineView.invisible()
                arrowView.invisible()
                groupCm.gone()
                groupFt.gone()
                bgImage.setImageResource(R.drawable.item_girth_bg7)
                if (AppSettings.heightUnitWithFT) {
                    measureView.setValue(5, 12)
                } else {
                    measureView.setValue(5, 10)
                }
            }
        }
    }

    /**
     * Selected day in "yyyy-MM-dd" form. Every reader falls back to `today` when it is null.
     */
    private var curDate: String? = null

    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    /**
     * This is computed once on first use, so it keeps the same day even if the screen stays open
     * past midnight.
     */
    private val today: String by lazy {
        formatter.format(newCalendar().time)
    }

    /**
     * Icons for girth types 0..5, indexed by bean id.
     */
    private val iconList: Array<Int> by lazy {
        arrayOf(
            R.mipmap.girth_icon1, R.mipmap.girth_icon2, R.mipmap.girth_icon3,
            R.mipmap.girth_icon4, R.mipmap.girth_icon5, R.mipmap.girth_icon6,
        )
    }

    /**
     * Filled-row backgrounds for types 0..5. An empty row uses a separate drawable instead.
     */
    private val bgList: Array<Int> by lazy {
        arrayOf(
            R.drawable.item_girth_bg1, R.drawable.item_girth_bg2, R.drawable.item_girth_bg3,
            R.drawable.item_girth_bg4, R.drawable.item_girth_bg5, R.drawable.item_girth_bg6,
        )
    }

    private val girthAdapter by lazy {
        object : SimpleBaseAdapter<GirthDataBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): BaseHolderSelfBind<GirthDataBean> {
                return WeekPageHolder(parent)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_girth)
        // All header taps share an 800 ms debounce. A date picked in the calendar both moves the
        // strip's selection and reloads that day.
        setOnClickListener(
            backBtn,
            dayText,dayArrow,
            helpBtn
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            if (this == backBtn) {
                finish()
            }else if (this == helpBtn) {
                this@GirthActivity.startActivity(GirthTipsActivity::class.java)
            }  else if(this == dayText||this== dayArrow) {
                CalendarDialog(this@GirthActivity, 4, curDate) {
                    topDate.changeTopSelect(it)
                    updateDate(it)
                }.show()
            }
        }

        initRecycler()
        initData()
        Analytics.instance.reportCustomEvent("围度详情页展示","展示")
    }

    /**
     * Always holds six entries after a full load. `applyRecords`, `saveGirth` and the row clicks
     * index it directly by type id.
     */
    private val girthList = arrayListOf<GirthDataBean>()

    /**
     * Stores the day, relabels the header and rebuilds all six rows for it.
     */
    private fun updateDate(date:String){
        curDate = date
        dayText.text = formatTime2(newCalendar(formatter.parse(curDate ?: today)!!.time))
        getDayGirth(null)
    }


    /**
     * With a non-null `changeId`, only that type is refreshed, from the last matching record in
     * the DAO's list. With null, all six types are rebuilt. A type with no record gets 0 and a
     * null time.
     */
    private fun applyRecords(changeId: Int?, records: List<GirthRecordEntity>) {
        if (changeId != null) {
            val lastRecord = records.findLast { it.girthType == changeId }
            girthList[changeId].num = if (lastRecord != null) lastRecord.girthNumber else 0f
            girthList[changeId].time = lastRecord?.createTime
            girthAdapter.notifyItemChanged(changeId, "change_num")
            // Removing the last value of the day clears the day's marker in the top strip; the
            // record screen is told to refresh only when today has no value left for any type.
            if(girthList[changeId].num==0f){
                val hasData = girthList.firstOrNull { it.num>0f }!=null
                if(!hasData){
                    topDate.changeTopHasData(curDate?:today,false)
                }
                if(curDate == today){
                    if(!hasData){
                        EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                    }

                }
            }

        } else {
            girthList.clear()
            for (i in 0 until 6) {
                val lastRecord = records.findLast { it.girthType == i }
                val girthDataBean =
                    GirthDataBean().apply {
                        this.id = i
                        this.num = lastRecord?.girthNumber ?: 0f
                        this.time = lastRecord?.createTime
                    }
                girthList.add(girthDataBean)
            }
            // The adapter receives the rebuilt list in one call, which redraws every row.
            girthAdapter.addAllData(girthList, true)

        }
    }

    /**
     * Loads every record, not just one day's, so the strip can mark the days that have data.
     * Picking a day in the strip goes through `updateDate`.
     */
    private fun getAllGirth() {
        launch {
          val records=  withContext(Dispatchers.IO) {
                DBDatabase.get().girthRecordDao.getAll()
            }
            topDate.setTopData(4,this@GirthActivity,records){
               updateDate(it)
            }

        }
    }


    private fun getDayGirth(changeId: Int?) {
        launch {
            val records = withContext(Dispatchers.IO) {
                // Queries the selected day's records off the main thread. Applying them happens
                // back in the launching coroutine, so list and adapter changes stay on one thread.
                DBDatabase.get().girthRecordDao.getDayAll(curDate?:today)
            }
            applyRecords(changeId, records)
        }
    }

    private fun initData() {
        // `curDate` is set before either query so both start from today.
        curDate = today
        getDayGirth(null)
        getAllGirth()
    }


    private fun initRecycler() {
        girthRecycler.layoutManager = LinearLayoutManager(this)
        girthRecycler.adapter = girthAdapter
    }


    /**
     * For today, the save time is the current time. For a past day with an existing record, it is
     * that record's time plus 1 ms. For a past day with no record, it is the time of the calendar
     * built from the parsed day after `cloneTime()`.
     */
    private fun computeSaveTime(time: Long?): Long {
        val date = formatter.parse(curDate ?: today)
        val saveCalendar = newCalendar()
        saveCalendar.time = date!!
        saveCalendar.cloneTime()

        if(curDate == today){
            return System.currentTimeMillis()
        }
        return if (time != null) {
            time + 1
        } else {
            saveCalendar.timeInMillis
        }
    }

    /**
     * The record is written on IO and then the UI is updated in place instead of reloading the
     * day. `RecordEvent` is posted only when the saved day is today.
     */
    private fun saveGirth(id: Int, num: Float, time: Long?) {
        Analytics.instance.reportCustomEvent("记录_记录按钮_点击","围度")
        Analytics.instance.reportFirebaseEvent("Record.bottom.CK","cir")
        launch {
            val newTime = withContext(Dispatchers.IO) {
                // The save time is worked out inside the IO block, so it reads `curDate` as it
                // stands when the write runs.
                val newTime = computeSaveTime(time)
                val entity = GirthRecordEntity().apply {
                    this.createDate = curDate ?: today
                    this.createTime = newTime
                    this.girthNumber = num
                    this.girthType = id
                }
                DBDatabase.get().girthRecordDao.addOrUpdate(entity)
                newTime
            }
            getString(R.string.modify_success).showToast1(this@GirthActivity)

            // This has to be checked before the assignment below overwrites `num`. The strip is
            // marked only when this type had no value for the day, which covers the first value
            // added to an empty day.
            if(girthList[id].num==0f){
                topDate.changeTopHasData(curDate?:today,true)
            }

            girthList[id].also {
                it.num = num
                it.time = newTime
            }
            girthAdapter.notifyItemChanged(id, "change_num")
            if(curDate == today){
                EventBus.getDefault().post(RecordEvent("RefreshRecord"))
            }

        }
    }

    private fun showMoreDialog(id: Int, num: Float, time: Long?) {
        // A true result means the user chose to edit, so the input dialog opens with the current
        // value and time. Any other result reloads only this type from the database, and
        // `applyRecords` then clears the strip marker if the day is left empty.
        GirthMoreDialog(this, curDate ?: today, id) {
            if (it) {
                showSelectDialog(id, num, time)
            } else {
                getDayGirth(id)
            }
        }.show()
    }

    private fun showSelectDialog(id: Int, num: Float, time: Long?) {

        // Only positive values are saved. Zero or less closes the dialog without touching the
        // database.
        ChangeGirthDialog(this, num, getGirthDesc(id).toString(), {
            if (it > 0f) {
                saveGirth(id, it, time)
            }
        }).show()
    }
}
