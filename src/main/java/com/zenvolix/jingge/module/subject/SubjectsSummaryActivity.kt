/*
 * Lists the current user's subjects as cards and lets the user add or edit a subject, or pick a
 * different main subject. doExtra fetches the first page of subjects and refills subjectList,
 * which backs both the adapter and the position lookup in the item click handler. Adding and
 * editing open AddNewSubjectActivity through subjectOperateResult, and an OK result there reloads
 * the list and passes OK back to this screen's caller. Choosing another subject asks for
 * confirmation, then changeMainSubject saves it on the server, records it in UserMMKV and closes
 * the screen with OK.
 */
package com.zenvolix.jingge.module.subject

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.constants.Constants
import com.zenvolix.jingge.entity.Subject
import com.zenvolix.jingge.entity.SubjectSummary
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.network.putRequest
import com.zenvolix.jingge.tools.calAge
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.newAlertDialog
import com.zenvolix.jingge.tools.showSuccessToast
import com.google.android.material.button.MaterialButton
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode

class SubjectsSummaryActivity : CommonActivity() {

  companion object {

    fun show(context: Context) {
      context.startActivity(Intent(context, SubjectsSummaryActivity::class.java))
    }

    /**
     * Fills one info card per Subject; the main-subject flag and the train-date chips show only on
     * the card whose id equals UserMMKV.mainSubject's id.
     */
    class SubjectAdapter(context: Context) : ListAdapter<Subject>(context, null) {

      /**
       * Assigned by the activity in bindEvent; while it is null, taps on the edit icon do nothing.
       */
      var onEditIconClick: ((Subject) -> Unit)? = null

      override fun setViewLayout(type: Int): Int {
        return R.layout.item_rv_subject_info_card
      }

      override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: Subject) {
        // Each !! throws if the holder has no container view or the card layout lacks that view
        // id.
        holder.containerView?.findViewById<TextView>(R.id.subjectName)!!.text = entity.avatar
        holder.containerView?.findViewById<TextView>(R.id.subjectSex)!!
            .setText(if (entity.gender == 1) R.string.female else R.string.male)
        holder.containerView?.findViewById<TextView>(R.id.subjectAge)!!.text =
          entity.birthday.calAge().toString()
        holder.containerView?.findViewById<TextView>(R.id.subjectFatherHeight)!!.text =
          "${forString(R.string.height_of_father)}: ${entity.fatherHeight}cm"
        holder.containerView?.findViewById<TextView>(R.id.subjectMotherHeight)!!.text =
          "${forString(R.string.height_of_mother)}: ${entity.motherHeight}cm"
        holder.containerView?.findViewById<View>(R.id.mainSubjectFlag)!!.isVisible =
          entity.id == UserMMKV.mainSubject?.id
        holder.containerView?.findViewById<View>(R.id.trainDateChipGroup)!!.isVisible =
          entity.id == UserMMKV.mainSubject?.id
        // The listener captures this binding's entity, so rebinding the holder to another position
        // replaces it.
        holder.containerView?.findViewById<View>(R.id.editSubjectInfo)!!.setOnClickListener {
          onEditIconClick?.invoke(entity)
        }
      }

    }

  }

  /**
   * doExtra clears and refills this same instance, so the click handler's position lookup reads
   * the rows the adapter was last given.
   */
  private val subjectList = mutableListOf<Subject>()

  /**
   * Assigned in initialize; bindEvent and doExtra both use it and would throw if they ran before
   * that.
   */
  lateinit var adapter: SubjectAdapter

  override fun setViewLayout(): Int = R.layout.activity_subjects_summary

  override fun initialize() {
    setAppBarTitle(R.string.subject)
    adapter = SubjectAdapter(this)
    findViewById<RecyclerView>(R.id.subjectInfoRecyclerView).adapter = adapter
  }

  override fun bindEvent() {
    findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener {
      onBackPressedSupport()
    }
    findViewById<MaterialButton>(R.id.addNewSubject).setOnClickListener {
      subjectOperateResult.launch(
        Intent(this, AddNewSubjectActivity::class.java).apply {
          // The "arg1" value tells AddNewSubjectActivity whether to add a new subject or edit the
          // one in "arg2".
          putExtra("arg1", "addNewSubject")
        }
      )
    }
    adapter.setOnItemClickBlock { _, position, _ ->
      val subject = subjectList[position]
      // Tapping the subject that is already the main one does nothing.
      if (UserMMKV.mainSubject?.id != subject.id) {
        // 弹出确认提示框
        newAlertDialog(R.string.confirm_select_main_subject, {
          changeMainSubject(subject)
        })
      }
    }
    adapter.onEditIconClick = { subject ->
      subjectOperateResult.launch(
        Intent(this, AddNewSubjectActivity::class.java).apply {
          putExtra("arg1", "editSubject")
          putExtra("arg2", subject)
        }
      )
    }
  }

  /**
   * Registered as a field initializer, so registration happens before the activity starts, as the
   * Activity Result API requires.
   */
  private val subjectOperateResult = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) {
    // A cancelled result leaves both the list and this screen's result unchanged.
    if (it.resultCode != RESULT_OK) {
      return@registerForActivityResult
    }
    doExtra()
    setResult(RESULT_OK)
  }

  override fun doExtra() {
    // The second block shows the progress dialog and the third dismisses it around the request.
    rxLifeScope.execute(
      {
        // Only page 1 is requested, so at most PAGE_SIZE subjects are ever listed.
        val map = hashMapOf<String, Any?>(
          "userId" to UserMMKV.originUser?.id,
          "pageNum" to 1,
          "pageSize" to Constants.Project.PAGE_SIZE
        )
        val result = getRequest(
          "https://api.service.example:9013/gait/user/inspector/list",
          map,
          false,
          false,
          CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        )
          .toParser(object : ResultBodyDataParser<SubjectSummary>() {})
          .await()
        subjectList.clear()
        subjectList.addAll(result.rows)
        adapter.setData(subjectList)
      },
      null,
      {
        showProgressDialog(R.string.loading)
      },
      {
        dismissProgressDialog()
      }
    )
  }

  fun changeMainSubject(subject: Subject) {
    rxLifeScope.execute({
      val map = hashMapOf<String, Any?>(
        "userId" to UserMMKV.originUser?.id,
        "id" to subject.id,
        "status" to 1
      )
      putRequest("https://api.service.example:9013/gait/user/inspector", map, false)
        .toParser(object : ResultBodyParser<Any>() {})
        .await()
      // These steps run only after await returns; a failed request leaves the stored main subject
      // unchanged and keeps the screen open.
      UserMMKV.notifyMainSubjectChange(subject)
      showSuccessToast(R.string.operate_successful)
      setResult(RESULT_OK)
      adapter.notifyDataSetChanged()
      finish()
    }, null, {
      showProgressDialog(R.string.commit_ing)
    }, {
      dismissProgressDialog()
    })
  }

}
