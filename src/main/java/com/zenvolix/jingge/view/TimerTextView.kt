/*
 * A text view that counts down before an auth code can be requested again. startTimer resets the
 * view, then launches a main-thread coroutine that rewrites the text once a second from the
 * textAfter format. When the count reaches zero, it restores textBefore through reset. reset also
 * runs on detach, which cancels any running job. The setters return the view for chaining. The
 * length and textAfter take effect on the next startTimer.
 */
package com.zenvolix.jingge.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.forString
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimerTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * In the layout editor the string comes straight from context resources; at runtime it goes
     * through forString.
     */
    private var textAfter = if (isInEditMode) context.getString(R.string.get_code_after) else forString(R.string.get_code_after)
    private var textBefore = if (isInEditMode) context.getString(R.string.get_auth_code) else forString(R.string.get_auth_code)
    private var seconds = 60

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null

    fun reset() {
        isEnabled = true
        text = textBefore
        // Only a live job that is not already cancelled is cancelled; a null job is skipped.
        with(job) {
            if (this?.isActive == true && !isCancelled) {
                cancel()
            }
        }
    }

    fun startTimer() {
        reset()
        job = scope.launch {
            var remain = seconds
            // One extra pass is needed to reach zero: with 60 seconds the text shows 60 down to 1,
            // and on pass 61 remain is 0, so reset runs. A length of 0 or less resets on the first
            // pass.
            repeat(seconds + 1) {
                if (remain <= 0) {
                    reset()
                    return@launch
                }
                // textAfter is a format string that receives the remaining seconds as its only
                // argument.
                text = String.format(Locale.getDefault(), textAfter, remain)
                delay(1000L)
                remain--
            }
        }
    }

    fun setTextAfter(s: String) = apply { textAfter = s }

    fun setTextBefore(s: String) = apply { textBefore = s; setText(textBefore)  }

    fun setLength(seconds: Int) = apply { this.seconds = seconds }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }
}
