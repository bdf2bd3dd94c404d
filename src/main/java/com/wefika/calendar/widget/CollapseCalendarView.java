/*
 * A calendar widget with a title, previous and next buttons, weekday labels and two pagers in one
 * container: a month grid and a single-week strip, of which only the one matching the manager's
 * state is visible. The manager holds the active month, active week and selected day; the pagers
 * turn it, and this view keeps the header, the visible pager and data loading in step with it. A
 * fold is driven in three steps, startFold, then applyFold for each drag position, then endFold,
 * which settles on a state and resets the layout through showState. Data comes from a
 * CalendarDataAdapter: each page change or state change asks it for the days on screen, and its
 * results are pushed into both pagers.
 */
package com.wefika.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wefika.calendar.R;
import com.wefika.calendar.data.CalendarDataAdapter;
import com.wefika.calendar.data.CalendarDataViewModel;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.ResizeManager;
import com.wefika.calendar.manager.Week;

import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * A month calendar that folds to the week of the selected day and unfolds back. A vertical drag
 * folds and unfolds it through the {@link ResizeManager}: in the MONTH state the surrounding
 * {@link ResizeLinerLayout} hands the drag over, in the WEEK state the calendar takes it itself.
 */
public class CollapseCalendarView extends LinearLayout {

    public static final String TAG = "CollapseCalendarView";

    public interface OnDateSelectListener {
        void onDateSelected(LocalDate date);
    }

    private static final DateTimeFormatter TITLE_FORMAT = DateTimeFormat.forPattern("MMMM yyyy");

    private CalendarManager mManager;
    private final ResizeManager mResizeManager;
    private CalendarDataAdapter<?> mDataAdapter;
    private OnDateSelectListener mDateSelectListener;
    private CalendarManager.OnStateChangeListener mStateChangeListener;

    private final TextView mTitleView;
    private final View mPrevView;
    private final View mNextView;
    private final ViewGroup mPagerContainer;
    private final MonthView mMonthView;
    private final WeekView mWeekView;

    /** True while the view sets up or turns its pagers itself, so their page changes are not reported. */
    private boolean mSyncing;

