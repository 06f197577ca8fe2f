package com.selmero.fasting.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.ralrafen.engine.ImageEngine

/**
 * Loads a picked picture into an ImageView, scaled to the given size.
 */
class GlideImageLoader : ImageEngine {
    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        val request = ImageRequest.Builder(context)
            .data(uri)
            .size(resizeX, resizeY)
            .target(imageView)
            .build()
        Coil.imageLoader(context).enqueue(request)
    }
}
