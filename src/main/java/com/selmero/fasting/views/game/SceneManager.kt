/*
 * Keeps the views inside a Scene container in step with the role config list observed from
 * GoodsManager, and runs an edit mode for arranging those roles. initScene registers the observer,
 * so each new list goes through updateRoles, which reuses children matched by cate_id, creates
 * missing ones with obtainView and removes leftovers; releaseManager unregisters it. A long click
 * on a movable role enters edit mode, clicks then pick the role being edited, and exitEditMode
 * either saves every config back through GoodsManager or resets them. The caller hears about
 * clicks, long clicks and selection changes through actionListener with the ACTION_ codes.
 */
package com.selmero.fasting.views.game

import android.view.View
import androidx.core.view.children
import androidx.lifecycle.Observer
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.fasting.views.game.scene.BackgroundRoleView
import com.selmero.fasting.views.game.scene.CatRoleView
import com.selmero.fasting.views.game.scene.HumanRoleView
import com.selmero.fasting.views.game.scene.ImageRoleView
import com.selmero.fasting.views.game.scene.LottieRoleView
import com.selmero.fasting.views.game.scene.MusicLottieRoleView
import com.selmero.fasting.views.game.scene.NormalCatRoleView
import com.selmero.fasting.views.game.scene.SceneBoardView
import com.selmero.fasting.views.game.scene.TiltedRoleView
import vibration.vibrate

/**
 * Every child of mScene is cast to Role throughout, so only Role views may be added to the scene.
 */
