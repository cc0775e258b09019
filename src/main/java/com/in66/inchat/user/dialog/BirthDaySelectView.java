/*
 * Dialog content with year, month and day wheels, each backed by a NumberAdapter that formats an
 * integer range. A wheel index is an offset from its range's minimum: year index 0 is 1950, month
 * index 0 is January and day index 0 is the 1st. A change on the year or month wheel rebuilds the
 * day adapter for that month's length. Each wheel also has its own listener that keeps its
 * adapter's chosen row in step for text sizing. The sure and cancel buttons report to
 * OnBirthListener.
 */
package com.in66.inchat.user.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.in66.inchat.delegate.widget.wheel.AbstractWheelTextAdapter;
import com.in66.inchat.delegate.widget.wheel.OnWheelChangedListener;
import com.in66.inchat.delegate.widget.wheel.WheelView;
import com.in66.inchat.user.R;

import java.util.Calendar;

/**
 * Three wheels (year, month, day) for picking a birthday. The day wheel follows the month and
 * year. Sure reports the picked values as the wheels show them ("1995", "08", "21").
 */
public class BirthDaySelectView extends LinearLayout {
    private static final int FIRST_YEAR = 1950;
    private static final int DEFAULT_YEAR = 1995;
    private final WheelView mWvYear;
    private final WheelView mWvMonth;
    private final WheelView mWvDay;
    private final int mLastYear;
    private final NumberAdapter mYears;
    private final NumberAdapter mMonths;
    private NumberAdapter mDays;
    private OnBirthListener mListener;

    public interface OnBirthListener {
        void onClick(String year, String month, String day);

        void onCancel();
    }

    public BirthDaySelectView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_birthday_select, this);
        mWvYear = (WheelView) view.findViewById(R.id.wv_birth_year);
        mWvMonth = (WheelView) view.findViewById(R.id.wv_birth_month);
        mWvDay = (WheelView) view.findViewById(R.id.wv_birth_day);
        // The year range ends at the current calendar year, read once when the view is built.
        mLastYear = Calendar.getInstance().get(Calendar.YEAR);

        mYears = new NumberAdapter(context, FIRST_YEAR, mLastYear, "%d");
        mMonths = new NumberAdapter(context, 1, 12, "%02d");
        mDays = new NumberAdapter(context, 1, 31, "%02d");
        // The wheels start at 1995, January, the 1st. The day wheel's initial 31 entries match
        // January, so no day update is needed at first.
        setUp(mWvYear, mYears, DEFAULT_YEAR - FIRST_YEAR);
        setUp(mWvMonth, mMonths, 0);
        setUp(mWvDay, mDays, 0);
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        mWvYear.addChangingListener(dayUpdater);
        mWvMonth.addChangingListener(dayUpdater);

        ((TextView) view.findViewById(R.id.tv_dialog_birthday_sure)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The values are the formatted texts, so month and day arrive zero-padded and
                    // the month is 1-based; month index 7 reads "08".
                    mListener.onClick(text(mYears, mWvYear), text(mMonths, mWvMonth), text(mDays, mWvDay));
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_dialog_birthday_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    public void setBirthdayListener(OnBirthListener listener) {
        mListener = listener;
    }

    private static void setUp(WheelView wheel, NumberAdapter adapter, int current) {
        // Each wheel shows five rows. The listener added below looks the adapter up from the wheel
        // at every change, so it still works after updateDays swaps in a new day adapter.
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
        adapter.choose(current);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ((NumberAdapter) wheel.getViewAdapter()).choose(newValue);
            }
        });
    }

    private static String text(NumberAdapter adapter, WheelView wheel) {
        return adapter.getItemText(wheel.getCurrentItem()).toString();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, which matches the month wheel index. The day is set to 1 so
        // the month cannot roll over. Year index 45 with month index 1 is February 1995, which
        // gives 28 days.
        calendar.set(FIRST_YEAR + mWvYear.getCurrentItem(), mWvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day index is clamped to the new month's last day, so the 31st (index 30) moved into
        // February 1995 becomes index 27, the 28th.
        int day = Math.min(mWvDay.getCurrentItem(), days - 1);
        // mDays is replaced as well as the wheel's adapter, because the sure button reads its text
        // from mDays.
        mDays = new NumberAdapter(getContext(), 1, days, "%02d");
        mWvDay.setViewAdapter(mDays);
        mWvDay.setCurrentItem(day);
        mDays.choose(day);
    }

    private static class NumberAdapter extends AbstractWheelTextAdapter {
        private final int mMin;
        private final int mMax;
        private final String mFormat;

        NumberAdapter(Context context, int min, int max, String format) {
            super(context, R.layout.item_birth_year, 0, 0, 24, 14);
            setItemTextResource(R.id.tempValue);
            mMin = min;
            mMax = max;
            mFormat = format;
        }

        /** The chosen row's text is large and the others small, as the constellation wheel shows them. */
        void choose(int index) {
            // Each view from getTestViews is sized by comparing its text with the chosen row's
            // formatted text, so the match goes by text, not by position.
            currentIndex = index;
            for (View v : getTestViews()) {
                ((TextView) v).setTextSize(getItemText(index).toString().contentEquals(((TextView) v).getText()) ? maxsize : minsize);
            }
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive, so 1 to 12 gives 12 items and 1950 to the current year
            // counts both ends.
            return mMax - mMin + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // "%02d" pads to two digits, so index 0 of the month range reads "01"; "%d" leaves
            // years as they are.
            return String.format(mFormat, mMin + index);
        }
    }
}
