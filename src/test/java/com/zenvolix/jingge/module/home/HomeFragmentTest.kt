/*
 * Drives MainActivity's home screen under Robolectric against the JobTestKit server. The first
 * test seeds a signed-in user, a subject and one height record through the API, then checks the
 * subject card, the forecast, the body-info cards, their click targets, and a pull-to-refresh that
 * picks up a newly added subject. The second test opens the forecast explanation dialog and closes
 * it. waitFor polls until an asynchronous load has reached the views, so each assertion placed
 * after a waitFor reads views that are already filled.
 */
package com.zenvolix.jingge.module.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.R
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.height.HeightManageActivity
import com.zenvolix.jingge.module.weight.AddWeightDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun homeShowsTheMainSubjectsCardsAndRefreshes() {
        val user = JobTestKit.signIn()
        // The subject is created before MainActivity is built, so the screen's first load already
        // shows it on the subject card.
        val eve = JobTestKit.subject(user, "Eve", 1, gender = 1)
        // One height record gives the first card a value and a month-day date. The second card has
        // no record, so it shows the "--" placeholder.
        JobTestKit.api("/gait/user/height", mapOf("inspectorId" to eve.id, "value" to 131.5, "createTime" to "2024-05-02 08:00:00"), user.token)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        JobTestKit.waitFor(what = "the subject card") { main.findViewById<TextView>(R.id.subjectName).text == "Eve" }
        assertEquals("165.5 ± 6", main.findViewById<TextView>(R.id.forecastHeightValue).text.toString())
        val cards = main.findViewById<RecyclerView>(R.id.bodyInfoRecyclerView)
        JobTestKit.waitFor(what = "the height card") { JobTestKit.row(cards, 0).findViewById<TextView>(R.id.value).text == "131.5" }
        assertEquals("05-02", JobTestKit.row(cards, 0).findViewById<TextView>(R.id.date).text)
        assertEquals("--", JobTestKit.row(cards, 1).findViewById<TextView>(R.id.value).text)
        // No records fall in this week, so the week-goal text is the resource format filled with
        // 0.
        assertEquals(String.format(main.getString(R.string.unit_and_week_goal), 0), main.findViewById<TextView>(R.id.weekGoalCount).text)
        // the tip image comes half a second after resume
        shadowOf(main.mainLooper).idleFor(Duration.ofSeconds(1))
        assertNotNull(main.findViewById<ImageView>(R.id.knowledgeCard).drawable)
        // the height card opens its records; the empty weight card asks for a first record
        JobTestKit.row(cards, 0).performClick()
        assertEquals(HeightManageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        JobTestKit.row(cards, 1).performClick()
        JobTestKit.dialog(main).run {
            assertEquals(main.getString(R.string.plz_input_weight_info_first), findViewById<TextView>(R.id.message).text.toString())
            findViewById<View>(R.id.confirm).performClick()
        }
        assertEquals(AddWeightDataActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // pulling down reloads the main subject from the server
        JobTestKit.subject(user, "Fay", 1)
        main.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).run {
            var time = SystemClock.uptimeMillis()
            // Kotlin evaluates the arguments left to right, so each event gets the counter as both
            // down time and event time, then the counter rises by one millisecond. The events
            // therefore arrive in strictly increasing time order.
            fun touch(action: Int, y: Int) = dispatchTouchEvent(MotionEvent.obtain(time, time++, action, 100f, y.toFloat(), 0))
            touch(MotionEvent.ACTION_DOWN, 100)
            // The moves run from y 120 to 1200 in 40-pixel steps, which is 28 events and 1100
            // pixels below the down point. That is the pull the test relies on to start the
            // header's refresh.
            for (y in 120..1200 step 40) touch(MotionEvent.ACTION_MOVE, y)
            touch(MotionEvent.ACTION_UP, 1200)
        }
        JobTestKit.waitFor(what = "the refreshed card") {
            // Each poll advances the main looper by 100 ms, so the header's delayed animations and
            // posted callbacks run while the reload is pending.
            shadowOf(main.mainLooper).idleFor(Duration.ofMillis(100))
            main.findViewById<TextView>(R.id.subjectName).text == "Fay"
        }
        assertEquals(main.getString(R.string.male), main.findViewById<TextView>(R.id.subjectGender).text)
        assertEquals("178.5 ± 8", main.findViewById<TextView>(R.id.forecastHeightValue).text.toString()) // boys: + 13, ± 7.5 rounded up
        // the header ends the refresh, so the layout takes the next pull
        JobTestKit.waitFor(what = "the refresh finished") { main.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).state == RefreshState.None }
    }

    @Test
    fun theForecastExplainsItselfInADialog() {
        JobTestKit.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.geneticHeightForecast).performClick()
        val dialog = JobTestKit.dialog(main)
        assertEquals(main.getString(R.string.forecast_genetic_height_desc), dialog.findViewById<TextView>(R.id.message).text.toString())
        // The explanation dialog hides its cancel button, leaving confirm as its only action.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel).visibility)
        dialog.findViewById<TextView>(R.id.confirm).run { assertEquals(main.getString(R.string.i_know), text.toString()); performClick() }
        // Dismissal goes through the fragment manager, so the test waits until no
        // ExplainDialogFragment remains rather than checking right after the click.
        JobTestKit.waitFor(what = "the dialog closed") { main.supportFragmentManager.fragments.none { it is ExplainDialogFragment } }
    }
}
