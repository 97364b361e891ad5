package com.zenvolix.jingge.image

import com.bumptech.glide.RequestBuilder
import com.zenvolix.jingge.R

/**
 * A Glide request with the app's own option, placeHolder(), as Glide's compiler would generate it.
 */
class GlideRequest<T>(transcodeClass: Class<T>, other: RequestBuilder<*>) : RequestBuilder<T>(transcodeClass, other) {

    /** The placeholder shown while loading and on failure. */
    fun placeHolder(): GlideRequest<T> = apply {
        placeholder(R.mipmap.img_default_placeholder)
        error(R.mipmap.img_default_placeholder)
    }
}
