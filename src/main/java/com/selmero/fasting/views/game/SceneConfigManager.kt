/*
 * Manages scene and music resources under the app's files directory: it unpacks the bundled
 * default archives from assets, keeps a per-user scene configuration JSON built from the default,
 * and downloads and unpacks extra role resources. getUserSceneConfig reads the per-user file,
 * creates it when missing, and falls back to a fresh copy of the default when reading or parsing
 * fails, so upZipDefaultScene must have released the default config first. loadSource downloads a
 * zip into a cache temp directory, then unZip extracts it off the main thread, copies its files
 * into the role's source directory and reports completion on the main thread.
 */
package com.selmero.fasting.views.game

import android.util.Log
import com.alibaba.fastjson.JSON
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.Logger
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.GoodsResultBean
import com.selmero.fasting.http.AppNotifyConfig
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.FileUtils2
import com.selmero.fasting.utils.ZipUtils
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.globleFasting.R
import downloadnotification.BaseNotificationItem
import downloadnotification.NotificationHelper
import downloadnotification.NotificationListener
import downloader.DownloadTask
import downloader.Downloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification.DownloadNotificationItem
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException

object SceneConfigManager {
    val instance get() = this
    private const val TAG = "SceneConfigManager"
    fun getSceneSourceRootPath(): String {
        return (AppContextHolder.APP_CONTEXT.filesDir.path + File.separator + "scene_1"
                + File.separator)
    }

    fun getSceneMusicRootPath(): String {
        return (AppContextHolder.APP_CONTEXT.filesDir.path + File.separator + "music"
                + File.separator)
    }

    fun getUserSceneConfigPath(): String {
        // Example: user id 42 and a sceneConfigFileName of "v1" give
        // ".../files/scene_1/scene_42_v1_scene_config.json". With no user, the id part is 0, so
        // every signed-out state shares one file.
        return (getSceneSourceRootPath() + "scene_" + (UserCenter.getUser()?.id ?: 0L) + "_" +
                ConfigSetting.sceneConfigFileName + "_scene_config.json")
    }

    fun getUserSceneConfig(): List<GoodsResultBean.GroupItem>? {
        val configPath = getUserSceneConfigPath()
        var userConfigFile = File(configPath)
        // A missing per-user file is created first. An older shared scene_config.json is moved
        // rather than copied, so it can seed only one user's file. Otherwise the default config is
        // copied.
        if (!userConfigFile.exists()) {
            Log.d(TAG, "拷贝场景配置:" + userConfigFile.getPath())
            val localSceneConfigFile = File(getSceneSourceRootPath() + "scene_config.json")
            //处理老场景配置数据
            if (localSceneConfigFile.exists()) {
                localSceneConfigFile.renameTo(userConfigFile)
            } else {
                FileUtils2.copyFile(File(getDefaultSceneConfigPath()), userConfigFile)
            }
        }
        // readConfig returns null on an IOException, which leads to the same reset path as a parse
        // failure.
        var userConfigContent = readConfig(configPath)
        var sceneConfig = if (userConfigContent != null) {
            try {
                JSON.parseArray(userConfigContent, GoodsResultBean.GroupItem::class.java)
            } catch (e: Exception) {
                Analytics.reportCustomEvent("load_scene_fail", "${UserCenter.getUser()?.id}")
                null
            }
        } else {
            null
        }
        // The second attempt starts over from the default config. If that default also fails to
        // read or parse, null is returned and a reset failure is reported.
        if (sceneConfig == null) {
            if (userConfigFile.exists()) {
                // The unreadable file is removed before the default is copied to the same path.
                userConfigFile.delete()
            }
            FileUtils2.copyFile(File(getDefaultSceneConfigPath()), userConfigFile)
            userConfigContent = readConfig(configPath)
            sceneConfig = if (userConfigContent != null) {
                try {
                    JSON.parseArray(userConfigContent, GoodsResultBean.GroupItem::class.java)
                } catch (e: Exception) {
                    Analytics.reportCustomEvent("reset_scene_fail", "${UserCenter.getUser()?.id}")
                    null
                }
            } else {
                null
            }
        }
        return sceneConfig
    }

    /**
     * 重置场景至初始化状态
     */
    fun resetScene() {
        //重置场景配置信息
        val sceneConfigPath = getUserSceneConfigPath()
        val sceneConfig = File(sceneConfigPath)
        // Deleting the per-user file makes the next getUserSceneConfig rebuild it.
        if (sceneConfig.exists()) {
            sceneConfig.delete()
        }
        //重置物品配置信息
        GoodsManager.initDatas()
    }

    fun getDefaultSceneConfigPath(): String {
        return getSceneSourceRootPath() + "default_scene_config.json"
    }

    private fun getTempDir(): File {
        // mkdir creates only the last level, which relies on cacheDir already existing.
        val cacheRoot = AppContextHolder.APP_CONTEXT.cacheDir.absolutePath + File.separator + "temp" + File.separator
        val sourceRoot = File(cacheRoot)
        if (!sourceRoot.exists()) {
            sourceRoot.mkdir()
        }
        return sourceRoot
    }

