/*
 * Represents one drop target for a dragged pivot: it appears on touch down, switches between
 * default and hover images as the finger moves in or out of its square, and on release runs a
 * callback if the last move ended over it. Its screen position is read once in onActionDown and
 * reused for every move of that press, so onActionDown must come before onActionMove.
 */
package io.bluemoon.activity.lockscreen;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import io.bluemoon.utils.GlideHelper;

public class Dest {

    Animation appear_anim;
    ImageView view;
    Runnable onOverlapListener;
    boolean isShowAfterActionUp;
    /**
     * Side length in pixels of the square hit area; the view's measured size is not used.
     */
    int destSize_px;
    int imgId_Default;
    int imgId_Hover;
    boolean isOverlap = false;
    /**
     * Screen x and y of the target's top-left corner, filled by getLocationOnScreen in
     * onActionDown.
     */
    private int[] dest_pos = new int[2];

    /**
     * @param isShowAfterActionUp - true면 up해도 안사라짐
     */
    public Dest(int destSize_px, ImageView view, int imgId_Default, int imgId_Hover, boolean isShowAfterActionUp, Animation appear_anim,
                Runnable onOverlapListener) {
        super();
        this.destSize_px = destSize_px;
        this.view = view;
        this.imgId_Default = imgId_Default;
        this.imgId_Hover = imgId_Hover;
        this.appear_anim = appear_anim;
        this.onOverlapListener = onOverlapListener;
        this.isShowAfterActionUp = isShowAfterActionUp;
    }

    public void onActionDown() {
        isOverlap = false;
        view.setVisibility(View.VISIBLE);
        if (appear_anim != null) {
            view.startAnimation(appear_anim);
        }
        view.getLocationOnScreen(dest_pos);
    }

    public void onActionMove(int x, int y) {
        if (checkIntersect(x, y)) {
            isOverlap = true;
            setImageResource(imgId_Hover);

        } else {
            isOverlap = false;
            setImageResource(imgId_Default);
        }
    }

    public void onActionUp() {
        // isOverlap is cleared on down and set by onActionMove, so this uses the result of the last move event of this press.
        if (isOverlap && onOverlapListener != null) {
            onOverlapListener.run();
        }
        // Unless told to stay, the target hides on release; INVISIBLE keeps its space in the
        // layout.
        if (isShowAfterActionUp == false) {
            view.setVisibility(View.INVISIBLE);
        }
        setImageResource(imgId_Default);
    }

    private void setImageResource(int res) {
        try {
            view.setImageResource(res);
        } catch (OutOfMemoryError e) {
            GlideHelper.clearMemory(view.getContext());
        }
    }

    /**
     * 충돌체크
     *
     * @return 충돌 여부
     */

    private boolean checkIntersect(int x, int y) {
        int destLeft = dest_pos[0];
        int destRight = dest_pos[0] + destSize_px;
        int destTop = dest_pos[1];
        int destBottom = dest_pos[1] + destSize_px;
        // Comparisons are strict, so a point exactly on an edge counts as outside. Example: at
        // position (100, 200) with size 90, x=150, y=250 is inside, while x=190 is not.
        return (destLeft < x && destRight > x && destTop < y && destBottom > y);
    }

}
