/*
 * Base for lock screen fragments where the user drags a round pivot image toward drop targets
 * supplied by the subclass through getDestList. Touching the pivot dims the background and
 * notifies every Dest on down; on move the pivot follows the finger while each Dest checks overlap
 * with the raw touch point; on up or cancel the pivot returns to its resting spot near the bottom
 * center, the dim is removed and each Dest may fire its callback. Screen size and the Dest list
 * are read in onActivityCreated, so touch handling and resetPivotViewPos rely on that having run.
 */
package io.bluemoon.activity.lockscreen;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daltator.fandomMainLibrary.R;
import com.makeramen.FRoundedImageView;

import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class Fm_LockscreenBase extends FragmentWithAllowBackPressed implements View.OnTouchListener {
    /**
     * Pivot side length in dp; converted to pixels with the screen density.
     */
    private final int Dp_pivot = 90;
    ViewPager vpLsBG;
    protected FrameLayout flLsBG;
    private FRoundedImageView ivLsPivot;
    private int windowwidth, windowheight;
    /**
     * -1 marks pivotSize and density as not yet computed; getPivotSize and getDensity fill them on
     * first use and reuse them after.
     */
    private int pivotSize = -1;
    private float density = -1;
    private Drawable dForegroundColor = null;
    private ArrayList<Dest> arrDestList;

    public Fm_LockscreenBase(int layout) {
        super(layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        arrDestList = getDestList();
        windowwidth = DimUtil.getScreenWidth(getActivity());
        windowheight = DimUtil.getScreenHeight(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume places the pivot at its resting spot regardless of where the last drag left
        // it.
        resetPivotViewPos();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        vpLsBG = (ViewPager) v.findViewById(R.id.vpLsBG);
        flLsBG = (FrameLayout) v.findViewById(R.id.flLsBG);

        ivLsPivot = (FRoundedImageView) v.findViewById(R.id.ivLsPivot);

        ivLsPivot.setForeground(getResources().getDrawable(R.drawable.fg_ls_pivot));
        ivLsPivot.setBackgroundResource(R.drawable.fg_ls_pivot);

        ivLsPivot.setOnTouchListener(this);

        // A user-set pivot image file is shown when present, otherwise the bundled default image.
        File pivotFile = LockScreenHelper.getImgFile(getActivity(), LockScreenImgDTO.LsImgType.Pivot);
        if (pivotFile != null) {
            GlideHelper.display(getActivity(), pivotFile, ivLsPivot);
        } else {
            ivLsPivot.setImageResource(R.drawable.fandom_bi);
        }
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return ((FandomBaseActivity) getActivity());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                flLsBG.setForeground(getForgroundColor());

                //모든 Dest셋팅
                for (Dest dest : arrDestList) {
                    dest.onActionDown();
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // Raw coordinates are in screen space, matching the positions each Dest reads with
                // getLocationOnScreen.
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();

                int statusBarHeight = DimUtil.getStatusBarHeight(getActivity());

                // Margins center the pivot on the finger; the top margin subtracts the status bar
                // because margins are measured inside the window below it. Example: density 2
                // gives a 180 px pivot, so a touch at (500, 900) with a 50 px status bar yields
                // margins 410 and 760.
                int lm = x_cord - getPivotSize() / 2;
                int tm = y_cord - getPivotSize() / 2 - statusBarHeight;

                int sw = DimUtil.getScreenWidth(getActivity());
                int sh = DimUtil.getScreenHeight(getActivity());
                // Only the right and bottom edges are clamped; dragging past the left or top edge
                // gives negative margins.
                if (lm >= sw - getPivotSize()) lm = sw - getPivotSize();
                if (tm >= sh - getPivotSize() - statusBarHeight) tm = sh - getPivotSize() - statusBarHeight;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                layoutParams.leftMargin = lm;
                layoutParams.topMargin = tm;
                v.setLayoutParams(layoutParams);

                for (Dest dest : arrDestList) {
                    dest.onActionMove(x_cord, y_cord);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPivotViewPos();
                flLsBG.setForeground(null);

                //모든 Dest셋팅
                for (Dest dest : arrDestList) {
                    dest.onActionUp();
                }
                break;
        }
        // Returning true consumes the whole gesture, so the pivot keeps receiving move and up
        // events.
        return true;
    }

    private int getPivotSize() {
        if (pivotSize == -1) {
            pivotSize = (int) (getDensity() * Dp_pivot);
        }
        return pivotSize;
    }

    protected float getDensity() {
        if (density == -1) {
            density = DimUtil.getDensity(getActivity());
        }
        return density;
    }

    private void resetPivotViewPos() {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivLsPivot.getLayoutParams();
        // Resting spot is horizontally centered, with its top Dp_pivot + 20 dp above the screen
        // bottom, less the status bar, leaving a 20 dp gap below the pivot. Example: 1080x1920
        // screen, density 2, 50 px status bar gives margins 450 and 1650.
        lp.setMargins((windowwidth - getPivotSize()) / 2,
                (int) (windowheight - getDensity() * (Dp_pivot + 20) - DimUtil.getStatusBarHeight(getActivity())), 0, 0);
        ivLsPivot.setLayoutParams(lp);
    }

    public abstract ArrayList<Dest> getDestList();

    /**
     * 잠금화면 열기/닫기시 배경 검게 만들기
     */
    protected Drawable getForgroundColor() {
        if (dForegroundColor == null) {
            // Alpha 0xCC makes the black about 80 percent opaque; the drawable is created once and
            // reused for every drag.
            dForegroundColor = new ColorDrawable(0xCC000000);
        }
        return dForegroundColor;
    }

}
