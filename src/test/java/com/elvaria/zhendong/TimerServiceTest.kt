/*
 * Robolectric tests of TimerService's lifecycle: start, countdown, buzz, stop, cancel, and the
 * backup-alarm restart. Each test builds the service with the intents TimerService's helpers send,
 * then moves the paused main looper's clock forward. Assertions read the notification, vibrator,
 * alarm-manager and power-manager shadows along with TimerService's static running, buzzing and
 * endAtElapsed state. Notification 1001 carries the time left and 1002 the end of the countdown.
 */
package com.elvaria.zhendong

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class TimerServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** What TimerService.start sends, handed to the service. */
    private fun started(ms: Long, kind: Patterns.Kind, repeat: Boolean) =
        run(TimerService.start(app, ms, kind, repeat).let { shadowOf(app).nextStartedService })

    /**
     * Commands use startId 1 here; later commands in a test pass 2 and 3 so each has its own id.
     */
    private fun run(intent: Intent) =
        Robolectric.buildService(TimerService::class.java, intent).create().startCommand(0, 1)

    private fun channel(id: String) = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(id)

    /**
     * Moves the paused main looper's clock forward and runs every task that becomes due.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun startShowsTimeLeftEverySecondAndSetsTheExactAlarm() {
        // Exact alarms are allowed here so that the service schedules its exact backup alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val c = started(90_000L, Patterns.Kind.PULSE, false)
        val ongoing = shadowOf(c.get()).lastForegroundNotification
        // 90000 ms formats as 01:30.
        assertEquals("time left 01:30", text(ongoing))
        assertEquals("Cancel", ongoing.actions.single().title)
        assertEquals("Countdown", channel(ongoing.channelId).name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel("countdown_done_v1").importance)
        advance(1_000L)
        // After one second, 89000 ms are left, reposted under id 1001 as 01:29.
        assertEquals("time left 01:29", text(notifications.getNotification(1001)))
        assertTrue(TimerService.running)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType())
        // The backup alarm fires exactly at endAtElapsed, on the elapsed-realtime clock, and wakes
        // the device.
        assertEquals(TimerService.endAtElapsed, alarm.triggerAtMs)
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        c.destroy()
    }

    @Test
    fun singlePlayBuzzesOnceOpensTheAlarmAndEndsTheService() {
        val c = started(5_000L, Patterns.Kind.HEARTBEAT, false)
        advance(5_000L)
        assertArrayEquals(Patterns.Kind.HEARTBEAT.timings, vibrator.pattern)
        // A repeat index of -1 means the pattern plays once.
        assertEquals(-1, vibrator.repeat)
        val done = notifications.getNotification(1002)
        assertEquals("countdown_done_v1", done.channelId)
        assertTrue(done.actions.isNullOrEmpty())
        // The end opens AlarmActivity both through the full-screen intent and by starting it
        // directly.
        assertEquals(AlarmActivity::class.java.name, shadowOf(done.fullScreenIntent).savedIntent.component!!.className)
        assertEquals(AlarmActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(TimerService.buzzing)
        // HEARTBEAT's timings sum to 2360 ms, so 2660 ms covers one play-through plus a 300 ms
        // margin; by then the service must have stopped itself and released the wake lock.
        advance(Buzzer.totalDurationMs(Patterns.Kind.HEARTBEAT) + 300L)
        assertTrue(shadowOf(c.get()).isStoppedBySelf)
        assertFalse(TimerService.buzzing)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        c.destroy()
    }

    @Test
    fun snoozeRightAfterASinglePlayKeepsTheNewCountdown() {
        val c = started(5_000L, Patterns.Kind.HEARTBEAT, false)
        advance(5_000L)
        TimerService.stopBuzz(app)
        TimerService.start(app, 300_000L, Patterns.Kind.HEARTBEAT, false)
        // The stop and the new start are delivered in the order they were sent, with startIds 2
        // and 3.
        c.get().onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        c.get().onStartCommand(shadowOf(app).nextStartedService, 0, 3)
        advance(Buzzer.totalDurationMs(Patterns.Kind.HEARTBEAT) + 300L)
        // Once the first single play's length has passed, the wake lock must still be held and the
        // 300000 ms countdown still running.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(TimerService.running)
        c.destroy()
    }

    @Test
    fun repeatingBuzzStopsOnlyWithItsStopAction() {
        val c = started(5_000L, Patterns.Kind.LONG, true)
        advance(60_000L)
        // With repeat on, the buzz is still going after 60 s, looping from index 0.
        assertEquals(0, vibrator.repeat)
        assertTrue(TimerService.buzzing)
        val stop = notifications.getNotification(1002).actions.single()
        assertEquals("Stop buzz", stop.title)
        // Delivers the stop action's saved intent as a new command to the running service.
        c.get().onStartCommand(shadowOf(stop.actionIntent).savedIntent, 0, 2)
        assertFalse(vibrator.isVibrating)
        assertNull(notifications.getNotification(1002))
        assertFalse(TimerService.buzzing)
        assertTrue(shadowOf(c.get()).isStoppedBySelf)
        c.destroy()
    }

    @Test
    fun cancelActionUndoesTheCountdown() {
        val c = started(60_000L, Patterns.Kind.ESCALATING, false)
        val cancel = shadowOf(c.get()).lastForegroundNotification.actions.single()
        c.get().onStartCommand(shadowOf(cancel.actionIntent).savedIntent, 0, 2)
        assertFalse(TimerService.running)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(shadowOf(c.get()).isStoppedBySelf)
        // Running the clock past the original end shows that no buzz fires after a cancel.
        advance(60_000L)
        assertFalse(vibrator.isVibrating)
        c.destroy()
    }

    @Test
    fun nonPositiveDurationStartsNothing() {
        // A 0 ms duration makes the service stop itself with no notification and no alarm.
        val c = started(0L, Patterns.Kind.ESCALATING, false)
        assertTrue(shadowOf(c.get()).isStoppedBySelf)
        assertFalse(TimerService.running)
        assertTrue(notifications.allNotifications.isEmpty())
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun backupAlarmBuzzesAgainAfterTheServiceWasKilled() {
        val c = started(60_000L, Patterns.Kind.PULSE, false)
        val alarm = alarms.peekNextScheduledAlarm()!!
        // Destroying the service stands for it being killed before the end, while its alarm stays
        // scheduled.
        c.destroy()
        alarms.fireAlarm(alarm)
        // Delivers the broadcast, so AlarmReceiver sends the resume intent.
        shadowOf(Looper.getMainLooper()).idle()
        val resume = shadowOf(app).nextStartedService
        assertEquals(TimerService.ACTION_RESUME_BUZZ, resume.action)
        val again = run(resume)
        assertArrayEquals(Patterns.Kind.PULSE.timings, vibrator.pattern)
        // The countdown was started with repeat off, yet the resumed buzz loops, because the
        // receiver passes on only the pattern.
        assertEquals(0, vibrator.repeat)
        assertEquals("Stop buzz", notifications.getNotification(1002).actions.single().title)
        assertEquals(AlarmActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        again.destroy()
    }

    @Test
    fun formatClockRoundsUpToWholeSecondsAndKeepsMinutesPast59() {
        assertEquals("00:00", formatClock(0L))
        // Values round up: 1 ms gives (1 + 999) / 1000 = 1 second, and 5400000 ms is 5400 s, which
        // shows as 90:00.
        assertEquals("00:01", formatClock(1L))
        assertEquals("01:30", formatClock(90_000L))
        assertEquals("90:00", formatClock(5_400_000L))
    }
}
