/*
 * Runs one screen that adds, edits or deletes a subject record on a remote server and keeps the
 * locally stored main subject in step with the result. `show` passes an action string and an
 * optional `Subject`. `initialize` prefills the form in edit mode, and `bindEvent` wires the
 * clicks that fill the shared fields `sex`, `fatherHeightFloat` and `motherHeightFloat` and the
 * form texts. The commit button validates the form first, then sends a POST (add) or PUT (edit).
 * After a successful write, the handler may re-read the subject list to refresh the main subject,
 * then shows a toast, sets `RESULT_OK` and finishes.
 */
package com.zenvolix.jingge.module.subject

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.DatePickerDialogFragment
import com.zenvolix.jingge.common.RulerDialogFragment
import com.zenvolix.jingge.constants.Constants
import com.zenvolix.jingge.entity.Subject
import com.zenvolix.jingge.entity.SubjectSummary
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.deleteRequest
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.network.putRequest
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.newAlertDialog
import com.zenvolix.jingge.tools.showSuccessToast
import com.zenvolix.jingge.tools.textToBitmap
import com.google.android.material.chip.Chip
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.UIKit
import com.jstudio.jkit.round
import java.util.Calendar
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_add_new_subject.*
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.RxHttp

class AddNewSubjectActivity : CommonActivity() {

