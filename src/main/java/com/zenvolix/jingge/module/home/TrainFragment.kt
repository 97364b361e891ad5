/*
 * Runs the home training tab. It shows a Monday-to-Sunday row of date tabs, the main subject's
 * training plans for the selected day, that day's statistics, and live gait readings and battery
 * level from a connected sensor. initialize builds the adapters and tabs, bindEvent wires the BLE
 * service LiveData and the click handlers, and doExtra loads the plan list. The full plan list
 * sits in trainPlanList and is re-filtered by date whenever a tab is selected or reselected. Each
 * time the device reports connected, its last 48 hours of history are staged in Room, posted to
 * the server, and cleared only after the server accepts them.
 */
package com.zenvolix.jingge.module.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.common.TrainStateCalendarDialogFragment
import com.zenvolix.jingge.entity.TodayStatics
import com.zenvolix.jingge.entity.TrainEntity
import com.zenvolix.jingge.entity.TrainPlan
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.device.ConnectDeviceDialog
import com.zenvolix.jingge.module.device.STagBleXService
import com.zenvolix.jingge.module.institution.InstitutionActivity
import com.zenvolix.jingge.module.qrscan.ScanQRActivity
import com.zenvolix.jingge.module.report.DayReportActivity
import com.zenvolix.jingge.module.setting.SettingsActivity
import com.zenvolix.jingge.module.trainplan.PlanDetailInfoActivity
import com.zenvolix.jingge.module.trainplan.TrainPlanActivity
import com.zenvolix.jingge.module.writeoff.WriteOffActivity
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getList
import com.zenvolix.jingge.network.postForData
import com.zenvolix.jingge.network.postRequest
import com.zenvolix.jingge.room.TrainDatabase
import com.zenvolix.jingge.room.dao.TrainDao
import com.zenvolix.jingge.tools.TrainRecord
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.isGpsOpen
import com.zenvolix.jingge.tools.newAlertDialog
import com.zenvolix.jingge.worker.TrainDataUploadWorker
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.huawei.hiresearch.sensorprosdk.SensorProManager
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureData
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.GaitPostureHistoryData
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.jstudio.jkit.gone
import com.jstudio.jkit.round
import com.jstudio.jkit.visible
import com.liys.view.ArcProView
import java.io.File
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import rxhttp.toResultBody
import rxhttp.tryAwait
import rxhttp.wrapper.cahce.CacheMode

/**
 * Fragment hosting the daily plan list, day statistics card and sensor panel. Views are looked up
 * with requireView each time, so none of its methods may run before the view exists or after it is
 * destroyed.
 */
class TrainFragment: CommonFragment() {

    override fun setViewLayout(): Int = R.layout.fragment_train

    /**
     * Assigned in initialize; bindEvent, the tab listener and getTrainPlanSummary all use it, so
     * reading it before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: TrainPlanAdapter
    private lateinit var sensorDataAdapter: SensorDynamicDataAdapter

    /**
     * Unfiltered plan list from the last getTrainPlanSummary. The tab listener filters it per day,
     * and planDetailInfoLauncher looks plans up in it by id, so a plan missing from here cannot be
     * started.
     */
    private var trainPlanList = mutableListOf<TrainPlan>()

    override fun initialize() {
        adapter = TrainPlanAdapter(supportActivity)
        requireView().findViewById<RecyclerView>(R.id.dayTrainPlanRecyclerView).adapter = adapter
        // Fourteen "--" placeholders, one per gait metric. setSensorData writes fixed indexes 0 to
        // 13 into this list, so its size must stay at least 14.
        sensorDataAdapter = SensorDynamicDataAdapter(supportActivity).apply { setData(MutableList(14){"--"}) }

        requireView().findViewById<RecyclerView>(R.id.todayTrainRecyclerView).adapter = sensorDataAdapter

        requireView().findViewById<View>(R.id.addTrainPlan).visible()

        buildTabLayout()
        // The statistics card only makes sense for a chosen subject, so it stays hidden until
        // UserMMKV holds one.
        requireView().findViewById<View>(R.id.todayTrainCard).visibility = if (UserMMKV.mainSubject != null) View.VISIBLE else View.GONE
    }

    /**
     * Stride count of the last gait sample shown. It starts at -1, so the first sample is
     * displayed unless its count is also -1.
     */
    private var validStride = -1f

