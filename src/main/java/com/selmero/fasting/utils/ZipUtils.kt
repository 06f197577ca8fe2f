/*
 * Extracts zip archives into a directory, either from a file through ZipFile or from any stream
 * through ZipInputStream. Both walk the entries in order and reject any entry whose resolved path
 * leaves the target. They create missing parent directories and copy each file entry through a
 * 2048-byte buffer. unZip only prints errors, while unZipAssets also reports success or failure
 * through its callback. In both, files written before an error stay on disk.
 */
package com.selmero.fasting.utils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object ZipUtils {

    private fun isInside(base: File, target: File): Boolean {
        // Canonical paths resolve "..", "." and symbolic links, so an entry such as "../x" is
        // judged by where it really lands.
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        // Adding the separator before startsWith keeps a sibling such as /data/out2 from passing
        // as inside /data/out.
        return targetPath == basePath ||
                targetPath.startsWith(if (basePath.endsWith(File.separator)) basePath else basePath + File.separator)
    }

    /**
     * 描述 解压zip
     */
    fun unZip(zipPath: String?, savepath: String) {
        File(savepath).mkdir() // 该文件用来保存解压后的文件
        var input: InputStream? = null
        var bos: OutputStream? = null
        var fos: FileOutputStream? = null
        var zipFile: ZipFile? = null
        try {
            // 仅实现zip格式
            zipFile = ZipFile(File(zipPath), ZipFile.OPEN_READ)
            val entries: Enumeration<*> = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry
                val zipEntryName = entry.name
                // The IOException thrown here is caught below, ending extraction after the entries
                // already written.
                if (!isInside(File(savepath, ""), File(savepath, zipEntryName))) {
                    throw IOException("Invalid zip entry: $zipEntryName")
                }
                val outPath = File(savepath, zipEntryName).absolutePath
                // 判断路径是否存在,不存在则创建文件路径 windows下的zip在android中解压需要createFile
                val hasParentDir = if (outPath.lastIndexOf("/") != -1) true else false
                if (entry.isDirectory) {
                    File(outPath).mkdirs()
                } else {
                    val file = File(outPath)
                    // Parent directories are created here because a file entry can come before, or
                    // without, an entry for its directory.
                    if (!file.exists() && hasParentDir) {
                        File(outPath.substring(0,
                            outPath.lastIndexOf("/")))?.mkdirs()
                    }
                    file.createNewFile()
                    input = zipFile.getInputStream(entry)
                    fos = FileOutputStream(file)
                    bos = BufferedOutputStream(fos, 2048)
                    var length = 0
                    val temp = ByteArray(2048)
                    // read returns -1 at the end of the entry, and the last chunk may be shorter
                    // than the buffer, so only length bytes are written.
                    while (input.read(temp).also { length = it } > -1) {
                        bos.write(temp, 0, length)
                    }
                    bos.flush()
                    bos.close()
                    input.close()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // bos wraps fos, so it is closed first to push its buffered bytes into fos.
                bos?.close() // 坑啊-必须先关带入的这个东西
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                fos?.close()
                input?.close()
                zipFile?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 描述 解压asset 目录下的zip
     *  func  -//- result: 解压结果
     */
    fun unZipAssets(
        stream: InputStream?,
        savepath: String,
        extra: String? = null,
        function: ((Boolean) -> Unit)? = null
    ) {
        File(savepath).mkdir() // 该文件用来保存解压后的文件
        var zipInputStream: ZipInputStream? = null
        var bos: OutputStream? = null
        var fos: FileOutputStream? = null
        try {
            zipInputStream = ZipInputStream(stream)
            var zipEntry: ZipEntry? = null
            val buffer = ByteArray(2048)
            while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
                // Any entry whose lowercased name contains "_macosx" is skipped, including every
                // file inside such a folder.
                if (zipEntry!!.name.lowercase().contains("_macosx")) continue
                // Paths are joined as plain strings, so savepath needs a trailing "/" to act as a
                // directory; "/data/out" with entry "a.txt" gives "/data/outa.txt".
                val fileName = savepath + zipEntry!!.name
                // Without a trailing "/", the check allows anything within savepath's parent,
                // which is where such joined names land, e.g. "/data" for "/data/out".
                val baseDir =
                    if (savepath.isEmpty() || savepath.endsWith("/")) File(savepath)
                    else File(savepath).absoluteFile.parentFile ?: File(savepath)
                if (!isInside(baseDir, File(fileName))) {
                    throw IOException("Invalid zip entry: ${zipEntry!!.name}")
                }
                val hasParentDir =
                    if (fileName.lastIndexOf("/") != -1) true else false // 判断路径是否存在,不存在则创建文件路径 windows下的zip在android中解压需要createFile
                when {
                    zipEntry!!.isDirectory -> {
                        val file = File(fileName)
                        file.mkdirs()
                    }
                    else -> {
                        val file = File(fileName)
                        // An existing file is deleted first and rewritten below.
                        if (file.exists()) file.delete()
                        if (hasParentDir) {
                            File(fileName.substring(0, fileName.lastIndexOf("/")))?.mkdirs()
                        }
                        file.createNewFile()
                        fos = FileOutputStream(file)
                        bos = BufferedOutputStream(fos, 2048)
                        var length = 0
                        // zipInputStream.read returns -1 at the end of the current entry, not of
                        // the whole archive, so each loop copies just one file.
                        while (zipInputStream.read(buffer).also { length = it } > -1) {
                            bos.write(buffer, 0, length)
                        }
                        bos.flush()
                        bos.close()
                    }
                }
            }
            // Reached only after every entry has been processed; any exception, including a
            // rejected entry, reports false instead.
            function?.invoke(true)
        } catch (e: Exception) {
            e.printStackTrace()
            function?.invoke(false)
        } finally {
            try {
                bos?.close() // 坑啊-必须先关带入的这个东西
                fos?.close()
                // Closing the ZipInputStream also closes the stream passed in.
                zipInputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
