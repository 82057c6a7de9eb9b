/*
 * Keeps a single MediaPlayer in a lazily made singleton. getVoiceStatusDlg first releases whatever
 * the field holds and then starts a new player, which the cancel listener or the next dialog
 * releases again. A clip's audioLink is either a server link or, after download, the absolute path
 * of a file in FileCache's Presist folder. sourceOf uses the file when it exists, and
 * setVoiceRingtone works only with such a file. The confirm view sends the approval request and,
 * on success, has the owning Fm_VoiceCollectionMain reset its request and parse its list again.
 */
package io.bluemoon.activity.voiceCollection;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.io.File;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.DownloadTask;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;

/**
 * Voice clips: the playing dialog (one shared player for the whole app), saving a clip into the
 * archive (the file is kept on the device and the archive row points at it), a manager's approval
 * view, and a kept clip as ringtone or notification sound.
 */
public class VoiceCollectionHelper {
    /**
     * Made on the first getInstance call; that method is synchronized, so two threads can't each
     * make one.
     */
    private static VoiceCollectionHelper instance;
    /**
     * The player that is playing or preparing, or null. getVoiceStatusDlg replaces it and
     * stopPlayer clears it. A player put here through setAudioPlayer is released by the next
     * dialog or cancel in the same way.
     */
    private MediaPlayer audioPlayer;

