package com.elvaria.zhendong

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The countdown, implemented as a foreground service.
 *
 * Two duties:
 *  1. Background accuracy: a foreground service keeps the process alive during the countdown,
 *     and an exact-and-allow-while-idle alarm lets the buzz still fire on time if the service
 *     were ever killed mid-countdown.
 *  2. Ongoing notification: the counting-down state is shown as a regular app Notification
 *     whose remaining time is updated once per second.
 *
 * "cancel" ends the countdown. ACTION_RESUME_BUZZ buzzes again with the given pattern,
 * repeating, and the alarm's "stop buzz" action → ACTION_STOP_BUZZ.
 */
class TimerService : Service() {

    private var ticker: CountDownTimer? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var pattern: Patterns.Kind = Patterns.Kind.ESCALATING
    private var repeatBuzz = false
    private val ui = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Channels.ensure(this)
        when (intent?.action) {
            ACTION_START -> {
                val duration = intent.getLongExtra(EXTRA_DURATION_MS, 0L)
                // A missing or unknown name makes valueOf throw, and the pattern then falls back
                // to ESCALATING.
                pattern = runCatching {
                    Patterns.Kind.valueOf(intent.getStringExtra(EXTRA_PATTERN) ?: "")
                }.getOrDefault(Patterns.Kind.ESCALATING)
                repeatBuzz = intent.getBooleanExtra(EXTRA_REPEAT, false)
                // A non-positive duration ends the service without counting down.
                if (duration <= 0L) { stopSelf(); return START_NOT_STICKY }
                beginCountdown(duration)
            }
            ACTION_RESUME_BUZZ -> {
                // Buzz again with the given pattern and repeat it until explicitly stopped.
                pattern = runCatching {
                    Patterns.Kind.valueOf(intent.getStringExtra(EXTRA_PATTERN) ?: "")
                }.getOrDefault(Patterns.Kind.ESCALATING)
                repeatBuzz = true
                totalMsState = 1L
                // fire() removes this notification again at once, because repeatBuzz is true on
                // this path.
                startForeground(FGS_ID, buildOngoing(0))
                fire()
            }
            ACTION_STOP_BUZZ -> { Buzzer.stop(this); buzzingState = false;
                NotificationManagerCompat.from(this).cancel(DONE_ID); finish() }
            ACTION_CANCEL -> { Buzzer.stop(this); NotificationManagerCompat.from(this).cancel(DONE_ID);
                finish() }
            else -> stopSelf()
        }
        // The service is not restarted after being killed; the exact alarm is what still delivers
        // the buzz then.
        return START_NOT_STICKY
    }

    private fun beginCountdown(durationMs: Long) {
        totalMsState = durationMs
        // Elapsed-realtime is unaffected by wall-clock changes, so the remaining time shown by the
        // UI stays right even if the user changes the clock.
        endAtElapsedState = SystemClock.elapsedRealtime() + durationMs
        runningState = true
        startForeground(FGS_ID, buildOngoing(durationMs))
        acquireWakeLock(durationMs)
        scheduleExactAlarm(durationMs)

        // A second START would otherwise leave two timers updating the same notification and
        // firing twice, or an earlier single play's pending stop ending this countdown.
        ticker?.cancel(); ui.removeCallbacksAndMessages(null)
        ticker = object : CountDownTimer(durationMs, 1000L) {
            override fun onTick(msLeft: Long) {
                // Posting under FGS_ID replaces the foreground notification in place, and
                // setOnlyAlertOnce keeps the per-second updates silent.
                NotificationManagerCompat.from(this@TimerService)
                    .notify(FGS_ID, buildOngoing(msLeft))
            }

            override fun onFinish() = fire()
        }.start()
    }

    private fun fire() {
        runningState = false
        buzzingState = true
        // Cancelling here keeps AlarmReceiver from buzzing a second time after the in-process
        // countdown has already fired.
        cancelExactAlarm()
        Buzzer.buzz(this, pattern, repeatBuzz)

        val stopBuzzIntent = PendingIntent.getService(
            this, 20,
            Intent(this, TimerService::class.java).setAction(ACTION_STOP_BUZZ),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The countdown-done notification is silent; a full-screen intent launches AlarmActivity.
        val alarmIntent = PendingIntent.getActivity(
            this, 21, AlarmActivity.intentFor(this),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val done = NotificationCompat.Builder(this, "countdown_done_v1")
            .setSmallIcon(R.drawable.ic_timer)
            .setContentTitle(getString(R.string.done_title))
            .setContentText(getString(R.string.done_text))
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(false)
            .setOngoing(repeatBuzz)            // until stopped, if it keeps buzzing
            .setContentIntent(alarmIntent)
            .setFullScreenIntent(alarmIntent, true)
            .apply { if (repeatBuzz) addAction(0, getString(R.string.stop_buzz), stopBuzzIntent) }
            .build()
        NotificationManagerCompat.from(this).notify(DONE_ID, done)

        // Also start the alarm activity directly, since the full-screen intent may not launch it.
        runCatching { startActivity(AlarmActivity.intentFor(this)) }

        // The ongoing notification goes, but the service keeps running until ACTION_STOP_BUZZ or
        // ACTION_CANCEL calls finish().
        if (repeatBuzz) {
            // Keep this service (and the loop) alive until the user stops the buzz.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            // Release the foreground role once the pattern has finished playing.
            // The wait is one play-through plus 300 ms; a 2000 ms pattern ends the service 2300 ms
            // after fire().
            ui.postDelayed({ buzzingState = false; stopForeground(STOP_FOREGROUND_REMOVE); releaseWakeLock(); stopSelf() },
                patternDurationMs(pattern) + 300L)
        }
    }

    private fun buildOngoing(msLeft: Long): Notification {
        val cancelIntent = PendingIntent.getService(
            this, 10,
            Intent(this, TimerService::class.java).setAction(ACTION_CANCEL),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, "countdown_ongoing_v1")
            .setSmallIcon(R.drawable.ic_timer)
            .setContentTitle(getString(R.string.ongoing_title))
            .setContentText(getString(R.string.ongoing_text, formatClock(msLeft)))
            .setSilent(true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setContentIntent(
                PendingIntent.getActivity(
                    this, 11, Intent(this, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .addAction(0, getString(R.string.cancel), cancelIntent)
            .build()
    }

    private fun scheduleExactAlarm(durationMs: Long) {
        val am = getSystemService(AlarmManager::class.java) ?: return
        val pi = alarmPendingIntent()
        // The backup alarm uses elapsed-realtime like the in-process countdown, so a clock change
        // moves neither.
        val triggerAt = SystemClock.elapsedRealtime() + durationMs
        // canScheduleExactAlarms() exists only from API 31 (S). The short-circuit keeps it from
        // being called on older releases, where exact alarms are always allowed.
        val exactAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            am.canScheduleExactAlarms()
        if (exactAllowed) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi)
        } else {
            // Graceful degradation: still fires on time-ish, just not guaranteed exact.
            am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi)
        }
    }

    private fun cancelExactAlarm() {
        getSystemService(AlarmManager::class.java)?.cancel(alarmPendingIntent())
    }

    /**
     * Cancel finds this by request code 30 and the intent's component, not its extras, so it
     * matches whatever pattern was stored.
     */
    private fun alarmPendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        this, 30,
        Intent(this, AlarmReceiver::class.java).apply {
            putExtra(EXTRA_PATTERN, pattern.name)
            putExtra(EXTRA_REPEAT, repeatBuzz)
        },
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    private fun acquireWakeLock(durationMs: Long) {
        // A second START drops the previous lock before taking a new one, so locks never pile up.
        releaseWakeLock()
        val pm = getSystemService(PowerManager::class.java) ?: return
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zhendong:countdown").apply {
            // Not reference-counted, so a single release frees it however often it was acquired.
            setReferenceCounted(false)
            // The timeout is the countdown plus 10 s; a 60000 ms countdown holds the lock for at
            // most 70000 ms.
            acquire(durationMs + 10_000L) // safety margin past the buzz
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
    }

    /**
     * This undoes everything beginCountdown set up (ticker, alarm, wake lock, foreground role),
     * then ends the service.
     */
    private fun finish() {
        runningState = false; buzzingState = false
        ticker?.cancel(); ticker = null
        cancelExactAlarm()
        releaseWakeLock()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        ticker?.cancel(); releaseWakeLock(); runningState = false; buzzingState = false
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "start"
        const val ACTION_CANCEL = "cancel"
        const val ACTION_STOP_BUZZ = "stop_buzz"
        const val ACTION_RESUME_BUZZ = "resume_buzz"
        const val EXTRA_DURATION_MS = "duration_ms"
        const val EXTRA_PATTERN = "pattern"
        const val EXTRA_REPEAT = "repeat"
        private const val FGS_ID = 1001
        private const val DONE_ID = 1002

        // In-process state read by the UI.
        @Volatile private var runningState: Boolean = false
        @Volatile private var buzzingState: Boolean = false
        @Volatile private var endAtElapsedState: Long = 0L
        @Volatile private var totalMsState: Long = 0L

        val running: Boolean get() = runningState
        val buzzing: Boolean get() = buzzingState
        val endAtElapsed: Long get() = endAtElapsedState
        val totalMs: Long get() = totalMsState

        /**
         * This is 0 whenever no countdown is running, and never negative once the end time has
         * passed.
         */
        fun remainingMs(): Long =
            if (running) (endAtElapsed - SystemClock.elapsedRealtime()).coerceAtLeast(0L) else 0L

        fun start(context: Context, durationMs: Long, pattern: Patterns.Kind, repeat: Boolean) {
            val i = Intent(context, TimerService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_DURATION_MS, durationMs)
                putExtra(EXTRA_PATTERN, pattern.name)
                putExtra(EXTRA_REPEAT, repeat)
            }
            context.startForegroundService(i)
        }

        fun cancel(context: Context) {
            context.startService(Intent(context, TimerService::class.java).setAction(ACTION_CANCEL))
        }

        /**
         * Stopping in the caller's process silences the buzz at once, before the service handles
         * ACTION_STOP_BUZZ and finishes.
         */
        fun stopBuzz(context: Context) {
            Buzzer.stop(context)
            buzzingState = false
            context.startService(Intent(context, TimerService::class.java).setAction(ACTION_STOP_BUZZ))
        }
    }
}

/** Total length of one play-through of [pattern], in milliseconds. */
internal fun patternDurationMs(pattern: Patterns.Kind): Long = Buzzer.totalDurationMs(pattern)
