/*
 * Keeps the shop goods tree and the current scene's role list as LiveData and keeps them in step.
 * initDatas runs at start and on each user-change emission: it loads the stored scene, filters VIP
 * roles for non-VIP users, fetches goods while cateGroups is empty, writes the scene to the
 * database and then applies owned counts. Scene edits go through addRoleToScene and
 * removeRoleFromScene, which call filterGoods to recount how often each good appears on the scene
 * and re-emit the lists. saveSceneConfig persists a scene list in a background coroutine.
 */
package com.selmero.fasting.viewModel

import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.cq.core.extension.logD
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.GoodsResultBean
import com.selmero.fasting.bean.MyGoodsResultBean
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.game.RoleConfig
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GoodsManager {
    val instance get() = this
    /**
     * Only the latest save and the latest load run; each new call cancels the earlier job while it
     * is still active.
     */
    private var saveSceneJob: Job? = null
    private var initDatasJob: Job? = null
    private val TAG = "GoodsManager"
    /**
     * Its items are mutated in place and the same list is re-emitted, so observers must re-read
     * the counts on every change.
     */
    private val goodsData = MutableLiveData<ArrayList<GoodsResultBean.DataEntity>>().apply {
        observeForever {
            Log.d(TAG, "收到改变:")
        }
    }
    /**
     * Mutated in place by the add and remove methods, then re-emitted by refreshSceneLiveData.
     */
    private val currentSceneConfig = MutableLiveData<ArrayList<RoleConfig>>()
    /**
     * initDatas requests goods only while this is empty; requestAllGoods merges each group into
     * the server list, and filterVipGoods looks up replacement roles here.
     */
    private val cateGroups = arrayListOf<GoodsResultBean.GroupItem>()
    /**
     * Goods whose id is in this set lose the hotGoods flag; addClick writes the set as JSON under
     * click_ids.
     */
    private val clickIds = hashSetOf<Long>()

    // Categories of which the scene holds a single role; adding another one replaces it
    private val onlyOneType: Array<Int> by lazy {
        arrayOf(
            RoleConfig.CATE_BG,
            RoleConfig.CATE_BG1,
            RoleConfig.CATE_SWIM_BG,
            RoleConfig.CATE_SCENE_OBJ,
            RoleConfig.CATE_VIEW
        )
    }

    /**
     * Registered with observeForever on a singleton, so it stays registered for the life of the
     * process.
     */
    init {
        UserCenter.instance.onUserChange().observeForever {
            initDatas()
        }
    }

    val mCurrentSceneConfig: MutableLiveData<ArrayList<RoleConfig>>
        get() = currentSceneConfig

    val mGoods: MutableLiveData<ArrayList<GoodsResultBean.DataEntity>>
        get() = goodsData

    /**
     * For each goods item, counts the displayed scene roles with the same id. needFresh is set
     * only when that count differs from the previous pass: two displayed roles with id 7 and a
     * previous count of 1 give haveUsedCount 2 and needFresh true. Does nothing until the scene
     * list is set.
     */
    private fun updateSceneConfig() {
        val curSceneConfigs = currentSceneConfig.value ?: return
        val goods = goodsData.value
        goods?.forEach {
            it.cates?.forEach { cates ->
                cates.items?.forEach {
                    val existCount = curSceneConfigs.count { scene ->
                        scene.id == it.id && scene.displayOnScene
                    }
                    Log.d(TAG, "filterSceneConfig:${it.name}: $existCount")
                    it.needFresh = it.haveUsedCount != existCount
                    it.haveUsedCount = existCount
                    it.hotGoods = !clickIds.contains(it.id)
                }
            }
        }
    }

    fun saveSceneConfig(list: ArrayList<RoleConfig>) {
        logD(TAG, "保存场景数据开始1")

        saveSceneJob?.let {
            if (it.isActive) {
                it.cancel("取消")
            }
        }

        saveSceneJob = GlobalScope.launch {
            val fileName = "绫翠汉SceneConfig"
            logD(TAG, "保存场景数据开始")
            // The stored scene is read first so that its hidden VIP roles can be carried over;
            // with no stored scene, a new SceneJsonConfig is used.
            val config: SceneJsonConfig? = loadSceneConfigById(fileName)
            val configs = config?.configs ?: arrayListOf()
            // Stored VIP roles that the scene hid from a non-VIP user (backgrounds excepted) are
            // kept, with backup data cleared, and appended after the given list.
            val serializeConfigs = configs.filter {
                it.needVip && !UserCenter.instance.isVip() && !RoleConfig.isBgs(it.cate_id)
            }.map {
                it.clearBackupsData()
            }
            val fixedData = config ?: SceneJsonConfig()
            fixedData.assetName = fileName
            // The stored list is replaced, not merged: the given roles come first, then the
            // carried VIP roles.
            fixedData.configs.clear()
            fixedData.configs.addAll(list)
            fixedData.configs.addAll(serializeConfigs)
            saveSceneConfigById(fixedData)
            logD(TAG, "保存数据ok")


            // The same config is also written to the database under the file-name key; a null
            // context throws inside the coroutine.
            val db =
                ConfigSceneDB.getInstance(BaseUtils.getContext()!!)
            val save = ConfigScene(key = fileName, configs = fixedData)
            db.configScene().add(save)
        }

    }

    /**
     * Only categories outside onlyOneType may gain another role.
     */
    fun canAddToScene(config: RoleConfig): Boolean {
        return !onlyOneType.contains(config.cate_id)
    }

    /**
     * Returns the first scene role in the same category, or null when there is none or the scene
     * list is not loaded.
     */
    fun canModify(config: RoleConfig): RoleConfig? {
        val value = currentSceneConfig.value ?: return null
        return value.find {
            it.cate_id == config.cate_id
        }
    }

    /**
     * For single-role categories, the existing role is backed up, item.clone(find) is applied, and
     * then find takes back its x and y from the backup, so the replacement appears where the old
     * role stood. Returns false only when the category is single-role and the scene holds none of
     * it.
     */
    fun addRoleToScene(item: RoleConfig): Boolean {
        if (canAddToScene(item)) {
            item.newAdd = true
            currentSceneConfig.value?.add(item)
            filterGoods()
            return true
        }
        val find = canModify(item)
        if (find != null) {
            find.createBackups()
            item.clone(find)
            find.x = find.backupsData!!.x
            find.y = find.backupsData!!.y
            filterGoods()
            return true
        }
        return false
    }

    /**
     * Removes each given role by equality; filterGoods runs even for an empty list.
     */
    fun removeRoleFromScene(item: ArrayList<RoleConfig>) {
        if (item.isNotEmpty()) {
            val config = currentSceneConfig.value
            item.forEach {
                config?.remove(it)
            }
        }
        filterGoods()
    }

    /**
     * Counts are updated before the goods list is re-emitted. Passing false skips re-emitting the
     * scene, as applyMyGoodsCounts does.
     */
    fun filterGoods(freshSceneView: Boolean = true) {
        updateSceneConfig()
        refreshGoodsLiveData()
        if (freshSceneView) {
            refreshSceneLiveData()
        }
    }

    fun initDatas() {
        if (true == initDatasJob?.isActive) {
            initDatasJob?.cancel()
        }
        initDatasJob = GlobalScope.launch {
            // The scene is cleared first, then the loaded list with VIP roles filtered is posted.
            currentSceneConfig.postValue(ArrayList())
            val fileName = "绫翠汉SceneConfig"
            val config = loadSceneConfigById(fileName)
            currentSceneConfig.postValue(filterVipGoods(config?.configs ?: arrayListOf()))
            delay(200)
            // The goods are set on the main thread, so goodsData.value is current when the owned
            // counts are applied later.
            if (cateGroups.isEmpty()) {
                val deferred: Deferred<ArrayList<GoodsResultBean.DataEntity>> = async {
                    requestAllGoods()
                }
                val goodsResult = deferred.await()
                withContext(Dispatchers.Main) { goodsData.value = goodsResult }
            }
            val db =
                ConfigSceneDB.getInstance(BaseUtils.getContext()!!)
            val data = db.configScene().queryByName(fileName)
            val save = ConfigScene(key = fileName, configs = config)
            // Inserts a row when none exists for the key and otherwise updates it.
            if (data.isNullOrEmpty()) {
                db.configScene().add(save)
            } else {
                db.configScene().update(save)
            }
            delay(200)
            withContext(Dispatchers.IO) {
                applyMyGoodsCounts()
            }
        }
    }

    /**
     * Reloads the scene and the goods the same way a user change does.
     */
    fun forceFreshGoods() {
        initDatas()
    }

    /**
     * Re-applies only the owned counts and leaves the scene as it is.
     */
    fun freshGoods() {
        freshMyGoodsList()
    }

    fun freshMyGoodsList() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                applyMyGoodsCounts()
            }
        }
    }

    /**
     * Emits the same list instance again so observers see the changes made to it in place. Nothing
     * is emitted before the list is set, so a pending list is not replaced by null.
     */
    private fun refreshGoodsLiveData() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            goodsData.value?.let { goodsData.value = it }
        } else {
            goodsData.value?.let { goodsData.postValue(it) }
        }
    }

    /**
     * Unlike refreshGoodsLiveData, this re-emits even a null value.
     */
    private fun refreshSceneLiveData() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            currentSceneConfig.value = currentSceneConfig.value
        } else {
            currentSceneConfig.postValue(currentSceneConfig.value)
        }
    }

    // Merges the local category groups into the "product" entry of the server list
    suspend fun requestAllGoods(): ArrayList<GoodsResultBean.DataEntity> {
        val requestGoodsList = Api.instance.requestGoodsList()
        // A missing response body yields an empty list, and the local groups are still added to
        // it.
        val data =
            requestGoodsList.networkSync?.data?.data ?: arrayListOf()
        // Each local group's items are appended to the server group with the same cate inside the
        // product entry. When there is no such group, or either item list is null, a new product
        // entry holding all of cateGroups is appended, so two unmatched groups add two entries.
        cateGroups.forEach { group ->
            val dataEntity = data.find {
                it.name == "product"
            }
            var targetGroup: GoodsResultBean.GroupItem?
            if (dataEntity == null) {
                targetGroup = null
            } else {
                val cates = dataEntity.cates
                targetGroup = null
                if (cates != null) {
                    targetGroup = cates.find {
                        it.cate == group.cate
                    }
                }
            }
            val groupCates = group.items
            val items = targetGroup?.items
            if (groupCates == null || items == null) {
                val item = GoodsResultBean.DataEntity()
                item.name = "product"
                item.cates = cateGroups
                data.add(item)
            } else {
                items.addAll(groupCates)
            }
        }
        // Every item records its category name, which filterVipGoods matches against cateGroups.
        data.forEach {
            it.cates?.forEach { cate ->
                cate.items?.forEach {
                    it.cateName = cate.cate
                }
            }
        }
        Log.d(TAG, "requestAllGoods: ${data.size}")
        return data

    }

    /**
     * Copies the count of the owned product with the same product_id onto each goods item; items
     * with no match keep their previous haveCount. The tree is changed on the main thread, and
     * then only the goods are re-emitted.
     */
    private suspend fun applyMyGoodsCounts() {
        val goods = Api.instance.requestMyGoods()
            .networkSync?.data?.data
        val groupItems = goods?.items
        Log.d(TAG, "requestMyGoods: ${groupItems?.size}")
        // With no owned items, the counts stay as they are, but usage is still recomputed.
        if (groupItems.isNullOrEmpty()) {
            withContext(Dispatchers.Main) { filterGoods(false) }
            return
        }
        withContext(Dispatchers.Main) {
        goodsData.value?.forEach {
            it.cates?.forEach {
                it.items?.forEach { goods ->
                    val find = groupItems.find { mine ->
                        mine.product_id == goods.id
                    }
                    find?.let {
                        goods.haveCount = it.count
                    }
                }
            }
        }

        filterGoods(false)
        }
    }

    /**
     * Returns the input unchanged for VIP users. For others, VIP roles in categories 99 and 100
     * are dropped. Each other VIP role is replaced by a clone of the cateGroups item matched on
     * category name and cate_id, or dropped when nothing matches. Non-VIP roles keep their order.
     */
    private fun filterVipGoods(sceneConfig: ArrayList<RoleConfig>): ArrayList<RoleConfig> {
        val filterVipGoods = arrayListOf<RoleConfig>()
        if (!UserCenter.instance.isVip()) {
            for (conf in sceneConfig) {
                if (conf.needVip) {
                    if (conf.cate_id == 99 || conf.cate_id == 100) {
                        continue
                    }
                    val findMaybe = cateGroups.find {
                        it.cate == conf.cateName
                    }?.items?.find {
                        it.cate_id == conf.cate_id
                    }
                    findMaybe?.let {
                        filterVipGoods.add(findMaybe.clone())
                    }
                    continue
                }

                filterVipGoods.add(conf)
            }
            return filterVipGoods
        }
        return sceneConfig
    }


    /**
     * The whole set is rewritten on each click; hotGoods changes only on the next filterGoods.
     */
    fun addClick(id: Long) {
        clickIds.add(id)
        ConfigSetting.instance.putString("click_ids", JSON.toJSONString(clickIds))
    }

}
