/*
 * Callback whose onCreateView supplies the view_loadsir_list_loading layout resource.
 */
package com.zenvolix.jingge.loadsir

import com.jstudio.loadinglayout.Callback
import com.zenvolix.jingge.R

class ListLoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.view_loadsir_list_loading
}