class SceneManager(var activity: BaseActivity, var mScene: Scene, var actionListener: (Int, Role?) -> Unit) :
    View.OnClickListener, View.OnLongClickListener {

    companion object {

        val ACTION_CLICK = 0

        val ACTION_LONG_CLICK = 1

        val ACTION_EDIT_MODE = 2

        private class ShowLevelComparator : Comparator<View> {

            /**
             * Orders by showLevel ascending; compareValues puts a null level before any number.
             */
            override fun compare(o1: View?, o2: View?): Int {
                val level1 = (o1 as Role).mConfig?.showLevel
                val level2 = (o2 as Role).mConfig?.showLevel
                return compareValues(level1, level2)
            }

        }

        /**
         * Matches by identity or by id, so a clone with the same id is found; if no child matches
         * yet, nothing happens. The scene gets the child's horizontal centre, e.g. x 300 and width
         * 200 give 400, and that child becomes the edited role.
         */
        private fun scrollToConfig(manager: SceneManager, role: RoleConfig) {
            manager.mScene.children.firstOrNull {
                val mRole = (it as Role).mConfig
                mRole == role || mRole?.id == role.id
            }?.also {
                manager.mScene.scrollToX(it.x + it.width / 2)
                manager.changeEditRole(it as Role)
            }
        }

    }

    /**
     * Created once by obtainView for cate_id 1 and reused for later configs of that category.
     */
    var mSceneBoardView: SceneBoardView? = null

    /**
     * Created once by obtainView for cate_id 6, like mSceneBoardView.
     */
    var mMusicRoleView: MusicLottieRoleView? = null

    var inEditMode = false

    private var editingRole: Role? = null

    /**
     * Lazy so the same instance is given to observeForever and removeObserver; a null list is
     * ignored.
     */
    private val observer: Observer<ArrayList<RoleConfig>?> by lazy {
        Observer<ArrayList<RoleConfig>?> {
            if (it == null) return@Observer
            updateRoles(it)
        }
    }

    /**
     * Only action 1 is handled. Setting displayOnScene to false marks the config, and
     * exitEditMode(true) later collects such configs into the list passed to
     * GoodsManager.removeRoleFromScene.
     */
    private val roleActionListener: (Role, Int) -> Unit = { v, action ->
        if (action == 1) {
            v.mConfig?.createBackups()
            v.mConfig?.displayOnScene = false
            v.showEditMode(Role.SELECT_MODE)
            editingRole = null
            GoodsManager.filterGoods()
            actionListener(ACTION_EDIT_MODE, null)
        }
    }

    private fun setEditModeForAll(edit: Boolean) {
        mScene.children.forEach {
            (it as Role).showEditMode(if (edit) Role.SELECT_MODE else Role.SHOW_MODE)
        }
    }

    private fun changeEditRole(view: Role) {
        view.mConfig?.also {
            // Level-10 roles are renumbered 0..n-1 in their current order, then the tapped one
            // gets 1000. Example: others at 7 and 3, tapped at 4: sorting gives 3→0, 4→1, 7→2,
            // then the tapped role becomes 1000.
            if (it.level == 10) {
                //改变Z轴
                mScene.children.filter {
                    (it as? Role)?.mConfig?.level == 10
                }.sortedWith(ShowLevelComparator())
                    .forEachIndexed { index, role -> (role as Role).mConfig?.showLevel = index }
                view.mConfig?.showLevel = 1000
            }
        }
        // The old selection drops to SELECT_MODE before the new one is set to EDIT_MODE.
        // Reselecting the same role still ends at EDIT_MODE.
        editingRole?.showEditMode(Role.SELECT_MODE)
        editingRole = view
        view.showEditMode(Role.EDIT_MODE)
        actionListener(ACTION_EDIT_MODE, view)
    }

    /**
     * 更新小组件
     */
    private fun updateRoles(roles: List<RoleConfig>) {
        // A copy of the children; each match is removed from it, so a child serves at most one
        // config, and whatever remains after the loop has no config and is removed.
        val childList: MutableList<View> = mScene.children.asSequence().toMutableList()
        roles.forEach {
            val findView: View? = childList.firstOrNull() { role ->
                (role as Role).mConfig?.cate_id == it.cate_id
            }
            if (findView == null) {
                // obtainView returns null for an unknown cate_id, so that config gets no view.
                obtainView(it)?.also { view ->
                    view.setOnClickListener(this@SceneManager)
                    view.setOnLongClickListener(this@SceneManager)
                    mScene.addView(view)
                    view.setConfig(it, roleActionListener)
                }
            } else {
                (findView as Role).also { v ->
                    childList.remove(v)
                    v.setConfig(it, roleActionListener)
                }
            }
        }
        //childList 是要删除的数据
        childList.forEach {
            mScene.removeView(it)
        }
    }

    /**
     * The config is cloned, so flags set here do not touch the caller's object.
     */
    fun addRole(role: RoleConfig) {
        val config = role.clone()
        config.displayOnScene = true
        val dis = GoodsManager.addRoleToScene(config)
        GoodsManager.addClick(config.id)
        // The scroll runs 500 ms later and only if addRoleToScene returned true; scrollToConfig
        // does nothing if the view is not in the scene by then.
        if (dis) mScene.postDelayed({ scrollToConfig(this, config) }, 500L)
    }

    fun bindSchedule() {
        mSceneBoardView?.freshBind()
    }

    fun changeMusicStatus() {
        mMusicRoleView?.changeStatus()
    }

    /**
     *  退出编辑模式
     */
    fun exitEditMode(save: Boolean) {
        // Mode and selection are cleared first, so they are cleared even when the save returns
        // early below.
        inEditMode = false
        setEditModeForAll(false)
        editingRole = null
        if (save) {
            // With no role changed, nothing is saved and role.save() is not called.
            if (!isChange()) return
            val addList = arrayListOf<RoleConfig>()
            val configs = arrayListOf<RoleConfig>()
            mScene.children.forEach {
                (it as Role).also { role ->
                    val config = role.mConfig
                    if (config != null) {
                        // Configs hidden by roleActionListener are flipped back to visible and
                        // sent to removeRoleFromScene; all others go to saveSceneConfig.
                        if (!config.displayOnScene) {
                            config.displayOnScene = true
                            addList.add(config)
                        } else
                            configs.add(config)
                    }
                    role.save()
                }
            }
            GoodsManager.apply {
                removeRoleFromScene(addList)
                saveSceneConfig(configs)
            }
        } else {
            // Discarding removes only configs flagged newAdd, and every role is reset with
            // resetConfig.
            val deletedList = arrayListOf<RoleConfig>()
            mScene.children.forEach {
                (it as Role).also { role ->
                    if (role.mConfig?.newAdd == true) {
                        role.mConfig?.also { config ->
                            deletedList.add(config)
                        }
                    }
                    role.resetConfig()
                }
            }
            GoodsManager.removeRoleFromScene(deletedList)
            //重置改变
        }
    }

    fun exitSelect() {
        editingRole?.showEditMode(Role.SELECT_MODE)
        editingRole = null
    }

    /**
     * Returns true as soon as one child reports a change.
     */
    fun isChange(): Boolean {
        mScene.children.forEach {
            if ((it as Role).isChange()) {
                return true
            }
        }
        return false
    }

    fun obtainView(config: RoleConfig): Role? {
        // Categories 1 and 6 always return their single shared view; several categories share
        // LottieRoleView.
        return when (config.cate_id) {
            1 -> {
                if (mSceneBoardView == null) mSceneBoardView = SceneBoardView(mScene.context)
                mSceneBoardView!!
            }
            100 -> ImageRoleView(mScene.context)
            6 -> {
                if (mMusicRoleView == null) {
                    mMusicRoleView = MusicLottieRoleView(mScene.context)
                }
                mMusicRoleView
            }
            7 -> CatRoleView(mScene.context)
            8 -> HumanRoleView(mScene.context)
            9 -> BackgroundRoleView(mScene.context)
            10 -> TiltedRoleView(mScene.context)
            12 -> NormalCatRoleView(mScene.context)
            2, 3, 4, 5, 11, 13, 99 -> LottieRoleView(mScene.context)
            else -> null
        }
    }

    override fun onClick(v: View?) {
        val view = v as Role
        // The listener is told of every click before any mode handling.
        actionListener(ACTION_CLICK, view)
        if (!inEditMode) {
            view.onClickHandle()
        }
        // In edit mode a movable role becomes the edited one, while a background or tilted role
        // clears the selection.
        if (inEditMode && v is Role && view.moveAble()) {
            changeEditRole(view)
        }
        if (inEditMode && (v is BackgroundRoleView || v is TiltedRoleView)) {
            editingRole?.showEditMode(Role.SELECT_MODE)
            editingRole = null
            actionListener(ACTION_EDIT_MODE, null)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        val view = v as Role
        actionListener(ACTION_LONG_CLICK, view)
        // Returning false leaves the long press unconsumed, so in edit mode it is not treated as a
        // long click.
        return if (inEditMode) {
            false
        } else {
            // onLongClickHandle runs for every role outside edit mode; only a movable one then
            // enters edit mode, vibrates for 100 ms and is selected.
            view.onLongClickHandle()
            if (v is Role && view.moveAble()) {
                inEditMode = true
                setEditModeForAll(true)
                vibrate(100L)
                changeEditRole(view)
                true
            } else false
        }
    }

    /**
     * Pairs with initScene; without it the forever observer keeps this manager referenced.
     */
    fun releaseManager() {
        GoodsManager.mCurrentSceneConfig.removeObserver(observer)
    }

    /**
     * Enters edit mode with no role selected; repeated calls do nothing.
     */
    fun setEditMode() {
        if (inEditMode) return
        inEditMode = true
        setEditModeForAll(true)
    }

    fun initScene() {
        GoodsManager.mCurrentSceneConfig.observeForever(observer)
    }

}
