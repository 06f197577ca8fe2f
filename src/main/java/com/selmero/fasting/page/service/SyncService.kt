/*
 * Keeps the local Room records of fasting, diet, sport, water, weight, girth and menstruation in
 * step with the server in both directions, and also pushes today's water total and the active
 * fasting schedule. Callers go through syncData with a bit mask, and each selected job starts as
 * its own coroutine on the IO dispatcher, so jobs run at the same time and finish in any order.
 * Downloads fetch rows changed since a cursor kept in AppSettings for each type, store them marked
 * as synced, and post an EventBus event for that type. Uploads send unsynced rows in rounds,
 * delete rows with status -1 and mark status 0 rows synced, until a query comes back empty or an
 * upload fails, and report through the optional callback.
 */
package com.selmero.fasting.page.service

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.Logger
import com.cq.core.utils.DateFormatUtils
import com.selmero.fasting.base.NetBase
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.DownloadResult
import com.selmero.fasting.bean.FriendScheduleData
import com.selmero.fasting.bean.SchedulePlanBean
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.DownloadDietRecordSuccess
import com.selmero.fasting.event.DownloadDrinkRecordSuccess
import com.selmero.fasting.event.DownloadFastingRecordSuccess
import com.selmero.fasting.event.DownloadGirthRecordSuccess
import com.selmero.fasting.event.DownloadMenstruationRecordSuccess
import com.selmero.fasting.event.DownloadSportRecordSuccess
import com.selmero.fasting.event.DownloadWeightRecordSuccess
import com.selmero.fasting.event.FreshDataEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.MenstruationRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import common.ApiResult
import network.MessageUtils
import org.greenrobot.eventbus.EventBus

/**
 * Delegating to GlobalScope means every coroutine started here through launch belongs to no screen
 * or lifecycle and keeps running after the caller is gone; nothing here keeps a Job that could
 * cancel it.
 */
object SyncService : CoroutineScope by GlobalScope {
	/**
	 * Returns the object itself, for callers that expect an instance accessor.
	 */
	val instance get() = this
	private const val TAG = "SyncService"

	/**
	 * Starts the seven downloads as separate coroutines with no ordering between them; each stores
	 * its own cursor and posts its own success event, so listeners cannot rely on the events
	 * arriving in this order.
	 */
	private fun downloadAll() {
		runOnNet {
			downloadFastingRecord()
		}
		runOnNet {
			downloadDietRecord()
		}
		runOnNet {
			downloadSportRecord()
		}
		runOnNet {
			downloadDrinkRecord()
		}
		runOnNet {
			downloadWeightRecord()
		}
		runOnNet {
			downloadGirthRecord()
		}
		runOnNet {
			downloadMenstruationRecord()
		}
	}

	@WorkerThread
	private fun downloadDietRecord() {
		// Each record type has its own cursor key. The value is null until the first non-empty
		// download of this type, so the first request goes out without a time.
		val lastRecordUpdateTime = AppSettings.getString("last_diet_record_update_time", null)
		// The result of networkSync is used straight away, so this must run off the main thread,
		// which runOnNet arranges.
		val api = Api.downloadRecord("eatRecords", lastRecordUpdateTime)
				.networkSync
		val body: DownloadResult? = api?.body as? DownloadResult
		val datas = body?.data?.items
		Log.d(TAG, "downloadDietRecord: ${datas?.size}")
		// An empty list, a failed call or a body of another type all arrive here as null or empty.
		// In that case the cursor is unchanged, nothing is written and no event is posted, so the
		// next call asks again from the same point.
		if (datas != null && datas.isNotEmpty()) {
			// The new cursor is the server's t value from this same response, and it is saved
			// before the rows are mapped and stored.
			AppSettings.putString(
					"last_diet_record_update_time",
					(api?.body as? DownloadResult)?.t)
			val tmp = mutableListOf<DietSportEntity>()
			datas.forEach {
				// A missing or unparseable create_time falls back to the current time, so such a
				// row is filed under today's yyyy-MM-dd date.
				val date = DateFormatUtils.paresDate(it.getString("create_time")) ?: Date()
				val entity = DietSportEntity().apply {
					// Diet and sport rows share one table. sport = 0 marks diet rows, and the
					// upload picks them out again with getAllUnSyncData(0).
					sport = 0
					createDate = DateFormatUtils.formatTime(date, "yyyy-MM-dd")
					code = it.getString("code")
					// fastjson's getInteger gives null when the key is absent, while getIntValue,
					// used here for type and rice, gives 0.
					status = it.getInteger("status")
					createTime = date.time
					foodId = it.getLong("food_id")
					type = it.getIntValue("type")
					name = it.getString("name")
					cover_image = it.getString("cover_image")
					heat = it.getFloat("heat")
					weight = it.getFloat("weight")
					carbohydrate = it.getFloat("carbohydrate")
					fat = it.getFloat("fat")
					protein = it.getFloat("protein")
					weight_unit = it.getString("weight_unit")
					// units arrives as a JSON array in string form. It is parsed to strings and
					// copied into an ArrayList, and stays null when parseArray returns null.
					units = JSON.parseArray(it.getString("units"), String::class.java)?.let { ArrayList(it) }
					rice = it.getIntValue("rice")
					oneHeat = it.getFloat("one_heat")
					// Downloaded rows are flagged as synced, which is the same state the upload
					// loop gives rows after the server confirms them.
					sync = true
				}
				tmp.add(entity)
			}
			Log.d(TAG, "downloadDietRecord: 入库：${JSON.toJSONString(tmp)}")
			// addOrUpdate receives the whole batch at once. The event that follows is posted from
			// the IO coroutine, so subscribers run on that thread unless their subscription asks
			// for another one.
			DBDatabase.get().dietSportDao.addOrUpdate(tmp)
			EventBus.getDefault().post(DownloadDietRecordSuccess())
		}
	}

