/*
 * Shows a dialog with two cyclic wheels for hour 0 to 23 and minute 0 to 59, starting at the
 * values passed to init. Confirm formats the selection as "HH:mm:00", passes it to the
 * DateTimeChange callback if one is set, and dismisses the dialog; cancel only dismisses it. Each
 * call to init builds and shows a new Dialog. Because the callback is read at click time,
 * setOnDateTimeChanged may be called before or after init.
 */
package com.zaldania.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldania.R;

import java.text.DecimalFormat;

public class HourAndMinDialog {


    /**
     * Receives the confirmed time as a string such as "09:05:00".
     */
    public interface DateTimeChange {

        public void onDateTimeChange(String datetime);
    }

    private DateTimeChange dateTimeChange;
    private Dialog dialog;
    private int START_YEAR = 1900, END_YEAR = 2100;
    private Context context;

    public HourAndMinDialog(Context context) {
        this.context = context;
    }

    /**
     * The adapters start at 0, so a wheel index equals its value; hour should be 0 to 23 and mins
     * 0 to 59.
     */
    public void init(int hour, int mins) {
        dialog = new Dialog(context);
        // requestFeature has to run before setContentView at the end of init, because Android
        // rejects it once content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.tran_bg);
        dialog.getWindow().setWindowAnimations(R.style.RightAnimation);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_time_common, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);

        // 时
        final WheelView wv_hour = (WheelView) view.findViewById(R.id.year);
        // "%02d" pads single digits for display, so 7 shows as "07".
        wv_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wv_hour.setCyclic(true);
        wv_hour.setLabel("时");
        wv_hour.setCurrentItem(hour);

        // 分
        final WheelView wv_min = (WheelView) view.findViewById(R.id.month);
        wv_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_min.setCyclic(true);
        wv_min.setLabel("分");
        wv_min.setCurrentItem(mins);
        // getDimension returns pixels as a float, truncated here, and both wheels get the size
        // before the dialog is shown.
        int textSize = (int) (context.getResources().getDimension(
                R.dimen.text_size_20));
        wv_min.TEXT_SIZE = textSize;
        wv_hour.TEXT_SIZE = textSize;

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "00" pattern pads each value to two digits: hour 9 and minute 5 give
                // "09:05:00", and seconds are always "00".
                String parten = "00";
                DecimalFormat decimal = new DecimalFormat(parten);
                String dateTime = decimal.format(wv_hour.getCurrentItem())
                        + ":"
                        + decimal.format(wv_min.getCurrentItem())
                        + ":00";
                Log.d("div", "***********");
                Log.d("dateTime:", dateTime);

                // Without a callback the selection is dropped, but the dialog still closes.
                if (dateTimeChange != null) {
                    dateTimeChange.onDateTimeChange(dateTime);
                }
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    public void setOnDateTimeChanged(DateTimeChange dateTimeChanged) {
        this.dateTimeChange = dateTimeChanged;
    }

    public void setEndYear(int endyear) {
        this.END_YEAR = endyear;
    }

}
