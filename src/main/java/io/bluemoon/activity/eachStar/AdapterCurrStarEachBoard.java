/*
 * Feeds a RecyclerView board for one star, with header rows (a star-time countdown card and a talk
 * notice) taken from arrHeader and body rows (recommend-feature prompts, two kinds of native ads,
 * and messages handed to activity.showHelper). Binding a body row near the end of the list asks
 * the fragment for the next page. Each star-time holder starts its own one-second Timer on a
 * background thread and posts the UI changes back through FandomHandler. Every such Timer is kept
 * in arrTimer so clearStarTimer can cancel them all at once, and getPreLoadLink gives the
 * preloader the first image link of each message.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.recyclerView.IViewType;
import android.support.v7.recyclerView.RecyclerArrayPreLoadAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.startime.Fm_Dlg_StarTime;
import io.bluemoon.activity.startime.StarTimeResultActivity;
import io.bluemoon.activity.talk.Fm_TalkBoard;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.RecommendFeatureDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.helper.FBNativeAdHelper;
import io.bluemoon.helper.IMNativeAdHelper;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AdapterCurrStarEachBoard extends RecyclerArrayPreLoadAdapter<IViewType> {
    Fm_EachStarBoard fm;
    LayoutInflater inflater;
    private EachStarActivity activity;
    /**
     * Holds each Timer started by a VH_StarTime holder; stopClock removes its own entry, and
     * clearStarTimer cancels and empties the whole list.
     */
    ArrayList<Timer> arrTimer = new ArrayList();

    public AdapterCurrStarEachBoard(EachStarActivity activity
            , Fm_EachStarBoard fm
            , RecyclerView rv) {
        super(activity, rv);
        // Built from the fragment's activity, so the fragment must already be attached when the
        // adapter is constructed.
        this.inflater = LayoutInflater.from(fm.getActivity());
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever rows before it are
        // removed, for example when a star-time header drops out.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types map to holders: 21 is star time, 22 is a recommend prompt, 4 and 5 are the
        // two native ad kinds, 29 is a talk notice, and any other type goes to showHelper; layouts
        // are inflated against fm.lvMessage without being attached to it.
        if (viewType == 21) {
            View vStarTimeRoot = activity.getLayoutInflater().inflate(R.layout.layout_star_time, fm.lvMessage, false);
            holder = new VH_StarTime(vStarTimeRoot);
        } else if (viewType == 22) {
            View vRecommendFeatureRoot = activity.getLayoutInflater().inflate(R.layout.listitem_recommend_in_timeline, fm.lvMessage, false);
            holder = new VH_RecommendFeature(vRecommendFeatureRoot);
        } else if (viewType == 4) {
            holder = FBNativeAdHelper.VH_FBAd.create(activity, R.layout.listitem_native_ad_in_timeline, fm.lvMessage);
        } else if (viewType == 5) {
            holder = IMNativeAdHelper.getAdViewHolder(activity, R.layout.listitem_native_ad_in_timeline, fm.lvMessage);
        } else if (viewType == 29) {
            holder = new VH_TalkNotice(activity.getLayoutInflater().inflate(R.layout.layout_talk_notice, fm.lvMessage, false));
        } else {
            holder = activity.showHelper.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {
        // A header entry's second value carries the data, and it is bound only when both the
        // holder class and the data class match; otherwise the holder keeps what it showed before.
        Pair<Integer, Object> item = arrHeader.get(position);
        if ((vh instanceof VH_StarTime) && (item.second instanceof StarTimeDTO)) {
            ((VH_StarTime) vh).bind((StarTimeDTO) item.second);
        } else if ((vh instanceof VH_TalkNotice) && (item.second instanceof TalkDTO)) {
            ((VH_TalkNotice) vh).setDTO((TalkDTO) item.second);
        }
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Paging trigger: with getItemCount() at 50, binding position 41 or higher calls
        // getData(false), and isCanGetData is what stops repeated requests while one is still
        // pending.
        if (getItemCount() - 10 < position
                && fm.requestBundle.isCanGetData()) {
            fm.getData(false);
        }
        IViewType item = getItem(position);
        // The item is cast to the type that fits the holder without any check, so the item classes
        // in the list must line up with the view types chosen in onCreateItemViewHolder, and every
        // unmatched holder expects a MessageDTO.
        if (vh instanceof VH_RecommendFeature) {
            ((VH_RecommendFeature) vh).bind((RecommendFeatureDTO) item);
        } else if (vh.getItemViewType() == 4) {
            ((FBNativeAdHelper.VH_FBAd) vh).show(activity, (FBNativeAdHelper.FBNativeAdDTO) item, this);
        } else if (vh.getItemViewType() == 5) {
            ((IMNativeAdHelper.VH_IMAd) vh).show(activity, (IMNativeAdHelper.IMNativeAdDTO) item, this);
        } else {
            activity.showHelper.onBindViewHolder(vh, (MessageDTO) item);
        }
    }


    @Override
    public String getPreLoadLink(int position) {
        // Returns null for rows that are not messages, so ads, prompts and headers give the
        // preloader nothing.
        String s = null;

        if (getItem(position) instanceof MessageDTO) {
            MessageDTO MessageDTO = (MessageDTO) getItem(position);
            if (MessageDTO != null) {
                s = MessageDTO.getFirstContentImageLink();
            }
        }
        return s;
    }

    /**
     * Cancels and purges every tracked timer, then empties the list; any exception is printed
     * instead of being rethrown.
     */
    public void clearStarTimer() {
        try {
            for (Timer timer : arrTimer) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            }
            arrTimer.clear();
        } catch (Exception r) {
            System.out.println("clearStarTime : " + r);
        }
    }

    /**
     * Header row showing one talk post; tapping it switches the main pager to the talk tab and
     * hands that tab the post as deeplink data.
     */
    public class VH_TalkNotice extends RecyclerView.ViewHolder {
        View vTalk;
        ImageView ivImage;
        TextView tvAnonymity;

        TextView tvTitle;
        TextView tvHeat;
        TextView tvReplyCount;

        public VH_TalkNotice(View itemView) {
            super(itemView);
            vTalk = itemView.findViewById(R.id.vTalk);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvAnonymity = (TextView) itemView.findViewById(R.id.tvAnonymity);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvHeat = (TextView) itemView.findViewById(R.id.tvHeat);
            tvReplyCount = (TextView) itemView.findViewById(R.id.tvReplyCount);

        }

        public void setDTO(final TalkDTO dto) {
            try {
                // With no activity or a talkID of zero or less, binding stops here and the
                // recycled views keep their previous contents.
                if (activity == null || dto.talkID <= 0)
                    return;

                GlideHelper.display(activity, dto.getThumbnail(), ivImage);
                if (dto.anonymous) {
                    tvAnonymity.setVisibility(View.VISIBLE);
                } else {
                    tvAnonymity.setVisibility(View.GONE);
                }
                tvTitle.setText(dto.title);
                // Heat is turned into a string and placed into the celsius resource format.
                tvHeat.setText(activity.getString(R.string.celsius, dto.heat + ""));
                tvReplyCount.setText(dto.replyCount + "");

                vTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deeplink bundle and flags are set on the talk and main fragments
                        // before the pager changes page; a missing fragment would fail here, at
                        // click time, outside the surrounding try.
                        Bundle args = new Bundle();
                        args.putParcelable(TalkDTO.NAME, dto);

                        ((Fm_TalkBoard) activity.getFragment(Fm_TalkBoard.class)).deeplinkData = args;
                        ((Fm_TalkBoard) activity.getFragment(Fm_TalkBoard.class)).isDeeplink = true;

                        ((Fm_EachStarMain) activity.getFragment(Fm_EachStarMain.class)).returnToFirstTab = true;

                        activity.fm_EachStarMain.vpMain.setCurrentItem(TabType.FIRE.getTabTypePos(activity));
                    }
                });
            } catch (Exception e) {
                // Exceptions raised while binding are printed and swallowed, so a failed bind
                // leaves the row partly filled.
                System.out.println("VH_TalkNotice.setDTO error : " + e.toString());
            }
        }
    }

    /**
     * Header card that counts down to a star-time moment, shows a live clock for SHOW_TIME
     * seconds, then shows the result state until hideTime, and after that removes itself from the
     * headers.
     */
    class VH_StarTime extends RecyclerView.ViewHolder {
        /**
         * Both limits are in seconds from the start moment: the live clock runs for 0–59 and the
         * result state for 60–119.
         */
        int SHOW_TIME = 60;
        int hideTime = SHOW_TIME + 60;
        /**
         * The string "empty" means no artist is recorded; stopClock puts it back.
         */
        String lastArtistPesonalID = "empty";
        boolean isRun = false;
        View butStarTimePrepareRoot;
        ImageView ivStar;
        TextView tvStarTimeText;
        TextView tvTime;
        View butShowResult;

        View butInStarTime;
        ImageView ivInStarTimeStar;
        TextView tvInStarTimeTimeHourMin;
        TextView tvInStarTimeTimeHourSec;

        /**
         * lastMode starts at MODE_REMOVED so that the first tick with any other mode always
         * applies its layout.
         */
        final int MODE_REMOVED = -1;
        final int MODE_WAIT = 0;
        final int MODE_IN_TIME = 1;
        final int MODE_OVER_TIME = 2;
        int lastMode = MODE_REMOVED;

        String starTimeText;

        public VH_StarTime(View v) {
            super(v);

            butStarTimePrepareRoot = v.findViewById(R.id.butStarTimePrepareRoot);
            ivStar = (ImageView) v.findViewById(R.id.ivStar);
            tvStarTimeText = (TextView) v.findViewById(R.id.tvStarTimeText);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            butShowResult = v.findViewById(R.id.butShowResult);

            butInStarTime = v.findViewById(R.id.butInStarTime);
            ivInStarTimeStar = (ImageView) v.findViewById(R.id.ivInStarTimeStar);
            tvInStarTimeTimeHourMin = (TextView) v.findViewById(R.id.tvInStarTimeTimeHourMin);
            tvInStarTimeTimeHourSec = (TextView) v.findViewById(R.id.tvInStarTimeTimeHourSec);

            // During the live window the card opens the message writing screen.
            butInStarTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddMessageActivity.startActivityForResult(activity);
                }
            });
        }

        /**
         * Loads the star image, keeps the text for later ticks, and starts or keeps the clock.
         */
        public void bind(final StarTimeDTO starTimeDTO) {
            GlideHelper.displayStar(activity, starTimeDTO.tagPresetID, ImageUtil.IMAGE_SIZE._200x200, ivStar);

            starTimeText = starTimeDTO.starTimeText;
            startClock(starTimeDTO);

        }

        /**
         * A running clock is kept when the artist ID matches the recorded one; otherwise it is
         * stopped and replaced. The ID is recorded only on this replace path, so a clock started
         * from idle leaves it at "empty", and a null artist ID never matches.
         */
        void startClock(final StarTimeDTO starTimeDTO) {
            if (isRun) {
                boolean isSameView = lastArtistPesonalID.equals(starTimeDTO.artistPersonalID);
                if (isSameView) {
                    return;
                }
                stopClock();

                if (starTimeDTO.artistPersonalID != null) {
                    lastArtistPesonalID = starTimeDTO.artistPersonalID;
                }
            }

            isRun = true;
            try {
                // A daemon Timer, so it does not keep the process alive; it runs first at once and
                // then every 1000 ms with fixed delay.
                timer = new Timer(true);
                arrTimer.add(timer);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Current time is shifted by the server offset. diffSec is really
                        // milliseconds, and gap rounds it to seconds: 1,499 ms before the start
                        // gives -1.499, so gap is -1; 30,400 ms after gives gap 30.
                        long cTime = System.currentTimeMillis() + starTimeDTO.serverTimeOffset;
                        long sTime = starTimeDTO.getTimeInMillis();
                        final long diffSec = cTime - sTime;

                        final int gap = Math.round(diffSec / 1000f);

                        // The tick work runs on the timer thread, so the view changes are posted
                        // to the main thread.
                        FandomHandler.with(activity).post(new Runnable() {
                            @Override
                            public void run() {


                                // WAIT shows the remaining |gap| seconds, IN_TIME shows
                                // hour:minute with gap as the seconds (0–59), OVER_TIME changes
                                // nothing per tick, and anything else stops the clock and drops
                                // the header.
                                int currMode = getModeAndBaseSet(gap, starTimeDTO);
                                if (currMode == MODE_WAIT) {
                                    String starTime = activity.getString(R.string.afterWhileStarTime_Html, starTimeText
                                            , DateUtil.convertSecToMinSecAgo(activity, Math.abs(gap))
                                    );
                                    tvStarTimeText.setText(Html.fromHtml(starTime));

                                } else if (currMode == MODE_IN_TIME) {
                                    String mm = StringUtil.markToZeroForTime(starTimeDTO.getMin());
                                    String ss = StringUtil.markToZeroForTime(gap);
                                    tvInStarTimeTimeHourMin.setText(starTimeDTO.getHour() + ":" + mm);
                                    tvInStarTimeTimeHourSec.setText(ss);

                                } else if (currMode == MODE_OVER_TIME) {

                                } else {
                                    stopAndRemoveStarTime(starTimeDTO);
                                }
                            }
                        });


                    }
                }, 0L, 1000L);

            } catch (IllegalArgumentException e) {
                // schedule throws IllegalArgumentException for negative timing values and
                // IllegalStateException on a cancelled timer; both are only printed.
                System.out.println("offset이 - 일경우 : " + e);
            } catch (IllegalStateException e) {
                System.out.println("타이머가 이미 캔슬된 경우 : " + e);
            }
        }

        /**
         * Maps gap to a mode: below 0 is WAIT, 0–59 is IN_TIME, 60–119 is OVER_TIME, and 120 or
         * more is REMOVED (gap 75 gives OVER_TIME). Visibility and click handlers change only when
         * the mode differs from lastMode, so this happens once per transition instead of every
         * second.
         */
        int getModeAndBaseSet(int gap, final StarTimeDTO starTimeDTO) {
            int currMode = MODE_REMOVED;

            if (gap < 0) {
                //활성화 전
                currMode = MODE_WAIT;
            } else if (gap >= 0 && gap < SHOW_TIME) {
                //활성화중
                currMode = MODE_IN_TIME;
            } else if (gap < hideTime) {
                currMode = MODE_OVER_TIME;
            } else {//일정시간 지난 뒤 제거한다.
                currMode = MODE_REMOVED;
            }


            if (currMode != lastMode) {
                lastMode = currMode;

                if (currMode == MODE_WAIT) {
                    butStarTimePrepareRoot.setVisibility(View.VISIBLE);
                    butInStarTime.setVisibility(View.GONE);

                    tvTime.setVisibility(View.GONE);
                    butShowResult.setVisibility(View.GONE);

                    // Before the start, tapping the card opens the star-time dialog under the tag
                    // "starTime".
                    butStarTimePrepareRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fm_Dlg_StarTime dlg = Fm_Dlg_StarTime.newInstance(activity, starTimeDTO);
                            dlg.show(activity.getSupportFragmentManager(), "starTime");
                        }
                    });

                } else if (currMode == MODE_IN_TIME) {
                    butStarTimePrepareRoot.setVisibility(View.GONE);
                    butInStarTime.setVisibility(View.VISIBLE);

                    tvTime.setVisibility(View.GONE);

                    GlideHelper.displayStar(activity, starTimeDTO.tagPresetID, ImageUtil.IMAGE_SIZE._800x500, ivInStarTimeStar);
                } else if (currMode == MODE_OVER_TIME) {
                    butStarTimePrepareRoot.setVisibility(View.VISIBLE);
                    butInStarTime.setVisibility(View.GONE);

                    tvTime.setVisibility(View.VISIBLE);
                    butShowResult.setVisibility(View.VISIBLE);
                    tvStarTimeText.setText(starTimeText);
                    tvTime.setText(Html.fromHtml(activity.getString(R.string.starTimeEnd_Html)));

                    // After the live window, tapping the card opens the result screen with the
                    // text, the yyyyMMddHHmm time and the artist ID.
                    butStarTimePrepareRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StarTimeResultActivity.startActivity(activity
                                    , starTimeDTO.starTimeText, starTimeDTO.getYyyyMMddHHmm()
                                    , starTimeDTO.artistPersonalID);
                        }
                    });
                }
            }
            return currMode;
        }

        Timer timer;

        /**
         * Clears the timer entry from arrTimer, cancels it, and resets isRun, the artist ID and
         * lastMode, so the next startClock builds a new timer and applies its layout again.
         */
        void stopClock() {
            if (timer != null) {
                arrTimer.remove(timer);
                timer.cancel();
                timer.purge();
                timer = null;
            }

            isRun = false;
            lastArtistPesonalID = "empty";

            lastMode = MODE_REMOVED;
        }

        /**
         * Called from the posted tick on the main thread once the mode is REMOVED; the clock stops
         * first so the timer produces no more ticks for a header that is gone.
         */
        public void stopAndRemoveStarTime(StarTimeDTO starTimeDTO) {
            stopClock();

            removeHeaderByItem(starTimeDTO);
        }
    }

    /**
     * Body row asking the user about a feature; both answers go to the DTO's listener.
     */
    class VH_RecommendFeature extends RecyclerView.ViewHolder {
        TextView tvBody;
        TextView butYes;
        View butNo;

        public VH_RecommendFeature(View v) {
            super(v);

            tvBody = (TextView) v.findViewById(R.id.tvBody);
            butYes = (TextView) v.findViewById(R.id.butYes);
            butNo = v.findViewById(R.id.butNo);
        }

        public void bind(final RecommendFeatureDTO dto) {
            // A null item leaves the row showing its previous text and handlers.
            if (dto == null) return;

            tvBody.setText(dto.descText);
            butYes.setText(dto.butYseOfstrID);

            butYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dto.recommendFeatureListener.onYesClick();
                }
            });
            butNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dto.recommendFeatureListener.onNoClick();
                    // After the listener runs, the prompt row removes itself at its current
                    // adapter position.
                    remove(getPosition());
                }
            });
        }
    }
}
