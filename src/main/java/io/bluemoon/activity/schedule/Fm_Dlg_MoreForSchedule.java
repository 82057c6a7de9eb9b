/*
 * Shows a schedule's menu with two items, share and copy text, under the schedule's title. The
 * schedule travels in the fragment's arguments and is read back when the dialog is built. Sharing
 * goes through SNSShareHelper when the host activity is a FandomBaseActivityForShare, and through
 * a plain-text chooser otherwise. Copying puts the schedule's share text on the clipboard.
 */
package io.bluemoon.activity.schedule;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivityForShare;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ShowDayScheduleHelper;
import io.bluemoon.utils.DialogUtil;

/**
 * A schedule's "more" menu: share it (through the app's share sheet where the screen has one,
 * else Android's) or copy its text.
 */
public class Fm_Dlg_MoreForSchedule extends DialogFragmentBase {
    private ScheduleDTO scheduleDTO;

    public static Fm_Dlg_MoreForSchedule newInstance(ScheduleDTO scheduleDTO, Fm_ScheduleCalendar fm,
                                                     ShowDayScheduleHelper.MoreType moreType, boolean isFromHistory) {
        Fm_Dlg_MoreForSchedule dlg = new Fm_Dlg_MoreForSchedule();
        Bundle args = new Bundle();
        // The schedule is stored in the arguments bundle, which Android restores when it recreates
        // the fragment, so onCreateDialog can read it back then as well.
        args.putParcelable(ScheduleDTO.CLASS_NAME, scheduleDTO);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        scheduleDTO = getArguments().getParcelable(ScheduleDTO.CLASS_NAME);
        String[] items = {getString(R.string.share), getString(R.string.copyText)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(scheduleDTO.title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is share and index 1 is copy, matching the order of the items
                        // array.
                        if (which == 0) share();
                        else copy();
                    }
                })
                .create();
    }

    private void share() {
        if (getActivity() instanceof FandomBaseActivityForShare) {
            SNSShareHelper.getInstance().shareSchedule((FandomBaseActivityForShare) getActivity(), scheduleDTO, null);
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // The shared text is the same toShareString result that copy puts on the clipboard.
            send.putExtra(Intent.EXTRA_TEXT, scheduleDTO.toShareString(getActivity()));
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        }
    }

    private void copy() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The schedule's title is the clip's label, and its share string is the clip's text.
        clipboard.setPrimaryClip(ClipData.newPlainText(scheduleDTO.title, scheduleDTO.toShareString(getActivity())));
        DialogUtil.getInstance().showToast(getActivity(), R.string.copied);
    }
}
