/*
 * start first checks the write-calendar permission, and if it is missing it requests the
 * permission and stops. With the permission, it adds the reminder only when remind is true, stores
 * success in preferences, and posts the outcome either way.
 */
package com.garrilix.walk.utils

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garrilix.common.event.SignCalendarRemindEvent
import org.greenrobot.eventbus.EventBus
import unnamed.SpUtils
import java.util.Calendar
import java.util.TimeZone

/**
 * Puts the daily sign-in reminder in the device's calendar (every day at 9:00 from tomorrow). It
 * asks for the calendar permission first, under requestCode; the outcome is posted as
 * SignCalendarRemindEvent.
 */
class SignRemindHelper {

    fun start(requestCode: Int, activity: Activity, remind: Boolean) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), requestCode)
            // No event is posted here; the grant comes back through the activity's permission
            // result under requestCode.
            return
        }
        // When remind is false the calendar is skipped entirely and false is posted.
        val added = remind && addReminder(activity)
        if (added) SpUtils.putBoolean(KEY_SIGN_REMIND, true)
        EventBus.getDefault().post(SignCalendarRemindEvent(added))
    }

    private fun addReminder(context: Context): Boolean = try {
        val resolver = context.contentResolver
        // The first calendar row is used; with no calendars, calendarId is null and nothing is
        // inserted.
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
            ?.use { if (it.moveToFirst()) it.getLong(0) else null }
        // Tomorrow at 09:00:00 local time: run on the 14th at 22:30, it gives the 15th at 09:00.
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.timeInMillis
        val event = calendarId?.let {
            resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, it)
                put(CalendarContract.Events.TITLE, "签到领金币")
                put(CalendarContract.Events.DTSTART, start)
                // A repeating event takes a DURATION rather than an end time; here it is a
                // ten-minute duration string.
                put(CalendarContract.Events.DURATION, "PT10M")
                put(CalendarContract.Events.RRULE, "FREQ=DAILY")
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                put(CalendarContract.Events.HAS_ALARM, 1)
            })
        }
        event != null && resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(event))
            // Zero minutes means the alert fires at the event's start.
            put(CalendarContract.Reminders.MINUTES, 0)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }) != null
    } catch (e: RuntimeException) {
        // Provider failures, including a SecurityException, count as not added.
        false
    }

    companion object {
        private const val KEY_SIGN_REMIND = "KEY_SIGN_REMIND"

        @JvmStatic
        fun isReminderSet(activity: Activity): Boolean = SpUtils.getBoolean(KEY_SIGN_REMIND, false)
    }
}