    override fun bindEvent() {
        /**
         * 连接状态监听
         */
        STagBleXService.liveBattery.observe(this) {
            // A negative level means the battery is unknown, so the label and bar keep their
            // previous value.
            if (it < 0) return@observe
            requireView().findViewById<TextView>(R.id.battery).text = "$it%"
            requireView().findViewById<ProgressBar>(R.id.batteryProgress).progress = it
        }

        // Each branch sets every view it cares about, because states can arrive in any order and a
        // branch cannot rely on what the previous state left behind.
        STagBleXService.liveConnectState.observe(this) {
            when (it) {
                STagBleXService.CONNECT_ING -> {//连接中
                    requireView().findViewById<TextView>(R.id.connectState1).setText(R.string.connecting)
                    requireView().findViewById<MaterialButton>(R.id.toConnect).isEnabled = false
                    requireView().findViewById<MaterialButton>(R.id.toConnect).setText(R.string.to_connect)
                    requireView().findViewById<View>(R.id.connectingProgressBar).visible()
                    requireView().findViewById<View>(R.id.toConnect).gone()
                    requireView().findViewById<View>(R.id.battery).gone()
                    requireView().findViewById<View>(R.id.batteryProgress).gone()
                }
                STagBleXService.CONNECT_SUCCESS -> {//已连接
                    requireView().findViewById<TextView>(R.id.connectState1).setText(R.string.connected)
                    requireView().findViewById<MaterialButton>(R.id.toConnect).isEnabled = true
                    requireView().findViewById<MaterialButton>(R.id.toConnect).setText(R.string.to_disconnect)
                    requireView().findViewById<View>(R.id.connectingProgressBar).gone()
                    requireView().findViewById<View>(R.id.toConnect).visible()
                    requireView().findViewById<View>(R.id.battery).visible()
                    requireView().findViewById<View>(R.id.batteryProgress).visible()
                    // LiveData hands its current value to an observer when it becomes active
                    // again, so a re-entered CONNECT_SUCCESS state starts another offline sync.
                    uploadOfflineData()
                }
                STagBleXService.CONNECT_FAIL -> {//连接失败
                    ToastKit.show(R.string.connect_failed)
                    requireView().findViewById<TextView>(R.id.connectState1).setText(R.string.no_connect)
                    requireView().findViewById<MaterialButton>(R.id.toConnect).isEnabled = true
                    requireView().findViewById<MaterialButton>(R.id.toConnect).setText(R.string.to_connect)
                    requireView().findViewById<View>(R.id.connectingProgressBar).gone()
                    requireView().findViewById<View>(R.id.toConnect).visible()
                    requireView().findViewById<View>(R.id.localDataSyncTitle).gone()
                    requireView().findViewById<View>(R.id.localDataSyncProgress).gone()
                    requireView().findViewById<View>(R.id.battery).gone()
                    requireView().findViewById<View>(R.id.batteryProgress).gone()
                }
                STagBleXService.CONNECT_DIS -> {//断开连接
                    ToastKit.show(R.string.disconnected)
                    requireView().findViewById<TextView>(R.id.connectState1).setText(R.string.no_connect)
                    requireView().findViewById<MaterialButton>(R.id.toConnect).isEnabled = true
                    requireView().findViewById<MaterialButton>(R.id.toConnect).setText(R.string.to_connect)
                    requireView().findViewById<View>(R.id.connectingProgressBar).gone()
                    requireView().findViewById<View>(R.id.toConnect).visible()
                    //重置采集数据UI
                    sensorDataAdapter.setData(MutableList(14){"--"})
                    requireView().findViewById<View>(R.id.localDataSyncTitle).gone()
                    requireView().findViewById<View>(R.id.localDataSyncProgress).gone()
                    requireView().findViewById<View>(R.id.battery).gone()
                    requireView().findViewById<View>(R.id.batteryProgress).gone()
                }
            }
        }

        STagBleXService.liveGaitData.observe(this) {
            // Only the first sample of each update is used; a null or empty list is ignored.
            val data = it.gaitPostureDataList?.firstOrNull() ?: return@observe
            // Same stride count as last time means no new step was counted, so the panel is not
            // redrawn. The comparison is exact float equality.
            if (data.validStride == validStride) return@observe
            validStride = data.validStride
            setSensorData(data)
        }

        requireView().findViewById<View>(R.id.setting).setOnClickListener {
            startActivity(Intent(supportActivity, SettingsActivity::class.java))
        }

        requireView().findViewById<View>(R.id.scan).setOnClickListener {
            scanResult.launch(Intent(supportActivity, ScanQRActivity::class.java))
        }

        requireView().findViewById<View>(R.id.toConnect).setOnClickListener {
            // BLE scanning needs location services on, so without GPS the user is sent to location
            // settings and nothing else happens.
            if (!supportActivity.isGpsOpen()) {
                GpsEnableDialogFragment.show(parentFragmentManager, null) {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                return@setOnClickListener
            }
            val state = STagBleXService.liveConnectState.value
            // A null state counts as not connected and opens the connect dialog; only
            // CONNECT_SUCCESS asks to confirm a disconnect.
            if (state != null && state == STagBleXService.CONNECT_SUCCESS) {
                newAlertDialog(R.string.sure_to_disconnect_device, { STagBleXService.startDisconnectBleDevice() })
            } else {
                val deviceDialogFragment = ConnectDeviceDialog()
                deviceDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
                deviceDialogFragment.show(parentFragmentManager, null)
            }
        }

        requireView().findViewById<View>(R.id.currentDate).setOnClickListener {
            val calendarFragment = TrainStateCalendarDialogFragment()
            calendarFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
            calendarFragment.show(parentFragmentManager, null)
        }

        // Fires on both select and reselect, so getTrainPlanSummary can refresh the list by
        // reselecting the current tab. A plan is kept when any of its planDate strings contains
        // the tab's yyyy-MM-dd tag; a plan with a null date list is dropped.
        requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).addTabReAndSelect {
            val subList =
                trainPlanList.filter { plan ->
                    (plan.userGaitPlanDateList ?: mutableListOf()).any {date ->
                        date.planDate.contains(it.tag as String)
                    }
                }
            adapter.setData(subList.toMutableList())
            // Days after today show only their plans; the statistics card and report/sensor area
            // are hidden and no statistics are requested.
            if (it.position > todayTabPosition) {
                requireView().findViewById<View>(R.id.todayTrainCard).gone()
                requireView().findViewById<View>(R.id.reportAndSensor).gone()
                return@addTabReAndSelect
            }
            // Past days use their date tag as the title, and today uses the today-training string.
            requireView().findViewById<TextView>(R.id.title).text = if (it.position < todayTabPosition) {
                it.tag as String
            } else forString(R.string.today_train)
            requireView().findViewById<View>(R.id.todayTrainCard).visible()
            requireView().findViewById<View>(R.id.reportAndSensor).visible()
            // Statistics are fetched for the selected day's tag, so switching tabs refreshes the
            // card for that date.
            rxLifeScope.launch { getDayStatics(it.tag as String) }
        }

        adapter.setOnItemClickBlock { _, i, _ ->
            val id = adapter.getItem(i).id
            val intent = Intent(supportActivity, PlanDetailInfoActivity::class.java)
            intent.putExtra("arg1", id)
            // arg2 tells the detail screen whether the selected tab is today.
            intent.putExtra("arg2", requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).selectedTabPosition == todayTabPosition)
            planDetailInfoLauncher.launch(intent)
        }
        // A change of main subject reloads the plan list for the new subject.
        UserMMKV.setMainSubjectObserve(this) {
            rxLifeScope.launch {
                getTrainPlanSummary()
            }
        }

