package com.lanteria.yz.activity.fbactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker dialog of the publish screens. It offers the days from startTime to endTime (an
 * empty endTime means no limit) and, when the time is shown, the hour and minute. The chosen value
 * reaches the handler as "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without the time.
 */
public class CustomDatePicker {

    private static final String TAG = "CustomDatePicker";

    /**
     * Receives the chosen date.
     */
    public interface DateSelectListener {
        void handle(String time);
    }

    /**
     * The same callback under the name some screens use.
     */
    public interface DateHandler extends DateSelectListener {
    }

    private Context context;
    private DateSelectListener handler;
    private Date startDate;
    private Date endDate;
    private boolean showTime;
    private boolean loop;

    public CustomDatePicker(Context context, DateSelectListener handler, String startTime, String endTime) {
        this.context = context;
        this.handler = handler;
        this.startDate = parse(startTime);
        this.endDate = parse(endTime);
    }

    /** Shows the hour and minute as well as the day. */
    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setShowTime(boolean show) {
        showTime = show;
    }

    public void showHourMinute(boolean show) {
        showTime = show;
    }

    /** Whether the columns wrap around; the platform pickers always scroll freely. */
    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setScrollLoop(boolean loop) {
        this.loop = loop;
    }

    public void setEndTime(String endTime) {
        endDate = parse(endTime);
    }

    /**
     * Opens the dialog on the given time (any of the accepted formats); an unreadable time opens
     * it on now.
     */
    public void show(String time) {
        Date date = parse(time);
        final Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Without a style both pickers are spinners, which fit a phone's window above the
        // buttons (a calendar over a clock face stood taller, and took the dialog's buttons).
        final DatePicker datePicker = new DatePicker(context, null, 0, 0);
        datePicker.setCalendarViewShown(false);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        if (startDate != null) datePicker.setMinDate(startDate.getTime());
        if (endDate != null && (startDate == null || endDate.after(startDate))) datePicker.setMaxDate(endDate.getTime());
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context, null, 0, 0);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        layout.addView(timePicker);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                showTime ? timePicker.getCurrentHour() : 0, showTime ? timePicker.getCurrentMinute() : 0, 0);
                        handler.handle(format(chosen.getTime()));
                    }
                })
                .show();
    }

    /** Formats a date the way the handler receives it. */
    String format(Date date) {
        return new SimpleDateFormat(showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.ROOT).format(date);
    }

    private static Date parse(String time) {
        if (time == null || time.trim().equals("")) return null;
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.ROOT).parse(time.trim());
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        Log.e(TAG, "unreadable time " + time);
        return null;
    }
}
