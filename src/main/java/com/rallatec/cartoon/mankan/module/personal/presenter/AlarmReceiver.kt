/*
 * Turns a broadcast carrying the punch-in action into a system notification that opens
 * PunchInActivity when tapped. onReceive filters by action and hands the context to
 * showNotification, which builds and posts the notification.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.util.Log
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i("test", "action : ${intent?.action}")
        // TextUtils.equals accepts a null action, so a broadcast without an action is ignored
        // rather than throwing.
        if (intent != null && TextUtils.equals(intent.action, "com.rallatec.cartoon.punch.in")) {
            showNotification(context!!)
        }
    }

    fun showNotification(context: Context) {
        val nm = NotificationManagerCompat.from(context);
        val builder = NotificationCompat.Builder(context)
        builder.setContentText(context.getString(R.string.punch_in))
        builder.setSmallIcon(R.mipmap.logo)
        val intent = Intent(context, PunchInActivity::class.java)
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code before
        // creating a fresh one.
        val pi = PendingIntent.getActivity(context, 489273, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        builder.setContentIntent(pi)

        // Posting under a fixed id replaces any earlier punch-in notification instead of adding
        // another.
        nm.notify(489273, builder.build())
    }
}
