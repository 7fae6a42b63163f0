/*
 * Lets the user pick minutes and seconds, with quick-minute chips to help, and one vibration
 * pattern from chips built from Patterns.Kind. It then starts, cancels or silences the countdown
 * through TimerService's static calls. The screen keeps no timer state of its own: while it is
 * resumed, a runnable on the main looper redraws the clock, progress bar, status and button label
 * from TimerService every 250 ms. Each start writes the chosen pattern and repeat flag to shared
 * preferences so AlarmActivity's snooze can reuse them. On first creation it also shows a one-time
 * intro and asks for exact alarms and notifications where the platform needs them.
 */
package com.elvaria.zhendong

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Toast

import com.elvaria.zhendong.databinding.ActivityMainBinding
import com.google.android.material.chip.Chip

/** The main screen: set a duration and a pattern, start or cancel the countdown, test the buzz. */
class MainActivity : Activity() {

    private lateinit var b: ActivityMainBinding
    private val ui = Handler(Looper.getMainLooper())

    // Redraws from TimerService's state while the screen is shown.
    private val refresher = object : Runnable {
        // The runnable posts itself again every 250 ms; only the removeCallbacks in onPause ends
        // the loop, so without it a paused screen would keep redrawing.
        override fun run() { render(); ui.postDelayed(this, 250L) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)

        for (min in QUICK_MINUTES) {
            b.quickGroup.addView(Chip(this).apply {
                text = getString(R.string.n_min, min)
                // A quick chip also resets the seconds to 0, so the 3-minute chip always gives
                // 3:00 whatever seconds were typed before.
                setOnClickListener { b.inputMin.setText(min.toString()); b.inputSec.setText("0") }
            })
        }
        for (kind in Patterns.Kind.values()) {
            // The generated id lets the group check a chip by id, and the tag carries the Kind
            // back out to selectedKind.
            val chip = Chip(this).apply { id = View.generateViewId(); text = kind.label; tag = kind }
            b.patternGroup.addView(chip)
            // ESCALATING starts checked, the same kind selectedKind falls back to.
            if (kind == Patterns.Kind.ESCALATING) b.patternGroup.check(chip.id)
        }
        b.startBtn.setOnClickListener { onStartPressed() }
        // The test buzz plays the selected kind once, straight on the vibrator, without starting
        // TimerService.
        b.testBtn.setOnClickListener { Buzzer.buzz(this, selectedKind(), false) }
        b.warnText.visibility = if (Buzzer.hasVibrator(this)) View.GONE else View.VISIBLE

        askOnce()
    }

    override fun onResume() {
        super.onResume()
        // It uses post rather than postDelayed so the first redraw happens at once on resume.
        ui.post(refresher)
    }

    override fun onPause() {
        ui.removeCallbacks(refresher)
        super.onPause()
    }

    /**
     * If no chip is checked, findViewById gets the group's no-selection id and returns null, so
     * the result is ESCALATING; a tag that is not a Kind gives the same result.
     */
    private fun selectedKind(): Patterns.Kind =
        b.patternGroup.findViewById<Chip>(b.patternGroup.checkedChipId)?.tag as? Patterns.Kind
            ?: Patterns.Kind.ESCALATING

    private fun onStartPressed() {
        // One button does three jobs, checked in this order: stop a buzz, cancel a running
        // countdown, or start a new one.
        when {
            TimerService.buzzing -> TimerService.stopBuzz(this)
            TimerService.running -> TimerService.cancel(this)
            else -> {
                // An empty field counts as 0.
                val min = b.inputMin.text.toString().toLongOrNull() ?: 0L
                val sec = b.inputSec.text.toString().toLongOrNull() ?: 0L
                // For example, 3 minutes and 30 seconds gives (180 + 30) * 1000 = 210000 ms.
                val ms = (min * 60L + sec) * 1000L
                // This catches both zero and negative totals, such as a typed "-5" in the seconds
                // field.
                if (ms <= 0L) {
                    Toast.makeText(this, R.string.err_too_short, Toast.LENGTH_SHORT).show()
                    return
                }
                val kind = selectedKind()
                val repeat = b.repeatSwitch.isChecked
                // Remembered for the alarm screen's snooze.
                getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                    .putString(KEY_PATTERN, kind.name).putBoolean(KEY_REPEAT, repeat).apply()
                TimerService.start(this, ms, kind, repeat)
            }
        }
        // Redraws at once instead of waiting up to 250 ms for the refresher.
        render()
    }

    private fun render() {
        val total = TimerService.totalMs
        val left = TimerService.remainingMs()
        b.clock.text = formatClock(left)
        // Multiplying before dividing keeps integer precision: 1500 ms left of 2000, with a bar
        // max of 1000, gives 1500 * 1000 / 2000 = 750.
        b.progress.progress = if (total > 0L) (left * b.progress.max / total).toInt() else 0
        val (status, button) = when {
            TimerService.buzzing -> R.string.status_buzzing to R.string.stop_buzz
            TimerService.running -> R.string.status_running to R.string.cancel
            else -> R.string.status_idle to R.string.start
        }
        b.statusText.setText(status)
        b.startBtn.setText(button)
    }

    /** The intro on the first start, exact alarms where they are not allowed, notifications. */
    private fun askOnce() {
        val prefs = getSharedPreferences(PREFS, MODE_PRIVATE)
        // The flag is saved before the dialog shows, so the intro appears only once even if it is
        // dismissed or the app closes.
        if (!prefs.getBoolean(KEY_INTRO_SHOWN, false)) {
            prefs.edit().putBoolean(KEY_INTRO_SHOWN, true).apply()
            AlertDialog.Builder(this)
                .setTitle(R.string.intro_title)
                .setMessage(R.string.intro_body)
                .setPositiveButton(R.string.intro_ok, null)
                .show()
        }
        // canScheduleExactAlarms exists from Android 12. A null AlarmManager skips the dialog,
        // because null == false is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() == false
        ) {
            AlertDialog.Builder(this)
                .setTitle(R.string.exact_alarm_title)
                .setMessage(R.string.exact_alarm_msg)
                .setPositiveButton(R.string.go_settings) { _, _ ->
                    startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:$packageName")))
                }
                .setNegativeButton(R.string.later, null)
                .show()
        }
        // The notification permission is a runtime permission only from Android 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }

    companion object {
        /**
         * PREFS and the two last-started keys are public because AlarmActivity reads them for
         * snooze.
         */
        const val PREFS = "zhendong"
        const val KEY_PATTERN = "last_pattern"
        const val KEY_REPEAT = "last_repeat"
        private const val KEY_INTRO_SHOWN = "intro_shown"
        private val QUICK_MINUTES = intArrayOf(1, 3, 5, 10)
    }
}