	@WorkerThread
	private fun downloadDrinkRecord() {
		val lastRecordUpdateTime = AppSettings.getString("last_drink_record_update_time", null)
		val api = Api.downloadRecord("drinkingRecords", lastRecordUpdateTime)
				.networkSync
		val body: DownloadResult? = api?.body as? DownloadResult
		val datas = body?.data?.items
		Log.d(TAG, "downloadDrinkRecord: ${datas?.size}")
		if (datas != null && datas.isNotEmpty()) {
			AppSettings.putString(
					"last_drink_record_update_time",
					(api?.body as? DownloadResult)?.t)
			val tmp = mutableListOf<WaterRecordEntity>()
			datas.forEach {
				val date = DateFormatUtils.paresDate(it.getString("create_time")) ?: Date()
				val entity = WaterRecordEntity().also { entity ->
					entity.code = it.getString("code")
					entity.status = it.getInteger("status")
					entity.createTime = date.time
					entity.yearDay = DateFormatUtils.formatTime(date, "yyyy-MM-dd")
					// The server's volume becomes waterml, and syncDrinkRecord sends waterml back
					// under the same volume key.
					entity.waterml = it.getIntValue("volume")
					entity.sync = true
				}
				tmp.add(entity)
			}
			Log.d(TAG, "downloadDrinkRecord: 入库：${JSON.toJSONString(tmp)}")
			DBDatabase.get().waterDao.addOrUpdate(tmp)
			EventBus.getDefault().post(DownloadDrinkRecordSuccess())
		}
	}

	@WorkerThread
	private fun downloadFastingRecord() {
		val lastRecordUpdateTime = AppSettings.getString("last_fasting_update_time", null)
		val api = Api.downloadRecord("fastingRecords",
				lastRecordUpdateTime)
				.networkSync
		val body: DownloadResult? = api?.body as? DownloadResult
		val datas = body?.data?.items
		Log.d(TAG, "downloadFastingRecord: ${datas?.size}")
		if (datas != null && datas.isNotEmpty()) {
			AppSettings.putString(
					"last_fasting_update_time",
					(api?.body as? DownloadResult)?.t)
			val tmp = mutableListOf<FastingRecordEntity>()
			datas.forEach {
				// Every downloaded fasting row gets fasting = 1; the upload payload does not
				// include this field.
				val entity = FastingRecordEntity().also { entity ->
					entity.fasting = 1
					entity.code = it.getString("code")
					// Unlike the other downloads, status here uses getIntValue, so a missing
					// status becomes 0 rather than null.
					entity.status = it.getIntValue("status")
					// A missing or unparseable start_time or end_time becomes the moment of the
					// download, so both times of such a row can end up equal to now.
					entity.startTime = it.getString("start_time")?.let { s ->
						DateFormatUtils.paresDate(s)
					}?.time ?: System.currentTimeMillis()
					entity.endTime = it.getString("end_time")?.let { s ->
						DateFormatUtils.paresDate(s)
					}?.time ?: System.currentTimeMillis()
					entity.feelState = it.getIntValue("feel_state")
					// plan_name and plan_id map to scheduleName and scheduleId, which
					// syncFastingRecord sends back as planName and planId.
					entity.scheduleName = it.getString("plan_name")
					entity.scheduleId = it.getLong("plan_id")
					entity.sync = true
				}
				tmp.add(entity)
			}
			Log.d(TAG, "downloadFastingRecord: 入库：${JSON.toJSONString(tmp)}")
			DBDatabase.get().biGuDao.addOrUpdate(tmp)
			EventBus.getDefault().post(DownloadFastingRecordSuccess())
		}
	}

	@WorkerThread
	private fun downloadGirthRecord() {
		val lastRecordUpdateTime = AppSettings.getString("last_girth_record_update_time", null)
		val api = Api.downloadRecord("dimensionRecords",
				lastRecordUpdateTime)
				.networkSync
		val body: DownloadResult? = api?.body as? DownloadResult
		val datas = body?.data?.items
		Log.d(TAG, "downloadGirthRecord: ${datas?.size}")
		if (datas != null && datas.isNotEmpty()) {
			AppSettings.putString(
					"last_girth_record_update_time",
					(api?.body as? DownloadResult)?.t)
			val tmp = mutableListOf<GirthRecordEntity>()
			datas.forEach {
				val date = DateFormatUtils.paresDate(it.getString("create_time")) ?: Date()
				val entity = GirthRecordEntity().apply {
					code = it.getString("code")
					status = it.getInteger("status")
					createDate = DateFormatUtils.formatTime(date, "yyyy-MM-dd")
					createTime = date.time
					girthNumber = it.getFloat("value")
					// type arrives as a string and is stored as an Int, so it must be numeric
					// text. syncGirthRecord turns it back into a string on upload.
					girthType = it.getString("type").toInt()
					sync = true
				}
				tmp.add(entity)
			}
			Log.d(TAG, "downloadGirthRecord: 入库：${JSON.toJSONString(tmp)}")
			DBDatabase.get().girthRecordDao.addOrUpdate(tmp)
			EventBus.getDefault().post(DownloadGirthRecordSuccess())
		}
	}

