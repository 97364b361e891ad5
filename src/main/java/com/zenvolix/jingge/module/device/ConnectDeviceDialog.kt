/*
 * A bottom-anchored dialog walks the user through finding and pairing a Bluetooth LE device in
 * five steps: scanning, scan results, pairing, success and failure. Scan and connect states arrive
 * as LiveData from STagBleXService, and the observers call setStepProgress, which swaps the
 * visible step view and records the step in stepProgress. The confirm button reads that field to
 * decide whether to rescan or dismiss. Scanning starts only through permission-checked wrappers:
 * location first, then on Android 12+ BLUETOOTH_CONNECT before Bluetooth is enabled and
 * BLUETOOTH_SCAN before the scan itself.
 */
package com.zenvolix.jingge.module.device

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.rxLifeScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.CommonDialogFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.tools.checkBluetooth
import com.zenvolix.jingge.tools.newAlertDialog
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.jstudio.jkit.invisible
import com.jstudio.jkit.toAppSettingPage
import com.jstudio.jkit.visible
import kotlinx.android.synthetic.main.dialog_fragment_connect_device.view.*
import kotlinx.android.synthetic.main.item_rv_scan_device.view.*
import kotlinx.coroutines.delay
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ConnectDeviceDialog : CommonDialogFragment() {

    private lateinit var adapter: Adapter

    /**
     * This launcher is handed to checkBluetooth and registered as a property initializer, because
     * activity-result launchers must be registered before the fragment starts. Its callback
     * resumes scanning only when the launched activity returns RESULT_OK.
     */
    private val turnOnBleResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // On Android 12+ the scan still needs BLUETOOTH_SCAN, so it goes through the
                // checked wrapper. Older versions have already passed the location check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    scanForSWithPermissionCheck()
                } else {
                    STagBleXService.startScanBleDevice()
                }
            } else {
                ToastKit.show(R.string.unable_to_connect_without_bt)
            }
        }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so the dialog is sized here to the full screen width from
        // GlobalVar, keeps its current height and is pinned to the bottom.
        dialog?.window?.apply {
            setLayout(
                GlobalVar.obtain().screenWith,
                attributes.height
            )
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun setViewLayout(): Int = R.layout.dialog_fragment_connect_device

    /**
     * Holds the last step shown, from 1 to 5, and starts at 1. Only the confirm click handler
     * reads it.
     */
    private var stepProgress = 1
    /**
     * Each index shows one step view (or the fail tip for 5) and sets the title and confirm label.
     * An index outside 1..5 changes no views but is still stored. Step 1 also starts a new
     * permission-checked scan, so returning to it rescans.
     */
    private fun setStepProgress(index: Int) {
        when (index) {
            1 -> {
                requireView().run {
                    findViewById<TextView>(R.id.title).setText(R.string.scanning_device)
                    stepOneScanningImg.visible()
                    stepTwoScanResult.invisible()
                    stepThreePairing.invisible()
                    stepFourFinished.invisible()
                    connectFailTip.invisible()
                    confirm.invisible()
                }
                startToScanDeviceWithPermissionCheck()
            }
            2 -> {
                requireView().run {
                    findViewById<TextView>(R.id.title).setText(R.string.scan_device_result)
                    stepOneScanningImg.invisible()
                    stepTwoScanResult.visible()
                    stepThreePairing.invisible()
                    stepFourFinished.invisible()
                    connectFailTip.invisible()
                    confirm.visible()
                    confirm.setText(R.string.scan_again)
                }
            }
            3 -> {
                requireView().run {
                    findViewById<TextView>(R.id.title).setText(R.string.pairing_device)
                    pairingDevice
                    stepOneScanningImg.invisible()
                    stepTwoScanResult.invisible()
                    stepThreePairing.visible()
                    stepFourFinished.invisible()
                    connectFailTip.invisible()
                    confirm.invisible()
                }
            }
            4 -> {
                requireView().run {
                    findViewById<TextView>(R.id.title).setText(R.string.pair_device_success)
                    stepOneScanningImg.invisible()
                    stepTwoScanResult.invisible()
                    stepThreePairing.invisible()
                    stepFourFinished.visible()
                    connectFailTip.invisible()
                    confirm.visible()
                    confirm.setText(R.string.completed)
                }
            }
            // Failure shares the "completed" label with success, and confirm dismisses in both
            // steps.
            5 -> {
                requireView().run {
                    findViewById<TextView>(R.id.title).setText(R.string.pair_device_fail)
                    stepOneScanningImg.invisible()
                    stepTwoScanResult.invisible()
                    stepThreePairing.invisible()
                    stepFourFinished.invisible()
                    connectFailTip.visible()
                    confirm.visible()
                    confirm.setText(R.string.completed)
                }
            }
        }
        stepProgress = index
    }

    override fun initialize() {
        Glide.with(this).asGif().load(R.mipmap.gif_loading)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(requireView().stepOneScanningImg)
        // The !! requires the fragment to be attached to its activity when initialize runs.
        adapter = Adapter(this.supportActivity!!)
        requireView().deviceList.adapter = adapter
        // While a scan runs, the dialog cannot be cancelled. When the scan finishes, it moves to
        // step 2 and loads the service's scan result list into the adapter.
        STagBleXService.liveScanState.observe(this){
            when (it) {
                STagBleXService.SCAN_ING -> {
                    isCancelable = false
                }
                STagBleXService.SCAN_FINISH -> {
                    setStepProgress(2)
                    isCancelable = true
                    STagBleXService.bleDeviceScanResultList.run {
                        adapter.setData(this)
                    }
                }
            }
        }
        // Maps connect states to steps: CONNECT_ING to 3, CONNECT_FAIL to 5 and CONNECT_SUCCESS to
        // 4. Only pairing blocks cancelling.
        STagBleXService.liveConnectState.observe(this){
            when (it) {
                STagBleXService.CONNECT_ING -> {
                    setStepProgress(3)
                    isCancelable = false
                }
                STagBleXService.CONNECT_FAIL -> {
                    setStepProgress(5)
                    isCancelable = true
                }
                STagBleXService.CONNECT_SUCCESS -> {
                    setStepProgress(4)
                    isCancelable = true
                    // Step 4 stays visible for 500 ms before the dialog closes itself.
                    rxLifeScope.launch {
                        delay(500)
                        dismiss()
                    }
                }
            }
        }
    }



    override fun bindEvent() {
        // A row tap only asks the service to connect. The step changes later, when the service
        // posts to liveConnectState.
        adapter.onConnectClickedBlock = {
            STagBleXService.startConnectBleDevice(it)
        }
        requireView().confirm.setOnClickListener {
            // Confirm is hidden in steps 1 and 3, so only 2 (rescan) and 4 or 5 (close) are
            // handled.
            when (stepProgress) {
                2 -> setStepProgress(1)
                4, 5 -> dismiss()
            }
        }
    }

    override fun doExtra() {
        // Showing step 1 here is what starts the whole permission and scan chain.
        setStepProgress(1)
    }


    /**
     * Runs only once location is granted. On Android 12+ it continues to the BLUETOOTH_CONNECT
     * check. Otherwise, when checkBluetooth returns false, it returns without scanning, and the
     * scan can then only start from turnOnBleResult's callback.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun startToScanDevice(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            scanForSAfterBluetoothEnableWithPermissionCheck()
        }else{
            if (!checkBluetooth(supportActivity!! as CommonActivity, turnOnBleResult)) {
                return
            }
            STagBleXService.startScanBleDevice()
        }
    }
    /**
     * Neither button continues the permission request. Both close this dialog, and the positive
     * one opens the app settings page first.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onShowRationale(){
        newAlertDialog(R.string.need_location_permission,{
            (supportActivity as? CommonActivity)?.toAppSettingPage()
            dismiss()
        },{
            dismiss()
        })
    }
    /**
     * Denying location ends the flow: a toast is shown and the dialog closes.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onDenyGrantLocationPermission(){
        ToastKit.show(R.string.lack_of_location_permission)
        dismiss()
    }


    /**
     * On Android 12+, once BLUETOOTH_CONNECT is granted, it runs the same Bluetooth check as below
     * S, then asks for BLUETOOTH_SCAN.
     */
    @NeedsPermission(Manifest.permission.BLUETOOTH_CONNECT)
    fun scanForSAfterBluetoothEnable(){
        if (!checkBluetooth(supportActivity!! as CommonActivity, turnOnBleResult)) {
            return
        }
        scanForSWithPermissionCheck()
    }
    /**
     * Unlike the other denial handlers, the two BLUETOOTH_CONNECT handlers only show a toast. The
     * dialog stays open at step 1 and no scan is started.
     */
    @OnPermissionDenied(Manifest.permission.BLUETOOTH_CONNECT)
    fun onDenyBluetoothConnectPermission(){
        ToastKit.show(R.string.lack_of_bluetooth_permission)
    }
    @OnNeverAskAgain(Manifest.permission.BLUETOOTH_CONNECT)
    fun onNeverAskBluetoothConnectPermission(){
        ToastKit.show(R.string.lack_of_bluetooth_permission)
    }



    /**
     * The final link of the Android 12+ chain, and the only place a scan starts on those versions.
     */
    @NeedsPermission(Manifest.permission.BLUETOOTH_SCAN)
    fun scanForS(){
        STagBleXService.startScanBleDevice()
    }
    @OnShowRationale(Manifest.permission.BLUETOOTH_SCAN)
    fun onShowBluetoothRationale(){
        newAlertDialog(R.string.need_bluetooth_permission,{
            (supportActivity as? CommonActivity)?.toAppSettingPage()
            dismiss()
        },{
            dismiss()
        })
    }
    @OnPermissionDenied(Manifest.permission.BLUETOOTH_SCAN)
    fun onDenyGrantBluetoothPermission(){
        ToastKit.show(R.string.lack_of_bluetooth_permission)
        dismiss()
    }



    /**
     * Forwards results to the generated overload so the annotated permission callbacks above get
     * called.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        /**
         * Lists the scanned devices. Each row shows the device name and a connect button that
         * invokes onConnectClickedBlock; while that block is null, taps do nothing.
         */
        class Adapter(context: Context): ListAdapter<BluetoothDevice>(context, null) {
            var onConnectClickedBlock:((BluetoothDevice)->Unit)? = null
            override fun setViewLayout(type: Int): Int  = R.layout.item_rv_scan_device

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: BluetoothDevice) {
                holder.containerView!!.run {
                    deviceName.text = entity.name
                    connectDevice.setOnClickListener {
                        onConnectClickedBlock?.invoke(entity)
                    }
                }
            }
        }
    }
}