        requireView().findViewById<View>(R.id.addTrainPlan).setOnClickListener{
            val mainSubject = UserMMKV.mainSubject
            if (mainSubject == null) {
                ToastKit.show(R.string.plz_add_subject_first)
                return@setOnClickListener
            }
            planDetailInfoLauncher.launch(Intent(supportActivity, TrainPlanActivity::class.java))
        }

        requireView().findViewById<View>(R.id.dayReportEntrance).setOnClickListener {
            // Recording the check time lets onHiddenChanged hide the new-report tip until a later
            // upload moves latestUploadTime past it.
            UserMMKV.latestCheckTime = System.currentTimeMillis()
            startActivity(Intent(supportActivity, DayReportActivity::class.java))
        }
    }

    override fun doExtra() {
        if (UserMMKV.mainSubject == null) return
        // Loads plans behind a loading dialog, which is dismissed by the last callback. With no
        // subject nothing is requested.
        rxLifeScope.execute({getTrainPlanSummary()}, null, {showProgressDialog(R.string.loading)}, {dismissProgressDialog()})
    }

    override fun onResume() {
        super.onResume()
        // Every resume returns to today's tab. Selecting it fires the tab listener, which filters
        // plans and loads today's statistics.
        if (requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).selectedTabPosition == todayTabPosition) return
        requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).selectTab(requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).getTabAt(todayTabPosition))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && UserMMKV.mainSubject != null) {
            // The tip is hidden when nothing has been uploaded yet (latestUploadTime 0) or when
            // the report was opened after the last upload. Otherwise a new report is waiting and
            // the tip shows.
            requireView().findViewById<View>(R.id.newReportTip).visibility =
                if (UserMMKV.latestUploadTime == 0L || UserMMKV.latestCheckTime > UserMMKV.latestUploadTime) {
                    View.GONE
                } else View.VISIBLE
            rxLifeScope.launch {
                getTrainPlanSummary()
            }
        }
    }

    /**
     * 同步离线数据
     *
     * 取当前时间戳，查询当前时间2天前至当前时间戳的步态数据，如果查询到，就上传到服务器
     */
    private fun uploadOfflineData() {
        // Unix seconds as Int, the form getSTAGHistoryData takes for its range bounds.
        val currentTimeStamp = (System.currentTimeMillis() / 1000).toInt()
        // 60 * 60 * 48 = 172800 seconds, so the query covers the 48 hours before now.
        val startTimeStamp = currentTimeStamp - 60 * 60 * 48
        requireView().findViewById<TextView>(R.id.localDataSyncTitle).setText(R.string.tip_offline_data_start_upload)
        requireView().findViewById<View>(R.id.localDataSyncTitle).visible()
        requireView().findViewById<View>(R.id.localDataSyncProgress).visible()
        rxLifeScope.launch {
            // Waits 2 seconds after the connect event before asking the sensor for history.
            delay(2000)
            // Bridges the SDK callback into the coroutine: it resumes once with whatever
            // onResponse passes, and resultCode is not examined. If onResponse never fires, the
            // coroutine stays suspended until rxLifeScope cancels it. A second onResponse would
            // make resume throw IllegalStateException.
            val list =
                suspendCoroutine<List<GaitPostureHistoryData>?> { continuation ->
                    SensorProManager.getInstance().healthProvider.getSTAGHistoryData(startTimeStamp, currentTimeStamp,
                        object : SensorProTransFileCallback<List<GaitPostureHistoryData>> {
                            override fun onResponse(resultCode: Int, data: List<GaitPostureHistoryData>?) {
                                continuation.resume(data)
                            }

                            override fun onProgress(progress: SensorProTransFileCallback.Progress?) {

                            }
                        })
                }
            // A null list is treated as a read failure. The spinner is turned into a static bar
            // and nothing is stored or sent.
            if (list == null) {
                requireView().findViewById<TextView>(R.id.localDataSyncTitle).setText(R.string.tip_read_device_offline_data_fail)
                requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).isIndeterminate = false
                return@launch
            }
            if (list.isEmpty()) {
                requireView().findViewById<TextView>(R.id.localDataSyncTitle).setText(R.string.tip_device_offline_data_empty)
                requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).isIndeterminate = false
                return@launch
            }
            // One record with timeStamp 0 aborts the whole sync, so none of the other records are
            // uploaded in this pass.
            val errorTimeStamp = list.findLast { it.timeStamp == 0L }
            if (errorTimeStamp != null) {
                requireView().findViewById<TextView>(R.id.localDataSyncTitle).setText(R.string.tip_offline_data_time_error)
                requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).isIndeterminate = false
                return@launch
            }
            requireView().findViewById<TextView>(R.id.localDataSyncTitle).setText(R.string.tip_offline_data_uploading)
            LogKit.d(this::class.java.simpleName, "latest upload time: ${UserMMKV.latestUploadTime}")
            // Keeps only records newer than the stored upload watermark. For example, with
            // latestUploadTime 1000 and records at 900, 1000 and 1100, only 1100 survives.
            val beforeUpload = list.filter { it.timeStamp > UserMMKV.latestUploadTime }
            LogKit.d(this::class.java.simpleName, "newListSize = ${beforeUpload.size}")
            // Nothing new since the last upload counts as success, and the bar is filled to max.
            if (beforeUpload.isEmpty()) {
                requireView().findViewById<TextView>(R.id.localDataSyncTitle).setText(R.string.tip_offline_data_upload_success)
                requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).isIndeterminate = false
                requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).progress = requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).max
                return@launch
            }
            // New records are inserted and then the whole table is read back. Rows left by an
            // earlier failed upload are therefore sent again together with the new ones.
            val dao: TrainDao = TrainDatabase.db.TrainDao()
            dao.insertAll(*beforeUpload.map { it.toTrainEntity() }.toTypedArray())
            val dbList = dao.queryAll()
            LogKit.d(this::class.java.simpleName, "room size = ${dbList.size}")
            val params = hashMapOf<String, Any?>()
            params["userId"] = UserMMKV.originUser?.id
            params["inspectorId"] = UserMMKV.mainSubject?.id
            params["measureDataList"] = dbList
            // On any request error tryAwait runs this block, which shows the server or error
            // message, and returns null. The elvis then exits before the watermark update and
            // deleteAll, so the staged rows stay in Room for the next connect.
            postRequest("https://api.example:9013/gait/report/upload", params).toResultBody<Any>().tryAwait {
                requireView().findViewById<TextView>(R.id.localDataSyncTitle).text = it.message
                requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).isIndeterminate = false
            } ?: return@launch
            // The new watermark is the recordTime of the first row queryAll returns, and the next
            // sync only uploads records newer than it.
            UserMMKV.latestUploadTime = dbList.first().recordTime
            requireView().findViewById<TextView>(R.id.localDataSyncTitle).setText(R.string.tip_offline_data_upload_success)
            requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).isIndeterminate = false
            requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).progress = requireView().findViewById<ProgressBar>(R.id.localDataSyncProgress).max
            // The staging table is cleared only after the server accepted the batch and the
            // watermark was saved.
            dao.deleteAll()
        }
    }

    /**
     * Shared by the plan detail and new plan screens. An OK result whose arg1 equals
     * ACTION_START_TRAIN starts the plan whose id is in arg2; any other OK result just reloads
     * plans through doExtra. An id not found in trainPlanList does nothing.
     */
    private val planDetailInfoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        if (it.data?.getIntExtra("arg1", -1) != ACTION_START_TRAIN) {
            doExtra()
            return@registerForActivityResult
        }
        val planId = it.data?.getLongExtra("arg2", -1L) ?: return@registerForActivityResult
        val plan = trainPlanList.find { it.id == planId } ?: return@registerForActivityResult
        startTraining(plan)
    }

    /**
     * Result of the training session. On OK, notifying main-subject observers triggers the reload
     * registered in bindEvent.
     */
    val todayTrainResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        UserMMKV.notifyMainSubjectObserve()
        // saveToFile is joined before the upload worker is enqueued, so the save has finished by
        // the time the work request exists.
        TrainRecord.saveToFile().join()
        val uploadWorkRequest = OneTimeWorkRequest.from(TrainDataUploadWorker::class.java)
        WorkManager.getInstance(supportActivity).enqueue(uploadWorkRequest)
        //显示最近一组采集数据
        val data = DeviceConfigMMKV.getSensorData()
        setSensorData(data)
    }

    private val scanResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val code = it.data?.getStringExtra("arg1") ?: return@registerForActivityResult
        // The scanned code is expected as prefix:value. The first segment picks the screen and the
        // last is passed on, so "writeOffCode:a:b" yields "b". A code without a colon has first
        // equal to last, and unknown prefixes are ignored.
        val parts = code.split(":")
        when (parts.first()) {
            "orgQrCode" -> InstitutionActivity.show(supportActivity, parts.last())
            "writeOffCode" -> WriteOffActivity.show(supportActivity, parts.last())
        }
    }

    /**
     * 开始训练
     */
    private fun startTraining(trainPlan: TrainPlan) {
        // The training screen is PlayerActivity, opened with the extras it reads.
        rxLifeScope.execute({ startTrainingBody(trainPlan) },
            null,
            { showProgressDialog(R.string.loading) }, {dismissProgressDialog()})
    }

    /**
     * Returns absolute paths of the plan's videos that already exist in filesDir and can be
     * prepared by MediaPlayer; absent or unplayable ones are left out and a null video list gives
     * an empty array. Runs on the IO dispatcher because checkMp4IsEnable blocks.
     */
    private suspend fun checkVideosSave(trainPlan: TrainPlan): Array<String> {
        return withContext(Dispatchers.IO) {
            val resultList = mutableListOf<String>()
            trainPlan.gaitVideoList?.forEach { v ->
                val targetName = v.videoUrl.substring(v.videoUrl.lastIndexOf("/"))
                val targetFile = File(supportActivity.filesDir, targetName)
                if (targetFile.isFile && checkMp4IsEnable(targetFile)) {
                    resultList.add(targetFile.absolutePath)
                }
            }
            resultList.toTypedArray()
        }
    }

    /**
     * A file counts as playable when a synchronous prepare succeeds; any exception means false.
     * The player is released in finally on both paths. prepare blocks, so callers must stay off
     * the main thread.
     */
    fun checkMp4IsEnable(file: File) : Boolean {
        val player = MediaPlayer()
        return try {
            player.setDataSource(file.absolutePath)
            player.prepare()
            true
        } catch (e: Exception) {
            false
        } finally {
            player.release()
        }
    }

    /**
     * 加载训练计划列表
     */
    internal suspend fun getTrainPlanSummary() {
        if (UserMMKV.mainSubject == null) return
        // Falls back to the cached response when the network request fails. The result replaces
        // trainPlanList wholesale.
        trainPlanList = getList<TrainPlan>("https://api.example:9013/gait/user/plan/list", hashMapOf("inspectorId" to UserMMKV.mainSubject?.id), cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE).await().toMutableList()
        adapter.setData(trainPlanList)
        // Reselecting the currently selected tab fires onTabReselected, so the new list is
        // filtered for that day and its statistics are reloaded.
        requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).selectTab(requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).getTabAt(requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).selectedTabPosition))
    }

    /**
     * 获取日报
     */
    suspend fun getDayStatics(date: String = TimeKit.toPatternString(System.currentTimeMillis(), "yyyy-MM-dd")) {
        if (UserMMKV.mainSubject == null) return
        val params = hashMapOf<String, Any?>()
        params["inspectorId"] = UserMMKV.mainSubject?.id ?: return
        params["planDate"] = date
        val resultData =
            postForData<TodayStatics>("https://api.example:9013/gait/user/drill/todayStatis", params)
                .await()
        requireView().findViewById<TextView>(R.id.jgValue).text = resultData.todayTotalTrain.toString()
        requireView().findViewById<TextView>(R.id.jgGoal).text = String.format(forString(R.string.format_train_target), resultData.todayTarget)
        // todayTotalTime is in seconds. For example, 0 or less gives 0 minutes, 45 gives 45
        // seconds, 125 gives 2 minutes 5 seconds, and 3725 gives 1 hour 2 minutes (seconds
        // dropped).
        requireView().findViewById<TextView>(R.id.durationContent).text =
        if (resultData.todayTotalTime <= 0) "0${forString(R.string.minute)}"
        else if (resultData.todayTotalTime < 60) "${resultData.todayTotalTime}${forString(R.string.sec)}"
        else if (resultData.todayTotalTime < 60 * 60) "${resultData.todayTotalTime/60}${forString(R.string.minute)}${resultData.todayTotalTime % 60}${forString(R.string.sec)}"
        else "${resultData.todayTotalTime / 3600}${forString(R.string.hour)}${resultData.todayTotalTime % 3600 / 60}${forString(R.string.minute)}"

        requireView().findViewById<TextView>(R.id.projectContent).text = String.format(forString(R.string.format_video_count), resultData.todayTotalVideoCount)

        // Completion percent is trained over target times 100, so 8 of 10 gives 80.
        requireView().findViewById<ArcProView>(R.id.weekTrainProgress).setProgress((resultData.todayTotalTrain.toDouble() / resultData.todayTarget.toDouble()) * 100)
        // The grade reads the progress back from the arc view: 100 or more is excellent, 80 or
        // more is good, anything lower is unfinished.
        requireView().findViewById<TextView>(R.id.degreeContent).text = if (requireView().findViewById<ArcProView>(R.id.weekTrainProgress).progress >= 100) forString(R.string.excellent) else if (requireView().findViewById<ArcProView>(R.id.weekTrainProgress).progress >= 80) forString(R.string.good) else forString(R.string.no_finish)

        requireView().findViewById<TextView>(R.id.countContent).text = "${resultData.todayTrainCount}${forString(R.string.count)}"
    }

    @SuppressLint("SetTextI18n")
    private fun buildTabLayout() {
        // Sets the date label to today and moves the calendar to the Monday of the current week,
        // with Monday set as the first day. Tab i then gets that Monday plus i days. For example,
        // on a Wednesday the Monday is two days back and today lands at index 2.
        val calendar = Calendar.getInstance()
        requireView().findViewById<TextView>(R.id.currentDate).text = TimeKit.toPatternString(calendar.timeInMillis, "yyyy-MM-dd")
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

        val mondayTimeStamp = calendar.timeInMillis
        val oneDayTimeStamp = (24 * 60 * 60 * 1000).toLong()

        for (i in 0..6) {
            val dayLabel = weekStr[i]
            val date = TimeKit.toPatternString(mondayTimeStamp + i * oneDayTimeStamp, "dd")
            // Tabs must already exist in the layout; a missing index returns null and is skipped.
            val tab = requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).getTabAt(i)
            tab?.run {
                tag = TimeKit.toPatternString(mondayTimeStamp + i * oneDayTimeStamp, "yyyy-MM-dd")
                text = "$dayLabel\n$date"
                // The tab whose tag equals the date label is today, and its index becomes
                // todayTabPosition.
                if (requireView().findViewById<TextView>(R.id.currentDate).text.toString() == (tag as String)) {
                    //当前日期对应的tab
                    requireView().findViewById<TabLayout>(R.id.trainDateTabLayout).selectTab(this)
                    todayTabPosition = i
                }
            }
        }
    }

    /**
     * Routes both select and reselect to one callback so re-tapping a tab refreshes it. Unselect
     * is ignored, and so are null tabs.
     */
    private fun TabLayout.addTabReAndSelect(onReAndSelect: (tab: TabLayout.Tab) -> Unit) {
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onReAndSelect(tab ?: return)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                onReAndSelect(tab ?: return)
            }
        })
    }

    /**
     * Writes each nonzero metric into its fixed slot after scaling and persists the raw value to
     * DeviceConfigMMKV. A zero field leaves its slot and stored value unchanged. For example,
     * strideLength 1234 goes into slot 1 as 1.234 passed through round(2). If the adapter has no
     * collection nothing is written, but the list is still redrawn.
     */
    private fun setSensorData(data: GaitPostureData) {
        val collection = sensorDataAdapter.collection
        if (collection != null) {
            if (data.activePeak != 0f) {
                val activePeak = data.activePeak
                collection[0] = (activePeak / 100).round(2)
                DeviceConfigMMKV.activePeak = activePeak
            }
            if (data.strideLength != 0f) {
                val strideLength = data.strideLength
                collection[1] = (strideLength / 1000).round(2)
                DeviceConfigMMKV.strideLength = strideLength
            }
            if (data.speed != 0f) {
                val speed = data.speed
                collection[2] = (speed / 100).round(2)
                DeviceConfigMMKV.speed = speed
            }
            if (data.cadence != 0f) {
                val cadence = data.cadence
                // Cadence is shown as an integer with no scaling, e.g. 172.6 becomes "172".
                collection[3] = cadence.toInt().toString()
                DeviceConfigMMKV.cadence = cadence
            }
            if (data.touchImpact != 0f) {
                val touchImpact = data.touchImpact
                collection[4] = (touchImpact / 1000).round(2)
                DeviceConfigMMKV.touchImpact = touchImpact
            }
            if (data.toeoffImpact != 0f) {
                val toeoffImpact = data.toeoffImpact
                collection[5] = (toeoffImpact / 1000).round(2)
                DeviceConfigMMKV.toeOffImpact = toeoffImpact
            }
            if (data.swingTime != 0f) {
                val swingTime = data.swingTime
                collection[6] = (swingTime / 1000).round(2)
                DeviceConfigMMKV.swingTime = swingTime
            }
            if (data.stanceTime != 0f) {
                val stanceTime = data.stanceTime
                collection[7] = (stanceTime / 1000).round(2)
                DeviceConfigMMKV.stanceTime = stanceTime
            }
            if (data.touchAngle != 0f) {
                val touchAngle = data.touchAngle
                collection[8] = (touchAngle / 100).round(2)
                DeviceConfigMMKV.touchAngle = touchAngle
            }
            if (data.toeoffAngle != 0f) {
                val toeoffAngle = data.toeoffAngle
                collection[9] = (toeoffAngle / 100).round(2)
                DeviceConfigMMKV.toeOffAngle = toeoffAngle
            }
            if (data.touchRoll != 0f) {
                val touchRoll = data.touchRoll
                collection[10] = (touchRoll / 100).round(2)
                DeviceConfigMMKV.touchRoll = touchRoll
            }
            if (data.platformRoll != 0f) {
                val platformRoll = data.platformRoll
                collection[11] = (platformRoll / 100).round(2)
                DeviceConfigMMKV.platformRoll = platformRoll
            }
            if (data.toeoffRoll != 0f) {
                val toeoffRoll = data.toeoffRoll
                collection[12] = (toeoffRoll / 100).round(2)
                DeviceConfigMMKV.toeOffRoll = toeoffRoll
            }
            if (data.bipedalTime != 0f) {
                val bipedalTime = data.bipedalTime
                collection[13] = (bipedalTime / 1000).round(2)
                DeviceConfigMMKV.bipedalTime = bipedalTime
            }
        }
        sensorDataAdapter.notifyDataSetChanged()
    }

    /**
     * Arguments are positional, so their order must match the TrainEntity constructor field by
     * field.
     */
    private fun GaitPostureHistoryData.toTrainEntity(): TrainEntity {
        return TrainEntity(timeStamp, runningStatus, validStride, speed, cadence, strideLength, stanceTime,
            swingTime, bipedalTime, flightTime, touchAngle, toeoffAngle, touchRoll, toeoffRoll, platformRoll,
            touchImpact, toeoffImpact, activePeak, g2Impact, g2ImpactTimes, g4Impact, g4ImpactTimes,
            g6Impact, g6ImpactTimes, g8Impact, g8ImpactTimes, g10Impact, g10ImpactTimes, kneeLoad, platformTime)
    }

    companion object {

        /**
         * Binds plan name, video count (0 for a null list) and, when recipeStatus is 1, the
         * prescription flag and the doctor-recommended icon.
         */
        class TrainPlanAdapter(context: Context) : ListAdapter<TrainPlan>(context, null) {

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_train_plan

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: TrainPlan) {
                holder.containerView!!.findViewById<TextView>(R.id.planName).text = entity.planName
                holder.containerView!!.findViewById<TextView>(R.id.trainVideoCount).text = String.format(forString(R.string.string_format_train_project_count), entity.gaitVideoList?.size ?: 0)
                holder.containerView!!.findViewById<View>(R.id.prescriptionFlag).visibility = if (entity.recipeStatus == 1) View.VISIBLE else View.GONE
                holder.containerView!!.findViewById<ImageView>(R.id.trainIcon).setImageResource(if (entity.recipeStatus == 1) R.mipmap.ic_doctor_recommend_train_plan else R.mipmap.ic_normal_train_plan)
            }

        }

        /**
         * Index of today's tab as set by buildTabLayout. It lives in the companion, so every
         * TrainFragment instance reads and writes the same value.
         */
        private var todayTabPosition = 0

        /**
         * Short weekday labels in Monday-first order, matching the tab indexes buildTabLayout
         * fills. They are resolved once, when the companion is first initialized.
         */
        private val weekStr = mutableListOf(forString(R.string.monday_simple), forString(R.string.tuesday_simple), forString(R.string.wednesday_simple), forString(R.string.thursday_simple), forString(R.string.friday_simple), forString(R.string.saturday_simple), forString(R.string.sunday_simple))

        /**
         * Value in the result's arg1 that tells planDetailInfoLauncher to start the plan named in
         * arg2 instead of reloading.
         */
        const val ACTION_START_TRAIN = 1001

    }
}
