/*
 * Turns a view into a bitmap, writes it as a JPEG and publishes it to DCIM media so other apps can
 * read it. shareImage and saveToDCIM both choose the folder by SDK level: from Android Q on they
 * use the app's own external DCIM folder, and below Q the shared DCIM folder. They then pass the
 * written file to updateToDCIM. On Q and later, updateToDCIM copies the file into MediaStore under
 * DCIM; below Q it asks the media scanner to index the file where it is. Either way the content
 * Uri is reported through an optional callback, which shareImage uses to open a send chooser.
 */
package com.selmero.fasting.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.view.View
import com.cq.core.extension.showToast1
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.FileNameMap
import java.net.URLConnection

/**
 * 将View绘制为Bitmap
 */
fun createFromView(shareView:View): Bitmap {
    // Uses the measured size, so the view must already be measured; a zero width or height makes
    // createBitmap throw.
    val b = Bitmap.createBitmap(shareView.measuredWidth, shareView.measuredHeight, Bitmap.Config.ARGB_8888)
    shareView.draw(Canvas(b))
    return b
}

/**
 * 获取文件的Mime类型
 * @return String mime类型
 */
fun getMimeType(file: File):String?{
    // Looks up the type by the file name's extension in the platform table, and an unknown
    // extension gives null.
    val fileNameMap:FileNameMap =  URLConnection.getFileNameMap()
    return fileNameMap.getContentTypeFor(file.name)
}


fun shareImage(context: Context, bitmap:Bitmap){
       val filePath  = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
           context.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath+ File.separator

        }else{
           Environment.getExternalStorageDirectory().absolutePath+File.separator+"DCIM"+File.separator

        }

         val  dir =  File(filePath)
         if(!dir.exists()){
             dir.mkdir()
         }
         // The name comes from the current millisecond, so two saves in the same millisecond write
         // to the same file.
         val fileName = "share_${System.currentTimeMillis()}.jpg"
         val  file = File(filePath+"/"+fileName)

        // compress reports false on failure and any exception is also mapped to false; use closes
        // the stream in either case.
        val saved = try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG,100, it) }
        }catch (e:Exception){ false }
        if(!saved){
            "分享保存图片出错".showToast1(context)
            return
        }

    // The chooser opens only after the Uri is known, which means after the MediaStore copy or the
    // media scan has finished.
    updateToDCIM(context, file){_,uri->
        val intent  = Intent(Intent.ACTION_SEND,null)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.type = "image/jpeg"
        // This flag is needed to start an activity from a context that is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Intent.EXTRA_STREAM,uri)
        context.startActivity(Intent.createChooser(intent,"分享"))
    }

}

/**
 * 将文件保存到DCIM目录下
 * @param context Context
 * @param file File 要保存的文件
 * @param function Function2<Boolean, Uri, Unit>?
 */
fun updateToDCIM(context: Context, file: File, function:((Boolean,Uri)->Unit)? = null){
    // The file written by the caller stays where it is, and the new MediaStore row receives a byte
    // copy of it.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME,file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE,getMimeType(file))
        values.put(MediaStore.Images.Media.RELATIVE_PATH,Environment.DIRECTORY_DCIM)
        val resolver: ContentResolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values)
        if(uri ==null) return
        // android.os.FileUtils.copy exists from API 29 on, which this branch guarantees; an
        // IOException is only printed and the callback is not called.
        try {
            resolver.openOutputStream(uri)!!.use { outputStream ->
                FileInputStream(file).use { inputStream ->
                    FileUtils.copy(inputStream,outputStream)
                }
            }
            function?.invoke(true,uri)
        }catch (e:IOException){
            e.printStackTrace()
        }
    }else{
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath),
            arrayOf(getMimeType(file)))
               {p,uri -> notifyCallback(function, p,uri) }
    }
}

/**
 * Discards the scanned path and always reports success together with the scanner's Uri.
 */
private fun notifyCallback(function:((Boolean,Uri)->Unit)?,path:String,uri:Uri){
    function?.invoke(true,uri)
}

/**
 * Saves bitmap as a JPEG in DCIM, the same way shareImage does, and returns the file's path, or
 * null when writing fails.
 */
fun saveToDCIM(bitmap: Bitmap, context: Context): String? {
    val dirPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        context.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath + File.separator
    } else {
        Environment.getExternalStorageDirectory().absolutePath + File.separator + "DCIM" + File.separator
    }
    val dir = File(dirPath)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    val file = File(dir, "share_${System.currentTimeMillis()}.jpg")
    val saved = try {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    } catch (e: Exception) {
        false
    }
    if (!saved) return null
    // No callback is passed here, so the Uri is discarded. The returned path is the file written
    // above; on Q and later that is the app-folder file, not the MediaStore copy.
    updateToDCIM(context, file)
    return file.absolutePath
}
