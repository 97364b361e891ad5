package com.zenvolix.jingge.image

import android.content.Context
import com.bumptech.glide.Glide

/**
 * The app's entry to Glide, as Glide's compiler would generate it.
 */
object GlideApp {
    @JvmStatic
    fun get(context: Context): Glide = Glide.get(context)
}
