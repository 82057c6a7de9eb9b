/*
 * Drives a RecyclerView list of voice clips, keeping a master list (original) next to the
 * adapter's displayed list so that a search filter can rebuild the display from the full set.
 * setTabFilter chooses the source: tab 0 starts the fragment's parse thread, and binding near the
 * end of the list starts it again for paging, while tab 1 reloads the local database archive. Each
 * row's buttons open dialogs. In SELECT mode a row returns its item to the calling activity.
 * Otherwise rows offer listen, download, or a delete-and-ringtone menu depending on the tab, plus
 * a confirm dialog for admins.
 */
package io.bluemoon.activity.voiceCollection;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.KoreanUtil;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class VoiceCollectionLvAdapter extends RecyclerArrayAdapter<VoiceCollectionDTO> {
    /**
     * Guards original, because Android's Filter runs performFiltering on a worker thread while the
     * UI thread adds to or clears the master list; the displayed list itself is not covered by
     * this lock.
     */
    private final Object mLock = new Object();
    /**
     * Full unfiltered item set; after a search the displayed list may hold only a subset of these,
     * and an empty query restores them all.
     */
    private ArrayList<VoiceCollectionDTO> original = new ArrayList<>();
    private LayoutInflater inflater;
    private FandomBaseActivity activity;
    private Fm_VoiceCollectionMain fm;
    private View.OnClickListener listener;
    private SearchStarFilter filter;
    /**
     * Selected tab, 0 or 1 in the branches below; defaults to 0 and changes only through
     * setTabFilter, which also reloads both lists.
     */
    private int tab;

    public VoiceCollectionLvAdapter(FandomBaseActivity activity, Fm_VoiceCollectionMain fm, View.OnClickListener listener) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.fm = fm;
        this.listener = listener;
    }

    /**
     * Appends the same items to both the master list and the displayed list without checking for
     * duplicates, so callers clear both first when they mean to replace the contents (see
     * setTabFilter and the delete flow).
     */
    public void addOrigianlArray(final ArrayList<VoiceCollectionDTO> original) {
        synchronized (mLock) {
            this.original.addAll(original);
        }
        addAll(original);

        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View vResult;
        vResult = inflater.inflate(R.layout.listitem_voice_collection, parent, false);
        // One row-level click listener from the constructor is shared by all rows; the holder is
        // stored as the view's tag so that listener can get back to the row.
        vResult.setOnClickListener(listener);

        ViewHolder viewHolder = new ViewHolder(vResult);
        vResult.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder tempvh, int position) {
        // Paging trigger: with getCount() of 50, positions 41 to 49 pass the check, so binding any
        // of the last nine rows on tab 0 starts another fetch whenever requestBundle reports that
        // more data can be fetched.
        if (position > getCount() - 10 && fm.requestBundle.isCanGetData() && tab == 0) fm.startParseThread();


        final ViewHolder viewHolder = (ViewHolder) tempvh;
        if (original == null) return;

        final VoiceCollectionDTO dto = getItem(position);
        if (viewHolder == null|| dto == null) return;

        // The item's artistID is overwritten with the activity's on every bind, before any click
        // handler reads it.
        dto.artistID = activity.getArtistID();

        // SELECT mode: after the yes/no confirmation, the item goes into the result intent under
        // VoiceCollectionDTO.CLASS_NAME with RESULT_OK, and the activity finishes.
        if (fm.voiceCollectionMode == Fm_VoiceCollectionMain.VoiceCollectionMode.SELECT) {
            viewHolder.butVoiceAction.setVisibility(View.VISIBLE);
            viewHolder.butVoiceAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().showYesNoDialog(activity, R.string.chooseConfirm, dto.content, false, new Fm_Dlg_Default.DlgYesNoListener() {
                        @Override
                        public void OnClick_Yes(Fm_Dlg_Default dlg) {
                            Intent intent = new Intent();
                            intent.putExtra(VoiceCollectionDTO.CLASS_NAME, dto);
                            activity.setResult(FandomBaseActivity.RESULT_OK, intent);
                            activity.finish();
                        }

                        @Override
                        public void OnClick_No(Fm_Dlg_Default dlg) {

                        }
                    });
                }
            });
        } else {

            if (tab == 1) viewHolder.butVoiceDownload.setVisibility(View.VISIBLE);
            else viewHolder.butVoiceDownload.setVisibility(View.GONE);
        }

        if (fm.isAdmin) viewHolder.butVoiceConfirm.setVisibility(View.VISIBLE);
        else viewHolder.butVoiceConfirm.setVisibility(View.GONE);

        if (tab == 1) viewHolder.butVoiceConfirm.setVisibility(View.GONE);

        GlideHelper.display(activity, dto.imageLink, viewHolder.ivStar);
        viewHolder.tvStarName.setText(dto.artistName);
        viewHolder.tvUploader.setText(dto.userName);
        // Rows whose ePending equals 2 get a "New => " prefix before the content text.
        if (dto.ePending == 2) viewHolder.tvVoiceContent.setText("New => " + dto.content);
        else {
            viewHolder.tvVoiceContent.setText(dto.content);
        }

        viewHolder.butVoiceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View confirmView = VoiceCollectionHelper.getInstance().getVoiceConfirmDlg(fm, dto);
                // The dialog is kept on the fragment in ConfirmDlg so that fragment code can reach
                // it after this handler returns.
                fm.ConfirmDlg = DialogUtil.getInstance().showCustomDialog(activity, confirmView);
            }
        });


        viewHolder.butVoiceListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once the fragment has set isFinish.
                if (fm.isFinish) return;

                // This replaces the artistID set during binding with the fragment's voiceDTO value
                // before the status view is built from the item.
                dto.artistID = fm.voiceDTO.artistID;
                fm.RepeatView = VoiceCollectionHelper.getInstance().getVoiceStatusDlg(activity, dto);

                // The dialog is shown cancelable, and its cancel listener comes from the helper,
                // so closing it by back or an outside touch goes through the helper, not through
                // the cancel button below.
                fm.RepeatDlg = DialogUtil.getInstance().showCustomDialog(activity, fm.RepeatView, true);
                fm.RepeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance().onDialogCancelListener);

                LinearLayout buttonVoiceCancel = (LinearLayout) fm.RepeatView.findViewById(R.id.butVoiceCancel);
                buttonVoiceCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared player is stopped, released and then set to null, so nothing
                        // later calls stop on a released player; the dialog is dismissed even when
                        // no player exists.
                        if (VoiceCollectionHelper.getInstance().getAudioPlayer() != null) {
                            VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
                            VoiceCollectionHelper.getInstance().getAudioPlayer().release();
                            VoiceCollectionHelper.getInstance().setAudioPlayer(null);
                        }
                        fm.RepeatDlg.dismiss();
                    }
                });

                View buttonVoiceDownload = fm.RepeatView.findViewById(R.id.butVoiceDownload);
                buttonVoiceDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download button in the dialog behaves like the row's own download
                        // button: tab 0 opens the download dialog, and any other tab opens the
                        // delete menu.
                        if (tab == 0) VoiceCollectionHelper.getInstance().showDownloadDlg(activity, dto);
                        else showDeleteDlg(dto);
                    }
                });


            }
        });


        // The icon follows the same tab rule as the click handler below: a download icon on tab 0
        // and a delete icon otherwise.
        if (tab == 0) {
            viewHolder.ivVoiceDownload.setImageResource(R.drawable.but_download);
        } else {
            viewHolder.ivVoiceDownload.setImageResource(R.drawable.but_delete_type1_selector);
        }

        viewHolder.butVoiceDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab == 0) VoiceCollectionHelper.getInstance().showDownloadDlg(activity, dto);
                else showDeleteDlg(dto);
            }
        });

    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {

    }

    /**
     * Builds a four-item menu whose item ids are the string resource ids themselves, which is why
     * the click handler compares id against R.string constants. Ringtone setup passes type 0 for
     * the beep sound and 1 for the notification sound.
     */
    public void showDeleteDlg(final VoiceCollectionDTO dto) {
        Fm_Dlg_Listview fm_dlg_listview =
                new Fm_Dlg_Listview.Builder(activity, dto.content).setAdapter(
                        new int[]{R.string.delete, R.string.voiceBeepSoundSetup, R.string.voiceNotiSoundSetup, R.string.colse})
                        .setDlgOnItemClickListener(
                                new Fm_Dlg_Listview.DlgOnItemClickListener() {
                                    @Override
                                    public void onDlgLvItemClick(AdapterView<?> parent, View v,
                                                                 int rawPosition, long id, DialogFragment dialogFragment) {

                                        if (id == R.string.delete) {
                                            DialogUtil
                                                    .getInstance()
                                                    .showYesNoDialog(
                                                            activity,
                                                            R.string.delete,
                                                            dto.content,
                                                            false,
                                                            new Fm_Dlg_Default.DlgYesNoListener() {
                                                                @Override
                                                                public void OnClick_Yes(Fm_Dlg_Default dlg) {
                                                                    // Deletes the item locally, resets paging state,
                                                                    // then shows the reloaded archive in place of the list.
                                                                    DBHandler.getInstance().deleteVoiceCollection(dto);
                                                                    fm.requestBundle.reset(true, false);
                                                                    ArrayList<VoiceCollectionDTO> arr = DBHandler.getInstance().getVoiceCollectionMyArchive();
                                                                    // The displayed list is cleared first and then the
                                                                    // master list under the lock, so addOrigianlArray
                                                                    // refills both from the same fresh archive and they
                                                                    // stay in step.
                                                                    clear();
                                                                    synchronized (mLock) {
                                                                        original.clear();
                                                                    }
                                                                    addOrigianlArray(arr);
                                                                }

                                                                @Override
                                                                public void OnClick_No(Fm_Dlg_Default dlg) {
                                                                }
                                                            });
                                            // The menu closes right away, and the yes/no dialog
                                            // shown above stays up on its own.
                                            dialogFragment.dismiss();
                                        } else if (id == R.string.voiceBeepSoundSetup) {
                                            VoiceCollectionHelper.getInstance().setVoiceRingtone(activity, dto, 0);
                                        } else if (id == R.string.voiceNotiSoundSetup) {
                                            VoiceCollectionHelper.getInstance().setVoiceRingtone(activity, dto, 1);
                                        } else dialogFragment.dismiss();

                                        // Runs for every item, so the menu always closes after a
                                        // choice.
                                        dialogFragment.dismiss();
                                    }
                                }).build();

        fm_dlg_listview.show(activity.getSupportFragmentManager(), "listView");
    }

    /*
        피쳐별 초기화 함수
     */
    public void setTabFilter(int tabFilter) {
        // Paging is reset only when requestBundle exists. Both lists are emptied before reloading
        // so no items from the previous tab remain.
        this.tab = tabFilter;
        //reset

        if (fm.requestBundle != null) fm.requestBundle.reset(true, false);
        synchronized (mLock) {
            original.clear();
        }
        clear();

        // Tab 0 fills the list from the server through the parse thread. Tab 1 loads synchronously
        // from the local database. Any other value leaves both lists empty.
        if (tabFilter == 0) {
            fm.startParseThread();

        } else if (tabFilter == 1) {
            addOrigianlArray(DBHandler.getInstance().getVoiceCollectionMyArchive());
        }
    }

    /**
     * Creates one filter lazily and returns the same instance on every later call.
     */
    public Filter getFilter() {
        if (filter == null)
            filter = new SearchStarFilter();
        return filter;
    }

    private class SearchStarFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();

            // The query is trimmed, so a query of only spaces counts as empty and restores the
            // full list.
            String key = constraint.toString().trim();
            if (StringUtil.isEmpty(key)) {
                //set unfiltered data
                synchronized (mLock) {
                    // The master list itself, not a copy, is handed to publishResults, which then
                    // refills the displayed list from it.
                    results.values = original;
                    results.count = original.size();
                }

            } else {
                final ArrayList<VoiceCollectionDTO> arrFiltered;
                synchronized (mLock) {
                    arrFiltered = new ArrayList<>();

                    VoiceCollectionDTO item;
                    for (Iterator<VoiceCollectionDTO> it = original.iterator();
                         it.hasNext(); ) {
                        item = it.next();

                        // Matching is done against each item's searchString, not its content.
                        // Matches keep their master-list order; for example, if items 2 and 5 of
                        // original match, the result is [item2, item5].
                        if (KoreanUtil.matchString(item.searchString, key)) {
                            arrFiltered.add(item);
                        }
                    }
                    results.values = arrFiltered;
                    results.count = arrFiltered.size();
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. A null result leaves the display untouched, and otherwise the
            // displayed list is replaced with the filtered items.
            ArrayList<VoiceCollectionDTO> filtered = (ArrayList<VoiceCollectionDTO>) results.values;
            if (filtered != null) {
                clear();
                addAll(filtered);
            }
        }
    }

    /**
     * Counts only body rows, leaving out any header, so the paging threshold in
     * onBindBodyViewHolder measures data items alone.
     */
    public int getCount() {
        return getBodyCount();
    }

    /**
     * Looks up each row's child views once. At creation the listen button and the vPlayIcon view
     * are hidden, and nothing in the bind code makes them visible again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVoiceContent;
        TextView tvUploader;
        TextView tvStarName;
        ImageView ivStar;
        View butVoiceAction;
        View butVoiceConfirm;
        View butVoiceListen;
        View pbVoicePlay;
        View ivVoiceListen;

        View butVoiceDownload;
        ImageView ivVoiceDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            butVoiceListen = itemView.findViewById(R.id.butVoiceListen);
            butVoiceListen.setVisibility(View.GONE);
            pbVoicePlay = itemView.findViewById(R.id.pbVoicePlay);
            ivVoiceListen = itemView.findViewById(R.id.ivVoiceListen);


            ivStar = (ImageView) itemView.findViewById(R.id.ivStar);
            tvStarName = (TextView) itemView.findViewById(R.id.tvStarName);
            tvUploader = (TextView) itemView.findViewById(R.id.tvUploader);
            butVoiceAction = itemView.findViewById(R.id.butVoiceAction);

            ivVoiceDownload = (ImageView) itemView.findViewById(R.id.ivVoiceDownload);
            butVoiceDownload = itemView.findViewById(R.id.butVoiceDownload);
            tvVoiceContent = (TextView) itemView.findViewById(R.id.tvVoiceContent);

            butVoiceConfirm = itemView.findViewById(R.id.butVoiceConfirm);

            itemView.findViewById(R.id.vPlayIcon).setVisibility(View.GONE);
        }
    }


}
