/*
 * Shows a date dialog, optionally followed by a 24-hour time dialog, and passes the chosen moment
 * to the registered callback, formatted with the caller's pattern. One Calendar starts from the
 * previous choice when that choice parses, and it carries the day from the first dialog into the
 * second. setOnTimeCallback must be called before the user confirms, or the choice is dropped.
 */
package com.example.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date (and time) picker. type[0..2] are year, month, day and type[3..5] hour, minute, second;
 * the choice is handed back in the given format.
 */
public class selectTimeUtil {

    private final Activity act;
    private onTimeCallback mCallback;

    public selectTimeUtil(Activity act) {
        this.act = act;
    }

    public interface onTimeCallback {
        void onTimeSelect(String time);
    }

    public void setOnTimeCallback(onTimeCallback callback) {
        mCallback = callback;
    }

    /** current is the last choice in the format (or ""); untilToday keeps later days out. */
    public void showDateDialog(String title, boolean[] type, String format, String current, boolean untilToday) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        if (current != null && !current.isEmpty()) {
            try {
                // If the value doesn't fit the format, the error is ignored and the dialogs open
                // at the current moment.
                calendar.setTime(sdf.parse(current));
            } catch (ParseException ignored) {
                // start from now
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(act, (view, year, month, day) -> {
            // Only the year, month and day change here; the hour, minute and second from the
            // parsed value stay when no time dialog follows.
            calendar.set(year, month, day);
            // Only type[3] is read: it alone decides whether the time dialog follows, and seconds
            // are never picked.
            if (type.length > 3 && type[3]) {
                new TimePickerDialog(act, (v, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    send(sdf, calendar);
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            } else {
                send(sdf, calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        if (untilToday) {
            // Days after today are disabled, so a future date can't be chosen.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    private void send(SimpleDateFormat sdf, Calendar calendar) {
        if (mCallback != null) {
            mCallback.onTimeSelect(sdf.format(calendar.getTime()));
        }
    }
}
