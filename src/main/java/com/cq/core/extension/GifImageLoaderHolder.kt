/*
 * Builds a Coil ImageLoader for animated images when this file's top-level property initializes,
 * reading AppContextHolder.APP_CONTEXT, which must already be set. API 28 and later use
 * ImageDecoderDecoder, and older versions use GifDecoder.
 */
package com.cq.core.extension

import android.os.Build
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

var gifImageLoader: ImageLoader = run {
    val builder = ImageLoader.Builder(AppContextHolder.APP_CONTEXT)
    val componentRegistryBuilder = ComponentRegistry.Builder()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) componentRegistryBuilder.add(ImageDecoderDecoder(AppContextHolder.APP_CONTEXT, true))
    else componentRegistryBuilder.add(GifDecoder(true))
    builder.componentRegistry(componentRegistryBuilder.build())
    builder.build()
}
