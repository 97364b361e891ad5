/*
 * Exercises adding, editing, deleting and switching subjects through MainActivity,
 * SubjectsSummaryActivity and AddNewSubjectActivity under Robolectric. Subjects are seeded with
 * the kit, and results are read back through UserMMKV or the kit's server queries. Robolectric
 * launches nothing itself, so each next screen is built from the Intent the previous one queued,
 * read with nextStartedActivity; its extras arrive as they would in the app. Asynchronous saves
 * and loads are awaited with waitFor, usually on isFinishing or on the list's item count, before
 * anything is asserted. ruler and addCal are extensions on FragmentActivity, so they fill
 * whichever form they are called on.
 */
package com.zenvolix.jingge.module.subject

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.R
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.view.RulerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubjectJobsTest {
    @get:Rule val kit = JobTestKit.Rule()

    /** Picks a value on the ruler dialog the view opens and confirms it. */
    private fun FragmentActivity.ruler(opener: Int, value: Float) {
        findViewById<View>(opener).performClick()
        // Setting currentValue stands in for dragging the ruler. The form then shows whatever
        // value the ruler keeps, which the refusal test relies on.
        JobTestKit.dialog(this).run { findViewById<RulerView>(R.id.rulerView).currentValue = value; findViewById<View>(R.id.confirm).performClick() }
        // Waiting until no DialogFragment is left makes sure the next ruler or dialog lookup does
        // not find this one still attached.
        JobTestKit.waitFor { supportFragmentManager.fragments.none { it is DialogFragment } }
    }

    /** Fills the form with Cal, a boy whose parents are 170 and 160 cm, commits it and waits for it to close. */
    private fun FragmentActivity.addCal() {
        findViewById<EditText>(R.id.subjectName).setText("Cal")
        findViewById<View>(R.id.maleAvatar).performClick()
        findViewById<View>(R.id.parentChip).performClick()
        ruler(R.id.fatherHeight, 170f)
        ruler(R.id.motherHeight, 160f)
        findViewById<View>(R.id.commitButton).performClick()
        // The form finishing is the signal that the asynchronous save has completed.
        JobTestKit.waitFor(what = "the subject added") { isFinishing }
    }

    @Test
    fun homeWithoutSubjectAddsTheFirstOneAndShowsItsForecast() {
        // No subject is seeded, so the home screen has to offer to add the first one.
        JobTestKit.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manage = main.findViewById<TextView>(R.id.subjectsManageButton)
        // The button text is waited for because the subject list reaches the home screen
        // asynchronously.
        JobTestKit.waitFor { manage.text == main.getString(R.string.add_new_subject) }
        assertEquals(View.GONE, main.findViewById<View>(R.id.personInfoGroup).visibility)
        assertTrue(manage.isShown)
        manage.performClick()
        val add = Robolectric.buildActivity(AddNewSubjectActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.subjectName).setText("Mia")
        add.findViewById<View>(R.id.femaleAvatar).performClick()
        add.findViewById<View>(R.id.childSelfChip).performClick()
        add.findViewById<View>(R.id.birthDate).performClick()
        JobTestKit.dialog(add).run {
            findViewById<NumberPicker>(R.id.year).value = 2016
            // The picker values are written out unchanged, so month 5 appears as 05 in the field
            // asserted below.
            findViewById<NumberPicker>(R.id.month).value = 5
            findViewById<NumberPicker>(R.id.day).value = 1
            findViewById<View>(R.id.confirm).performClick()
        }
        assertEquals("2016-05-01", add.findViewById<TextView>(R.id.birthDate).text.toString())
        add.ruler(R.id.fatherHeight, 175f)
        add.ruler(R.id.motherHeight, 162f)
        add.findViewById<View>(R.id.commitButton).performClick()
        JobTestKit.waitFor(what = "the subject saved") { add.isFinishing }
        // The typed name is stored in the subject's avatar field, as the server rows in the other
        // tests also show.
        assertEquals("Mia", UserMMKV.mainSubject!!.avatar)
        // the home card follows the new main subject: (175 + 162 - 13) / 2 ± 6 for a girl
        JobTestKit.waitFor(what = "the home card") { main.findViewById<TextView>(R.id.subjectName).text == "Mia" }
        // 175 + 162 - 13 = 324, and half of that is 162, shown with one decimal and the ± 6
        // margin.
        assertEquals("162.0 ± 6", main.findViewById<TextView>(R.id.forecastHeightValue).text.toString())
        assertEquals(main.getString(R.string.female), main.findViewById<TextView>(R.id.subjectGender).text)
        // Once a subject exists, the same button switches back to managing subjects.
        assertEquals(main.getString(R.string.subjects_manage), manage.text.toString())
    }

    @Test
    fun subjectListMakesAnotherOneTheMainSubject() {
        val user = JobTestKit.signIn()
        // Ann is seeded with status 1 and Bob with 0, and the list's second row is expected to be
        // Bob.
        JobTestKit.subject(user, "Ann", 1)
        val bob = JobTestKit.subject(user, "Bob", 0).id
        val list = Robolectric.buildActivity(SubjectsSummaryActivity::class.java).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.subjectInfoRecyclerView)
        JobTestKit.waitFor(what = "the list") { recycler.adapter!!.itemCount == 2 }
        assertEquals("Bob", JobTestKit.row(recycler, 1).findViewById<TextView>(R.id.subjectName).text)
        JobTestKit.row(recycler, 1).performClick()
        // Confirming the dialog is what makes Bob the main subject and finishes the list.
        JobTestKit.dialog(list).findViewById<View>(R.id.confirm).performClick()
        JobTestKit.waitFor(what = "the main subject changed") { list.isFinishing }
        assertEquals(bob, UserMMKV.mainSubject!!.id)
        // The server lists Ann then Bob, so the statuses have swapped and only Bob now holds 1.
        // The kit's rows hold numbers as Double, hence 0.0 and 1.0.
        assertEquals(listOf(0.0, 1.0), JobTestKit.subjects(user).map { it["status"] })
    }

    @Test
    fun addAnotherEditAndDeleteSubjects() {
        val user = JobTestKit.signIn()
        JobTestKit.subject(user, "Ann", 1)
        val list = Robolectric.buildActivity(SubjectsSummaryActivity::class.java).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.subjectInfoRecyclerView)
        JobTestKit.waitFor { recycler.adapter!!.itemCount == 1 }
        list.findViewById<View>(R.id.addNewSubject).performClick()
        var form = Robolectric.buildActivity(AddNewSubjectActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        form.addCal()
        // Cal is the second row, after Ann.
        val cal = JobTestKit.subjects(user)[1]
        // gender 2.0 goes with the male avatar, relation holds the localized parent label, and
        // status is 0 for a subject added beside an existing one.
        assertEquals(listOf("Cal", 2.0, form.getString(R.string.parent), 0.0, 170.0), listOf(cal["avatar"], cal["gender"], cal["relation"], cal["status"], cal["fatherHeight"]))
        // edit: the list's pencil opens the form filled with the subject
        shadowOf(list).receiveResult(Intent(list, AddNewSubjectActivity::class.java), android.app.Activity.RESULT_OK, null)
        JobTestKit.waitFor(what = "the list reloaded") { recycler.adapter!!.itemCount == 2 }
        JobTestKit.row(recycler, 1).findViewById<View>(R.id.editSubjectInfo).performClick()
        // The edit intent is kept so the delete step below can reopen the same subject.
        val edit = shadowOf(list).nextStartedActivity
        form = Robolectric.buildActivity(AddNewSubjectActivity::class.java, edit).setup().get()
        assertEquals("Cal", form.findViewById<EditText>(R.id.subjectName).text.toString())
        form.findViewById<EditText>(R.id.subjectName).setText("Carl")
        form.findViewById<View>(R.id.commitButton).performClick()
        JobTestKit.waitFor(what = "the subject edited") { form.isFinishing }
        assertEquals(listOf("Ann", "Carl"), JobTestKit.subjects(user).map { it["avatar"] })
        // delete: the form's right bar button, after confirming; a rotation with the dialog open closes it
        val deleting = Robolectric.buildActivity(AddNewSubjectActivity::class.java, edit).setup()
        deleting.get().findViewById<View>(R.id.appBarRightButton).performClick()
        // This call is here only to make sure the confirm dialog is showing before recreate.
        JobTestKit.dialog(deleting.get())
        form = deleting.recreate().get()
        JobTestKit.waitFor(what = "the recreated dialog closed") { form.supportFragmentManager.fragments.none { it is DialogFragment } }
        // With the old dialog gone, the same button opens a fresh confirm, which is accepted this
        // time.
        form.findViewById<View>(R.id.appBarRightButton).performClick()
        JobTestKit.dialog(form).findViewById<View>(R.id.confirm).performClick()
        JobTestKit.waitFor(what = "the subject deleted") { form.isFinishing }
        assertEquals(listOf("Ann"), JobTestKit.subjects(user).map { it["avatar"] })
    }

    @Test
    fun aSubjectAddedWhileNoneIsTheMainOneClosesTheForm() {
        val user = JobTestKit.signIn()
        // Ann has status 0, so no subject is the main one when the form opens without extras.
        JobTestKit.subject(user, "Ann", 0)
        val form = Robolectric.buildActivity(AddNewSubjectActivity::class.java).setup().get()
        form.addCal()
        // Cal is appended after Ann, and addCal has already waited for the form to close.
        assertEquals(listOf("Ann", "Cal"), JobTestKit.subjects(user).map { it["avatar"] })
    }

    @Test
    fun theFormRefusesEachMissingValueInTurn() {
        val user = JobTestKit.signIn()
        // The form is opened with ADD_FIRST_SUBJECT under arg1.
        val form = Robolectric.buildActivity(AddNewSubjectActivity::class.java, Intent().putExtra("arg1", AddNewSubjectActivity.ADD_FIRST_SUBJECT)).setup().get()
        val commit = form.findViewById<View>(R.id.commitButton)
        // Each pair is the toast a commit gives while that value is still missing, followed by the
        // action that supplies it. The order follows the form's checks, with one refusal per
        // commit. The parents' heights are set out of range on purpose, so the clamping can be
        // seen.
        val steps = listOf<Pair<Int, () -> Unit>>(
            R.string.plz_input_full_name to { form.findViewById<EditText>(R.id.subjectName).setText("Dee") },
            R.string.plz_select_sex to { form.findViewById<View>(R.id.femaleAvatar).performClick() },
            R.string.plz_select_relation to { form.findViewById<View>(R.id.parentChip).performClick() },
            R.string.plz_input_father_height to { form.ruler(R.id.fatherHeight, 300f) },
            R.string.plz_input_mother_height to { form.ruler(R.id.motherHeight, 100f) })
        // After the fifth fill every value is set, so the commit after the loop goes through.
        for ((refusal, fill) in steps) {
            commit.performClick()
            assertEquals(form.getString(refusal), JobTestKit.toast())
            fill()
        }
        // None of the refused commits saved anything.
        assertEquals(emptyList<Any>(), JobTestKit.subjects(user))
        // the ruler keeps the parents' heights within 140..210 cm
        assertEquals("210.0cm", form.findViewById<TextView>(R.id.fatherHeight).text.toString())
        assertEquals("140.0cm", form.findViewById<TextView>(R.id.motherHeight).text.toString())
        commit.performClick()
        JobTestKit.waitFor(what = "the subject added") { form.isFinishing }
        // The single subject saved in this mode gets status 1.
        assertEquals(1.0, JobTestKit.subjects(user).single()["status"])
    }
}
