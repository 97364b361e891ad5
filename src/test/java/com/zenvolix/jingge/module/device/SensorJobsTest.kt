/*
 * Runs the app's Bluetooth sensor flows end to end under Robolectric. setUp resets the state the
 * service keeps on its class, Room and the upload mark, signs in, registers a subject on the
 * server and creates a new SensorDevice. Robolectric only records service starts, so every wait
 * goes through until, which feeds them into one STagBleXService controller through runServices and
 * advances the main looper before each check. Results are read back from the server through report
 * and reportTimes, from Room through dao, and from UserMMKV.latestUploadTime, the upload mark.
 * Device records after the mark are sent and the mark then moves to at least the last one sent.
 * tearDown destroys the one controller and unregisters the sensor.
 */
package com.zenvolix.jingge.module.device

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_ADVERTISE
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.huawei.hiresearch.sensorprosdk.SdkTestAuth
import com.huawei.hiresearch.sensorprosdk.SensorProManager
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo
import com.jstudio.jkit.adapter.ListAdapter
import com.zenvolix.jingge.App
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.AlertDialogFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.Subject
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.report.DayReportActivity
import com.zenvolix.jingge.entity.TrainPlan
import com.zenvolix.jingge.entity.TrainVideo
import com.zenvolix.jingge.module.home.TrainFragment
import com.zenvolix.jingge.module.home.startTrainingBody
import com.zenvolix.jingge.module.video.PlayerActivity
import com.zenvolix.jingge.module.video.TargetAccomplishedDialog
import com.zenvolix.jingge.room.TrainDatabase
import com.zenvolix.jingge.tools.TrainRecord
import com.zenvolix.jingge.view.VerticalBezierView
import com.zenvolix.jingge.worker.TrainDataUploadWorker
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureDataArray
import com.zenvolix.jingge.worker.ReportDataUploadWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubdevice.SensorDevice
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The sensor jobs of the Train tab, the day report and the background upload, against the device stand-in and the server. */
@RunWith(RobolectricTestRunner::class)
class SensorJobsTest {
    @get:Rule val kit = JobTestKit.Rule()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var user: User
    private lateinit var sensor: SensorDevice
    private lateinit var work: WorkManager
    /**
     * Null until a wait first runs a recorded start; runServices then reuses it so every start
     * reaches the same instance, and tearDown relies on null to skip its cleanup.
     */
    private var service: ServiceController<STagBleXService>? = null
    private val dao get() = TrainDatabase.db.TrainDao()
    /**
     * Formats dates as the report queries' date keys, in the JVM's default time zone, so a
     * timestamp near midnight falls on that zone's day.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd")

    @Before
    fun setUp() {
        // Granted permissions and an enabled adapter let the scan and connect paths run without
        // prompts.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT, BLUETOOTH_ADVERTISE)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // the system's Bluetooth settings answer the request to turn Bluetooth on
        shadowOf(app.packageManager).addResolveInfoForIntent(android.content.Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.android.settings"; name = "RequestEnable" } })
        // High-accuracy location mode is what the connect button's GPS check needs, as the
        // Train-tab test relies on.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        // These live values and mainStagDevice are reached through STagBleXService's class rather
        // than an instance, so they are cleared before each test; otherwise a previous test's scan
        // or connect state would satisfy the waits at once.
        STagBleXService.liveConnectState.value = null
        STagBleXService.liveScanState.value = null
        STagBleXService.liveGaitData.value = GaitPostureDataArray()
        // Tests that do not set their own mark start from zero, so all device history is after it.
        UserMMKV.latestUploadTime = 0
        STagBleXService.mainStagDevice = null
        // Rows left by an earlier test would change what the upload and disconnect assertions see.
        runBlocking { dao.deleteAll() }
        work = JobTestKit.workManager()
        // Sign-in comes first because the subject request carries the user's token.
        user = JobTestKit.signIn()
        // a girl whose parents give her a height of (175 + 162 - 13) / 2 = 162 cm
        val id = JobTestKit.api("/gait/user/inspector", mapOf("relation" to "kid", "birthday" to "2016-05-01", "gender" to 1,
            "fatherHeight" to 175, "motherHeight" to 162, "status" to 1), user.token)["data"] as Double
        // The server answers with the new subject's id as a Gson Double; it becomes the Long id
        // every report query below uses.
        UserMMKV.mainSubject = Subject("", "2016-05-01", 175f, 162f, 6f, 162f, 1, 1, id.toLong(), 0, "kid")
        sensor = SensorDevice()
    }

    /** Ends the service as the system would and forgets the sensor, so the SDK's single connection is free for the next test. */
    @After
    fun tearDown() {
        // service is non-null only if a wait ran a recorded start, so tests that never reached the
        // service return here and skip unregistering the sensor.
        service?.destroy() ?: return
        SensorProManager.getInstance().deviceProvider.removeBTDevice(SensorProDeviceInfo(sensor.device)) { _, _ -> }
    }

