/*
 * Robolectric tests drive the main screen through its view binding. They check the intents it
 * sends to TimerService, the vibrator shadow, and the dialogs and toasts it shows. Started
 * services and activities are read in order from the application shadow.
 */
package com.elvaria.zhendong

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import com.elvaria.zhendong.databinding.ActivityMainBinding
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use reads the shadow again, including after setHasVibrator.
     */
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun bindingOf(a: MainActivity) = ActivityMainBinding.bind(a.findViewById<View>(R.id.scroller)!!)

    /**
     * Returns the titles of the shown dialogs in the order they appeared.
     */
    private fun titles() = ShadowDialog.getShownDialogs().map { shadowOf(it as AlertDialog).title.toString() }

    @Test
    fun firstStartShowsTheIntroOnceAndAsksForExactAlarmsAndNotifications() {
        val a = open()
        val b = bindingOf(a)
        assertEquals("Ready", b.statusText.text.toString())
        assertEquals("00:00", b.clock.text.toString())
        assertEquals(View.GONE, b.warnText.visibility)
        // The test expects both the intro and the exact-alarm dialog on the emulated SDK, with the
        // intro first.
        assertEquals(listOf("Welcome", "Allow exact alarms"), titles())
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).lastRequestedPermission.requestedPermissions.single())
        // The queue is cleared so the next started activity can only come from the dialog's
        // button.
        shadowOf(a).clearNextStartedActivities()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the click handler that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(a).nextStartedActivity.action)
        open()
        // A second screen must not show the intro again, because its flag is now stored.
        assertEquals(1, titles().count { it == "Welcome" })
    }

    @Test
    fun quickChipAndTypedSecondsStartTheCountdownWithPatternAndRepeat() {
        val b = bindingOf(open())
        // Child 1 is the second of QUICK_MINUTES, which is 3.
        b.quickGroup.getChildAt(1).performClick()
        assertEquals("3", b.inputMin.text.toString())
        b.inputSec.setText("30")
        // Pattern chips are added in enum order, so a kind's ordinal is its child index.
        b.patternGroup.getChildAt(Patterns.Kind.PULSE.ordinal).performClick()
        b.repeatSwitch.isChecked = true
        b.startBtn.performClick()
        val start = shadowOf(app).nextStartedService
        assertEquals(TimerService.ACTION_START, start.action)
        // 3 minutes and 30 seconds gives 210000 ms.
        assertEquals(210_000L, start.getLongExtra(TimerService.EXTRA_DURATION_MS, 0L))
        assertEquals("PULSE", start.getStringExtra(TimerService.EXTRA_PATTERN))
        assertTrue(start.getBooleanExtra(TimerService.EXTRA_REPEAT, false))
    }

    @Test
    fun emptyDurationShowsTooShortAndStartsNothing() {
        // With both fields empty, each counts as 0. The total of 0 gives the toast and no service
        // start.
        bindingOf(open()).startBtn.performClick()
        assertEquals("Set a duration first", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theButtonCancelsWhileRunningAndStopsWhileBuzzing() {
        val b = bindingOf(open())
        TimerService.start(app, 2_000L, Patterns.Kind.PULSE, true)
        // The service is built from the start intent so that TimerService's running state and
        // remaining time change as the looper advances.
        val service = Robolectric.buildService(TimerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(500L))
        assertEquals("Counting down", b.statusText.text.toString())
        // After 500 ms of a 2000 ms countdown, 1500 ms are left, which maps to 750.
        assertEquals(750, b.progress.progress)
        b.startBtn.performClick()
        assertEquals(TimerService.ACTION_CANCEL, shadowOf(app).nextStartedService.action)
        // The cancel intent is never delivered to the service built here, so the countdown still
        // runs out and the button turns to Stop buzz.
        looper.idleFor(Duration.ofMillis(2_000L))
        assertEquals("Stop buzz", b.startBtn.text.toString())
        // While buzzing, the button must stop the vibrator and send ACTION_STOP_BUZZ.
        b.startBtn.performClick()
        assertFalse(vibrator.isVibrating)
        assertEquals(TimerService.ACTION_STOP_BUZZ, shadowOf(app).nextStartedService.action)
        service.destroy()
    }

    @Test
    fun testBuzzPlaysThePatternOnceAndNoVibratorWarns() {
        bindingOf(open()).testBtn.performClick()
        assertArrayEquals(Patterns.Kind.ESCALATING.timings, vibrator.pattern)
        assertEquals(-1, vibrator.repeat)
        vibrator.setHasVibrator(false)
        // A new screen checks hasVibrator again in onCreate, so the warning shows.
        assertEquals(View.VISIBLE, bindingOf(open()).warnText.visibility)
    }
}
