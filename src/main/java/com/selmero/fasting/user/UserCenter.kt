/*
 * Keeps the signed-in user in memory as observable state, writes it to AppSettings as JSON on
 * every change and restores it from there when the object is first used. Callers change the User
 * in place, through setUserInfo or a merge of a network response, and setUser then republishes the
 * same object so observers and the stored copy stay current. A second LiveData carries only the
 * user id and changes only when the id does. The init block ties that id to
 * SyncService.syncDownload, so a download runs on restore of a stored user, on login and on
 * logout, but not on profile edits. setUser writes LiveData.value, so it must run on the main
 * thread.
 */
package com.selmero.fasting.user

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.messageWord

object UserCenter {
    val instance get() = this

    private val userLiveData = MutableLiveData<User?>()

    private val userIdLiveData = MutableLiveData<Long?>()

    fun getUser() = userLiveData.value

    /**
     * Returns 0 when no user is stored.
     */
    fun getUserId() = getUser()?.id ?: 0

    /**
     * Renamed on the JVM because the default getter name would clash with getUserId(); the user
     * property below does the same to avoid clashing with getUser and setUser.
     */
    val userId @JvmName("userIdValue") get() = getUserId()

    var user: User?
        @JvmName("userValue") get() = getUser()
        @JvmName("putUser") set(value) = setUser(value)

    fun setUser(user: User?) {
        userLiveData.value = user
        val newId = user?.id ?: 0
        // Re-setting the same account leaves the id LiveData alone, so no sync starts; e.g. with
        // id 5 stored, postUserChange keeps 5, while setUser(null) turns it into 0 and fires a
        // sync.
        if (userIdLiveData.value == null || newId != userIdLiveData.value) {
            userIdLiveData.value = newId
        }
        // An empty string marks no user, and the init block reads a blank value as logged out.
        AppSettings.saveUserInfo(if (user == null) "" else JSON.toJSONString(user))
    }

    /**
     * A guest account is one with a positive id and no openid, qq_id or phone; isRealLogin is its
     * complement whenever the id is positive, and both are false with no user or an id of 0 or
     * below.
     */
    fun isDevicesLogin() = getUser()?.run {
        id > 0 && openid.isNullOrBlank() && qq_id.isNullOrBlank() && phone.isNullOrBlank()
    } ?: false

    fun isRealLogin() = getUser()?.run {
        id > 0 && (!openid.isNullOrBlank() || !qq_id.isNullOrBlank() || !phone.isNullOrBlank())
    } ?: false

    /**
     * This only checks for a stored object, so a user with id 0 still counts as logged in.
     */
    fun isLogin() = getUser() != null

    fun isVip() = getUser()?.isVip ?: false

    /**
     * 订阅数据
     */
    fun observe(observer: Observer<User?>?) {
        // A null observer throws NullPointerException; observeForever keeps it registered until
        // removeObserver is called.
        userLiveData.observeForever(observer!!)
    }

    /**
     * 订阅数据
     */
    fun observe(owner: LifecycleOwner?, observer: Observer<User?>) {
        userLiveData.observe(owner!!, observer)
    }

    fun removeObserver(observer: Observer<User?>?) {
        userLiveData.removeObserver(observer!!)
    }

    fun removeObserver(owner: LifecycleOwner?) {
        userLiveData.removeObservers(owner!!)
    }

    /**
     * Emits only when the id changes, not on profile edits; see setUser.
     */
    fun onUserChange(): LiveData<Long?> {
        return userIdLiveData
    }

    fun refreshUser() = postUserChange()

    /**
     * Republishes the same, possibly mutated, object so userLiveData observers fire and the stored
     * JSON is rewritten.
     */
    fun postUserChange() {
        setUser(getUser())
    }

    fun setUserInfo(
            nickName: String? = null,
            headUrl: String? = null,
            weight: Float? = null,
            begin_weight: Float? = null,
            target_weight: Float? = null,
            speed: Float? = null,
            height: Float? = null,
            gold: Int? = null,
            birthday: String? = null,
            frame: String? = null,
            qq_name: String? = null,
            wechat_name: String? = null,
            gender: String? = null
    ) {
        // Does nothing when no user is stored; only non-null arguments overwrite fields, and
        // nothing is sent to the server here.
        val user=getUser()?:return
        if (nickName != null) {
            user.name = nickName
        }
        if (headUrl != null) {
            user.head = headUrl
        }
        if (frame != null) {
            user.frame = frame
        }
        weight?.let {
            user.weight = it
        }
        gender?.let {
            user.gender = gender
        }
        if (begin_weight != null) {
            user.begin_weight = begin_weight
            // The start weight is copied into the saved recommendation data when one exists.
            val recommendData = AppSettings.recommendData
            recommendData?.startWeight = begin_weight
            AppSettings.recommendData = recommendData
        }
        if (target_weight != null) {
            user.target_weight = target_weight
        }
        if (speed != null) {
            user.speed = speed
        }
        if (height != null) {
            user.height = height
        }

        gold?.let {
            user.gold = it
        }
        if (birthday != null) {
            user.birthday = birthday
        }
        if (qq_name != null) {
            user.qq_name = qq_name
        }
        if (wechat_name != null) {
            user.wechat_name = wechat_name
        }
        // One republish after all edits, so observers see a single update.
        postUserChange()
    }