    /** Runs the services the app started (Robolectric only records them) in the one STagBleXService. */
    private fun runServices() {
        // Drains every recorded start: the first builds and creates the service from its intent,
        // later ones reuse the controller, and every intent, the first included, is delivered
        // through onStartCommand.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val controller = service ?: Robolectric.buildService(STagBleXService::class.java, intent).create().also { service = it }
            controller.get().onStartCommand(intent, 0, 0)
        }
    }

    /**
     * Each poll runs the service starts recorded since the last one, moves the main looper clock
     * forward by step, then checks condition; with ZERO only tasks already due run, so delayed
     * posts need a non-zero step to fire.
     */
    private fun until(what: String, step: Duration = Duration.ZERO, condition: () -> Boolean) = waitFor(20, what) {
        runServices()
        shadowOf(Looper.getMainLooper()).idleFor(step)
        condition()
    }


    /** The main screen as after login, the SDK authorised (tests begin behind its licence check). */
    private fun main(): FragmentActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { SdkTestAuth.authorise() }

    /**
     * data is null when the server has no report for that day, which the nullable cast lets
     * through; reportTimes then yields an empty list.
     */
    private fun report(date: String): Map<*, *>? =
        JobTestKit.api("/gait/report/detail", mapOf("inspectorId" to UserMMKV.mainSubject!!.id, "date" to date), user.token)["data"] as Map<*, *>?

    private fun reportTimes(date: String) = (report(date)?.get("impactDivideList") as List<*>? ?: emptyList<Any>()).map { ((it as Map<*, *>)["recordTime"] as Double).toLong() }

    private fun text(activity: FragmentActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun trainTabConnectsLiveDataSyncsHistoryAndDisconnects() {
        // Whole seconds one hour back: dividing by 1000 and multiplying again drops the
        // milliseconds, so 12,345 becomes 12,000 before 3,600,000 ms are taken off, which keeps
        // the exact offsets asserted later exact.
        val start = System.currentTimeMillis() / 1000 * 1000 - 3600_000L
        // The assertions below expect records at start, start + 1 s and so on up to start + 29 s.
        sensor.recordWalk(start, 30)
        // A mark at 9 s means the sync must send only the records from 10 s on.
        UserMMKV.latestUploadTime = start + 9_000
        val main = main()
        // connect: the GPS check passed, the dialog scans, lists the sensor and pairs it
        main.findViewById<View>(R.id.toConnect).performClick()
        // Runs the click's posted work so the dialog is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ConnectDeviceDialog>().single()
        // The list is read only after SCAN_FINISH, and one-second steps let the scan's delayed
        // work run.
        until("the scan list", Duration.ofSeconds(1)) { STagBleXService.liveScanState.value == STagBleXService.SCAN_FINISH }
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.deviceList)
        // Exactly one device, named as the test's sensor, must be listed.
        assertEquals(sensor.name, (list.adapter as ListAdapter<*>).collection.map { (it as android.bluetooth.BluetoothDevice).name }.single())
        // a failed pairing (the service posts 202) shows the failure step
        STagBleXService.liveConnectState.value = STagBleXService.CONNECT_FAIL
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.pair_device_fail), dialog.requireView().findViewById<TextView>(R.id.title).text.toString())
        // The failure step must also make the dialog dismissable.
        assertTrue(dialog.requireView().findViewById<View>(R.id.connectFailTip).isShown && dialog.isCancelable)
        // A RecyclerView creates view holders only when laid out, so it is measured and laid out
        // at 800 by 800 pixels; without this findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        // Tapping the listed sensor again retries pairing after the failure.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.connectDevice).performClick()
        until("paired", Duration.ofMillis(100)) { text(main, R.id.connectState1) == app.getString(R.string.connected) }
        // Pairing counts as done only once the dialog has also removed itself.
        until("the dialog closes", Duration.ofMillis(100)) { !dialog.isAdded }
        // live data: the fixed profile, the battery, collection, the sensor card, Room, the periodic upload
        until("the battery", Duration.ofMillis(100)) { text(main, R.id.battery) == "87%" }
        assertEquals(135, sensor.profile[1])
        assertEquals(0x07DA0A0A, sensor.profile[4])
        // Collection must be switched on as part of connecting.
        assertEquals(1, sensor.collecting)
        // Connecting queues the report upload worker under its tag.
        assertFalse(work.getWorkInfosByTag(ReportDataUploadWorker.TAG).get().isEmpty())
        // offline sync: the history after the upload mark reaches the server and the mark moves
        until("the offline sync", Duration.ofMillis(500)) { text(main, R.id.localDataSyncTitle) == app.getString(R.string.tip_offline_data_upload_success) }
        // Reports are keyed by day, so the synced records are looked up on the day start falls on.
        val sent = reportTimes(day.format(Date(start)))
        // 10 s is the first record after the mark and 29 s the last; 9 s sits on the mark and must
        // not be sent.
        assertTrue(sent.contains(start + 10_000) && sent.contains(start + 29_000) && !sent.contains(start + 9_000))
        assertTrue(UserMMKV.latestUploadTime >= start + 29_000)
        val card = main.findViewById<RecyclerView>(R.id.todayTrainRecyclerView).adapter as ListAdapter<*>
        // Live gait must reach both the sensor card and Room rows; one-second steps let the live
        // data arrive.
        until("live gait on the card and in Room", Duration.ofSeconds(1)) { card.getItem(1) == "0.12" && runBlocking { dao.queryAll() }.isNotEmpty() }
        // disconnect from the Train tab: the rows left are uploaded and cleared
        main.findViewById<View>(R.id.toConnect).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = main.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        confirm.requireView().findViewById<View>(R.id.confirm).performClick()
        until("disconnected", Duration.ofMillis(100)) { text(main, R.id.connectState1) == app.getString(R.string.no_connect) }
        // Disconnecting uploads the live rows left, then empties Room, so today's report must now
        // have records.
        until("the live rows uploaded and cleared") { runBlocking { dao.queryAll() }.isEmpty() }
        assertTrue(reportTimes(day.format(Date())).isNotEmpty())
    }

    /** Scanned and connected through the service as the dialog does (no Train tab, whose sync would upload too). */
    private fun connect() {
        (app as App).initSTagSdk()
        // The scan and connect calls below go straight to STagBleXService, so the SDK is set up
        // and authorised here first.
        SdkTestAuth.authorise()
        STagBleXService.startScanBleDevice()
        until("the scan", Duration.ofSeconds(1)) { STagBleXService.liveScanState.value == STagBleXService.SCAN_FINISH }
        // single fails the test if the scan found none or more than one device.
        STagBleXService.startConnectBleDevice(STagBleXService.bleDeviceScanResultList.single())
        // Waiting for collecting too makes sure the sensor streams before the test goes on.
        until("connected", Duration.ofMillis(100)) { STagBleXService.liveConnectState.value == STagBleXService.CONNECT_SUCCESS && sensor.collecting == 1 }
    }

    @Test
    fun dayReportUploadsDeviceHistoryThenShowsTheServersReport() {
        // Exactly 24 hours back, not cut to whole seconds; only a lower bound on the mark is
        // checked, so the milliseconds do not matter.
        val yesterday = System.currentTimeMillis() - 86_400_000L
        sensor.recordWalk(yesterday, 30)
        connect()
        val report = Robolectric.buildActivity(DayReportActivity::class.java).setup().get()
        val date = day.format(Date(yesterday))
        assertEquals(date, text(report, R.id.reportCurrentDate))
        // The record count must match the 30 records walked yesterday, and the mark must pass the
        // last of them, so that history reached the server.
        until("yesterday's report") { text(report, R.id.fpAnalyzeResult).startsWith("共 30 条记录") }
        assertTrue(UserMMKV.latestUploadTime >= yesterday + 29_000)
        report.findViewById<View>(R.id.nextDate).performClick()
        // lastDate is enabled again once loading ends, so this wait covers both the date change
        // and the reload.
        until("today") { text(report, R.id.reportCurrentDate) == day.format(Date()) && report.findViewById<View>(R.id.lastDate).isEnabled }
        report.findViewById<View>(R.id.lastDate).performClick()
        until("yesterday again") { text(report, R.id.reportCurrentDate) == date && report.findViewById<View>(R.id.lastDate).isEnabled }
        // Going back to yesterday must show the same count again.
        assertTrue(text(report, R.id.fpAnalyzeResult).startsWith("共 30 条记录"))
    }

    @Test
    fun dayReportWithoutAMainSubjectEndsLoadingWithTheDatesUsable() {
        // With no main subject the screen must still end its loading and re-enable the date
        // buttons.
        UserMMKV.mainSubject = null
        val report = Robolectric.buildActivity(DayReportActivity::class.java).setup().get()
        until("the date buttons usable again") { report.findViewById<View>(R.id.lastDate).isEnabled }
    }

    @Test
    fun backgroundUploadSendsDeviceHistoryAndRoomRowsThenMovesTheMark() {
        // Whole seconds a day back, so the offsets below are exact; the mark at 4 s leaves records
        // 5 s to 19 s to send.
        val yesterday = System.currentTimeMillis() / 1000 * 1000 - 86_400_000L
        sensor.recordWalk(yesterday, 20)
        UserMMKV.latestUploadTime = yesterday + 4_000
        connect()
        // The periodic upload queued by connecting is cancelled, so only the one-time request
        // below can move the mark or clear Room.
        work.cancelAllWorkByTag(ReportDataUploadWorker.TAG)
        // Rows collected while connecting are removed before the worker runs.
        runBlocking { dao.deleteAll() }
        val request = OneTimeWorkRequest.from(ReportDataUploadWorker::class.java)
        work.enqueue(request)
        // isFinished covers success, failure and cancellation, so the wait ends either way and the
        // next line checks which.
        until("the upload worker", Duration.ofMillis(100)) { work.getWorkInfoById(request.id).get().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(request.id).get().state)
        val sent = reportTimes(day.format(Date(yesterday)))
        // 5 s is the first record after the mark; 4 s sits on it.
        assertTrue(sent.contains(yesterday + 5_000) && !sent.contains(yesterday + 4_000))
        // 19 s is the last of the 20 records, 0 s to 19 s.
        assertTrue(UserMMKV.latestUploadTime >= yesterday + 19_000)
        assertTrue(runBlocking { dao.queryAll() }.isEmpty())
        assertNull(shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).getNotification(40001))
    }

    @Test
    fun trainingSessionCountsJinggeShowsTargetOnceSavesDrillAndUploadsRecord() {
        val main = main()
        val train = main.supportFragmentManager.fragments.filterIsInstance<TrainFragment>().single()
        // Three 60-second videos, v1 to v3, each with a remote address; the assertions below
        // expect each downloaded under videoPath by its name.
        val videos = (1..3).map { TrainVideo(1, it.toLong(), "v$it", "", 1, 1, "", "", null, null, 60.0, false, "https://video.service.example:9013/media/v$it.mp4") }
        // startTrainingBody is a suspend extension, so it runs in the fragment's rxLifeScope, with
        // a plan carrying the main subject's id and the three videos.
        train.rxLifeScope.launch { train.startTrainingBody(TrainPlan(7, "", "", "", UserMMKV.mainSubject!!.id, 1, "plan", 0, null, null, videos)) }
        // The first recorded start-for-result is the player.
        until("the videos downloaded and the player", Duration.ofMillis(100)) { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult.intent
        (1..3).forEach { assertTrue(File(GlobalVar.obtain().videoPath + "v$it.mp4").length() > 0) } // missing locally, so downloaded first
        assertEquals(30, started.getIntExtra("arg2", 0)) // the server's daily target with no plan for today
        // Built from the started intent so the player gets the same extras, the daily target in
        // arg2 among them.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, started).setup().get()
        // rising running totals of g10 impact: the first sets the base, the rises add 1700 g = 35 jingge (47.32 g each)
        for (g in listOf(100f, 600f, 1100f, 1700f, 1800f)) {
            // Each sample is a new array stamped now whose single entry carries the running total;
            // the idle runs any work the observer posts before the next sample.
            STagBleXService.liveGaitData.value = GaitPostureDataArray().apply {
                timeStamp = System.currentTimeMillis()
                gaitPostureDataList = listOf(GaitPostureData().apply { g10Impact = g; validStride = g })
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Rises above the 100 g base of 500, 1000, 1600 and 1700 g give 10.6, 21.1, 33.8 and 35.9
        // jingge, so the bar ends at the whole 35.
        assertEquals(35f, player.findViewById<VerticalBezierView>(R.id.verticalBar).getProgress())
        // The target of 30 is passed at the fourth sample (33.8) and the fifth adds more, yet only
        // one TargetAccomplishedDialog may exist.
        assertEquals(1, player.supportFragmentManager.fragments.filterIsInstance<TargetAccomplishedDialog>().size)
        assertTrue(UserMMKV.hasShownCompleteDialogToday)
        // back: quit, then decline the stretch video; the drill is saved on the server, and a failed save keeps the screen open
        fun quit() {
            // Back asks to quit; confirming offers the stretch video, which cancel declines;
            // last() picks the newest dialog, since earlier ones may still be in the fragment
            // list.
            player.onBackPressedSupport()
            shadowOf(Looper.getMainLooper()).idle()
            player.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().last().requireView().findViewById<View>(R.id.confirm).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            player.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().last().requireView().findViewById<View>(R.id.cancel).performClick()
        }
        // The last drill row is taken out of the server's list before the first quit and put back
        // before the second; the waits below expect the first save to fail and the second to
        // succeed.
        val drills = JobTestKit.serverRows("drill") as MutableList
        val drill = drills.removeAt(drills.lastIndex)
        quit()
        until("the save fails") { JobTestKit.toast() == player.getString(R.string.upload_fail) }
        // A failed save must leave the player open.
        assertFalse(player.isFinishing)
        drills.add(drill)
        quit()
        until("the screen closes", Duration.ofMillis(100)) { player.isFinishing }
        // Today's total on the server must match the 35 counted in the player.
        val today = JobTestKit.api("/gait/user/drill/todayStatis", mapOf("inspectorId" to UserMMKV.mainSubject!!.id, "planDate" to day.format(Date())), user.token)["data"] as Map<*, *>
        assertEquals(35.0, today["todayTotalTrain"])
        // the Train tab writes the record file and queues the upload through OSS
        shadowOf(main).receiveResult(started, android.app.Activity.RESULT_OK, null)
        // Five lines, the same count as the gait samples fed to the player.
        assertEquals(5, TrainRecord.recordFile!!.readLines().size)
        // WorkManager tags each request with its worker's class name, so this finds the record
        // upload among the succeeded work whatever its id.
        until("the record upload") { work.getWorkInfos(androidx.work.WorkQuery.fromStates(WorkInfo.State.SUCCEEDED)).get().any { it.tags.contains(TrainDataUploadWorker::class.java.name) } }
    }
}
