/*
 * Lays out one month as a fixed 42-cell grid of day cells, six weeks of seven days starting on
 * Sunday, and paints each cell from a map of schedules keyed by date string. The constructor
 * builds the whole cell list once through getDateList. That list pads the month with the closing
 * days of the previous month and the opening days of the next, tagging each MyDate with its
 * weekday and whether it is before today. getView then only reads that list by position, recycles
 * views through ViewHolder and looks up each cell's date in the schedule map.
 */
package com.zaldania.widget.calenderview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.ui.model.ScheduleInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarGridAdapter extends BaseAdapter {

    private Context context;
    private int year, month;
    private LayoutInflater layoutInflater;
    /**
     * Months with 31 and 30 days; getMonthDays treats any month in neither list as February.
     */
    private static final Integer[] BIG_MONTH = {1, 3, 5, 7, 8, 10, 12};
    private static final Integer[] SMALL_MONTH = {4, 6, 9, 11};
    private static final List<Integer> LIST_BIG = Arrays.asList(BIG_MONTH);
    private static final List<Integer> LIST_SMALL = Arrays.asList(SMALL_MONTH);
    private List<MyDate> mDateList = new ArrayList<>();
    /**
     * Schedules per day, keyed as getView builds the key, with month and day zero-padded; may be
     * null, in which case no cell is marked.
     */
    private Map<String, List<ScheduleInfo>> data = new HashMap<>();

    class ViewHolder {
        TextView day;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }

    public CalendarGridAdapter(Context context, int year, int month, Map<String, List<ScheduleInfo>> data) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        // The cell list is built only here, so showing a different month needs a new adapter
        // rather than a change to year or month.
        this.mDateList = getDateList();
    }

    @Override
    public int getCount() {
        // Always six rows of seven, matching the 42 entries getDateList produces, so every
        // position indexes mDateList.
        return 42;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.widget_calender_view_item, null);
            holder.day = (TextView) view.findViewById(R.id.calender_view_item_day);
            holder.tv1 = (TextView) view.findViewById(R.id.calender_view_item_tv1);
            holder.tv2 = (TextView) view.findViewById(R.id.calender_view_item_tv2);
            holder.tv3 = (TextView) view.findViewById(R.id.calender_view_item_tv3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyDate date = mDateList.get(position);
        // The tagged MyDate is what the pager's item-click listener reads back to broadcast the
        // tapped day.
        holder.day.setTag(date);
        holder.day.setText(String.valueOf(date.date));
        // Cells of the shown month get the deeper colour; padding days from the neighbouring
        // months get the lighter one.
        if (date.isCurrentMonth) {
            holder.day.setBackgroundResource(R.color.deep_blue);
            view.setBackgroundResource(R.color.deep_blue);
        } else {
            view.setBackgroundResource(R.color.main_blue);
            holder.day.setBackgroundResource(R.color.main_blue);
        }

        // Recycled views keep the previous cell's labels, so all three are hidden before this
        // cell's schedules are applied.
        holder.tv1.setVisibility(View.INVISIBLE);
        holder.tv2.setVisibility(View.INVISIBLE);
        holder.tv3.setVisibility(View.INVISIBLE);
        DecimalFormat df = new DecimalFormat("00");
        // Builds the lookup key: month 3, day 7 becomes "-03-07" after the year, and the year
        // itself is not padded.
        String str = date.year + "-" + df.format(date.month) + "-" + df.format(date.date);
        if (data != null && data.containsKey(str)) {
            Log.e("has Schedule", str + ":" + data.get(str).size());
            // Earlier dates get the grey circle; today and later get the orange one, because
            // isPassed treats today as not passed. The circle replaces the colour set above.
            if (!date.isPassed) {
                //橙色圈圈表示将来有任务
                holder.day.setBackgroundResource(R.drawable.shape_circle_orange);
            } else {
                //灰色圈圈表示过去有任务
                holder.day.setBackgroundResource(R.drawable.shape_circle_eee);
            }
            List<ScheduleInfo> list = data.get(str);
            // Shows at most the first three schedule names; any past the third are not displayed.
            if (!list.isEmpty()) {
                if (list.size() > 0) {
                    holder.tv1.setVisibility(View.VISIBLE);
                    holder.tv1.setText(list.get(0).getCurrName());
                }
                if (list.size() > 1) {
                    holder.tv2.setVisibility(View.VISIBLE);
                    holder.tv2.setText(list.get(1).getCurrName());
                }
                if (list.size() > 2) {
                    holder.tv3.setVisibility(View.VISIBLE);
                    holder.tv3.setText(list.get(2).getCurrName());
                }
            }
        } else {
            holder.tv1.setVisibility(View.INVISIBLE);
            holder.tv2.setVisibility(View.INVISIBLE);
            holder.tv3.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * 获取当月的所有日期
     *
     * @return
     */
    private List<MyDate> getDateList() {
        List<MyDate> myDateList = new ArrayList<>();
        Date date = stringToDate(year + "-" + month + "-" + "01");
        // Gives 0 for Sunday through 6 for Saturday, which is also the number of previous-month
        // days before the 1st. Example: a 1st on Wednesday gives week 3, and the loop adds 29, 30
        // and 31 of a 31-day previous month with week values 0, 1 and 2.
        int week = getWeek(date);
        // 填充上一个月的日期
        for (int i = week; i > 0; i--) {
            MyDate myDate = new MyDate(week - i, getLastMonthDays(month) - i + 1, getLastMonth(month),
                    getLastYear(year, month),
                    isPassed(getLastMonthDays(month) - i + 1, getLastMonth(month), getLastYear(year, month)));
            myDateList.add(myDate);
        }
        // 填充当前月的指定日期
        for (int i = 1; i <= getMonthDays(month); i++) {
            MyDate myDate = new MyDate(getWeek(stringToDate(year + "-" + month + "-" + i)), i, month, year, isPassed(i, month, year), true);
            myDateList.add(myDate);
        }
        // 填充下一个月的指定日期
        int temp_days = 42 - myDateList.size();
        for (int i = 1; i <= temp_days; i++) {
            String string = getNextMonthString();
            String[] array = string.split("-");
            MyDate myDate = new MyDate(getWeek(stringToDate(string + "-" + i)), i, Integer.parseInt(array[1]), Integer.parseInt(array[0]), isPassed(i, Integer.parseInt(array[1]), Integer.parseInt(array[0])));
            myDateList.add(myDate);
        }
        return myDateList;
    }

    /**
     * 判断此日期是否过去,是则返回true,否则返回false
     * true为过去,false为现在或将来
     *
     * @param day
     * @param month
     * @param year
     * @return
     */
    private boolean isPassed(int day, int month, int year) {
        // Compares year, then month, then day against today's date from the device clock; a date
        // counts as passed only if it is strictly earlier, so today returns false.
        boolean isPassed = true;
        //获取现在的年月日
        Calendar ca = Calendar.getInstance();
        int currentDay = ca.get(Calendar.DAY_OF_MONTH);
        int currentYear = ca.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added to match the 1-based months used here.
        int currentMonth = ca.get(Calendar.MONTH) + 1;
        Log.e("=======", year + "-" + month + "-" + day);
        Log.e("=======", currentYear + "-" + currentMonth + "-" + currentDay);
        if (currentYear - year > 0) {
            isPassed = true;
            Log.e("isPassed", String.valueOf(isPassed));
        } else if (currentYear - year == 0) {
            if (currentMonth - month > 0) {
                Log.e("isPassed", String.valueOf(true));
                isPassed = true;
            } else if (currentMonth - month == 0) {
                if (currentDay - day > 0) {
                    Log.e("isPassed", String.valueOf(true));
                    isPassed = true;
                } else {
                    isPassed = false;
                    Log.e("isPassed", String.valueOf(isPassed));
                }
            } else {

                isPassed = false;
                Log.e("isPassed", String.valueOf(isPassed));
            }
        } else {
            isPassed = false;
            Log.e("isPassed", String.valueOf(isPassed));
        }
        return isPassed;
    }

    /**
     * 获取下一个月字符串
     *
     * @return
     */
    private String getNextMonthString() {
        // Returns "year-month" of the month after the adapter's own month, with month 12 wrapping
        // to 1 of year + 1. getDateList appends "-day" for parsing and splits the result to read
        // the year and the month.
        String string = "";
        if (month == 12) {
            string = (year + 1) + "-1";
        } else {
            string = year + "-" + (month + 1);
        }
        return string;
    }

    /**
     * 获取指定日期是星期几
     *
     * @param date
     * @return
     */
    private int getWeek(Date date) {
        Calendar cale = Calendar.getInstance();
        cale.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this yields 0 to 6.
        return cale.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 将日期字符串转化为Date类型
     *
     * @param sdate
     * @return
     */
    private Date stringToDate(String sdate) {
        Log.e("&&&", sdate);
        Date date = null;
        // Default lenient parsing also accepts unpadded month and day fields such as "-3-1".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(sdate);
        } catch (ParseException e) {
            // An unparseable string falls back to the current moment instead of throwing.
            date = new Date();
        }
        return date;
    }

    /**
     * 判断当前月份的上一个月的年份
     *
     * @param currYear
     * @param currMonth
     * @return
     */
    private int getLastYear(int currYear, int currMonth) {
        int lastMonth = currMonth - 1;
        int lastYear = currYear;
        // Only month 1 has its previous month in the prior year.
        if (lastMonth < 1) {
            lastYear -= 1;
        }
        return lastYear;
    }

    /**
     * 获取当前月的上一个月
     *
     * @param currentMonth
     * @return
     */
    private int getLastMonth(int currentMonth) {
        return currentMonth == 1 ? 12 : currentMonth - 1;
    }

    /**
     * 获取当前月份的上一个月的一共多少天
     *
     * @param currentMonth
     * @return
     */
    private int getLastMonthDays(int currentMonth) {
        return getMonthDays(currentMonth == 1 ? 12 : currentMonth - 1);
    }

    /**
     * 获取指定月的总天数
     *
     * @return
     */
    private int getMonthDays(int month) {
        // February's length is decided from the adapter's year field by the Gregorian rule: 29
        // days if divisible by 4 but not 100, or by 400.
        int monthDays = 0;
        if (LIST_BIG.contains(month)) {
            monthDays = 31;
        } else if (LIST_SMALL.contains(month)) {
            monthDays = 30;
        } else if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            monthDays = 29;
        } else {
            monthDays = 28;
        }
        return monthDays;
    }

}