	@WorkerThread
	private fun downloadMenstruationRecord() {
		val lastRecordUpdateTime = AppSettings.getString("last_menstruation_record_update_time", null)
		val api = Api.downloadRecord("menstruationRecords",
				lastRecordUpdateTime)
				.networkSync
		val body: DownloadResult? = api?.body as? DownloadResult
		val datas = body?.data?.items
		Log.d(TAG, "downloadMenstruationRecord: ${datas?.size}")
		if (datas != null && datas.isNotEmpty()) {
			AppSettings.putString(
					"last_menstruation_record_update_time",
					(api?.body as? DownloadResult)?.t)
			val tmp = mutableListOf<MenstruationRecordEntity>()
			datas.forEach {
				val entity = MenstruationRecordEntity().also { entity ->
					entity.code = it.getString("code")
					entity.status = it.getInteger("status")
					// Both ends of the period fall back to the current time when they are missing
					// or unparseable, as in the fasting download.
					entity.startTime = it.getString("start_time")?.let { s ->
						DateFormatUtils.paresDate(s)
					}?.time ?: System.currentTimeMillis()
					entity.endTime = it.getString("end_time")?.let { s ->
						DateFormatUtils.paresDate(s)
					}?.time ?: System.currentTimeMillis()
					entity.sync = true
				}
				tmp.add(entity)
			}
			Log.d(TAG, "downloadMenstruationRecord: 入库：${JSON.toJSONString(tmp)}")
			DBDatabase.get().menstruationCollectionDao.addOrUpdate(tmp)
			EventBus.getDefault().post(DownloadMenstruationRecordSuccess())
		}
	}

	@WorkerThread
	private fun downloadSportRecord() {
		val lastRecordUpdateTime = AppSettings.getString("last_sport_record_update_time", null)
		val api = Api.downloadRecord("sportRecords", lastRecordUpdateTime)
				.networkSync
		val body: DownloadResult? = api?.body as? DownloadResult
		val datas = body?.data?.items
		Log.d(TAG, "downloadSportRecord: ${datas?.size}")
		if (datas != null && datas.isNotEmpty()) {
			AppSettings.putString(
					"last_sport_record_update_time",
					(api?.body as? DownloadResult)?.t)
			val tmp = mutableListOf<DietSportEntity>()
			datas.forEach {
				val date = DateFormatUtils.paresDate(it.getString("create_time")) ?: Date()
				val entity = DietSportEntity().apply {
					// sport = 1 marks sport rows in the table shared with diet rows.
					sport = 1
					createDate = DateFormatUtils.formatTime(date, "yyyy-MM-dd")
					code = it.getString("code")
					status = it.getInteger("status")
					createTime = date.time
					// Sport rows reuse diet columns: sport_id goes into foodId (getLongValue gives
					// 0 when it is absent), unit goes into weight_unit and minutes goes into
					// weight.
					foodId = it.getLongValue("sport_id")
					type = it.getIntValue("type")
					name = it.getString("name")
					weight_unit = it.getString("unit")
					cover_image = it.getString("cover_image")
					heat = it.getFloat("heat")
					// minutes is read as a whole number and stored as a float, so 45 becomes 45.0.
					// syncSportRecord turns it back into an integer with toInt.
					weight = it.getIntValue("minutes").toFloat()
					sync = true
				}
				tmp.add(entity)
			}
			Log.d(TAG, "downloadSportRecord: 入库：${JSON.toJSONString(tmp)}")
			DBDatabase.get().dietSportDao.addOrUpdate(tmp)
			EventBus.getDefault().post(DownloadSportRecordSuccess())
		}
	}

	@WorkerThread
	private fun downloadWeightRecord() {
		val lastRecordUpdateTime = AppSettings.getString("last_weight_record_update_time", null)
		val api = Api.downloadRecord("weightRecords",
				lastRecordUpdateTime)
				.networkSync
		val body: DownloadResult? = api?.body as? DownloadResult
		val datas = body?.data?.items
		Log.d(TAG, "downloadWeightRecord: ${datas?.size}")
		if (datas != null && datas.isNotEmpty()) {
			AppSettings.putString(
					"last_weight_record_update_time",
					(api?.body as? DownloadResult)?.t)
			val tmp = mutableListOf<WeightRecordEntity>()
			datas.forEach {
				val date = DateFormatUtils.paresDate(it.getString("create_time")) ?: Date()
				val entity = WeightRecordEntity().apply {
					code = it.getString("code")
					status = it.getInteger("status")
					createTime = date.time
					day = DateFormatUtils.formatTime(date, "yyyy-MM-dd")
					// One parsed date fills three fields: createTime in milliseconds, day as
					// yyyy-MM-dd and time as HH:mm:ss.
					time = DateFormatUtils.formatTime(date, "HH:mm:ss")
					weight = it.getFloat("weight")
					sync = true
				}
				tmp.add(entity)
			}
			Log.d(TAG, "downloadWeightRecord: 入库：${JSON.toJSONString(tmp)}")
			DBDatabase.get().weightDao.addOrUpdate(tmp)
			EventBus.getDefault().post(DownloadWeightRecordSuccess())
		}
	}

