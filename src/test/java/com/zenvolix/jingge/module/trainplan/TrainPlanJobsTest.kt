/*
 * Covers the training features: the train tab on MainActivity, the video shop in TrainPlanActivity
 * with its detail, adjust and create fragments, plan detail editing, and the training calendar
 * dialog. The @Before step signs in, creates a subject on the server and stores it in UserMMKV as
 * the main subject. Each test then seeds plans and training records through the kit's api calls,
 * using that subject's id and the user's token. It opens screens with Robolectric and checks
 * adapters, views, toasts and the server's plan list. Days come from the current clock through day
 * and weekday, so expectations move with the run date; some tests pick a neighbouring day that
 * stays in the same week or month. row, drag, menu and popup lay out lists, reach
 * ItemTouchHelper's callback and read popups, so rows can be acted on without a real screen.
 */
package com.zenvolix.jingge.module.trainplan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JzvdStd
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.haibin.calendarview.CalendarView
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.adapter.ListAdapter
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.AlertDialogFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.common.TrainStateCalendarDialogFragment
import com.zenvolix.jingge.entity.Subject
import com.zenvolix.jingge.entity.TrainPlan
import com.zenvolix.jingge.entity.TrainVideo
import com.zenvolix.jingge.entity.TrainVideoType
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.device.STagBleXService
import com.zenvolix.jingge.module.home.TrainFragment
import com.zenvolix.jingge.module.video.JZMediaAliyun
import com.zenvolix.jingge.module.video.PlayerActivity
import com.zenvolix.jingge.tools.forString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TrainPlanJobsTest {
    @get:Rule val kit = JobTestKit.Rule()
    /**
     * Used only to turn the server's untyped subject map into a Subject through a JSON round trip.
     */
    private val gson = Gson()
    private lateinit var user: User
    private lateinit var subject: Subject
    /**
     * Catalogue video names as names() returns them, so lists can be compared by name.
     */
    private val warmUp = "原地踏步热身"; private val rope = "跳绳基础"; private val jump = "摸高跳跃"; private val stretch = "下肢拉伸"

    @Before
    fun signedInWithAMainSubject() {
        user = JobTestKit.signIn()
        // Creates a subject with status 1 for the signed-in user. The first row the list call
        // returns is then taken as the test's subject.
        JobTestKit.api("/gait/user/inspector", mapOf("relation" to "plan-child", "birthday" to "2016-05-01", "status" to 1), user.token)
        val rows = (JobTestKit.api("/gait/user/inspector/list", emptyMap(), user.token)["data"] as Map<*, *>)["rows"] as List<*>
        subject = gson.fromJson(gson.toJson(rows[0]), Subject::class.java)
        // Screens that need a main subject read it from UserMMKV.
        UserMMKV.mainSubject = subject
    }

    @Test
    fun trainTabShowsTheDaysPlansAndStatisticsAndStartsTodaysPlanFromItsDetail() {
        val today = day(0)
        // The other day is tomorrow, or yesterday when today is Sunday, so it never moves past
        // Sunday into the following week and tab can find a tab tagged with it.
        val other = if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) day(-1) else day(1)
        val planId = plan("today-plan", listOf(today))
        plan("other-plan", listOf(other))
        // 24 momentum is recorded for today only; the other day has no training.
        drill(today, 24)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val train = fragment<TrainFragment>(main)
        val list = train.findViewById<RecyclerView>(R.id.dayTrainPlanRecyclerView)
        JobTestKit.waitFor(what = "today's plan") { names(list) == listOf("today-plan") }
        // 24 of the day's target of 30 (three videos of 10) is 80%: good
        JobTestKit.waitFor(what = "the day's rating") { train.findViewById<TextView>(R.id.degreeContent).text == forString(R.string.good) }
        assertEquals("24", train.findViewById<TextView>(R.id.jgValue).text.toString())
        val tabs = train.findViewById<TabLayout>(R.id.trainDateTabLayout)
        tab(tabs, other).select()
        assertEquals(listOf("other-plan"), names(list))
        tab(tabs, today).select()
        JobTestKit.waitFor { names(list) == listOf("today-plan") }

        // today's plan opens its detail, which starts training only with the device connected
        row(list, 0).performClick()
        // The detail is built from the intent main queued, which carries the plan id under arg1.
        val detailIntent = shadowOf(main).nextStartedActivity
        assertEquals(planId, detailIntent.getLongExtra("arg1", 0))
        val detail = Robolectric.buildActivity(PlanDetailInfoActivity::class.java, detailIntent).setup().get()
        JobTestKit.waitFor { detail.findViewById<TextView>(R.id.planName).text == "today-plan" }
        detail.findViewById<View>(R.id.startTrain).performClick()
        assertEquals(forString(R.string.plz_connect_device_first), JobTestKit.toast())
        // The connection state lives in STagBleXService and is shared across tests. It is set to
        // connected here and put back to CONNECT_DIS in finally, so later tests do not start
        // connected.
        STagBleXService.liveConnectState.value = STagBleXService.CONNECT_SUCCESS
        try {
            detail.findViewById<View>(R.id.startTrain).performClick()
            assertTrue(detail.isFinishing)
            // Robolectric does not pass the finished detail's result back, so the test hands main
            // the detail's result code and intent itself. Main is then expected to start the
            // player.
            shadowOf(main).receiveResult(detailIntent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
            JobTestKit.waitFor(what = "the player") {
                // Drains the queued started activities, each call removing one, until the player
                // intent turns up or the queue returns null.
                generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == PlayerActivity::class.java.name }
            }
        } finally {
            STagBleXService.liveConnectState.value = STagBleXService.CONNECT_DIS
        }

        // adding a plan opens the video shop, and needs a main subject
        train.findViewById<View>(R.id.addTrainPlan).performClick()
        assertEquals(TrainPlanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Without a main subject, the same button only shows a toast.
        UserMMKV.mainSubject = null
        train.findViewById<View>(R.id.addTrainPlan).performClick()
        assertEquals(forString(R.string.plz_add_subject_first), JobTestKit.toast())
    }

    @Test
    fun aDayWhosePlansHoldNoVideosHasATargetOf0AndAnyTrainingIsExcellent() {
        // The day's only plan holds no videos.
        plan("empty-plan", listOf(day(0)), videos = emptyList())
        drill(day(0), 12) // 12 of the daily 30 would not be finished
        val train = fragment<TrainFragment>(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        JobTestKit.waitFor(what = "the day's rating") { train.findViewById<TextView>(R.id.degreeContent).text == forString(R.string.excellent) }
        assertEquals(forString(R.string.format_train_target).format(0), train.findViewById<TextView>(R.id.jgGoal).text.toString())
    }

    @Test
    fun videoShopShowsTheCatalogueAVideoDetailAndTheSelectedList() {
        val shop = openShop()
        val list = shop.findViewById<RecyclerView>(R.id.trainListRecycler)
        // warm-up (type 1) and stretch (type 4) are not offered; the first type's videos by level
        assertEquals(listOf("课程", "力量"), names(shop.findViewById(R.id.trainMenuRecycler)))
        assertEquals(View.VISIBLE, row(shop.findViewById(R.id.trainMenuRecycler), 1).visibility) // an unselected type shows too
        // These are the first type's videos.
        assertEquals(listOf(rope, jump), names(list))
        row(shop.findViewById(R.id.trainMenuRecycler), 1).performClick()
        assertEquals(listOf("连续蛙跳"), names(list))
        row(shop.findViewById(R.id.trainMenuRecycler), 0).performClick()
        // the warm-up and the stretch count from the start
        val count = shop.findViewById<TextView>(R.id.selectedVideo)
        row(list, 0).findViewById<View>(R.id.selectFlagChip).performClick()
        // One pick plus the warm-up and the stretch gives 1 + 2 = 3.
        assertEquals(selected(3), count.text.toString())

        row(list, 1).performClick()
        // Tapping the row body, not its chip, opens the detail fragment.
        val detail = fragment<TrainVideoShopDetailFragment>(shop)
        JobTestKit.waitFor(what = "the video detail") { detail.findViewById<TextView>(R.id.trainVideoTitle).text == jump }
        assertTrue(detail.findViewById<TextView>(R.id.diffAndTime).text.endsWith(" · 5.0" + forString(R.string.minute)))
        val player = detail.findViewById<JzvdStd>(R.id.videoCover)
        assertTrue(player.jzDataSource.currentUrl.toString().endsWith("/201.mp4"))
        player.startVideo()
        // Starting playback installs JZMediaAliyun as the player's media interface.
        assertTrue(player.mediaInterface is JZMediaAliyun)
        detail.findViewById<View>(R.id.addToPlan).performClick()
        // Adding from the detail is a second pick, so the count is 2 + 2 = 4.
        JobTestKit.waitFor(what = "the video added") { count.text.toString() == selected(4) }

        // the selected list: the first warm-up, the picks, the stretch; a pick can be removed
        count.performClick()
        val popup = popup().findViewById<RecyclerView>(R.id.selectedTrainShopRecyclerView)
        // The warm-up comes first and the stretch last, with the picks between them in the order
        // chosen.
        assertEquals(listOf(warmUp, rope, jump, stretch), names(popup))
        row(popup, 1).findViewById<View>(R.id.removeTrainVideo).performClick()
        // Removing rope brings the count back down to 3.
        assertEquals(selected(3), count.text.toString())
        assertEquals(listOf(warmUp, jump, stretch), names(popup))
    }

    @Test
    fun videoShopFiltersByAgeAndLevel() {
        val shop = openShop()
        val list = shop.findViewById<RecyclerView>(R.id.trainListRecycler)
        // Opens the chooser behind the given layout and taps the option at index. popup() reads
        // the newest popup window.
        fun choose(layout: Int, index: Int) {
            shop.findViewById<View>(layout).performClick()
            JobTestKit.waitFor { true }
            row(popup().findViewById(R.id.trainChooseRecyclerView), index).performClick()
        }
        choose(R.id.ageChooseLayout, 2) // 8 to 12 years: age fields holding "2"
        assertEquals(listOf(rope), names(list))
        choose(R.id.diffChooseLayout, 2) // and middle difficulty
        assertEquals(emptyList<String>(), names(list))
        choose(R.id.ageChooseLayout, 0) // every age, middle difficulty
        assertEquals(listOf(jump), names(list))
        choose(R.id.diffChooseLayout, 0)
        choose(R.id.ageChooseLayout, 3) // 13 to 18 years, every difficulty: the strength type's video too
        row(shop.findViewById(R.id.trainMenuRecycler), 1).performClick()
        assertEquals(listOf("连续蛙跳"), names(list))
    }

    @Test
    fun createPlanReordersSchedulesPostsAndDownloadsItsVideos() {
        val shop = openShop()
        val list = shop.findViewById<RecyclerView>(R.id.trainListRecycler)
        row(list, 0).findViewById<View>(R.id.selectFlagChip).performClick()
        row(list, 1).findViewById<View>(R.id.selectFlagChip).performClick()
        shop.findViewById<View>(R.id.nextStep).performClick()
        val adjust = fragment<PlanAdjustFragment>(shop)
        val videos = adjust.findViewById<RecyclerView>(R.id.trainVideoRecyclerView)
        JobTestKit.waitFor(what = "the chosen videos") { names(videos) == listOf(warmUp, rope, jump, stretch) }
        // Moving rope onto jump's place is accepted.
        assertTrue(drag(videos, 1, 2))
        assertTrue(!drag(videos, 2, 3)) // the stretch stays last
        adjust.findViewById<View>(R.id.commit).performClick()

        val create = fragment<PlanCreateFragment>(shop)
        create.findViewById<View>(R.id.commit).performClick()
        // The empty name is refused first.
        assertEquals(forString(R.string.plz_input_plan_name), JobTestKit.toast())
        create.findViewById<EditText>(R.id.subjectName).setText("my-plan")
        // weekChip4 is the choice that is saved as period 4 below.
        create.findViewById<Chip>(R.id.weekChip4).isChecked = true
        create.findViewById<View>(R.id.commit).performClick()
        // With no weekday chosen, the commit is refused again.
        assertEquals(forString(R.string.plz_select_train_day_in_week), JobTestKit.toast())
        val weekdays = listOf(weekday(0), weekday(3))
        // The chips are ordered Monday first, so weekday n is child n - 1.
        weekdays.forEach { (create.findViewById<ChipGroup>(R.id.dateChipGroup).getChildAt(it - 1) as Chip).isChecked = true }
        create.findViewById<View>(R.id.commit).performClick()
        // The shop finishing marks the end of the post and of the downloads checked below.
        JobTestKit.waitFor(30, "the plan created") { shop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)

        val plan = plans().single()
        assertEquals("my-plan", plan["planName"])
        assertEquals(4.0, plan["period"])
        // dateString is the chosen weekday numbers sorted and joined. For example, today Friday
        // (5) and Monday (1) three days later give "15".
        assertEquals(weekdays.sorted().joinToString(""), plan["dateString"])
        // four weeks of two weekdays: today first, three weeks and three days later last
        val dates = (plan["userGaitPlanDateList"] as List<*>).map { ((it as Map<*, *>)["planDate"] as String).substring(0, 10) }
        // Four weeks of two weekdays give 8 dates, and the last one falls 21 + 3 = 24 days after
        // today.
        assertEquals(8, dates.size)
        assertEquals(day(0), dates.first())
        assertEquals(day(24), dates.last())
        assertEquals(listOf(101.0, 201.0, 202.0, 301.0), videoIds(plan))
        // the plan's videos were downloaded into the video directory
        listOf(101, 201, 202, 301).forEach { assertTrue(File(GlobalVar.obtain().videoPath + "$it.mp4").length() > 0) }
    }

    @Test
    fun planDetailShowsEditsAndDeletesAPlanButNotAPrescribedOne() {
        // Period 5 is passed, and the detail is expected to show it as two months. The two dates,
        // a week apart, give the duration.
        val id = plan("two-months", listOf(day(0), day(7)), period = 5, videos = listOf(101, 201, 202, 301))
        val detail = openDetail(id, today = false)
        assertEquals(forString(R.string.two_month), detail.findViewById<TextView>(R.id.period).text.toString())
        // substring(5) drops the year and its dash, leaving MM-dd for each end.
        assertEquals("${day(0).substring(5)} ~ ${day(7).substring(5)}", detail.findViewById<TextView>(R.id.duration).text.toString())
        detail.findViewById<View>(R.id.startTrain).performClick()
        // arg2 false marks the plan as not today's, so starting it is refused with a toast.
        assertEquals(forString(R.string.tip_train_plan_is_not_today_plan), JobTestKit.toast())

        menu(detail, R.id.edit)
        assertTrue(drag(detail.findViewById(R.id.draggableVideoRecyclerView), 1, 2))
        assertEquals(listOf(warmUp, rope, jump, stretch), names(detail.findViewById(R.id.draggableVideoRecyclerView))) // shown as saved
        detail.findViewById<View>(R.id.commit).performClick()
        JobTestKit.waitFor(what = "the order saved") { detail.isFinishing }
        // The saved order has the two picks swapped: 201 and 202.
        assertEquals(listOf(101.0, 202.0, 201.0, 301.0), videoIds(plans().single()))

        val again = openDetail(id, today = false)
        menu(again, R.id.delete)
        // Delete first asks for confirmation through an AlertDialogFragment.
        fragment<AlertDialogFragment>(again).findViewById<View>(R.id.confirm).performClick()
        JobTestKit.waitFor(what = "the plan deleted") { again.isFinishing }
        assertEquals(0, plans().size)

        // recipe 1 makes a prescribed plan. The right bar button, which opens the edit and delete
        // menu, is hidden, and the doctor flag is shown.
        val prescribed = openDetail(plan("doctor", listOf(day(0)), recipe = 1), today = true)
        assertEquals(View.GONE, prescribed.findViewById<View>(R.id.appBarRightButton).visibility)
        assertEquals(View.VISIBLE, prescribed.findViewById<View>(R.id.doctorRecommendFlag).visibility)
    }

    @Test
    fun trainingCalendarShowsTheMonthsRingsAndATappedDaysStatistics() {
        // The other day is yesterday, or tomorrow on the first of the month, so it always lies in
        // the current month's grid.
        val other = if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1) day(-1) else day(1)
        plan("today-plan", listOf(day(0)))
        drill(day(0), 24)
        drill(other, 30) // no plan that day: the daily target of 30
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fragment<TrainFragment>(main).findViewById<View>(R.id.currentDate).performClick()
        val dialog = fragment<TrainStateCalendarDialogFragment>(main)
        val calendar = dialog.findViewById<CalendarView>(R.id.calendarView)
        JobTestKit.waitFor(what = "today's statistics") { dialog.findViewById<TextView>(R.id.degreeContent).text == forString(R.string.good) }
        // The ring scheme is a percentage of the target: 24 of 30 is 80.
        assertEquals("80", calendar.selectedCalendar.scheme)

        // The calendar's second child is taken as the month view. It is measured, laid out and
        // drawn at 700 px wide so its day cells have positions that touches can hit.
        val month = calendar.getChildAt(1)
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        month.layout(0, 0, 700, month.measuredHeight)
        month.draw(Canvas(Bitmap.createBitmap(700, month.measuredHeight, Bitmap.Config.ARGB_8888)))
        val target = other.substring(8).toInt()
        // Sweeps seven 100 px columns at their centres (50, 150 … 650), moving down 10 px at a
        // time and sending ACTION_UP at each point. It stops once the target day of the current
        // month is selected; isCurrentMonth rules out a same-numbered day from a neighbouring
        // month shown in the grid.
        tap@ for (y in 5 until month.measuredHeight step 10) for (x in 50 until 700 step 100) {
            month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
            if (calendar.selectedCalendar.day == target && calendar.selectedCalendar.isCurrentMonth) break@tap
        }
        // 30 of the target 30 is 100.
        assertEquals("100", calendar.selectedCalendar.scheme)
        JobTestKit.waitFor(what = "the tapped day's statistics") { dialog.findViewById<TextView>(R.id.degreeContent).text == forString(R.string.excellent) }
        assertEquals("30", dialog.findViewById<TextView>(R.id.jgValue).text.toString())
    }

    /**
     * Adds offset whole days of 86,400,000 ms to now and formats the result as yyyy-MM-dd;
     * negative offsets go back in time.
     */
    private fun day(offset: Int) = TimeKit.toPatternString(System.currentTimeMillis() + offset * 86_400_000L, "yyyy-MM-dd")

    /** Monday 1 ... Sunday 7 of the day offset days from today. */
    private fun weekday(offset: Int) = Calendar.getInstance().apply { timeInMillis += offset * 86_400_000L }.get(Calendar.DAY_OF_WEEK).let { if (it == Calendar.SUNDAY) 7 else it - 1 }

    /**
     * Posts a plan for the test subject and returns the new id found in data. dateString is fixed
     * to every weekday, each date is set to 09:00:00, and the default videos are 101, 201 and 301.
     */
    private fun plan(name: String, days: List<String>, period: Int = 1, recipe: Int = 0, videos: List<Long> = listOf(101, 201, 301)): Long =
        (JobTestKit.api("/gait/user/plan/", mapOf("inspectorId" to subject.id, "planName" to name, "period" to period, "dateString" to "1234567",
            "recipeStatus" to recipe, "userGaitPlanDateList" to days.map { mapOf("planDate" to "$it 09:00:00") },
            "userGaitPlanVideoList" to videos.map { mapOf("videoId" to it) }), user.token)["data"] as Number).toLong()

    /**
     * Records a training on that day with the given momentum; the training time and video count
     * are fixed.
     */
    private fun drill(day: String, momentum: Int) =
        JobTestKit.api("/gait/user/drill", mapOf("inspectorId" to subject.id, "planDate" to day, "momentum" to momentum, "trainTime" to 125, "videoCount" to 2), user.token)

    /**
     * Returns the subject's plans as raw maps from the server.
     */
    private fun plans() = (JobTestKit.api("/gait/user/plan/list", mapOf("inspectorId" to subject.id), user.token)["data"] as List<*>).map { it as Map<*, *> }

    /**
     * Returns the video ids in saved order. The maps hold numbers as Double, hence 101.0 and the
     * like in the assertions.
     */
    private fun videoIds(plan: Map<*, *>) = (plan["userGaitPlanVideoList"] as List<*>).map { (it as Map<*, *>)["videoId"] }

    /**
     * Builds the shop's selected label for n videos.
     */
    private fun selected(n: Int) = forString(R.string.string_format_selected_train).format(n)

    /**
     * Tabs are tagged with their yyyy-MM-dd day, and first throws when no tab has that tag.
     */
    private fun tab(tabs: TabLayout, day: String) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == day }

    /**
     * reified lets the is F check run on the type argument. Waits until a fragment of that type
     * has a view, then returns the view of the last such fragment in the manager's list.
     */
    private inline fun <reified F : Fragment> fragment(activity: FragmentActivity): View {
        JobTestKit.waitFor(what = F::class.java.simpleName) { activity.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return activity.supportFragmentManager.fragments.filterIsInstance<F>().last().requireView()
    }

    private fun openShop(): FragmentActivity {
        val shop = Robolectric.buildActivity(TrainPlanActivity::class.java).setup().get()
        // Waits for the catalogue, so tests start with the first type's videos listed.
        JobTestKit.waitFor(what = "the catalogue") { names(shop.findViewById(R.id.trainListRecycler)).isNotEmpty() }
        return shop
    }

    private fun openDetail(id: Long, today: Boolean): PlanDetailInfoActivity {
        // arg1 carries the plan id, and arg2 carries whether the plan is treated as today's.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), PlanDetailInfoActivity::class.java).putExtra("arg1", id).putExtra("arg2", today)
        val detail = Robolectric.buildActivity(PlanDetailInfoActivity::class.java, intent).setup().get()
        // A non-empty plan name shows that the plan has loaded.
        JobTestKit.waitFor(what = "the plan") { detail.findViewById<TextView>(R.id.planName).text.isNotEmpty() }
        return detail
    }

    private fun menu(detail: Activity, item: Int) {
        detail.findViewById<View>(R.id.appBarRightButton).performClick()
        // Takes the popup the right bar button just showed and calls its item listener directly,
        // as a tap on that item would.
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
    }

    private fun popup(): View {
        JobTestKit.waitFor { true }
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    /**
     * Reads the adapter's backing collection rather than bound views, so rows outside the laid-out
     * area count too; a null collection gives an empty list. Each item is named according to its
     * type.
     */
    private fun names(rv: RecyclerView): List<String> = ((rv.adapter as ListAdapter<*>).collection ?: emptyList<Any>()).map {
        when (it) { is TrainVideo -> it.videoName; is TrainVideoType -> it.typeName; is TrainPlan -> it.planName; else -> it.toString() }
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // The list is measured and laid out at 1080 x 5000 so that row i has a bound view holder;
        // the !! fails if it does not.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Moves row from onto row to as a drag does (ItemTouchHelper's callback); whether the move was taken. */
    private fun drag(rv: RecyclerView, from: Int, to: Int): Boolean {
        // ItemTouchHelper attaches itself to the list as an item decoration, which is how it is
        // found here.
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        // The callback sits in ItemTouchHelper's private mCallback field and is read by
        // reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Lays the list out so both rows have view holders.
        row(rv, 0)
        // Calls onMove directly, so the result is the callback's own answer, with no drag gesture
        // or animation involved.
        return callback.onMove(rv, rv.findViewHolderForAdapterPosition(from)!!, rv.findViewHolderForAdapterPosition(to)!!)
    }
}
