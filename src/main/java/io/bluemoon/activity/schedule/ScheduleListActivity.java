/*
 * Shows one schedule in the schedule card layout, taken either from a ScheduleDTO passed in the
 * arguments or from a DayScheduleParser fetch by page index. setThrowArgument fills both fields,
 * and onCreate reads them to choose the path, so it expects that call to have run first. Both
 * paths end in show, which keeps the shown DTO in scheduleDTO and binds it through
 * Fm_ScheduleCalendar.
 */
package io.bluemoon.activity.schedule;

import android.app.Activity;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.DayScheduleParser;
import io.bluemoon.utils.CommonUtil;

/**
 * One schedule in full (a schedule attached to a post). It is handed in whole
 * (ScheduleDTO.CLASS_NAME) or fetched by its page ("pageIndex").
 */
public class ScheduleListActivity extends FandomBaseActivity {
    private ScheduleDTO scheduleDTO;
    private int pageIndex;

    public ScheduleListActivity() {
        super(R.layout.activity_schedule_list);
    }

    public static void startActivity(Activity activity, FandomInfoBaseDTO fandomInfoBaseDTO, Bundle args) {
        // Copies the caller's extras so that adding the fandom info does not change the Bundle the
        // caller holds.
        Bundle b = new Bundle(args);
        b.putParcelable(FandomInfoBaseDTO.CLASS_NAME, fandomInfoBaseDTO);
        CommonUtil.startActivity(activity, ScheduleListActivity.class, b);
    }

    @Override
    public void setThrowArgument(Bundle b) {
        super.setThrowArgument(b);
        scheduleDTO = b.getParcelable(ScheduleDTO.CLASS_NAME);
        // getInt yields 0 when "pageIndex" is absent, so a missing key fetches page 0.
        pageIndex = b.getInt("pageIndex");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scheduleTitle);
        setHomeAsUpIndicator_Back();
        // A DTO handed in is shown at once with no request; only when it is absent does the page
        // get fetched.
        if (scheduleDTO != null) {
            show(scheduleDTO);
        } else {
            DayScheduleParser parser = new DayScheduleParser();
            parser.setListener(new DayScheduleParser.DayScheduleParserListener() {
                @Override
                public void OnSuccess(ScheduleDTO dto) {
                    show(dto);
                }

                @Override
                public void OnDeleted() {
                    // A removed schedule still gets drawn: an empty DTO whose only filled field is
                    // the localized "deleted" title.
                    ScheduleDTO deleted = new ScheduleDTO();
                    deleted.title = getString(R.string.deleted);
                    show(deleted);
                }
            });
            parser.startDayScheduleParser(this, pageIndex);
        }
    }

    /**
     * Both paths end here: the DTO is stored so the field always matches the bound view, and
     * bindSchedule gets null for its second argument.
     */
    private void show(ScheduleDTO dto) {
        scheduleDTO = dto;
        Fm_ScheduleCalendar.bindSchedule(this, null, dto, findViewById(R.id.vSchedule));
    }
}