    /** Stops and lets go of the player when a playing dialog is cancelled. */
    public DialogInterface.OnCancelListener onDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayer();
        }
    };

    public static synchronized VoiceCollectionHelper getInstance() {
        if (instance == null) instance = new VoiceCollectionHelper();
        return instance;
    }

    public MediaPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(MediaPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    private void stopPlayer() {
        if (audioPlayer != null) {
            try {
                // stop throws IllegalStateException in states that don't allow stopping. It is
                // ignored so that release and the reset to null still happen.
                audioPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /** The playing view of a clip (with its cancel and download buttons); the clip starts playing. */
    public View getVoiceStatusDlg(final FandomBaseActivity activity, VoiceCollectionDTO dto) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_status, null);
        GlideHelper.display(activity, dto.imageLink, (ImageView) v.findViewById(R.id.ivStar));
        ((TextView) v.findViewById(R.id.tvStarName)).setText(dto.artistName);
        ((TextView) v.findViewById(R.id.tvVoiceContent)).setText(dto.content);
        ((TextView) v.findViewById(R.id.tvUploader)).setText(dto.userName);
        final View pbVoicePlay = v.findViewById(R.id.pbVoicePlay);

        // Any clip still playing or preparing is released first, so only one clip sounds at a
        // time.
        stopPlayer();
        final MediaPlayer player = new MediaPlayer();
        // Stored before preparing, so a cancel during preparation releases this player.
        audioPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(sourceOf(dto.audioLink));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pbVoicePlay.setVisibility(View.GONE);
                    // Starts only if this player is still the current one. After a cancel or a
                    // newer dialog, the field no longer points at it.
                    if (audioPlayer == mp) mp.start();
                }
            });
            // prepareAsync returns at once, and the progress bar stays up until onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource can throw for a bad path or link. The error shows as a toast, and the
            // view is still returned.
            pbVoicePlay.setVisibility(View.GONE);
            DialogUtil.getInstance().showToast(activity, R.string.loadFail);
        }
        return v;
    }

    /** A file kept on the device plays from there; otherwise the server's link. */
    private static String sourceOf(String audioLink) {
        // A downloaded clip's link is an absolute path to an existing file, so it is used as it
        // is. Anything else, such as a server path, goes through toAbsoluteUrl.
        if (audioLink != null && new File(audioLink).isFile()) return audioLink;
        return InitUrlHelper.toAbsoluteUrl(audioLink);
    }

    /** Asks, then downloads the clip and keeps it in the archive. */
    public void showDownloadDlg(final FandomBaseActivity activity, final VoiceCollectionDTO dto) {
        DialogUtil.getInstance().showYesNoDialog(activity, R.string.voiceDownload, dto.content, false, new Fm_Dlg_Default.DlgYesNoListener() {
            @Override
            public void OnClick_Yes(Fm_Dlg_Default dlg) {
                download(activity, dto);
            }

            @Override
            public void OnClick_No(Fm_Dlg_Default dlg) {
            }
        });
    }

    private void download(final FandomBaseActivity activity, final VoiceCollectionDTO dto) {
        // The file is named by the clip's ID, so downloading the same clip again writes to the
        // same file.
        File file = FileCache.getInstance(activity).getFile(FileCache.CacheFolder.Presist, "voice_" + dto.voiceCollectionID);
        DownloadTask task = new DownloadTask(activity, file, R.string.downloading, true);
        task.setDownloadListener(new DownloadTask.DownloadListener() {
            @Override
            public void onSuccess(File outPutFile) {
                // The link is swapped for the local path before the row is written. The archive
                // row, and this same DTO object, then point at the file.
                dto.audioLink = outPutFile.getAbsolutePath();
                DBHandler.getInstance().insertVoiceCollection(dto);
                DialogUtil.getInstance().showToast(activity, R.string.voiceSaved);
            }

            @Override
            public void onError(String msg) {
                DialogUtil.getInstance().showToast(activity, R.string.loadFail);
            }
        });
        // The source goes through sourceOf, the same as for playback.
        task.execute(sourceOf(dto.audioLink));
    }

    /** A manager's view of a clip waiting for approval: approving tags it with its member. */
    public View getVoiceConfirmDlg(final Fm_VoiceCollectionMain fm, final VoiceCollectionDTO dto) {
        View v = LayoutInflater.from(fm.getActivity()).inflate(R.layout.dialog_voice_confirm, null);
        ((TextView) v.findViewById(R.id.tvVoiceContent)).setText(dto.content);
        v.findViewById(R.id.butVoiceConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = InitUrlHelper.categorizeArtistAndVoiceGetItem(dto.voiceCollectionID, String.valueOf(dto.tagPresetID), dto.artistID, false);
                RequestData.get().request(url, new RequestDataListener() {
                    @Override
                    public void OnDownloadComplete(String result, String rawJson) {
                        // The dialog closes whatever answer arrives; only a success resets the
                        // list and parses it again.
                        if (fm.ConfirmDlg != null) fm.ConfirmDlg.dismiss();
                        if (RequestDataHelper.isSuccess(result)) {
                            fm.requestBundle.reset(true, false);
                            fm.startParseThread();
                        }
                    }
                });
            }
        });
        return v;
    }

    /** kind 0 makes a kept clip the ringtone, 1 the notification sound. */
    public void setVoiceRingtone(FandomBaseActivity activity, VoiceCollectionDTO dto, int kind) {
        // Only a clip kept on the device can be set. A null link, or a link that isn't an existing
        // file, gets the loadFail toast.
        File file = dto.audioLink == null ? null : new File(dto.audioLink);
        if (file == null || !file.isFile()) {
            DialogUtil.getInstance().showToast(activity, R.string.loadFail);
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, dto.content);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4");
            // kind picks the flag: 0 sets the ringtone flag and 1 the notification flag. Any other
            // value sets neither flag, and the default written below is then the notification
            // sound.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, kind == 0);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, kind == 1);
            // The file is added to MediaStore's audio table for its path, and the returned Uri
            // becomes the chosen default sound.
            Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            RingtoneManager.setActualDefaultRingtoneUri(activity,
                    kind == 0 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION, uri);
            DialogUtil.getInstance().showToast(activity, R.string.voiceRingtoneSet);
        } catch (RuntimeException e) {
            // Inserting the row and writing the default can throw, for example a SecurityException
            // when the app may not change system settings. That case shows the failure toast.
            DialogUtil.getInstance().showToast(activity, R.string.voiceRingtoneFail);
        }
    }
}
