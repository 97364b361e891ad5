/*
 * Hosts a camera barcode scanner that continuously decodes QR, Code 128 and Code 39 symbols and
 * returns an accepted text to the calling screen as an activity result. doExtra starts the CAMERA
 * permission check in the dispatcher extensions, and only a granted check reaches initScanView.
 * Permission answers come back through onRequestPermissionsResult, which forwards them to those
 * extensions. Each decoded text pauses the scanner and then takes one of three paths: an unknown
 * prefix shows an alert, a missing main subject prompts to create one, and anything else is
 * returned under the extra "arg1" before the screen finishes.
 */
package com.zenvolix.jingge.module.qrscan

import android.content.Intent
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.subject.AddNewSubjectActivity
import com.zenvolix.jingge.tools.newAlertDialog
import com.zenvolix.jingge.tools.transparentStatusBar
import com.google.zxing.BarcodeFormat
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.jstudio.jkit.IntentKit
import com.jstudio.jkit.ToastKit
import kotlinx.android.synthetic.main.activity_scan_qr_code.*

class ScanQRActivity : CommonActivity(), BarcodeCallback {

    // Assigned only in initScanView, the same method that starts decoding, so barcodeResult sees
    // it set once results arrive.
    private lateinit var beepManager: BeepManager

    override fun setViewLayout(): Int = R.layout.activity_scan_qr_code

    override fun initialize() {
        transparentStatusBar(this, false)
        // An empty string clears the scanner's status line.
        barcodeView.setStatusText("")
    }

    override fun bindEvent() {
        close.setOnClickListener {
            finish()
        }
    }

    override fun doExtra() {
        initScanViewWithPermissionCheck()
    }

    fun initScanView() {
        barcodeView.decoderFactory = DefaultDecoderFactory(
            arrayListOf(
                BarcodeFormat.QR_CODE,
                BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39
            )
        )
        barcodeView.decodeContinuous(this)
        beepManager = BeepManager(this)
    }

    override fun barcodeResult(result: BarcodeResult?) {
        // Null results are ignored without a beep.
        result ?: return
        beepManager.playBeepSoundAndVibrate()
        if (result.text.isNullOrEmpty()) {
            ToastKit.show(R.string.unable_to_decode_scan_result)
            return
        }

        // Accepted texts start with one of three prefixes; anything else, such as a plain URL,
        // gets an alert whose confirm action closes the screen.
        if (!result.text.startsWith("orgQrCode") &&
            !result.text.startsWith("writeOffCode") &&
            !result.text.startsWith("redeemQrCode")
        ) {
            // 无法识别的二维码
            barcodeView.pause()
            newAlertDialog(this, R.string.unknown_qr_code, {
                finish()
            })
        } else {
            // The scanner is paused before any dialog or finish so that no further results fire
            // while this one is handled.
            barcodeView.pause()
            // Redeem codes skip the main-subject requirement. Other codes with no main subject
            // offer to open AddNewSubjectActivity, and either choice closes this screen without a
            // result.
            if (UserMMKV.mainSubject == null && !result.text.contains("redeemQrCode")) {
                newAlertDialog(this, R.string.plz_set_man_subject_first, {
                    AddNewSubjectActivity.show(this, "addFirstSubject")
                    finish()
                }, { finish() })
                return
            }
            val intent = Intent()
            // The caller reads the raw scanned text from this extra.
            intent.putExtra("arg1", result.text)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }

    fun onShowRationale() {
        newAlertDialog(this, R.string.need_camera_permission, {
            IntentKit.toAppSettingPage(this)
            finish()
        }, {
            finish()
        })
    }

    fun onCameraPermissionDenied() {
        ToastKit.show(R.string.lack_of_needed_permission)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the codes on to the dispatcher extension, which acts only on its own request
        // code.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
