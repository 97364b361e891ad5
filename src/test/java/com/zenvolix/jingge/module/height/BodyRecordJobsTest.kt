/*
 * Exercises the height and weight record screens against the server. Each test signs in, sets a
 * main subject and opens the manage screen, then adds a record, edits it from its list row and
 * deletes it. After each step it compares the server's stored rows, the header, the flags and the
 * chart. add and commit drive the add screen the manage screen started and hand RESULT_OK back so
 * the manage screen reloads. records reads the server's rows for the main subject.
 */
package com.zenvolix.jingge.module.height

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.github.mikephil.charting.charts.LineChart
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.R
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.weight.AddWeightDataActivity
import com.zenvolix.jingge.module.weight.WeightManageActivity
import com.zenvolix.jingge.tools.calAge
import com.zenvolix.jingge.tools.getNormalHeightRange
import com.zenvolix.jingge.view.RulerView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BodyRecordJobsTest {
    @get:Rule val kit = JobTestKit.Rule()

    /**
     * Lists the kind's records for the current main subject; Gson maps numbers to Double, so
     * values compare as 128.5, not 128.5f.
     */
    private fun records(user: User, kind: String) = (JobTestKit.api("/gait/user/$kind/list", mapOf("inspectorId" to UserMMKV.mainSubject!!.id), user.token)["data"] as Map<*, *>)["rows"] as List<Map<*, *>>

    private fun View.wheel(id: Int, value: Int) { findViewById<NumberPicker>(id).value = value }

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the add screen from the manage screen's button, sets the ruler and commits; returns to the manage screen with its result. */
    private fun <A : Activity> FragmentActivity.add(type: Class<A>, value: Float, before: A.() -> Unit = {}): A {
        // The button starts the add screen, and commit then picks up that start.
        findViewById<View>(R.id.recordBodyData).performClick()
        return commit(type, value, before)
    }

    private fun <A : Activity> FragmentActivity.commit(type: Class<A>, value: Float, before: A.() -> Unit = {}): A {
        // The next recorded start, made by the add button or by a row's edit button before this
        // call.
        val intent = shadowOf(this).nextStartedActivity
        val add = Robolectric.buildActivity(type, intent).setup().get()
        // The ruler is set directly, and its own limits then apply: 250 on the height ruler
        // becomes 200.
        add.findViewById<RulerView>(R.id.dataRulerView).currentValue = value
        // before runs after the ruler and before commit, for the date, time and photo steps.
        add.before()
        add.findViewById<View>(R.id.commit).performClick()
        // The screen finishes once the save completes, which is the signal to go on.
        JobTestKit.waitFor(what = "the record saved") { add.isFinishing }
        // Hands RESULT_OK back as the system would on return, so the manage screen reloads its
        // list.
        shadowOf(this).receiveResult(intent, Activity.RESULT_OK, null)
        return add
    }

    private fun FragmentActivity.swipeDelete(list: Int) {
        // Deletes the first row through its delete button and the confirm dialog; callers then
        // wait for the reload.
        JobTestKit.row(findViewById(list), 0).findViewById<View>(R.id.deleteRecord).performClick()
        JobTestKit.dialog(this).findViewById<View>(R.id.confirm).performClick()
    }

    @Test
    fun heightRecordsAddWithPhotoEditAndDeleteBySwiping() {
        val user = JobTestKit.signIn()
        UserMMKV.notifyMainSubjectChange(JobTestKit.subject(user, "Gus", 1))
        val manage = Robolectric.buildActivity(HeightManageActivity::class.java).setup().get()
        val age = calAge("2015-03-01")
        // The expected text comes from the same age and range helpers, range[0] and range[1] being
        // the lower and upper bounds.
        val range = getNormalHeightRange(2, age)
        assertEquals(String.format(manage.getString(R.string.string_format_normal_range), manage.getString(R.string.boy), age, range[0], range[1], manage.getString(R.string.cm)), manage.text(R.id.normalRange))
        // A small file in the cache to pick as the photo; its bytes are compared later with the
        // uploaded copy.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        manage.add(AddHeightDataActivity::class.java, 128.5f) {
            assertEquals("128.5cm", text(R.id.bodyDataValue))
            findViewById<View>(R.id.dateLayout).performClick()
            JobTestKit.dialog(this).run {
                wheel(R.id.year, 2024); wheel(R.id.month, 5); wheel(R.id.day, 2)
                findViewById<View>(R.id.confirm).performClick()
            }
            findViewById<View>(R.id.timeLayout).performClick()
            JobTestKit.dialog(this).run {
                wheel(R.id.hour, 8); wheel(R.id.min, 30)
                findViewById<View>(R.id.confirm).performClick()
            }
            assertEquals(listOf("2024-05-02", "08:30"), listOf(text(R.id.date), text(R.id.time)))
            // the photo: the picker's gallery button, then the content the system hands back
            findViewById<View>(R.id.photoLayout).performClick()
            (JobTestKit.dialog(this) as ViewGroup).run { getChildAt(childCount - 1).performClick() } // "Gallery"
            // The gallery button starts a pick for result, which is answered with the file's Uri.
            val pick = shadowOf(this).nextStartedActivityForResult
            shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(photo)))
            JobTestKit.waitFor(what = "the photo shown") { findViewById<View>(R.id.deletePhoto).visibility == View.VISIBLE }
        }
        val added = records(user, "height").single()
        // createTime is cut to its first 16 characters, so only the date and the minutes are
        // compared.
        assertEquals(listOf(128.5, "2024-05-02 08:30"), listOf(added["value"], added["createTime"].toString().substring(0, 16)))
        val url = ImageKit.ossUrl(added["image"] as String)!! // as the app reads it back
        // Downloads the stored image through the URL the app builds and expects exactly the bytes
        // that were picked.
        assertArrayEquals(photo.readBytes(), OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes())
        JobTestKit.waitFor(what = "the list reloaded") { manage.text(R.id.latestHeight) == "128.5" }
        // The header shows month, day and time, and the bit_short flag for 128.5 cm at this age.
        assertEquals(listOf("05-02 08:30", manage.getString(R.string.bit_short)), listOf(manage.text(R.id.latestDate), manage.text(R.id.heightRangeFlag)))
        // the chart: the record, the normal range's upper bound and the genetic forecast ((180 + 164 + 13) / 2)
        val chart = manage.findViewById<LineChart>(R.id.heightChart)
        // One entry for the one record and two limit lines: the range's upper bound and the 178.5
        // cm forecast.
        assertEquals(listOf(1, listOf(range[1], 178.5f)), listOf(chart.data.entryCount, chart.axisRight.limitLines.map { it.limit }))
        val row = JobTestKit.row(manage.findViewById(R.id.heightHisRecyclerView), 0)
        // The row shows the photo marker because the record has an image.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.recordItemPhoto).visibility)
        // edit: the row's pencil opens the record; the ruler keeps the value within 80..200 cm
        row.findViewById<View>(R.id.editRecord).performClick()
        // 250 cm is past the ruler's 200 cm top, so 200 is saved and flagged over_height.
        manage.commit(AddHeightDataActivity::class.java, 250f)
        // Editing without a new photo keeps the stored image key.
        assertEquals(listOf(200.0, added["image"]), records(user, "height").single().let { listOf(it["value"], it["image"]) })
        JobTestKit.waitFor(what = "the list reloaded") { manage.text(R.id.latestHeight) == "200.0" }
        assertEquals(manage.getString(R.string.over_height), manage.text(R.id.heightRangeFlag))
        manage.swipeDelete(R.id.heightHisRecyclerView)
        // "--" shows once no record is left.
        JobTestKit.waitFor(what = "the record deleted") { manage.text(R.id.latestHeight) == "--" }
        assertEquals(emptyList<Any>(), records(user, "height"))
        assertEquals(null, chart.data) // the deleted record is no longer drawn
    }

    @Test
    fun weightRecordsAddEditAndDeleteBySwiping() {
        val user = JobTestKit.signIn()
        UserMMKV.notifyMainSubjectChange(JobTestKit.subject(user, "Hal", 1))
        val manage = Robolectric.buildActivity(WeightManageActivity::class.java).setup().get()
        manage.add(AddWeightDataActivity::class.java, 21.4f) {
            assertEquals("21.4kg", text(R.id.bodyDataValue)) // kept on its 0.1 step
            // the time first, then the date: the date keeps the picked time
            findViewById<View>(R.id.timeLayout).performClick()
            JobTestKit.dialog(this).run {
                wheel(R.id.hour, 8); wheel(R.id.min, 30)
                findViewById<View>(R.id.confirm).performClick()
            }
            findViewById<View>(R.id.dateLayout).performClick()
            JobTestKit.dialog(this).run {
                wheel(R.id.year, 2024); wheel(R.id.month, 5); wheel(R.id.day, 2)
                findViewById<View>(R.id.confirm).performClick()
            }
        }
        // Both the value and the picked date and time, to the minute, must reach the server.
        assertEquals(listOf(21.4, "2024-05-02 08:30"), records(user, "weight").single().let { listOf(it["value"], it["createTime"].toString().substring(0, 16)) })
        JobTestKit.waitFor(what = "the list reloaded") { manage.text(R.id.latestWeight) == "21.4" }
        // the flag hidden while the list was empty shows again
        assertEquals(View.VISIBLE, manage.findViewById<View>(R.id.weightRangeFlag).visibility)
        val row = JobTestKit.row(manage.findViewById(R.id.weightHisRecyclerView), 0)
        // No photo was added, so the row hides its photo marker.
        assertEquals(listOf("21.4", View.GONE), listOf(row.findViewById<TextView>(R.id.recordValue).text.toString(), row.findViewById<View>(R.id.recordItemPhoto).visibility))
        row.findViewById<View>(R.id.editRecord).performClick()
        // 60 kg is saved as given, unlike the clamped height edit.
        manage.commit(AddWeightDataActivity::class.java, 60f)
        assertEquals(60.0, records(user, "weight").single()["value"])
        JobTestKit.waitFor(what = "the list reloaded") { manage.text(R.id.latestWeight) == "60.0" }
        manage.swipeDelete(R.id.weightHisRecyclerView)
        JobTestKit.waitFor(what = "the record deleted") { manage.text(R.id.latestWeight) == "--" }
        assertEquals(emptyList<Any>(), records(user, "weight"))
        // Deleting the last record leaves the chart with no data.
        assertEquals(null, manage.findViewById<LineChart>(R.id.weightChart).data)
    }
}
