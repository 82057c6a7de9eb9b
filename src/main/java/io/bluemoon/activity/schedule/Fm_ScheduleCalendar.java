/*
 * Shows one month of an artist's schedules as a grid of days, with the schedules of one selected
 * day listed below it. showMonth moves the shared month calendar, requests the month's per-day
 * categories into monthData and then selects a day. selectDay requests that day's schedules into
 * daySchedules. Each reply is dropped when the month or day it asked for is no longer the shown
 * one, so a slow reply cannot overwrite a newer choice. The calendar opens on the current month
 * with today selected.
 */
package io.bluemoon.activity.schedule;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.helper.ShowDayScheduleHelper;

/**
 * The schedule tab: a month calendar whose days with schedules are marked in their first
 * schedule's category colour, and below it the schedules of the picked day, each with its "more"
 * menu. It opens on today.
 */
public class Fm_ScheduleCalendar extends FragmentBase {
    private TextView tvMonth;
    private GridView gvCalendar;
    private View tvNoSchedule;
    /**
     * Only the year and month are read; cell days come from the adapter's position arithmetic, and
     * offset works on a copy set to the first day.
     */
    private final Calendar month = Calendar.getInstance();
    private int selectedDay;
    /**
     * Keyed by day of month; a day with no entry gets no mark.
     */
    private final SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> monthData = new SparseArray<>();
    private final ArrayList<ScheduleDTO> daySchedules = new ArrayList<>();
    private final CalendarAdapter calendarAdapter = new CalendarAdapter();
    private DayAdapter dayAdapter;