	/**
	 * Returns the backup-failure string from the application context; the context argument is not
	 * read.
	 */
	private fun backupFailMessage(context: Context? = null): String {
		return (AppContextHolder.APP_CONTEXT.getString(R.string.data_center_backup_fail_toast))
	}

	/**
	 * noData is passed as count == 0, so true selects the no-data message and false selects the
	 * success message.
	 */
	private fun backupResultMessage(noData: Boolean): String {
		return AppContextHolder.APP_CONTEXT.getString(
				if (noData) R.string.data_center_backup_no_data_to_backup
				else R.string.data_center_backup_success)
	}

	/**
	 * Returns at once, and block runs later in a GlobalScope coroutine on the IO dispatcher.
	 * Nothing here catches an exception thrown by block.
	 */
	@WorkerThread
	private fun runOnNet(block: () -> Unit) {
		launch {
			withContext(Dispatchers.IO) {
				block()
			}
		}
	}

	/**
	 * Uploads diet rows in rounds. Each round sends every row the DAO returns for partition 0,
	 * applies the server's confirmation locally, then queries again, so rows added during an
	 * upload are picked up in a later round. The loop ends normally only by returning after an
	 * empty query or by breaking to the failure path.
	 */
	@WorkerThread
	private fun syncDietRecord(function: ((Boolean, String) -> Unit)?) {
		// Counts the rows seen across all rounds; the total decides between the no-data message
		// and the success message.
		var count = 0
		// Declared outside the loop so the failure log after it can show the last server reply.
		var networkSync: ApiResult<NetBase>? = null
		while (true) {
			val daoData = DBDatabase.get().dietSportDao.getAllUnSyncData(0)
			count += daoData.size
			Log.d(TAG, "syncDietRecord: 开始 ${daoData.size}")
			if (daoData.isNotEmpty()) {
				val post = mutableListOf<JSONObject>()
				daoData.forEach { entity ->
					post.add(JSONObject().also {
						it["foodId"] = entity.foodId
						it["name"] = entity.name
						// createTime is sent as text in DateFormatUtils' default pattern, not as
						// milliseconds.
						it["createTime"] = DateFormatUtils.formatTime(Date(entity.createTime))
						it["coverImage"] = entity.cover_image
						it["heat"] = entity.heat
						it["weight"] = entity.weight
						it["carbohydrate"] = entity.carbohydrate
						it["fat"] = entity.fat
						it["protein"] = entity.protein
						it["weightUnit"] = entity.weight_unit
						// units goes out as the list itself, which fastjson serialises as a JSON
						// array.
						it["units"] = entity.units
						it["oneHeat"] = entity.oneHeat
						it["rice"] = entity.rice
						it["code"] = entity.code
						it["type"] = entity.type
						it["status"] = entity.status
					})
				}
				networkSync = Api.uploadData("syncEatRecords", post).networkSync
				// A null result, or a body that is not a NetBase, counts as a failure and leaves
				// the loop.
				val netBase = networkSync?.body as? NetBase ?: break
				if (netBase.isSuccess) {
					Log.d(TAG, "syncDietRecord: 同步完成")
					// Rows are grouped by status so that status -1 rows are removed from the
					// database and status 0 rows are saved with sync set. For example, three rows
					// with statuses 0, 0 and -1 give one delete of one row and one addOrUpdate of
					// two rows.
					daoData.groupBy {
						it.status
					}.also {
						//状态是删除的先删除
						it[-1]?.let { s ->
							DBDatabase.get().dietSportDao.delete(s)
						}
						//正常状态的sync都为true
						it[0]?.forEach { record ->
							record.sync = true
						}
						//然后在添加
						it[0]?.let { s ->
							DBDatabase.get().dietSportDao.addOrUpdate(s)
						}
						(networkSync?.body as NetBase?)?.t?.let { t ->
							DateFormatUtils.paresDate(t)?.let { date ->
								AppSettings.lastSyncDietTime = date.time
								// The last-sync time and the sync_end refresh event are set only
								// when the reply carries a t that DateFormatUtils can parse;
								// without one, the round still counts as a success.
								EventBus.getDefault().post(FreshDataEvent("sync_end"))
							}
						}
					}
				} else {
					// An unsuccessful reply ends the loop, and the rows stay unsynced so a later
					// call sends them again.
					break
				}
			} else {
				// An empty query ends the upload as a success. A count of 0 means nothing was
				// pending and selects the no-data message. For example, 5 rows sent in the first
				// round and 0 found in the second give a count of 5 and the success message.
				function?.invoke(true,
						backupResultMessage(count == 0))
				return
			}
		}
		// Reached only through break. MessageUtils builds the detail for the log from the last
		// reply, and the callback gets the fixed failure text.
		Log.d(TAG,
				"syncDietRecord: Back up fail.${networkSync?.let { it1 -> MessageUtils.messageWord(it1, "") }}")
		function?.invoke(false,
				backupFailMessage(null))
	}

