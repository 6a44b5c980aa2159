/*
 * Ties an EditText to a 24-hour TimePickerDialog, keeps the chosen hour and minute, writes them to
 * the field as HH:mm and runs the optional callback on each pick.
 */
package com.zalvilia.android.views.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zalvilia.android.fonts.FontHandler;

import org.joda.time.DateTime;

public class TimeHandler
{
    private EditText field;
    /**
     * Both start at 0, so getResult() gives "00:00" until a time is picked or set.
     */
    private int hour = 0;
    private int minute = 0;
    private boolean haveSet = false;
    private Runnable callbackOnSet;

    private final TimePickerDialog.OnTimeSetListener handler = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int innerHour, int innerMinute)
        {
            hour = innerHour;
            minute = innerMinute;
            haveSet = true;
            field.setText(getResult());
            if (callbackOnSet != null)
            {
                callbackOnSet.run();
            }
        }
    };

    public TimeHandler(EditText field, final Context context, Runnable callbackOnSet)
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
                    // The picker always opens at 12:00 in 24-hour mode, not at the stored hour and
                    // minute.
                    new TimePickerDialog(context, handler, 12, 0, true).show();
                }
            });
        }
    }

    public boolean isSet()
    {
        return haveSet;
    }

    public String getResult()
    {
        return prependZero(hour) + ":" + prependZero(minute);
    }

    private String prependZero(int num)
    {
        // Pads 0 to 9 with a leading zero, so hour 9 and minute 5 become "09:05".
        return num > 9 ? "" + num : "0" + num;
    }

    /**
     * A null argument is ignored; otherwise only the two fields change, and the field text,
     * haveSet and the callback stay untouched.
     */
    public void set(DateTime timeOfBirth) {
        if (timeOfBirth != null) {
            hour = timeOfBirth.getHourOfDay();
            minute = timeOfBirth.getMinuteOfHour();
        }
    }
}
