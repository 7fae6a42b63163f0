/*
 * Registers the two notification channels: a low-importance one for the running countdown and a
 * high-importance one for its end. Both have their own sound and vibration turned off.
 */
package com.elvaria.zhendong

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** The notification channels that [TimerService] posts to; both are silent. */
object Channels {

    fun ensure(context: Context) {
        // Without a notification service, neither channel is created.
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(channel(context, "countdown_ongoing_v1", NotificationManager.IMPORTANCE_LOW,
            R.string.channel_ongoing, R.string.channel_ongoing_desc))
        nm.createNotificationChannel(channel(context, "countdown_done_v1", NotificationManager.IMPORTANCE_HIGH,
            R.string.channel_done, R.string.channel_done_desc))
    }

    private fun channel(context: Context, id: String, importance: Int, name: Int, desc: Int) =
        NotificationChannel(id, context.getString(name), importance).apply {
            description = context.getString(desc)
            // Posts on these channels make no sound or vibration of their own.
            setSound(null, null)
            enableVibration(false)
        }
}