	/**
	 * Works like syncDietRecord, but over water rows, and the payload holds only time, volume,
	 * code and status.
	 */
	@WorkerThread
	private fun syncDrinkRecord(function: ((Boolean, String) -> Unit)?) {
		var count = 0
		var networkSync: ApiResult<NetBase>? = null
		while (true) {
			val daoData = DBDatabase.get().waterDao.getAllUnSyncData()
			count += daoData.size
			Log.d(TAG, "syncDrinkRecord: 开始 ${daoData.size}")
			if (daoData.isNotEmpty()) {
				val post = mutableListOf<JSONObject>()
				daoData.forEach { entity ->
					post.add(JSONObject().also {
						it["createTime"] = DateFormatUtils.formatTime(Date(entity.createTime))
						it["volume"] = entity.waterml
						it["code"] = entity.code
						it["status"] = entity.status
					})
				}
				networkSync = Api.uploadData("syncDrinkingRecords", post).networkSync
				val netBase = networkSync?.body as? NetBase ?: break
				if (netBase.isSuccess) {
					Log.d(TAG, "syncDrinkRecord: 同步完成")
					daoData.groupBy {
						it.status
					}.also {
						//状态是删除的先删除
						it[-1]?.let { s ->
							DBDatabase.get().waterDao.delete(s)
						}
						//正常状态的sync都为true
						it[0]?.forEach { record ->
							record.sync = true
						}
						//然后在添加
						it[0]?.let { s ->
							DBDatabase.get().waterDao.addOrUpdate(s)
						}
						(networkSync?.body as NetBase?)?.t?.let { t ->
							DateFormatUtils.paresDate(t)?.let { date ->
								AppSettings.lastSyncDrinkTime = date.time
								EventBus.getDefault().post(FreshDataEvent("sync_end"))
							}
						}
					}
				} else {
					break
				}
			} else {
				function?.invoke(true,
						backupResultMessage(count == 0))
				return
			}
		}
		Log.d(TAG,
				"syncDrinkRecord: Back up fail.${networkSync?.let { it1 -> MessageUtils.messageWord(it1, "") }}")
		function?.invoke(false,
				backupFailMessage(null))
	}


	//单独同步喝水总量
	private fun syncDrinkTotal() {
		// Runs in its own coroutine, so the database query and the request both happen off the
		// caller's thread.
		runOnNet {
			var drink = 0
			try {
				// Today's total is looked up by the current date as yyyy-MM-dd. A null result or
				// any exception from the query leaves drink at 0, and 0 is still sent.
				drink = DBDatabase.get().waterDao.queryCurrentDaySumWater1(
						DateFormatUtils.formatTime(Date(System.currentTimeMillis()),
								"yyyy-MM-dd"))?.waterml
						?: 0
			} catch (ignore: Exception) {
			}
			val target = AppSettings.waterTarget
			// Sends the day's total together with the target from AppSettings. The reply is only
			// logged, and no callback is involved.
			val body = Api.syncDrinkData(drink, target).networkSync?.body as? NetBase
			Logger.logD(TAG, "syncDrinkTotal: ${body?.isSuccess}")
		}
	}

	/**
	 * Works like syncDietRecord, over fasting rows. Start and end times are stored locally as
	 * milliseconds but sent as formatted text, and the plan fields come from scheduleName and
	 * scheduleId.
	 */
	@WorkerThread
	private fun syncFastingRecord(function: ((Boolean, String) -> Unit)?) {
		var count = 0
		var networkSync: ApiResult<NetBase>? = null
		while (true) {
			val daoData = DBDatabase.get().biGuDao.getAllUnSyncData()
			count += daoData.size
			Log.d(TAG, "syncFastingRecord: 开始 ${daoData.size}")
			if (daoData.isNotEmpty()) {
				val post = mutableListOf<JSONObject>()
				daoData.forEach { entity ->
					post.add(JSONObject().also {
						it["code"] = entity.code
						it["startTime"] = DateFormatUtils.formatTime(Date(entity.startTime))
						it["endTime"] = DateFormatUtils.formatTime(Date(entity.endTime))
						it["status"] = entity.status
						it["feelState"] = entity.feelState
						it["planName"] = entity.scheduleName
						it["planId"] = entity.scheduleId
					})
				}
				networkSync = Api.uploadData("syncFastingRecords", post).networkSync
				val netBase = networkSync?.body as? NetBase ?: break
				if (netBase.isSuccess) {
					Log.d(TAG, "syncFastingRecord: 同步完成")
					daoData.groupBy {
						it.status
					}.also {
						//状态是删除的先删除
						it[-1]?.let { s ->
							DBDatabase.get().biGuDao.delete(s)
						}
						//正常状态的sync都为true
						it[0]?.forEach { record ->
							record.sync = true
						}
						//然后在添加
						it[0]?.let { s ->
							DBDatabase.get().biGuDao.addOrUpdate(s)
						}
						(networkSync?.body as NetBase?)?.t?.let { t ->
							DateFormatUtils.paresDate(t)?.let { date ->
								AppSettings.lastSyncFastingTime = date.time
								EventBus.getDefault().post(FreshDataEvent("sync_end"))
							}
						}
					}
				} else {
					break  //出错
				}
			} else {
				function?.invoke(true,
						backupResultMessage(count == 0))
				return
			}
		}
		Log.d(TAG,
				"syncFastingRecord: Back up fail.${networkSync?.let { it1 -> MessageUtils.messageWord(it1, "") }}")
		function?.invoke(false,
				backupFailMessage(null))
	}

