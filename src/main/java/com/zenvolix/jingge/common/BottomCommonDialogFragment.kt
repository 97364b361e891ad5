package com.zenvolix.jingge.common

import android.os.Bundle
import android.view.Gravity
import com.zenvolix.jingge.R

/**
 * A CommonDialogFragment that sits at the bottom of the screen, across its whole width.
 */
abstract class BottomCommonDialogFragment : CommonDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentTheme)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setLayout(GlobalVar.obtain().screenWith, attributes.height)
            setGravity(Gravity.BOTTOM)
        }
    }
}
