package com.zenvolix.jingge

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zenvolix.jingge.common.AlertDialogFragment
import com.google.gson.Gson
import com.zenvolix.jingge.entity.Subject
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.SecureRandom
import java.time.Duration

/** What job tests share: the stand-in server, waiting for background work, a signed-in user, clean app state. */
object JobTestKit {
    const val BASE = "https://api.example:9013"
    const val INVITE_CODE = "JG2024" // one of the catalogue's invite codes
    private val http = OkHttpClient()
    private val gson = Gson()
    private val random = SecureRandom()

    /** Starts the stand-in server once per JVM (later calls find it running); waits up to 10 minutes while another run holds port 9013. */
    fun startServer() {
        val end = System.currentTimeMillis() + 600_000
        while (true) try {
            return stubserver.BackendServer.start()
        } catch (busy: java.net.BindException) {
            if (System.currentTimeMillis() > end) throw busy
            Thread.sleep(1000)
        }
    }

    /** Runs the main looper (its clock kept in step with the real one) and sleeps briefly until condition holds; fails after seconds. */
    fun waitFor(seconds: Int = 10, what: String = "the condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("waited ${seconds}s for $what")
            Thread.sleep(20)
        }
    }

    /** The text of the last toast shown, or null. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A phone number no test has used yet (the server keeps its users while the JVM runs). */
    fun newPhone() = "13" + String.format("%09d", random.nextInt(1_000_000_000))

    /** The SMS code the server last sent to phone (as it printed it), or null. */
    fun smsCode(phone: String): String? = stubserver.BackendServer.smsCode(phone)

    /** Calls the server with plain JSON as the app's plain calls do; returns the envelope {code, msg, data}. */
    fun api(path: String, body: Map<String, Any?> = emptyMap(), token: String? = null, method: String = "POST"): Map<*, *> {
        val request = Request.Builder().url(BASE + path).header("decrypt", "0")
            .apply { if (token != null) header("authorization", "Bearer $token") }
            .method(method, gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use { gson.fromJson(it.body!!.string(), Map::class.java) }
    }

    /** Registers phone with password on the server (SMS code and invite code on the way); returns the user with its token. */
    fun register(phone: String = newPhone(), password: String = "secret123"): User {
        api("/gait/user/login/sendSmsCode", mapOf("phone" to phone))
        val answer = api("/gait/user/login/register", mapOf("phone" to phone, "code" to smsCode(phone), "password" to password, "reCode" to INVITE_CODE))
        return gson.fromJson(gson.toJson(answer["data"] ?: error("register refused: $answer")), User::class.java)
    }

    /** A registered user stored as LoginActivity stores it after login (agreement already accepted). */
    fun signIn(phone: String = newPhone(), password: String = "secret123"): User = register(phone, password).also {
        UserMMKV.hasAgreedProtocol = true
        UserMMKV.originUser = it
    }

    /** `@get:Rule val kit = JobTestKit.Rule()`: starts the server, clears app state before and after each test. */
    class Rule : ExternalResource() {
        override fun before() { startServer(); reset() }
        override fun after() = reset()
    }

    /** Clears the user and device stores and UserMMKV's cached user and subject (objects keep them across tests). */
    fun reset() {
        UserMMKV.clearConfig()
        DeviceConfigMMKV.clearConfig()
    }

    // subject jobs: dialogs, list rows, subjects

    /** The view of the dialog fragment the activity shows last (waits for it). */
    fun dialog(activity: androidx.fragment.app.FragmentActivity): android.view.View {
        val fm = activity.supportFragmentManager
        waitFor(what = "a dialog") { fm.fragments.any { it is androidx.fragment.app.DialogFragment && it.view != null } }
        return fm.fragments.last { it is androidx.fragment.app.DialogFragment }.requireView()
    }

    /** The row view at position, after laying the list out. */
    fun row(list: androidx.recyclerview.widget.RecyclerView, position: Int): android.view.View {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Adds a subject on the server as AddNewSubjectActivity does (status 1 makes it the main one); returns it as the app reads it. */
    fun subject(user: User, name: String, status: Int, gender: Int = 2): com.zenvolix.jingge.entity.Subject {
        api("/gait/user/inspector", mapOf("avatar" to name, "gender" to gender, "relation" to "child", "birthday" to "2015-03-01",
            "fatherHeight" to 180, "motherHeight" to 164, "status" to status, "userId" to user.id), user.token)
        return gson.fromJson(gson.toJson(subjects(user).last()), com.zenvolix.jingge.entity.Subject::class.java)
    }

    /** The user's subjects on the server. */
    fun subjects(user: User): List<Map<*, *>> = (api("/gait/user/inspector/list", mapOf("pageNum" to 1, "pageSize" to 30), user.token)["data"] as Map<*, *>)["rows"] as List<Map<*, *>>

    // membership, institution and QR jobs

    /** Signs in with one subject on the server, made the main subject as MainActivity's subject list makes it. */
    fun signInWithSubject(): User = signIn().also { UserMMKV.mainSubject = subject(it, "小明", 1, gender = 1) }

    /** The stand-in server's live rows of table, for data only the back office sets (a signed letter, a past window). */
    @Suppress("UNCHECKED_CAST")
    fun serverRows(table: String): List<MutableMap<String, Any?>> {
        val server = System.getProperties()[stubserver.BackendServer::class.java.name]!!
        val tables = server.javaClass.getDeclaredField("tables").apply { isAccessible = true }.get(server)
        return (tables as Map<String, List<MutableMap<String, Any?>>>)[table]!!
    }

    /** WorkManager for this test's app, its tasks run where they are queued (work-testing is not served); WorkManager.getInstance finds it. */
    fun workManager(): androidx.work.WorkManager {
        val direct = java.util.concurrent.Executor { it.run() }
        val config = androidx.work.Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        return androidx.work.impl.WorkManagerImpl(org.robolectric.RuntimeEnvironment.getApplication(), config,
            androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(direct), true).also { androidx.work.impl.WorkManagerImpl.setDelegate(it) }
    }
}

/** Types text into this screen's view id. */
fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

/** Clicks this screen's view id. */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Waits until this screen starts another activity and returns its intent, checked to open cls. */
fun Activity.started(cls: Class<out Activity>): Intent {
    JobTestKit.waitFor(what = "${cls.simpleName} started") { shadowOf(this).peekNextStartedActivity() != null }
    return shadowOf(this).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }
}

/** Waits for this screen's alert dialog, clicks its confirm button; returns its message. */
fun FragmentActivity.confirmDialog(): String {
    JobTestKit.waitFor(what = "an alert dialog") { supportFragmentManager.fragments.any { it is AlertDialogFragment && it.view != null } }
    val view = supportFragmentManager.fragments.last { it is AlertDialogFragment }.requireView()
    return view.findViewById<TextView>(R.id.message).text.toString().also { view.findViewById<View>(R.id.confirm).performClick() }
}