	/**
	 * Works like syncDietRecord, over girth rows, sending the value and the type as a string.
	 */
	@WorkerThread
	private fun syncGirthRecord(function: ((Boolean, String) -> Unit)?) {
		var count = 0
		var networkSync: ApiResult<NetBase>? = null
		while (true) {
			val daoData = DBDatabase.get().girthRecordDao.getAllUnSyncData()
			count += daoData.size
			Log.d(TAG, "syncGirthRecord: 开始 ${daoData.size}")
			if (daoData.isNotEmpty()) {
				val post = mutableListOf<JSONObject>()
				daoData.forEach { entity ->
					post.add(JSONObject().also {
						it["code"] = entity.code
						it["status"] = entity.status
						it["createTime"] = DateFormatUtils.formatTime(Date(entity.createTime))
						it["value"] = entity.girthNumber
						it["type"] = entity.girthType.toString()
					})
				}
				networkSync = Api.uploadData("syncDimensionRecords", post).networkSync
				val netBase = networkSync?.body as? NetBase ?: break
				if (netBase.isSuccess) {
					Log.d(TAG, "syncGirthRecord: 同步完成")
					daoData.groupBy {
						it.status
					}.also {
						//状态是删除的先删除
						it[-1]?.let { s ->
							DBDatabase.get().girthRecordDao.delete(s)
						}
						//正常状态的sync都为true
						it[0]?.forEach { record ->
							record.sync = true
						}
						//然后在添加
						it[0]?.let { s ->
							DBDatabase.get().girthRecordDao.addOrUpdate(s)
						}
						(networkSync?.body as NetBase?)?.t?.let { t ->
							DateFormatUtils.paresDate(t)?.let { date ->
								AppSettings.lastSyncGirthTime = date.time
								EventBus.getDefault().post(FreshDataEvent("sync_end"))
							}
						}
					}
				} else {
					break  //出错
				}
			} else {
				function?.invoke(true,
						backupResultMessage(count == 0))
				return
			}
		}
		Log.d(TAG,
				"syncGirthRecord: Back up fail.${networkSync?.let { it1 -> MessageUtils.messageWord(it1, "") }}")
		function?.invoke(false,
				backupFailMessage(null))
	}

	/**
	 * Works like syncDietRecord, over menstruation rows, sending only code, status and the two
	 * formatted times.
	 */
	@WorkerThread
	private fun syncMenstruationRecord(function: ((Boolean, String) -> Unit)?) {
		var count = 0
		var networkSync: ApiResult<NetBase>? = null
		while (true) {
			val daoData = DBDatabase.get().menstruationCollectionDao.getAllUnSyncData()
			count += daoData.size
			Log.d(TAG, "syncMenstruationRecord: 开始 ${daoData.size}")
			if (daoData.isNotEmpty()) {
				val post = mutableListOf<JSONObject>()
				daoData.forEach { entity ->
					post.add(JSONObject().also {
						it["code"] = entity.code
						it["status"] = entity.status
						it["startTime"] = DateFormatUtils.formatTime(Date(entity.startTime))
						it["endTime"] = DateFormatUtils.formatTime(Date(entity.endTime))
					})
				}
				networkSync = Api.uploadData("syncMenstruationRecords", post).networkSync
				val netBase = networkSync?.body as? NetBase ?: break
				if (netBase.isSuccess) {
					Log.d(TAG, "syncMenstruationRecord: 同步完成")
					daoData.groupBy {
						it.status
					}.also {
						//状态是删除的先删除
						it[-1]?.let { s ->
							DBDatabase.get().menstruationCollectionDao.delete(s)
						}
						//正常状态的sync都为true
						it[0]?.forEach { record ->
							record.sync = true
						}
						//然后在添加
						it[0]?.let { s ->
							DBDatabase.get().menstruationCollectionDao.addOrUpdate(s)
						}
						(networkSync?.body as NetBase?)?.t?.let { t ->
							DateFormatUtils.paresDate(t)?.let { date ->
								AppSettings.lastSyncMenstruationTime = date.time
								EventBus.getDefault().post(FreshDataEvent("sync_end"))
							}
						}
					}
				} else {
					break  //出错
				}
			} else {
				function?.invoke(true,
						backupResultMessage(count == 0))
				return
			}
		}
		Log.d(TAG,
				"syncMenstruationRecord: Back up fail.${networkSync?.let { it1 -> MessageUtils.messageWord(it1, "") }}")
		function?.invoke(false,
				backupFailMessage(null))
	}

