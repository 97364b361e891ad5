/*
 * Keeps the signed-in user and the main subject as JSON strings in a key-value store through
 * delegated properties, and caches the decoded objects in memory. Getters decode on first read,
 * and setters write the JSON and the cache together. Each main subject assignment is also pushed
 * to a LiveData that screens subscribe to through setMainSubjectObserve. clearConfig drops the
 * caches and wipes the mmkv store, which leaves the two time stamps kept in deviceMMKV in place.
 */
package com.zenvolix.jingge.mmkv

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.Subject
import com.zenvolix.jingge.entity.User
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit

object UserMMKV {
    private const val ORIGIN_USER_INFO_JSON = "origin_user_info"
    private const val MAIN_SUBJECT_INFO_JSON = "main_subject_info"
    private const val USER_CHECK_TIME = "s_user_check_time"
    private const val LAST_COMPLETE_DATE = "last_complete_date"
    private const val LATEST_UPLOAD_TIME = "latest_upload_train_data_time"
    /**
     * Raw JSON for originUser; null means no user is stored.
     */
    private var originUserInfo: String? by GlobalVar.obtain().mmkv.string(
        ORIGIN_USER_INFO_JSON,
        null
    )
    private var mainSubjectInfo: String? by GlobalVar.obtain().mmkv.string(
        MAIN_SUBJECT_INFO_JSON,
        null
    )
    private var lastCompleteDialogDate: String? by GlobalVar.obtain().mmkv.string(
        LAST_COMPLETE_DATE, null
    )
    private const val EXPAND_SENSOR_PARAMS = "expand_sensor_params"

    private const val HAS_AGREED_PROTOCOL = "has_agreed_protocol"
    private val mainSubjectLiveData = MutableLiveData<Subject?>()
    var originUser: User? = null
        get() {
            // Decodes only while the cache is empty. When nothing is stored, the early return
            // leaves field null, so the next read tries again. Unparsable JSON also yields null,
            // and the bad string stays in the store.
            if (field == null) {
                try {
                    field = JsonKit.getInstance().fromJson(
                        originUserInfo ?: return null,
                        User::class.java
                    )
                } catch (e: Exception) {
                    field = null
                }
            }
            return field
        }
        set(value) {
            // Writes the store before the cache, so a null value clears both.
            originUserInfo = if (value != null) JsonKit.parseToJson(value) else null
            field = value
        }
    var mainSubject: Subject? = null
        get() {
            if (field == null) {
                try {
                    field = JsonKit.getInstance().fromJson(
                        mainSubjectInfo ?: return null,
                        Subject::class.java
                    )
                } catch (e: Exception) {
                    field = null
                }
            }
            return field
        }
        set(value) {
            mainSubjectInfo = if (value != null) JsonKit.parseToJson(value) else null
            // LiveData.value must be set on the main thread, so assigning mainSubject anywhere
            // else throws. The field is set first: observers read mainSubject back.
            field = value
            mainSubjectLiveData.value = value
        }

    fun notifyMainSubjectChange(subject: Subject?) {
        this.mainSubject = subject
    }

    //通知主体信息更新
    fun notifyMainSubjectObserve() {
        // Self-assignment runs the setter, which rewrites the same JSON and re-emits the current
        // subject to every observer.
        this.mainSubject = this.mainSubject
    }

    fun setMainSubjectObserve(owner: LifecycleOwner, onMainSubjectChange: (Subject?) -> Unit) {
        // The observer is tied to the owner's lifecycle. LiveData hands a newly active observer
        // the latest value.
        this.mainSubjectLiveData.observe(owner) { s ->
            onMainSubjectChange.invoke(s)
        }
    }

    var hasShownCompleteDialogToday: Boolean
        get() {
            // True only when the stored date string equals today's "yyyy-MM-dd" string, so a value
            // saved on an earlier day reads false.
            return TimeKit.toPatternString(
                System.currentTimeMillis(),
                "yyyy-MM-dd"
            ) == lastCompleteDialogDate
        }
        set(value) {
            // Assigning false is ignored. The flag resets only when the day changes.
            if (value)
                lastCompleteDialogDate =
                    TimeKit.toPatternString(System.currentTimeMillis(), "yyyy-MM-dd")
        }


    /**
     * This and latestUploadTime live in deviceMMKV rather than mmkv, so clearConfig's clearAll
     * does not reset them. Both default to 0.
     */
    var latestCheckTime by GlobalVar.obtain().deviceMMKV.long(USER_CHECK_TIME, 0)

    //最近训练数据的上传时间
    var latestUploadTime by GlobalVar.obtain().deviceMMKV.long(LATEST_UPLOAD_TIME, 0)

    /**
     * Kept in mmkv, so clearConfig resets it to false.
     */
    var hasAgreedProtocol by GlobalVar.obtain().mmkv.boolean(HAS_AGREED_PROTOCOL, false)

    fun clearConfig() {
        // Queues a null for observers. The setter call below also sets the LiveData value
        // directly.
        mainSubjectLiveData.postValue(null)
        originUser = null
        mainSubject = null
        // Runs after the setters, so the null writes they make and every other mmkv key, including
        // the dialog date, are wiped.
        GlobalVar.obtain().mmkv.clearAll()
    }

}
