package com.selmero.fasting.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtils2 {
    /**
     * Copies the picked content into the app's files directory and returns the copy's path, or
     * null when it cannot be read.
     */
    fun getFileFromContentUri(context: Context, uri: Uri): String? {
        return try {
            val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment ?: "picked_${System.currentTimeMillis()}"
            val file = File(context.filesDir, "picked" + File.separator + File(name).name)
            file.parentFile?.mkdirs()
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { ins -> file.outputStream().use { ins.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun copyFile(source: File, target: File) {
        target.parentFile?.mkdirs()
        source.copyTo(target, true)
    }

    /**
     * Copies everything inside sourceDir into targetDir, keeping the folder structure.
     */
    fun copyDir(targetDir: String, sourceDir: String) {
        File(sourceDir).copyRecursively(File(targetDir), true)
    }

    fun deleteDir(dir: File) {
        dir.deleteRecursively()
    }
}