	/**
	 * Reads the schedule and plan from ScheduleManager at the moment the coroutine runs, not at
	 * the moment this method is called.
	 */
	private fun syncSchedule(function: ((Boolean, String) -> Unit)? = null) {
		runOnNet {
			val scheduleManager = ScheduleManager
			val mSchedule = scheduleManager.mSchedule
			val currentPlane = scheduleManager.mUsingPlane
			// A full upload needs both a schedule and a plan in use, and a schedule type other
			// than 5; any other state goes to the else branch.
			if (mSchedule != null && currentPlane != null && mSchedule.type != 5) {
				val mScheduleData = FriendScheduleData().apply {
					this.currentPlane = currentPlane
					val mStartTime = mSchedule.mStartTime
					scheduleStartTime = mStartTime?.timeInMillis
					manualRecord = AppSettings.manueRecord
					val mEndTime = mSchedule.mEndTime
					scheduleEndTime = mEndTime?.timeInMillis
				}
				val mData = mSchedule.mData
				val data = mData?.plan
				val bean = SchedulePlanBean().apply {
					// Each plan field is copied from mData.plan when it is present. Without a
					// plan, the id falls back to 0, and the feed and fasting hours fall back to 8
					// and 16.
					id = data?.id ?: 0L
					icon = data?.icon
					name = data?.name
					type_name = data?.type_name
					start_time = data?.start_time
					type = data?.type
					flag = data?.flag
					feed_time = data?.feed_time ?: 8f
					fasting_time = data?.fasting_time ?: 16f
					fasting_day = data?.fasting_day
				}
				mScheduleData.plan = bean
				// The plan id, or 0, is sent as the archive id along with the JSON text of the
				// whole FriendScheduleData.
				val archiveId = data?.id ?: 0L
				val body = Api.syncScheduleData(archiveId,
						JSON.toJSONString(mScheduleData)).networkSync
				Log.d(TAG, "syncSchedule:  ${body?.let { it1 -> MessageUtils.messageWord(it1, "") }}")
			} else {
				// Sends id 0 with an empty payload; the log labels this request as clearing the
				// schedule.
				val body = Api.syncScheduleData(0L, "").networkSync
				Log.d(TAG, "syncSchedule clear schedule: ${body?.body?.isSuccess} ")
			}
		}


	}

	/**
	 * 按模式同步数据
	 * @param function 完成回调
	 * @param mode 同步模式
	 */
	fun syncData(mode: Int, function: ((Boolean, String?) -> Unit)? = null) {
		// When no user is logged in, nothing runs and the callback is not called.
		if (!UserCenter.isLogin()) {
			return
		}
		// Each bit of mode selects one job, and bits can be combined; for example, mode 0x18 (0x08
		// and 0x10) uploads weight and water records. The jobs are only launched here, in this
		// order, and then run at the same time, so syncData returns before any of them finishes.
		if (mode and 0x02 == 0x02) {
			// syncDrinkTotal, syncSchedule and downloadAll launch their own coroutines, so they
			// are called directly rather than through runOnNet.
			syncDrinkTotal()
		}
		if (mode and 0x08 == 0x08) {
			// All selected uploads share the same callback, which is called from IO threads once
			// by each upload that finishes; for example, it is called twice for mode 0x18.
			runOnNet { syncWeightRecord(function) }
		}
		if (mode and 0x10 == 0x10) {
			runOnNet { syncDrinkRecord(function) }
		}
		if (mode and 0x20 == 0x20) {
			runOnNet { syncSportRecord(function) }
		}
		if (mode and 0x40 == 0x40) {
			runOnNet { syncDietRecord(function) }
		}
		if (mode and 0x80 == 0x80) {
			runOnNet { syncFastingRecord(function) }
		}
		if (mode and 0x100 == 0x100) {
			runOnNet { syncGirthRecord(function) }
		}
		if (mode and 0x200 == 0x200) {
			runOnNet { syncMenstruationRecord(function) }
		}
		if (mode and 0x04 == 0x04) {
			// null is passed, so the schedule push never reports to the callback.
			syncSchedule(null)
		}
		if (mode and 0x01 == 0x01) {
			downloadAll()
		}
	}

	/**
	 * Uploads sport rows (partition 1) in the same rounds as syncDietRecord. The difference is
	 * that a failed round reports and returns inside the loop instead of breaking out of it.
	 */
	@WorkerThread
	private fun syncSportRecord(function: ((Boolean, String?) -> Unit)?) {
		var count = 0
		while (true) {
			val daoData = DBDatabase.get().dietSportDao.getAllUnSyncData(1)
			count += daoData.size
			Log.d(TAG, "syncSportRecord: 开始 ${daoData.size}")
			if (daoData.isNotEmpty()) {
				val post = mutableListOf<JSONObject>()
				daoData.forEach { entity ->
					post.add(JSONObject().also {
						it["sportId"] = entity.foodId
						it["name"] = entity.name
						it["createTime"] = DateFormatUtils.formatTime(Date(entity.createTime))
						it["coverImage"] = entity.cover_image
						it["heat"] = entity.heat
						// For sport rows, weight holds the minutes. toInt truncates, so 45.9 would
						// go out as 45, and a null weight sends null.
						it["minutes"] = entity.weight?.toInt()
						it["code"] = entity.code
						it["type"] = entity.type
						it["status"] = entity.status
						it["unit"] = entity.weight_unit
					})
				}
				val networkSync = Api.uploadData("syncSportRecords",
						post).networkSync
				val netBase = networkSync?.body as? NetBase
				// A missing NetBase and an unsuccessful reply both take the failure branch below.
				if (netBase != null && netBase.isSuccess) {
					Log.d(TAG, "syncSportRecord: 同步完成")
					daoData.groupBy {
						it.status
					}.also {
						//状态是删除的先删除
						it[-1]?.let { s ->
							DBDatabase.get().dietSportDao.delete(s)
						}
						//正常状态的sync都为true
						it[0]?.forEach { record ->
							record.sync = true
						}
						//然后在添加
						it[0]?.let { s ->
							DBDatabase.get().dietSportDao.addOrUpdate(s)
						}
						(networkSync?.body as NetBase?)?.t?.let { t ->
							DateFormatUtils.paresDate(t)?.let { date ->
								AppSettings.lastSyncSportTime = date.time
								EventBus.getDefault().post(FreshDataEvent("sync_end"))
							}
						}
					}
				} else {
					Log.d(TAG,
							"syncSportRecord: Back up fail.${networkSync?.let { it1 -> MessageUtils.messageWord(it1, "") }}")
					function?.invoke(false,
							backupFailMessage(null))
					return
				}
			} else {
				function?.invoke(true,
						backupResultMessage(count == 0))
				return
			}
		}
	}

