/*
 * Keeps one prebuilt upload notification, shown and cancelled under a fixed id. initNotification
 * must run first, because showUploadReportNotification does nothing while notification is null. On
 * Android O and above, initNotification first registers the channel that the builder names. The
 * NotificationManager comes from the application instance when the object first loads.
 */
package com.zenvolix.jingge.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenvolix.jingge.App
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonApp

private const val channelId = "upload report channel"
private const val channelName = "upload report channel Name"
private const val importance = NotificationManager.IMPORTANCE_DEFAULT
/**
 * Because the id is fixed, each show replaces the same notification instead of adding another, and
 * cancel removes it.
 */
private const val notificationId = 40001

object UploadNotification {
    private val notificationManager =
        (CommonApp.obtain() as App).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var notification: Notification? = null

    fun showUploadReportNotification() {
        notification?.let {
            notificationManager.notify(notificationId, it)
        }
    }

    fun cancelUploadReportNotification() {
        notificationManager.cancel(notificationId)
    }

    fun initNotification() {
        val builder: NotificationCompat.Builder

        // Notification channels exist only from API 26, so older versions build without a channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(channelId, channelName, importance)

            builder = NotificationCompat.Builder(CommonApp.obtain(), channelId)
        } else {
            builder = NotificationCompat.Builder(CommonApp.obtain())
        }

        with(builder) {
            setSmallIcon(R.mipmap.ic_cloud_upload)
            setLargeIcon(BitmapFactory.decodeResource((CommonApp.obtain() as App).resources, R.mipmap.ic_launcher))
            // Tapping the notification does not remove it; only cancelUploadReportNotification
            // does.
            setAutoCancel(false)

            // The title and text are fixed strings, and no progress value is ever set.
            setContentTitle("上传中...")
            setContentText("正在上传脚环离线数据...")
        }

        notification = builder.build()

    }

    private fun createNotificationChannel(
        channelId: String,
        channelName: String,
        importance: Int
    ) {
        // Registering an id that already exists does not add a second channel.
        val notificationChannel = NotificationChannel(channelId, channelName, importance)
        notificationManager.createNotificationChannel(notificationChannel)
    }
}
