package com.zenvolix.jingge.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zenvolix.jingge.constants.Constants

/**
 * Image loading through Glide; images kept in OSS are named by their object key.
 */
object ImageKit {
    fun with(context: Context) = GlideRequests(Glide.with(context))
    fun with(activity: Activity) = GlideRequests(Glide.with(activity))
    fun with(fragment: Fragment) = GlideRequests(Glide.with(fragment))
    fun with(view: View) = GlideRequests(Glide.with(view))

    /** The OSS URL of an object key; a full URL stays as it is. */
    fun ossUrl(key: String?): String? =
        if (key.isNullOrEmpty() || key.startsWith("http")) key else Constants.Oss.URL_PREFIX + key.trimStart('/')

    fun GlideRequests.loadOssUrl(key: String?): GlideRequest<Drawable> = load(ossUrl(key))

    @JvmName("loadOssUrlOf")
    fun loadOssUrl(requests: GlideRequests, key: String?): GlideRequest<Drawable> = requests.loadOssUrl(key)
}