    fun logOut() {
        // With the flag at 1, stripPrivateFields keeps phone, qq_id and openid on the next login
        // response.
        AppSettings.isRealLogin = 1
        AppSettings.recommendData = null
        AppSettings.saveSchedule(null)
        AppSettings.saveCurrentPlane(null)
        // The record download cursors belong to this account; the next one downloads all of its own.
        arrayOf("diet_record", "drink_record", "fasting", "girth_record", "menstruation_record", "sport_record", "weight_record")
            .forEach { AppSettings.putString("last_${it}_update_time", null) }
        // Runs last, so the sync started by the id change to 0 sees the settings and cursors
        // already cleared.
        setUser(null)
    }

    fun devicesLogin(function: ((Boolean, String) -> Unit)? = null) {
        // An existing user, guest or real, returns early without calling the callback.
        if (isLogin()) {
            return
        }
        Api.devicesLogin().observe {
            val result = it.body
            // The bindings are cleared first unless AppSettings.isRealLogin is nonzero.
            val newUser = result?.data?.stripPrivateFields()
            if (newUser != null) {
                setUser(newUser)
                function?.invoke(true, "")
            } else {
                function?.invoke(false, it.messageWord("visitor login fail"))
            }
        }
    }

    fun uploadUserInfo(function: ((Boolean) -> Unit)? = null) {
        if (!isLogin()) {
            return
        }
        // Fetches the server's copy and merges it into the current object through copyFrom, so
        // every copied field takes the server value.
        Api.updateUserInfo().observe {
            val data = it.body?.data
            if (data != null) {
                val user = getUser()
                user?.copyFrom(data.stripPrivateFields())
                setUser(user)
                function?.invoke(true)
            } else {
                function?.invoke(false)
            }
        }
    }

    fun uploadUserInfoToService() {
        if (!isLogin()) {
            return
        }
        // Runs on GlobalScope, and the result of networkSync is not read.
        GlobalScope.launch {
            // The user is read when the coroutine starts, not when this method is called.
            val user = getUser() ?: return@launch
            withContext(Dispatchers.IO) {
               Api.modifyUserInfo(
                        beginWeight = user.begin_weight,
                        targetWeight = user.target_weight,
                        speed = user.speed,
                        height = user.height,
                        weight = user.weight,
                        birthday = user.birthday
                ).networkSync
            }
        }
    }

    /**
     * Clears the account bindings unless the login is a real one.
     */
    private fun User.stripPrivateFields(): User {
        // Mutates and returns the same object, so the caller sees the cleared fields.
        if (AppSettings.isRealLogin == 0) {
            this.phone = null
            this.qq_id = null
            this.openid = null
        }
        return this
    }

    /**
     * 添加体重记录
     */
    fun addWeightRecord(weight: Float, finish: (() -> Unit)? = null) {
        // Without a user, no record is written and finish is not called.
        if (!isLogin()) {
            return
        }
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // The day and time columns and createTime all come from this one instant.
                val current = newCalendar()
                val weightDao = DBDatabase.get().weightDao
                val time = current.timeInMillis
                weightDao.addOrUpdate(
                        WeightRecordEntity(
                                weight = weight,
                                day = format(current, "yyyy-MM-dd"),
                                time = format(current, "HH:mm:ss"),
                                createTime = time
                        )
                )
            }
            // Called after the write returns, on a GlobalScope default-dispatcher thread, not the
            // main thread.
            finish?.invoke()
        }
    }

    /**
     * Runs on the first access to UserCenter, which must come from the main thread because this
     * block sets LiveData values.
     */
    init {
        val userInfo = AppSettings.getUserInfo()
        if (!userInfo.isNullOrBlank()) {
            val user: User = JSON.parseObject(userInfo, User::class.java)
            userLiveData.value = user
            val id = user.id
            if (userIdLiveData.value == null || id != userIdLiveData.value) {
                userIdLiveData.value = id
            }
        } else {
            if (userLiveData.value != null) {
                userIdLiveData.value = null
            }
            userLiveData.value = null
        }
        // observeForever delivers the current value at once if one has been set, so a restored
        // user starts a download right away; with no stored user the id was never set, and the
        // first sync waits for a login.
        onUserChange().observeForever {
            SyncService.syncDownload()
        }
    }
}
