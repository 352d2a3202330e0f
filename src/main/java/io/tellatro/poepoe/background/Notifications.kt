package io.tellatro.poepoe.background

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import io.tellatro.poepoe.MainActivity
import io.tellatro.poepoe.R
import io.tellatro.poepoe.domain.Stone

/** The care-check notification channel and the one notification posted on it. */
object Notifications {
    const val CHANNEL_ID = "care_check"
    private const val CARE_NOTIFICATION_ID = 1

    fun ensureChannel(context: Context) {
        val channel = NotificationChannel(CHANNEL_ID, "Care reminders", NotificationManager.IMPORTANCE_DEFAULT)
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }

    /** [needs] are words such as "hungry"; tapping the notification opens [MainActivity]. */
    fun postCareNeeded(context: Context, stone: Stone, needs: List<String>) {
        val open = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("${stone.name} needs you")
            .setContentText("${stone.name} is ${needs.joinToString(" and ")}.")
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(CARE_NOTIFICATION_ID, notification)
    }
}
