/*
 * Lists the data categories the user can back up, one row per category, each with a button that
 * calls SyncService.syncData with that row's type code. The row list is built lazily from the last
 * sync times stored in AppSettings. onCreate can append one extra row, and it does so before
 * handing the list to the adapter. When a sync reports success, syncData stamps the row's time in
 * memory and redraws only that row, on the UI thread. Holder links each row's button back to
 * syncData with the item it is currently bound to.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.utils.formatTime
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.user.UserCenter
import kotlinx.android.synthetic.main.activity_sync.*
import java.util.Date

class SyncCenterActivity : BaseActivity() {

    /**
     * type is the code handed to SyncService.syncData, and lastSyncTime is in epoch milliseconds,
     * where 0 means never synced. The fields are mutable so syncData can update the time in place
     * on the object the adapter already holds.
     */
    data class SyncItem(var name: String,var type: Int, var lastSyncTime: Long)

    /**
     * The stored times are read from AppSettings only once, on first access. The list is a mutable
     * ArrayList so onCreate can append the Period row.
     */
    private val items by lazy {
        arrayListOf(
            SyncItem("Fasting",128,AppSettings.lastSyncFastingTime),
            SyncItem("Eating",64,AppSettings.lastSyncDietTime),
            SyncItem("Exercise",32,AppSettings.lastSyncSportTime),
            SyncItem("Drinking",16,AppSettings.lastSyncDrinkTime),
            SyncItem("Weight",8,AppSettings.lastSyncWeightTime),
            SyncItem("Measurements",256,AppSettings.lastSyncGirthTime),
        )
    }

    private val mAdapter by lazy {
        object :SimpleBaseAdapter<SyncItem>(){
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<SyncItem> {
                return Holder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync)

        // The Period row is added only when the current user is marked isWoman, and it lands last.
        // This must happen before addAllData, or the row would not reach the adapter.
        if (UserCenter.getUser()?.isWoman == true){
            items.add(SyncItem("Period",512,AppSettings.lastSyncMenstruationTime))
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.addAllData(items)

        setOnClickListener(backIcon) {
            if (fastClickDisable(800))return@setOnClickListener
            finish()
        }
    }

    fun syncData(item: SyncItem){
        SyncService.syncData(item.type) { b, msg ->
            // 在主线程更新 UI
            runOnUiThread {
                if (b) {
                    showToast1(
                        msg ?: getString(R.string.data_center_backup_success),
                        this
                    )
                    // A successful reply whose message contains "data" (ignoring case) still shows
                    // its toast. It returns before the time is stamped, so the row keeps its old
                    // date.
                    if (msg?.contains("data", true) == true){
                        return@runOnUiThread
                    }
                    item.lastSyncTime = System.currentTimeMillis()
                    // The adapter was filled from items in the same order, so the item's index in
                    // items is also its row position.
                    mAdapter.notifyItemChanged(items.indexOf(item))
                }else{
                    showToast1(
                        getString(R.string.data_center_backup_fail_toast),
                        this
                    )
                }
            }
        }
    }

    inner class Holder(parent: ViewGroup): BaseHolderSelfBindWithId<SyncItem>(parent,
        R.layout.sync_data_item) {

        val name1: TextView = itemView.findViewById(R.id.name1)
        val syncTime1: TextView = itemView.findViewById(R.id.syncTime1)
        val syncButton: View = itemView.findViewById(R.id.syncButton)

        init {
            setOnClickListener(syncButton) {
                getMData()?.let {
                    syncData(it)
                }
            }
        }

        override fun bindData(data: SyncItem?) {
            super.bindData(data)
            getMData()?.let {
                name1.text = it.name
                // A time of 0 shows the no-backup text. Any other value shows the last-backup
                // label followed by the date in MM/dd/yyyy form.
                syncTime1.text = "${if(it.lastSyncTime == 0L) getString(R.string.data_center_no_backup) else getString(R.string.data_center_last_backup)+
                        formatTime(Date(it.lastSyncTime), "MM/dd/yyyy")}"
            }
        }
    }
}