    public Fm_ScheduleCalendar() {
        super(R.layout.fm_schedule_calendar);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        tvMonth = (TextView) v.findViewById(R.id.tvMonth);
        tvNoSchedule = v.findViewById(R.id.tvNoSchedule);
        gvCalendar = (GridView) v.findViewById(R.id.gvCalendar);
        gvCalendar.setAdapter(calendarAdapter);
        gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank leading cells have id 0 and are ignored.
                if (id > 0) selectDay((int) id);
            }
        });
        v.findViewById(R.id.butPrevMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonth(-1);
            }
        });
        v.findViewById(R.id.butNextMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonth(1);
            }
        });
        RecyclerView rvDaySchedule = (RecyclerView) v.findViewById(R.id.rvDaySchedule);
        rvDaySchedule.setLayoutManager(new LinearLayoutManager(getActivity()));
        dayAdapter = new DayAdapter();
        rvDaySchedule.setAdapter(dayAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is cleared before loading, so a later call does not load the month again.
        if (isReset) {
            isReset = false;
            // Moving by 0 keeps the month the calendar already holds, which at first is the
            // current month.
            showMonth(0);
        }
    }

    /** Moves the calendar by months (0 reloads the shown month) and picks its first or today's day. */
    public void showMonth(int moveBy) {
        // Calendar.add also carries into the year: moving by 1 from December gives January of the
        // next year.
        month.add(Calendar.MONTH, moveBy);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR) && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        // A month other than the current one opens on its day 1.
        selectedDay = thisMonth ? today.get(Calendar.DAY_OF_MONTH) : 1;
        tvMonth.setText(String.format(Locale.US, "%04d.%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        // Old marks are cleared at once, so the previous month's colours never show on the new
        // grid while the request runs.
        monthData.clear();
        calendarAdapter.notifyDataSetChanged();

        final String yyyyMM = yyyyMM();
        RequestData.get().request(InitUrlHelper.getMonthSchedule(getRealActivity().getArtistID(), yyyyMM), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // The captured key belongs to the month shown at request time; if the user has
                // moved since, the reply is discarded.
                if (!yyyyMM.equals(yyyyMM())) return;
                monthData.clear();
                ParseHelper.getMonthSchedule(rawJson, monthData);
                calendarAdapter.notifyDataSetChanged();
            }
        });
        // The day's schedules load alongside the month marks, not after them.
        selectDay(selectedDay);
    }

    /** Picks a day of the shown month and loads its schedules. */
    public void selectDay(int day) {
        selectedDay = day;
        calendarAdapter.notifyDataSetChanged();
        // The day is padded to two digits after yyyyMM, so day 5 gives the month key followed by
        // 05.
        final String yyyyMMdd = yyyyMM() + String.format(Locale.US, "%02d", day);
        RequestData.get().request(InitUrlHelper.getDayScheduleList(getRealActivity().getArtistID(), yyyyMMdd), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // The key is rebuilt from the current month and selection, so a reply for a day
                // since left is dropped.
                if (!yyyyMMdd.equals(yyyyMM() + String.format(Locale.US, "%02d", selectedDay))) return;
                daySchedules.clear();
                // A failed request still clears the list, so the empty message shows instead of
                // the previous day's schedules.
                if (RequestDataHelper.isSuccess(result)) ParseHelper.getDayScheduleList(daySchedules, rawJson);
                dayAdapter.notifyDataSetChanged();
                tvNoSchedule.setVisibility(daySchedules.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private String yyyyMM() {
        return String.format(Locale.US, "%04d%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    /** Blank cells up to the month's first weekday, then one cell a day (its id is the day). */
    private class CalendarAdapter extends BaseAdapter {
        /**
         * Counts the blank cells before day 1 in a week that starts on Sunday: a month whose first
         * day is a Wednesday has DAY_OF_WEEK 4, giving 3 blanks.
         */
        private int offset() {
            Calendar first = (Calendar) month.clone();
            first.set(Calendar.DAY_OF_MONTH, 1);
            return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            // With 3 blanks and 31 days, the grid has 34 cells.
            return offset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return monthData.get((int) getItemId(position));
        }

        @Override
        public long getItemId(int position) {
            // Position minus blanks plus one, with blanks clamped to 0: with 3 blanks, position 3
            // is day 1 and position 33 is day 31.
            return Math.max(0, position - offset() + 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_calendar_day, parent, false);
            int day = (int) getItemId(position);
            ((TextView) v.findViewById(R.id.tvDay)).setText(day > 0 ? String.valueOf(day) : "");
            // Only the cell whose day equals selectedDay is selected; blank cells never are.
            v.setSelected(day > 0 && day == selectedDay);
            ArrayList<ScheduleDTO.ScheduleCategory> categories = monthData.get(day);
            View vMark = v.findViewById(R.id.vMark);
            if (day > 0 && categories != null && !categories.isEmpty()) {
                vMark.setVisibility(View.VISIBLE);
                // When a day has several categories, only the first colours its mark.
                vMark.setBackgroundColor(categories.get(0).getTextColorCode());
            } else {
                vMark.setVisibility(View.INVISIBLE);
            }
            return v;
        }
    }

    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_schedule, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSchedule(getRealActivity(), Fm_ScheduleCalendar.this, daySchedules.get(position), holder.itemView);
        }

        @Override
        public int getItemCount() {
            return daySchedules.size();
        }
    }

    /** Fills a listitem_schedule view with a schedule and its "more" button. */
    static void bindSchedule(FandomBaseActivity activity, Fm_ScheduleCalendar fm, ScheduleDTO dto, View v) {
        // Passes the row's views to ShowDayScheduleHelper.setContent, with flMore as the more
        // button's view, MoreType.Default, and false as the last argument.
        ShowDayScheduleHelper.setContent(activity, fm, dto,
                (TextView) v.findViewById(R.id.tvTitle), (TextView) v.findViewById(R.id.tvCategoryAndMems),
                (TextView) v.findViewById(R.id.tvTime), (TextView) v.findViewById(R.id.tvPlace),
                (TextView) v.findViewById(R.id.tvDescription), v.findViewById(R.id.flDescription),
                v.findViewById(R.id.flMore), ShowDayScheduleHelper.MoreType.Default, false);
    }
}