	/**
	 * Works like syncDietRecord, over weight rows, sending the weight with its formatted time,
	 * code and status.
	 */
	@WorkerThread
	private fun syncWeightRecord(function: ((Boolean, String?) -> Unit)?) {
		var count = 0
		var networkSync: ApiResult<NetBase>? = null
		while (true) {
			val daoData = DBDatabase.get().weightDao.getAllUnSyncData()
			count += daoData.size
			Log.d(TAG, "syncWeight: 开始 ${daoData.size}")
			if (daoData.isNotEmpty()) {
				val post = mutableListOf<JSONObject>()
				daoData.forEach { entity ->
					post.add(JSONObject().also {
						it["createTime"] = DateFormatUtils.formatTime(Date(entity.createTime))
						it["weight"] = entity.weight
						it["code"] = entity.code
						it["status"] = entity.status
					})
				}
				networkSync = Api.uploadData("syncWeightRecords", post).networkSync
				val netBase = networkSync?.body as? NetBase ?: break
				if (netBase.isSuccess) {
					Log.d(TAG, "syncWeight: 同步完成")
					daoData.groupBy {
						it.status
					}.also {
						//状态是删除的先删除
						it[-1]?.let { s ->
							DBDatabase.get().weightDao.delete(s)
						}
						//正常状态的sync都为true
						it[0]?.forEach { record ->
							record.sync = true
						}
						//然后在添加
						it[0]?.let { s ->
							DBDatabase.get().weightDao.addOrUpdate(s)
						}
						(networkSync?.body as NetBase?)?.t?.let { t ->
							DateFormatUtils.paresDate(t)?.let { date ->
								AppSettings.lastSyncWeightTime = date.time
								EventBus.getDefault().post(FreshDataEvent("sync_end"))
							}
						}
					}
				} else {
					break  //出错
				}
			} else {
				function?.invoke(true,
						backupResultMessage(count == 0))
				return
			}
		}
		Log.d(TAG, "syncWeight: Back up fail.${networkSync?.let { MessageUtils.messageWord(it, "") }}")
		function?.invoke(false,
				backupFailMessage(null))
	}

	/**
	 * Checks each record type in turn and returns true at the first DAO query that finds rows, so
	 * later types are not queried; false means all seven queries came back empty. It calls the
	 * DAOs directly and does not switch dispatcher itself.
	 */
	suspend fun hasUnSyncData(): Boolean {
		val waterRecord = DBDatabase.get().waterDao.getAllUnSyncData()
		if (waterRecord.size > 0) {
			return true
		}
		val weightRecord = DBDatabase.get().weightDao.getAllUnSyncData()
		if (weightRecord.size > 0) {
			return true
		}
		// Sport and diet are checked separately, through partitions 1 and 0 of the shared table.
		val sportRecord = DBDatabase.get().dietSportDao.getAllUnSyncData(1)
		if (sportRecord.size > 0) {
			return true
		}
		val foodRecord = DBDatabase.get().dietSportDao.getAllUnSyncData(0)
		if (foodRecord.size > 0) {
			return true
		}
		val fastingRecord = DBDatabase.get().biGuDao.getAllUnSyncData()
		if (fastingRecord.size > 0) {
			return true
		}
		val girthRecord = DBDatabase.get().girthRecordDao.getAllUnSyncData()
		if (girthRecord.size > 0) {
			return true
		}
		val menstruationRecord = DBDatabase.get().menstruationCollectionDao.getAllUnSyncData()
		if (menstruationRecord.size > 0) {
			return true
		}
		return false
	}

	/**
	 * Mode 1 runs only the seven downloads.
	 */
	fun syncDownload() {
		syncData(1)
	}

	/**
	 * 同步计划
	 */
	fun syncScheduleData() {
		// Mode 4 only pushes the schedule, and no callback is passed.
		syncData(4)
	}

	/**
	 * 同步喝水总量
	 */
	fun syncWaterDay() {
		// Mode 2 only pushes today's water total.
		syncData(2)
	}

}
