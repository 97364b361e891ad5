/*
 * Callback that opens the system GPS settings from the fragment's activity and shows a toast when
 * that navigation reports failure.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.goToGpsSetting
import com.jstudio.jkit.ToastKit

internal class GpsSettingAction(private val fragment: TrainFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.supportActivity.goToGpsSetting()) {
            ToastKit.show(R.string.navigate_to_sys_setting_failed)
        }
    }

}
