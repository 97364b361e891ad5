/*
 * Rejects typed or pasted text that holds surrogate characters or other-symbol characters, which
 * covers emoji stored as surrogate pairs. If one such char is present, the whole inserted chunk is
 * dropped.
 */
package com.zenvolix.jingge.tools

import android.text.InputFilter
import android.text.Spanned

class EmojiFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? = when {
        // Returning null keeps the input unchanged. It applies here and when nothing matches. A
        // match returns "", so pasting "ab" plus an emoji inserts nothing.
        start >= end -> null
        else -> (start until end).any {
            when (Character.getType(source[it])) {
                Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt() -> true
                else -> false
            }
        }.takeIf { it }?.run { "" }
    }

}