    fun readConfig(configPath: String): String? {
        return try {
            val reader = BufferedReader(FileReader(configPath), 8192)
            try {
                val sb = StringBuilder()
                var line: String? = null
                // Each line is prefixed with a newline, so "a" and "b" read as "\na\nb". An empty
                // file gives an empty string, not null, which then fails or succeeds in the JSON
                // parser rather than in this method.
                while (reader.readLine().also { line = it } != null) {
                    sb.append("\n").append(line)
                }
                sb.toString()
            } finally {
                reader.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun hasSource(dirName: String): Boolean {
        val dirFile = File(getSceneSourceRootPath() + dirName)
        // This is true only for an existing directory that has at least one entry.
        return dirFile.exists() && dirFile.isDirectory && dirFile.list().isNotEmpty()
    }

    fun loadSource(roleConfig: RoleConfig, listener: ((isFinished: Boolean, roleConfig: RoleConfig, progress: Float) -> Unit)? = null) {
        // When roleConfig.sourceDownload() is true, nothing is downloaded and the listener is
        // never called.
        if (roleConfig.sourceDownload()) {
            return
        }
        val channel = AppNotifyConfig.notifyChannelDownload
        Downloader.getImpl()
            .create(roleConfig.url)
            .setPath(getTempDir().absolutePath, true)
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setAutoRetryTimes(0)
            .setListener(object : NotificationListener(NotificationHelper<DownloadNotificationItem>()) {
                override fun onSuccess(task: DownloadTask) {
                    super.onSuccess(task)
                    destroyNotification(task)
                    unZip(task.targetFilePath, roleConfig, listener)
                }

                override fun onFail(task: DownloadTask?, e: Throwable?) {
                    super.onFail(task, e)
                    // A failure invokes the listener with the same arguments as success: finished,
                    // with progress 1.0.
                    listener?.invoke(true, roleConfig, 1.0f)
                }

                override fun showProgress(task: DownloadTask?, progress: Int, max: Int) {
                    super.showProgress(task, progress, max)
                    // Progress is a fraction, so 300 of 1200 bytes is reported as 0.25.
                    listener?.invoke(false, roleConfig, progress * 1.0f / max)
                }

                override fun createNotification(task: DownloadTask): BaseNotificationItem {
                    return DownloadNotificationItem(task.id,
                        AppContextHolder.APP_CONTEXT.getString(R.string.app_name),
                        AppContextHolder.APP_CONTEXT.getString(R.string.download_source_notify_desc), channel)
                }
            })!!.start()
    }

    fun unZip(file: String, roleConfig: RoleConfig, listener: ((isFinished: Boolean, roleConfig: RoleConfig, progress: Float) -> Unit)? = null) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val zipFile = File(file)
                // A timestamp-named subdirectory keeps the files from each extraction apart from
                // those of earlier ones.
                val tempDir = getTempDir().absolutePath + File.separator + System.currentTimeMillis() + File.separator
                ZipUtils.unZipAssets(FileInputStream(zipFile), tempDir)
                val sceneSourceRoot = File(getSceneSourceRootPath() + roleConfig.sourceDirName())
                if (!sceneSourceRoot.exists()) {
                    sceneSourceRoot.mkdirs()
                }
                // copyRecursive flattens the tree. For example, a/x.png and b/y.png both land
                // directly in the role directory as x.png and y.png. Files with the same name in
                // different folders overwrite each other, in listing order.
                copyRecursive(File(tempDir), sceneSourceRoot.absolutePath)
            }
            withContext(Dispatchers.Main) {
                // The listener runs on the main thread only after extraction and copying on IO
                // have finished.
                listener?.invoke(true, roleConfig, 1.0f)
            }
        }
    }

    private fun copyRecursive(file: File, targetDir: String) {
        if (file.exists()) {
            if (file.isFile) {
                FileUtils2.copyFile(file, File(targetDir + "/" + file.name))
            } else {
                val fileList = file.listFiles()
                fileList.forEach { f ->
                    copyRecursive(f, targetDir)
                }
            }
        }
    }

    suspend fun upZipDefaultScene() {
        Logger.logD(TAG, "是否释放场景数据")
        val sceneConfigFile = File(getDefaultSceneConfigPath())
        // Release is skipped only when the default config exists and the stored version is 2. If
        // either is missing, the assets are unpacked again.
        if (sceneConfigFile.exists() && AppSettings.getInteger("scene_default_version", 1) == 2) {
            Logger.logD(TAG, "场景数据已释放")
            return
        }
        // Scene data in the older cache location is copied into filesDir and then deleted. If this
        // produces the default config, the assets are not unpacked, and the version flag stays
        // unchanged.
        val file = File(AppContextHolder.APP_CONTEXT.cacheDir.path + File.separator + "scene_1" + File.separator)
        if (file.exists()) {
            FileUtils2.copyDir(AppContextHolder.APP_CONTEXT.filesDir.path, file.path)
            FileUtils2.deleteDir(file)
            if (sceneConfigFile.exists()) {
                return
            }
        }
        Logger.logD(TAG, "开始释放场景数据")
        // Version 2 is stored only when the unzip callback reports success, so a failed extraction
        // is retried on the next call.
        ZipUtils.unZipAssets(AppContextHolder.APP_CONTEXT.assets.open("scene_1.zip"), AppContextHolder.APP_CONTEXT.filesDir.path + File.separator) {
            if (it) {
                AppSettings.putInteger("scene_default_version", 2)
            }
        }
    }

    suspend fun upZipMusicData() {
        val musicRootDir = File(AppContextHolder.APP_CONTEXT.filesDir.path + File.separator + "music")
        // Extraction is skipped only when the music directory exists, is not empty and version 3
        // is recorded. Any other state unpacks music.zip again.
        if (musicRootDir.exists() && musicRootDir.list().isNotEmpty()) {
            val musicDefaultVersion = AppSettings.getInteger("music_default_version", 0)
            if (musicDefaultVersion == 3) {
                Logger.logD(TAG, "声音数据已释放")
                return
            }
        }
        ZipUtils.unZipAssets(AppContextHolder.APP_CONTEXT.assets.open("music.zip"), AppContextHolder.APP_CONTEXT.filesDir.path + File.separator) {
            if (it) {
                AppSettings.putInteger("music_default_version", 3)
            }
        }
    }
}
