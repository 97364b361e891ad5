/*
 * Callback whose onCreateView returns the view_loadsir_report_uploading layout as its view.
 */
package com.zenvolix.jingge.loadsir

import com.jstudio.loadinglayout.Callback
import com.zenvolix.jingge.R

class ReportUploadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.view_loadsir_report_uploading
}
