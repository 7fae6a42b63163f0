package com.elvaria.zhendong

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** Plays the [Patterns.Kind] waveforms on the device's vibrator. */
object Buzzer {

    private fun vibrator(context: Context): Vibrator? = context.getSystemService(Vibrator::class.java)

    fun hasVibrator(context: Context): Boolean = vibrator(context)?.hasVibrator() == true

    /** Plays [kind] once, or over and over from its start when [repeat] is set, until [stop]. */
    fun buzz(context: Context, kind: Patterns.Kind, repeat: Boolean) {
        vibrator(context)?.vibrate(VibrationEffect.createWaveform(kind.timings, if (repeat) 0 else -1))
    }

    fun stop(context: Context) {
        vibrator(context)?.cancel()
    }

    /** One play-through of [kind], in milliseconds. */
    fun totalDurationMs(kind: Patterns.Kind): Long = kind.timings.sum()
}
