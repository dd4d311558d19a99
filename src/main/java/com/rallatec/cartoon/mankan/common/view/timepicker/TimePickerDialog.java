/*
 * Shows three wheels in a row above a confirm button. The Builder stores the starting wheel
 * indexes and the listener, and create() passes them to the private constructor. The constructor
 * builds each wheel through createPicker. Confirm turns the current indexes into strings for the
 * listener. Each wheel's value is an index into its label array, so what is reported is an index,
 * not the shown text.
 */
package com.rallatec.cartoon.mankan.common.view.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Dialog that picks a 12-hour time: am/pm, hour and minute wheels and a confirm button. The
 * listener gets "am" or "pm", the hour as Calendar.HOUR counts it ("0" for 12) and the minute as
 * two digits.
 */
public class TimePickerDialog extends Dialog {
    /**
     * Indexed by the am/pm wheel value, so index 0 gives "am" and 1 gives "pm", the same order as
     * the wheel labels.
     */
    private static final String[] AM_PM = {"am", "pm"};

    public interface OnTimeSelectedListener {
        void onTimeSelected(String amPm, String hour, String minute);
    }

    private TimePickerDialog(Context context, int amPm, int hour, int minute, final OnTimeSelectedListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout wheels = new LinearLayout(context);
        // amPm is used directly as the wheel index, so Calendar.AM (0) selects the first label and
        // Calendar.PM (1) the second.
        final NumberPicker amPmPicker = createPicker(context, wheels, new String[]{"上午", "下午"}, amPm);
        String[] hours = new String[12];
        // Index 0 is labelled "12" and the others show their own number, so the wheel value equals
        // Calendar.HOUR: 12:30 pm is hour index 0 shown as "12".
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.valueOf(i == 0 ? 12 : i);
        }
        final NumberPicker hourPicker = createPicker(context, wheels, hours, hour);
        String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            // Locale.US keeps the padded digits ASCII on any device locale, so minute 5 shows
            // "05".
            minutes[i] = String.format(Locale.US, "%02d", i);
        }
        final NumberPicker minutePicker = createPicker(context, wheels, minutes, minute);
        root.addView(wheels);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The hour wheel at "12" reports "0", and minute index 7 reports "07".
                    listener.onTimeSelected(AM_PM[amPmPicker.getValue()], String.valueOf(hourPicker.getValue()),
                            String.format(Locale.US, "%02d", minutePicker.getValue()));
                }
                // Runs whether or not a listener was set, so confirm always closes the dialog.
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * The range 0..length-1 matches the label array, so setDisplayedValues gets exactly one label
     * per value. Blocking descendant focus keeps the picker's inner text field from taking focus,
     * so a tap does not open it for typing.
     */
    private static NumberPicker createPicker(Context context, LinearLayout parent, String[] values, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker);
        return picker;
    }

    /**
     * Fields start at 0, so create() without setTime opens at the first am/pm label, "12" and
     * "00".
     */
    public static class Builder {
        private final Context mContext;
        private int mAmPm;
        private int mHour;
        private int mMinute;
        private OnTimeSelectedListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * @param amPm   Calendar.AM 或 Calendar.PM
         * @param hour   Calendar.HOUR (0-11)
         * @param minute 分钟
         */
        public Builder setTime(int amPm, int hour, int minute) {
            mAmPm = amPm;
            mHour = hour;
            mMinute = minute;
            return this;
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog, which the caller still has to show.
         */
        public TimePickerDialog create() {
            return new TimePickerDialog(mContext, mAmPm, mHour, mMinute, mListener);
        }
    }
}
