/*
 * Configures Glide for the app. The GlideModule annotation makes the generated Glide API use this
 * module. registerComponents prepends StringByteBufferLoaderFactory, so String models are tried
 * through it before Glide's built-in String loaders.
 */
package com.dradario.publicapp

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import imageloading.StringByteBufferLoaderFactory
import java.nio.ByteBuffer

@GlideModule
class MyAppGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Only delegates, so Glide's default options stay in effect.
        super.applyOptions(context, builder)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(String::class.java, ByteBuffer::class.java, StringByteBufferLoaderFactory())
    }

}
