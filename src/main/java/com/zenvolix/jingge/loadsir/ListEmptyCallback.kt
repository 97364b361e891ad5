/*
 * Callback whose onCreateView supplies the view_loadsir_list_empty layout resource.
 */
package com.zenvolix.jingge.loadsir

import com.jstudio.loadinglayout.Callback
import com.zenvolix.jingge.R

class ListEmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.view_loadsir_list_empty
}
