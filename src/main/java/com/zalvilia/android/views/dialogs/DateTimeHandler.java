/*
 * Ties an EditText to a DatePickerDialog. Tapping the field opens a picker seeded with the held
 * date or with today. A picked date is stored in result, written to the field as "d MMMM yyyy" and
 * announced through the optional callback. set() seeds result and the text without touching
 * haveSet or the callback, so isSet() means the user picked a date, while haveValue() means any
 * date is held.
 */
package com.zalvilia.android.views.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zalvilia.android.fonts.FontHandler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeHandler
{
    private EditText field;
    private boolean haveSet = false;
    private DateTime result;
    private Runnable callbackOnSet;
    private final DatePickerDialog.OnDateSetListener handler = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            if (result == null)
            {
                // With no prior value, a fresh DateTime supplies the current time of day and
                // default zone, because only the date fields are replaced afterwards.
                result = new DateTime();
            }
            //0 based month
            result = result.withDate(year, monthOfYear + 1, dayOfMonth);
            field.setText(result.toString("d MMMM yyyy"));
            haveSet = true;
            if (callbackOnSet != null)
            {
                callbackOnSet.run();
            }
        }
    };

    public DateTimeHandler(final EditText field, final Context context, DateTime initial, Runnable callbackOnSet)
    {
        this.field = field;
        FontHandler.setDefaultToTextView(field);
        this.callbackOnSet = callbackOnSet;
        if (field != null)
        {
            field.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (result != null)
                    {
                        // Joda months run 1 to 12 and the picker's run 0 to 11, so a held March
                        // (3) opens the picker at 2.
                        new DatePickerDialog(context, handler, result.getYear(), result.getMonthOfYear() - 1, result.getDayOfMonth()).show();
                    } else {
                        DateTime time = new DateTime();
                        new DatePickerDialog(context, handler, time.getYear(), time.getMonthOfYear() - 1, time.getDayOfMonth()).show();
                    }

                }
            });
        }
        if (initial != null)
        {
            set(initial);
        }
    }

    public boolean isSet()
    {
        return haveSet;
    }
    public DateTime getResult()
    {
        // Needs haveValue() to be true, since result is dereferenced here; the same instant is
        // returned expressed at offset zero (UTC).
        return result.withZone(DateTimeZone.forOffsetMillis(0));
    }
    public void set(DateTime date) {
        this.result = date;
        if (field != null)
        {
            field.setText(result.toString("d MMMM yyyy"));
        }
    }

    public boolean haveValue() {
        return result != null;
    }
}
