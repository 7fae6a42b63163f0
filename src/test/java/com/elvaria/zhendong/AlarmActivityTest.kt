/*
 * Robolectric tests of the alarm screen's two buttons. They check the vibrator shadow, the service
 * intents each button sends in order, and that the activity finishes.
 */
package com.elvaria.zhendong

import android.os.Vibrator
import android.view.View
import com.elvaria.zhendong.databinding.ActivityAlarmBinding
import com.elvaria.zhendong.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The screen is opened with the same new-task intent the service uses.
     */
    private fun open() = Robolectric.buildActivity(AlarmActivity::class.java, AlarmActivity.intentFor(app)).setup().get()

    private fun bindingOf(a: AlarmActivity) = ActivityAlarmBinding.bind(a.findViewById<View>(R.id.root)!!)

    @Test
    fun stopSilencesTheBuzzAndCloses() {
        Buzzer.buzz(app, Patterns.Kind.LONG, true)
        val a = open()
        // Stop must both cancel the vibrator and send ACTION_STOP_BUZZ to the service.
        bindingOf(a).stopBtn.performClick()
        assertFalse(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals(TimerService.ACTION_STOP_BUZZ, shadowOf(app).nextStartedService.action)
        assertTrue(a.isFinishing)
    }

    @Test
    fun snoozeStartsFiveMinutesWithThePatternAndRepeatLastStarted() {
        // Runs the real start flow on the main screen, so the preferences hold HEARTBEAT with
        // repeat on for snooze to read.
        val main = ActivityMainBinding.bind(Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(R.id.scroller)!!)
        main.inputSec.setText("10")
        main.patternGroup.getChildAt(Patterns.Kind.HEARTBEAT.ordinal).performClick()
        main.repeatSwitch.isChecked = true
        main.startBtn.performClick()
        // The main screen's start intent is cleared, so the next two started services are from
        // snooze: the stop comes first, then the new start.
        shadowOf(app).clearStartedServices()
        val a = open()
        bindingOf(a).snoozeBtn.performClick()
        assertEquals(TimerService.ACTION_STOP_BUZZ, shadowOf(app).nextStartedService.action)
        val snooze = shadowOf(app).nextStartedService
        assertEquals(TimerService.ACTION_START, snooze.action)
        // The snooze length is 5 * 60_000 = 300000 ms.
        assertEquals(300_000L, snooze.getLongExtra(TimerService.EXTRA_DURATION_MS, 0L))
        assertEquals("HEARTBEAT", snooze.getStringExtra(TimerService.EXTRA_PATTERN))
        assertTrue(snooze.getBooleanExtra(TimerService.EXTRA_REPEAT, false))
        assertTrue(a.isFinishing)
    }
}
