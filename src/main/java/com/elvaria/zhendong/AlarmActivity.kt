package com.elvaria.zhendong

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.elvaria.zhendong.databinding.ActivityAlarmBinding

/** The screen shown when a countdown ends, over the lock screen: Stop, or Snooze for 5 minutes. */
class AlarmActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityAlarmBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.stopBtn.setOnClickListener { TimerService.stopBuzz(this); finish() }
        b.snoozeBtn.setOnClickListener {
            TimerService.stopBuzz(this)
            // The same pattern and repeat setting that the main screen last started.
            val prefs = getSharedPreferences(MainActivity.PREFS, MODE_PRIVATE)
            val kind = runCatching {
                Patterns.Kind.valueOf(prefs.getString(MainActivity.KEY_PATTERN, null) ?: "")
            }.getOrDefault(Patterns.Kind.ESCALATING)
            TimerService.start(this, SNOOZE_MS, kind, prefs.getBoolean(MainActivity.KEY_REPEAT, false))
            finish()
        }
    }

    companion object {
        private const val SNOOZE_MS = 5 * 60_000L

        /** Started from the service, so it opens in a new task. */
        fun intentFor(context: Context): Intent =
            Intent(context, AlarmActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
