/*
 * Stateless callback that starts disconnecting the BLE device through the service.
 */
package com.zenvolix.jingge.module.home

import com.zenvolix.jingge.module.device.STagBleXService

internal object DisconnectBleAction : () -> Unit {
    override fun invoke() {
        STagBleXService.startDisconnectBleDevice()
    }

}