    /**
     * Full month-grid height in pixels for the current fold, set by startFold and read by
     * applyFold.
     */
    private int mFoldMonthHeight;
    /**
     * Vertical offset in pixels of the folding week's row inside the month grid, set by startFold.
     */
    private int mFoldRowTop;

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_collapse_calendar, this);
        mTitleView = findViewById(R.id.calendar_title);
        mPrevView = findViewById(R.id.calendar_prev);
        mNextView = findViewById(R.id.calendar_next);
        mPagerContainer = findViewById(R.id.calendar_pager_container);
        mMonthView = findViewById(R.id.calendar_month_view);
        mWeekView = findViewById(R.id.calendar_week_view);
        mResizeManager = new ResizeManager(this);

        ViewGroup weekdays = findViewById(R.id.calendar_weekdays);
        // Labels start from the first day of the current week and use the locale's short day
        // names.
        LocalDate monday = CalendarManager.firstDayOfWeek(LocalDate.now());
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(getResources().getColor(R.color.calendar_weekday_text));
            label.setText(monday.plusDays(i).dayOfWeek().getAsShortText());
            // Width 0 with weight 1 makes the seven labels share the row equally.
            weekdays.addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        mPrevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mManager != null) {
                    // The buttons turn whichever pager is visible; the page change then reaches
                    // the manager through that pager's updateCalendarView.
                    visiblePager().previous();
                }
            }
        });
        mNextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mManager != null) {
                    visiblePager().next();
                }
            }
        });
        // A tap on the title folds or unfolds the calendar.
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mResizeManager.toggle();
            }
        });
    }

    public void init(CalendarManager manager) {
        mManager = manager;
        // Showing the new state here makes every state change, including one from toggleView in
        // endFold, rebuild the layout before the outer listener is told.
        manager.setOnStateChangeListener(new CalendarManager.OnStateChangeListener() {
            @Override
            public void onStateChange(CalendarManager.State state) {
                showState();
                if (mStateChangeListener != null) {
                    mStateChangeListener.onStateChange(state);
                }
            }
        });
        // Both pagers are set up while page changes are ignored; showState afterwards updates the
        // header and loads data once.
        mSyncing = true;
        mMonthView.init(this, manager);
        mWeekView.init(this, manager);
        mSyncing = false;
        showState();
    }

    public CalendarManager getManager() {
        return mManager;
    }

    public ResizeManager getmResizeManager() {
        return mResizeManager;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        mDateSelectListener = listener;
    }

    public void setOnStateChangeListener(CalendarManager.OnStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    /**
     * Sets the source of the days' data and asks it for the days on show.
     */
    public void setDataAdapter(CalendarDataAdapter<?> adapter) {
        mDataAdapter = adapter;
        adapter.setOnDataLoadCompleteListener(new CalendarDataAdapter.OnDataLoadCompleteListener() {
            @Override
            public void onDataLoadComplete(LocalDate startDate, LocalDate endDate, Map<LocalDate, CalendarDataViewModel> data) {
                // Both pagers are filled, hidden or not, so the data is already in place when a
                // fold switches pagers.
                mMonthView.fillData(data);
                mWeekView.fillData(data);
                if (mManager == null || mDateSelectListener == null) {
                    return;
                }
                // The selected day's data has arrived: report the selection again.
                LocalDate selected = mManager.getSelectedDay();
                // Both ends are inclusive; a load that does not cover the selected day reports
                // nothing.
                if (!selected.isBefore(startDate) && !selected.isAfter(endDate)) {
                    mDateSelectListener.onDateSelected(selected);
                }
            }
        });
        loadData();
    }

    /**
     * Null when no adapter is set; CalendarPager's instantiateItem checks for null before filling.
     */
    Map<LocalDate, CalendarDataViewModel> getData() {
        return mDataAdapter == null ? null : mDataAdapter.data;
    }

    void onDateClicked(LocalDate date) {
        // The manager's selection has already changed, so both pagers re-lay out their days to
        // show it; the header is refreshed because in the week state the title follows the
        // selected day.
        mMonthView.refresh();
        mWeekView.refresh();
        updateHeader();
        if (mDateSelectListener != null) {
            mDateSelectListener.onDateSelected(date);
        }
    }

    void onPageChanged(CalendarPager pager) {
        // Only a change on the visible pager made by the user or the buttons updates the header
        // and loads data; programmatic turns happen under mSyncing.
        if (mSyncing || pager != visiblePager()) {
            return;
        }
        updateHeader();
        loadData();
    }

    /**
     * Readies a drag between the month and the week: the month grid is shown on the month that
     * the fold goes through.
     *
     * @return the drag length of a whole fold, in pixels
     */
    public int startFold() {
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.calendar_row_height);
        float progress;
        mSyncing = true;
        if (mManager.getState() == CalendarManager.State.MONTH) {
            // Folding from the month: the week pager is turned, unseen, to the week the fold ends
            // on, and the month grid stays shown at full height (progress 0).
            mManager.setActiveWeek(mManager.weekToFoldTo());
            mWeekView.showActive();
            progress = 0;
        } else {
            // Unfolding from the week: the month grid is turned to the target month and shown in
            // place of the week strip, starting fully folded (progress 1), so the drag opens it.
            mManager.setActiveMonth(mManager.monthToUnfoldTo());
            mMonthView.setVisibility(VISIBLE);
            mMonthView.showActive();
            mWeekView.setVisibility(GONE);
            progress = 1;
        }
        mSyncing = false;
        // Example: a five-week month with 48 px rows gives 240 px; if getRowInMonth returns 3, the
        // row's top is 144 px and a whole fold is a 192 px drag.
        mFoldMonthHeight = mManager.getWeeksOfMonth(mManager.getActiveMonth()).size() * rowHeight;
        mFoldRowTop = CalendarManager.getRowInMonth(mManager.getActiveMonth(), mManager.getActiveWeek()) * rowHeight;
        applyFold(progress);
        // The drag length is the height lost between the full month and a single row.
        return mFoldMonthHeight - rowHeight;
    }

    /**
     * Shows the fold at a point between the month (0) and the week (1): the grid shrinks to the
     * week's row and slides up so the row stays in sight.
     */
    public void applyFold(float progress) {
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.calendar_row_height);
        ViewGroup.LayoutParams lp = mPagerContainer.getLayoutParams();
        // Linear between the two ends: with the numbers above, progress 0.5 gives round(240 − 0.5
        // × 192) = 144 px and a translation of −72 px; at progress 1 the container is one row high
        // and the grid is shifted up by the row's top.
        lp.height = Math.round(mFoldMonthHeight - progress * (mFoldMonthHeight - rowHeight));
        mPagerContainer.setLayoutParams(lp);
        mMonthView.setTranslationY(-progress * mFoldRowTop);
    }

    /**
     * Ends a fold as the week (folded) or the month.
     */
    public void endFold(boolean folded) {
        // A state change is needed only when the fold ended on the other side from where the
        // manager stands.
        if (folded != (mManager.getState() == CalendarManager.State.WEEK)) {
            // The manager's listener shows the new state.
            mManager.toggleView();
        } else {
            // A fold that returns to where it started still needs showState, to undo the fixed
            // height and translation that applyFold set.
            showState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only in the week state does this view itself send the gesture to the resize manager;
        // otherwise normal dispatch applies.
        if (takesDrag()) {
            return mResizeManager.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (takesDrag()) {
            return mResizeManager.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private boolean takesDrag() {
        return mManager != null && mManager.getState() == CalendarManager.State.WEEK;
    }

    private CalendarPager visiblePager() {
        // Needs a manager; callers check mManager or run only after init.
        return mManager.getState() == CalendarManager.State.MONTH ? mMonthView : mWeekView;
    }

    private void showState() {
        ViewGroup.LayoutParams lp = mPagerContainer.getLayoutParams();
        // Returns the container to wrap-content and removes any fold translation, so a finished or
        // cancelled fold leaves no stretched layout behind.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPagerContainer.setLayoutParams(lp);
        mMonthView.setTranslationY(0);
        boolean month = mManager.getState() == CalendarManager.State.MONTH;
        mMonthView.setVisibility(month ? VISIBLE : GONE);
        mWeekView.setVisibility(month ? GONE : VISIBLE);
        mSyncing = true;
        // The visible pager is turned to the manager's active page without reporting, since the
        // header and data load follow right after.
        visiblePager().showActive();
        mSyncing = false;
        updateHeader();
        loadData();
    }

    private void updateHeader() {
        CalendarPager pager = visiblePager();
        LocalDate titleDate;
        if (mManager.getState() == CalendarManager.State.MONTH) {
            titleDate = mManager.getActiveMonth();
        } else {
            LocalDate from = mManager.getActiveWeek();
            LocalDate selected = mManager.getSelectedDay();
            // A week can straddle two months; the title uses the selected day when it falls in the
            // active week, otherwise the week's first day. Example: a week from the 29th of one
            // month, with the 2nd of the next selected, is titled with the next month.
            titleDate = !selected.isBefore(from) && !selected.isAfter(from.plusDays(6)) ? selected : from;
        }
        mTitleView.setText(TITLE_FORMAT.print(titleDate));
        mPrevView.setEnabled(pager.hasPrevious());
        mNextView.setEnabled(pager.hasNext());
    }

    /**
     * Asks the data adapter for the days on show, first to last.
     */
    private void loadData() {
        if (mDataAdapter == null || mManager == null) {
            return;
        }
        if (mManager.getState() == CalendarManager.State.MONTH) {
            List<Week> weeks = mManager.getWeeksOfMonth(mManager.getActiveMonth());
            // In the month state the request spans whole weeks, from the first day of the first
            // row to the last day of the last row, so the leading and trailing days of
            // neighbouring months get data too; the month's week list must not be empty.
            mDataAdapter.getDataFromServer(weeks.get(0).getFrom(), weeks.get(weeks.size() - 1).getTo());
        } else {
            LocalDate from = mManager.getActiveWeek();
            // In the week state the request covers the seven days of the active week, both ends
            // inclusive.
            mDataAdapter.getDataFromServer(from, from.plusDays(6));
        }
    }
}
