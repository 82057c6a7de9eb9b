package io.bluemoon.db.dto;

/**
 * The lock screen's images: the background and the pivot (the unlock handle).
 */
public class LockScreenImgDTO {
    public enum LsImgType {
        BG, Pivot
    }
}
