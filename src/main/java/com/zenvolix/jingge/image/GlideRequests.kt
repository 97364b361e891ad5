/*
 * Wraps a RequestManager so that load() and asBitmap() return GlideRequest builders, each made
 * from the manager's own request, which add the app's placeHolder() option.
 */
package com.zenvolix.jingge.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestManager

/**
 * Glide's RequestManager whose requests are GlideRequests.
 */
class GlideRequests(val requestManager: RequestManager) {

    fun load(model: Any?): GlideRequest<Drawable> = GlideRequest(Drawable::class.java, requestManager.load(model))

    fun asBitmap(): GlideRequest<Bitmap> = GlideRequest(Bitmap::class.java, requestManager.asBitmap())
}
