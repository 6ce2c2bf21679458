/*
 * Compound view showing a year label, a month label, previous and next arrows and a ViewPager
 * holding the month grid. init inflates the layout into itself, creates the grid views once and
 * hands them to a CalendarViewPagerAdapter for the current month. The arrows call setDate, which
 * shifts currentMonth and currentYear, refreshes the labels and installs a fresh pager adapter
 * over the same grid views, so the grid is rebuilt for the new month. Selecting a page only
 * updates the labels, offsetting the month by the page index.
 */
package com.zaldania.widget.calenderview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldania.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {

    private Context context;
    private TextView year_TV, month_TV;
    private ImageView lastMonth, nextMonth;
    private ViewPager mViewPager;
    /**
     * Number of grid views created; the pager adapter picks among them by position modulo this
     * size.
     */
    private int count = 1;
    private List<GridView> mListViews = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Calendar months are 0-based, so this holds the 1-based month that the labels and adapters
     * use.
     */
    private int currentMonth = calendar.get(Calendar.MONTH) + 1;
    private int currentYear = calendar.get(Calendar.YEAR);
    private CalendarView calendarView;


    public CalendarView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    /**
     * 设置上一月或者下一月的日期
     * @param tag, 前一月为-1,后一月为1
     */
    private void setDate(int tag) {
        // Any tag other than -1 or 1 leaves the month unchanged and only redraws it.
        if (tag == -1) {
            currentMonth -= 1;
        } else if (tag == 1) {
            currentMonth += 1;
        }

        // Wraps across the year boundary, e.g. stepping back from month 1 gives month 12 of the
        // previous year.
        if (currentMonth < 1) {
            currentMonth += 12;
            currentYear -= 1;
        }
        if (currentMonth > 12) {
            currentYear += 1;
            currentMonth -= 12;
        }
        year_TV.setText(String.valueOf(currentYear));
        month_TV.setText(String.valueOf(currentMonth));
        // A new adapter is needed because CalendarViewPagerAdapter keeps the year and month it was
        // built with.
        mViewPager.setAdapter(new CalendarViewPagerAdapter(context, mListViews, currentYear, currentMonth));
        mViewPager.setCurrentItem(0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        Log.e("===========", currentYear + "-" + currentMonth);
        // With this view as root, the inflated layout is attached to it and the call returns this
        // view, so the cast holds and the lookups below search its children.
        calendarView = (CalendarView) LayoutInflater.from(context).inflate(R.layout.widget_calendar_view_layout, this);
        mViewPager = (ViewPager) calendarView.findViewById(R.id.mViewPager);
        year_TV = (TextView) calendarView.findViewById(R.id.widget_calender_view_currentYear);
        month_TV = (TextView) calendarView.findViewById(R.id.widget_calender_view_currentMonth);
        lastMonth = (ImageView) calendarView.findViewById(R.id.last_month);
        nextMonth = (ImageView) calendarView.findViewById(R.id.next_month);
        year_TV.setText(String.valueOf(currentYear));
        month_TV.setText(String.valueOf(currentMonth));
        nextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(1);
            }
        });

        lastMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(-1);
            }
        });

        for (int i = 0; i < count; i++) {
            GridView girdView = (GridView) LayoutInflater.from(context).inflate(R.layout.widget_calender_view_girdview, null);
            mListViews.add(girdView);
        }
        mViewPager.setAdapter(new CalendarViewPagerAdapter(context, mListViews, currentYear, currentMonth));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The page position is an offset in months from the stored month, wrapped into the
                // adjacent year as setDate does; the stored fields are left unchanged.
                int newCurrentMonth = currentMonth + arg0;
                int newCurrentYear = currentYear;
                if (newCurrentMonth < 1) {
                    newCurrentMonth += 12;
                    newCurrentYear -= 1;
                }
                if (newCurrentMonth > 12) {
                    newCurrentYear += 1;
                    newCurrentMonth -= 12;
                }
                year_TV.setText(String.valueOf(newCurrentYear));
                month_TV.setText(String.valueOf(newCurrentMonth));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
}
