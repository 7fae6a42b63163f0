package com.elvaria.zhendong

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The backup exact alarm's receiver: when the service was killed before the countdown's end, it
 * starts [TimerService] again to buzz the stored pattern.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startForegroundService(
            Intent(context, TimerService::class.java)
                .setAction(TimerService.ACTION_RESUME_BUZZ)
                .putExtra(TimerService.EXTRA_PATTERN, intent.getStringExtra(TimerService.EXTRA_PATTERN))
        )
    }
}
