package com.dradario.publicapp

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestListener

/**
 * Glide's request API under the names the discount image calls it by (Glide's generated API, shrunk):
 * with(context).load(url), then g0 (the timeout in milliseconds), z0 (the listener) and into(view).
 */
class ImageLoader private constructor(private val glide: RequestManager) {

    fun load(url: String?) = Request(glide.load(url))

    class Request(private val builder: RequestBuilder<Drawable>) {
        fun g0(timeoutMs: Int) = Request(builder.timeout(timeoutMs))

        @Suppress("UNCHECKED_CAST")
        fun z0(listener: RequestListener<Drawable?>) = Request(builder.listener(listener as RequestListener<Drawable>))

        fun into(view: ImageView) = builder.into(view)
    }

    companion object {
        fun with(context: Context) = ImageLoader(Glide.with(context))
    }
}
