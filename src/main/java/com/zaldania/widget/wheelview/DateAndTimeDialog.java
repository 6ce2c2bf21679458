package com.zaldania.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zaldania.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框（年、月、日 + 时、分）。init 时创建并显示，确定后回调 "yyyy-MM-dd HH:mm:ss"（秒为 00）。
 */
public class DateAndTimeDialog {

    public interface DateTimeChange {

        public void onDateTimeChange(String datetime);
    }

    private DateTimeChange dateTimeChange;
    private Dialog dialog;
    private int START_YEAR = 1900, END_YEAR = 2100;
    private Context context;

    public DateAndTimeDialog(Context context) {
        this.context = context;
    }

    /**
     * 每次调用创建并显示一个新对话框；calendar 为 null 时取当前时间。
     */
    public void init(Calendar calendar) {
        Calendar cale = calendar == null ? Calendar.getInstance() : calendar;
        int hour = cale.get(Calendar.HOUR_OF_DAY);
        int minute = cale.get(Calendar.MINUTE);

        dialog = DateDialog.newDialog(context);
        LinearLayout root = DateDialog.newContent(context, "选择提醒时间");
        // 两排滚轮在小屏上可能放不下，放进 ScrollView，按钮始终可见
        ScrollView scroll = new ScrollView(context);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(wheels);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final WheelView[] date = DateDialog.newDateWheels(context, DateDialog.newWheelRow(context, wheels), cale,
                START_YEAR, END_YEAR);

        LinearLayout timeRow = DateDialog.newWheelRow(context, wheels);
        // 时
        final WheelView wv_hour = DateDialog.newWheel(context, timeRow);
        wv_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wv_hour.setCyclic(true);
        wv_hour.setLabel("时");
        wv_hour.setCurrentItem(hour);

        // 分
        final WheelView wv_min = DateDialog.newWheel(context, timeRow);
        wv_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_min.setCyclic(true);
        wv_min.setLabel("分");
        wv_min.setCurrentItem(minute);

        int textSize = (int) (context.getResources().getDimension(R.dimen.text_size_20));
        WheelView.TEXT_SIZE = textSize;

        DateDialog.addButtons(context, root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 例如 2016-03-05 09:05:00
                String dateTime = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00",
                        START_YEAR + date[0].getCurrentItem(),
                        date[1].getCurrentItem() + 1,
                        date[2].getCurrentItem() + 1,
                        wv_hour.getCurrentItem(),
                        wv_min.getCurrentItem());
                if (dateTimeChange != null) {
                    dateTimeChange.onDateTimeChange(dateTime);
                }
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DateDialog.show(context, dialog, root);
    }

    public void setOnDateTimeChanged(DateTimeChange dateTimeChanged) {
        this.dateTimeChange = dateTimeChanged;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
