/*
 * Call setListener, then startDayScheduleParser with the page id. The request carries the
 * activity's artist id, and its reply is sorted into OnSuccess or OnDeleted. The listener field is
 * read only when the reply arrives, so it can still be set or replaced while the request is under
 * way.
 */
package io.bluemoon.helper;

import android.content.Context;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.ScheduleDTO;

/**
 * Fetches one schedule page (a schedule attached to a post). The listener hears the schedule, or
 * that the page was deleted; a failed request tells it nothing.
 */
public class DayScheduleParser {

    public interface DayScheduleParserListener {
        void OnSuccess(ScheduleDTO scheduleDTO);

        void OnDeleted();
    }

    /**
     * It is read at reply time; if it is null then, the reply is dropped.
     */
    private DayScheduleParserListener listener;

    public void setListener(DayScheduleParserListener listener) {
        this.listener = listener;
    }

    public void startDayScheduleParser(Context context, int pageID) {
        // A context that is not a FandomBaseActivity sends a null artist id.
        String artistID = context instanceof FandomBaseActivity ? ((FandomBaseActivity) context).getArtistID() : null;
        RequestData.get().request(InitUrlHelper.getSchedule(artistID, pageID), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (listener == null) return;
                // Every result that is not a success, whatever its reason, is reported as a
                // deleted page.
                if (RequestDataHelper.isSuccess(result)) {
                    listener.OnSuccess(ParseHelper.getSchedule(rawJson));
                } else {
                    listener.OnDeleted();
                }
            }
        });
    }
}
