/*
 * Maps each file's download progress onto one combined dialog scale by adding 100 per index, so 40
 * on index 2 shows 240.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.common.DownloadProgressDialogFragment
import rxhttp.wrapper.entity.ProgressT

internal class StartTrainingProgressAction(private val downProgressDialog: DownloadProgressDialogFragment, private val index: Int) :
    suspend (ProgressT<String>) -> Unit {
    override suspend fun invoke(t: ProgressT<String>) {
        downProgressDialog.setProgress(t.progress + index * 100)
    }

}
