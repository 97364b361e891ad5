/*
 * Reacts to a failed offline data upload. It stops the sync progress bar's indeterminate
 * animation. It shows a fixed tip for error code 30200 and the throwable's message for any other
 * code.
 */
package com.zenvolix.jingge.module.home

import android.widget.ProgressBar
import android.widget.TextView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.network.getErrorCode
import com.zenvolix.jingge.tools.forString

private class TrainFragmentUploadOfflineDataErrorHandler(private val fragment: TrainFragment) : (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        fragment.view?.findViewById<ProgressBar>(R.id.localDataSyncProgress)!!.isIndeterminate = false
        fragment.view?.findViewById<TextView>(R.id.localDataSyncTitle)!!.text = if(it.getErrorCode().toInt() == 30200){
            forString(R.string.tip_train_data_upload_less)
        }else{
            it.message
        }
    }

}
