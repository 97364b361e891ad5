package com.zenvolix.jingge

import android.os.Looper
import com.google.gson.Gson
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.SecureRandom

/** What job tests share: the stand-in server, waiting for background work, a signed-in user, clean app state. */
object JobTestKit {
    const val BASE = "https://api.example:9013"
    const val INVITE_CODE = "JG2024" // one of the catalogue's invite codes
    private val http = OkHttpClient()
    private val gson = Gson()
    private val random = SecureRandom()

    /** Starts the stand-in server once per JVM (later calls find it running). */
    fun startServer() = stubserver.BackendServer.start()

    /** Runs the main looper's due tasks and sleeps briefly until condition holds; fails after seconds. */
    fun waitFor(seconds: Int = 10, what: String = "the condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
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

    /** WorkManager for this test's app, its tasks run where they are queued (work-testing is not served); WorkManager.getInstance finds it. */
    fun workManager(): androidx.work.WorkManager {
        val direct = java.util.concurrent.Executor { it.run() }
        val config = androidx.work.Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        return androidx.work.impl.WorkManagerImpl(org.robolectric.RuntimeEnvironment.getApplication(), config,
            androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(direct), true).also { androidx.work.impl.WorkManagerImpl.setDelegate(it) }
    }
}