    companion object {
        const val ADD_NEW_SUBJECT = "addNewSubject"
        const val ADD_FIRST_SUBJECT = "addFirstSubject"
        const val EDIT_SUBJECT = "editSubject"

        /**
         * In the add modes `subject` is null, so no "arg2" extra is written and the lazy `subject`
         * property below resolves to null.
         */
        fun show(context: Context, action: String, subject: Subject? = null) {
            val intent = Intent(context, AddNewSubjectActivity::class.java)
            intent.putExtra("arg1", action)
            if (subject != null) {
                intent.putExtra("arg2", subject)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Any action other than `EDIT_SUBJECT` takes the add path on commit, and only
     * `ADD_FIRST_SUBJECT` changes the status that is sent.
     */
    private val action by lazy { intent.getStringExtra("arg1") }
    private val subject by lazy { intent.getParcelableExtra<Subject>("arg2") }

    /**
     * A value of -1 means no sex is chosen yet. The avatar clicks set 1 for female and 2 for male,
     * and `inputInfoCheck` rejects anything outside 1..2.
     */
    private var sex = -1
    /**
     * Both heights stay 0f until the ruler picks a value or edit mode prefills them. Validation
     * looks at the height TextViews, not at these floats.
     */
    var fatherHeightFloat: Float = 0f
    var motherHeightFloat: Float = 0f

    override fun setViewLayout(): Int {
        return R.layout.activity_add_new_subject
    }

    override fun initialize() {
        setAppBarTitle(R.string.add_new_subject)
        // The title is the add string even in edit mode. Only edit mode shows the right app-bar
        // button, drawn as a bitmap of the delete text.
        if (action == EDIT_SUBJECT) {
            val bitmap = textToBitmap(
                forString(R.string.delete),
                textColor = forColor(R.color.md_theme_light_error)
            )
            UIKit.visible(appBarRightButton)
            appBarRightButton.setImageBitmap(bitmap)
            subject?.let {
                buildInfoInEditAction(it)
            }
        }
    }

    override fun bindEvent() {
        appBarLeftButton.setOnClickListener { onBackPressedSupport() }
        appBarRightButton.setOnClickListener {
            // Deleting needs a launched subject and goes through a confirmation dialog. In the add
            // modes the button is not made visible, and tapping it would do nothing.
            subject?.run {
                newAlertDialog(R.string.tip_confirm_delete_subject, {
                    deleteSubject(this@run)
                })
            }
        }
        maleAvatar.setOnClickListener {
            sex = 2
            maleAvatar.setImageResource(R.mipmap.ic_male_select)
            femaleAvatar.setImageResource(R.mipmap.ic_female_un_select)
        }
        femaleAvatar.setOnClickListener {
            sex = 1
            femaleAvatar.setImageResource(R.mipmap.ic_female_select)
            maleAvatar.setImageResource(R.mipmap.ic_male_un_select)
        }
        birthDate.setOnClickListener {
            val minDate = Calendar.getInstance()
            // `Calendar` months are zero-based, so month 1 is February. The earliest date is
            // therefore 1 February 1980, keeping the current time of day. The current moment is
            // both the latest date and the initial selection.
            minDate.set(1980, 1, 1)
            val maxDate = Calendar.getInstance()
            DatePickerDialogFragment.show(
                supportFragmentManager,
                maxDate,
                minDate,
                maxDate,
                dialogCallBack = {
                    birthDate.text = TimeKit.toPatternString(it.time, "yyyy-MM-dd")
                })
        }
        fatherHeight.setOnClickListener {
            showHeightRuler { height ->
                fatherHeightFloat = height
                // The label shows `round()` of the height, but the field keeps the raw ruler
                // value, and that raw value is what gets sent.
                fatherHeight.text = "${height.round()}${forString(R.string.cm)}"
            }
        }
        motherHeight.setOnClickListener {
            showHeightRuler { height ->
                motherHeightFloat = height
                motherHeight.text = "${height.round()}${forString(R.string.cm)}"
            }
        }
        commitButton.setOnClickListener {
            // Nothing is sent unless every checked field passes.
            if (!inputInfoCheck()) {
                return@setOnClickListener
            }
            if (action == EDIT_SUBJECT) {
                editSubject()
            } else {
                addSubject()
            }
        }
    }

    private fun addSubject() {
        rxLifeScope.execute({
            val params = HashMap<String, Any?>().apply {
                // The typed name is sent under the "avatar" key. `buildInfoInEditAction` reads
                // `avatar` back into the name field.
                put("avatar", subjectName.text.toString())
                put("gender", sex)
                put(
                    "relation",
                    findViewById<Chip>(relateChipGroup.checkedChipId).text.toString()
                )
                put("birthday", birthDate.text.toString())
                put("fatherHeight", fatherHeightFloat)
                put("motherHeight", motherHeightFloat)
                put("userId", UserMMKV.originUser?.id)
                // A status of 1 marks the subject that the list lookup below treats as the main
                // one.
                put("status", if (action == ADD_FIRST_SUBJECT) 1 else 0)
            }
            RxHttp.postJson("https://api.server.example:9013/gait/user/inspector")
                .addAll(JsonKit.parseToJson(params))
                .addHeader("decrypt", "0")
                .setDecoderEnabled(false)
                .toParser(object : ResultBodyParser<Any>() {}).await()
            val listParams = HashMap<String, Any?>().apply {
                // With no user id, the block returns after the POST has already succeeded, so
                // there is no toast, no result and no finish.
                put("userId", UserMMKV.originUser?.id ?: return@execute)
                put("pageNum", 1)
                put("pageSize", 10)
            }
            val subjectSummary =
                getRequest(
                    "https://api.server.example:9013/gait/user/inspector/list",
                    listParams,
                    false,
                    false,
                    CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                ).toParser(object : ResultBodyDataParser<SubjectSummary>() {})
                    .await()
            // Only the first page of 10 rows is searched. If no row there has status 1, the stored
            // main subject is left as it is.
            val mainSubject = subjectSummary.rows.find {
                it.status == 1
            }
            mainSubject?.let { UserMMKV.notifyMainSubjectChange(it) }
            showSuccessToast(R.string.commit_successful)
            setResult(RESULT_OK)
            finish()
        }, null, {
            showProgressDialog(R.string.commit_ing)
        }, {
            dismissProgressDialog()
        })
    }

    private fun editSubject() {
        rxLifeScope.execute({
            val params = HashMap<String, Any?>().apply {
                put("avatar", subjectName.text.toString())
                put("gender", sex)
                put(
                    "relation",
                    findViewById<Chip>(relateChipGroup.checkedChipId).text.toString()
                )
                put("birthday", birthDate.text.toString())
                put("fatherHeight", fatherHeightFloat)
                put("motherHeight", motherHeightFloat)
                put("userId", UserMMKV.originUser?.id)
                // The id and status are copied from the launched subject, so an edit keeps the
                // subject's status as it was.
                put("id", subject?.id)
                put("status", subject?.status)
            }
            putRequest("https://api.server.example:9013/gait/user/inspector", params, false)
                .toParser(object : ResultBodyParser<Any>() {})
                .await()
            // 说明不是主体信息，直接返回
            if (UserMMKV.mainSubject?.id != subject?.id) {
                showSuccessToast(R.string.commit_successful)
                setResult(RESULT_OK)
                finish()
                return@execute
            }
            // 这种是之前没有主体, 非主体编辑不管
            if (subject?.id == null) {
                showSuccessToast(R.string.commit_successful)
                setResult(RESULT_OK)
                finish()
                return@execute
            }
            //主体编辑了信息，刷新一下
            val listParams = HashMap<String, Any?>().apply {
                put("userId", UserMMKV.originUser?.id)
                put("pageNum", 1)
                put("pageSize", Constants.Project.PAGE_SIZE)
            }

            // If the first page holds no row with status 1, the stored main subject is left
            // unchanged, even though the server copy was just edited.
            getRequest(
                "https://api.server.example:9013/gait/user/inspector/list",
                listParams,
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toParser(object : ResultBodyDataParser<SubjectSummary>() {}).await().rows.find { it.status == 1 }
                ?.run {
                    UserMMKV.notifyMainSubjectChange(this)
                }
            showSuccessToast(R.string.commit_successful)
            setResult(RESULT_OK)
            finish()
        }, null, {
            showProgressDialog(R.string.commit_ing)
        }, {
            dismissProgressDialog()
        })
    }

    private fun deleteSubject(subject: Subject) {
        rxLifeScope.execute({
            deleteRequest(
                "https://api.server.example:9013/gait/user/inspector/${subject.id}",
                HashMap<String, Any?>(),
                false
            ).toParser(object : ResultBodyParser<Any>() {})
                .await()
            showSuccessToast(R.string.delete_successful)
            // The stored main subject is cleared only when it is the subject that was deleted.
            // Deleting any other subject leaves it untouched.
            if (UserMMKV.mainSubject?.id == subject.id) {
                UserMMKV.notifyMainSubjectChange(null)
            }
            setResult(RESULT_OK)
            finish()
        }, null, {
            showProgressDialog(R.string.commit_ing)
        }, {
            dismissProgressDialog()
        })
    }

    /**
     * The checks run in a fixed order, and the first failing field shows its toast and stops the
     * rest. For example, an empty name hides a missing sex. The birth date is not checked here.
     */
    private fun inputInfoCheck(): Boolean {
        if (subjectName.text.toString().isEmpty()) {
            ToastKit.show(R.string.plz_input_full_name)
            return false
        }
        if (sex !in 1..2) {
            ToastKit.show(R.string.plz_select_sex)
            return false
        }
        if (relateChipGroup.checkedChipId == View.NO_ID) {
            ToastKit.show(R.string.plz_select_relation)
            return false
        }
        // The label text is tested instead of the float, so a prefilled edit label counts as
        // filled.
        if (fatherHeight.text.isNullOrEmpty()) {
            ToastKit.show(R.string.plz_input_father_height)
            return false
        }
        if (motherHeight.text.isNullOrEmpty()) {
            ToastKit.show(R.string.plz_input_mother_height)
            return false
        }
        return true
    }

    private fun showHeightRuler(onHeightSelect: (Float) -> Unit) {
        // The ruler spans 140f to 210f cm, starts at 165f and moves in steps of 0.1f. The chosen
        // value goes straight to `onHeightSelect`.
        RulerDialogFragment.show(
            supportFragmentManager,
            "选择身高",
            forString(R.string.cm),
            140f,
            210f,
            165.0f,
            0.1f,
            10,
            onSelectedBlock = onHeightSelect
        )
    }

    private fun buildInfoInEditAction(subject: Subject) {
        sex = subject.gender
        subjectName.setText(subject.avatar)
        // Any gender other than 1 lights the male icon. For example, a gender of 0 shows male, but
        // `sex` becomes 0, so commit fails until an avatar is tapped.
        if (subject.gender == 1) {
            femaleAvatar.setImageResource(R.mipmap.ic_female_select)
        } else {
            maleAvatar.setImageResource(R.mipmap.ic_male_select)
        }
        birthDate.text = subject.birthday
        // Any relation that does not equal the localized parent string, including null, checks the
        // child-self chip.
        if (subject.relation == forString(R.string.parent)) {
            parentChip.isChecked = true
        } else {
            childSelfChip.isChecked = true
        }
        fatherHeightFloat = subject.fatherHeight
        // The prefill writes the raw float with a literal "cm", so 172.5 shows as "172.5cm". The
        // picker labels instead use the rounded value followed by `R.string.cm`.
        fatherHeight.text = "${subject.fatherHeight}cm"
        motherHeightFloat = subject.motherHeight
        motherHeight.text = "${subject.motherHeight}cm"
    }
}
