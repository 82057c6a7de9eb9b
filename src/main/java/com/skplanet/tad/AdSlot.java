package com.skplanet.tad;

/***************************************************************
 * The unique code for Ad slot.
 * 
 * These codes are needed for specific ad services. 
 ***************************************************************/
public class AdSlot {
    /**
     * BANNER type.
     */
    public static final int BANNER = 2;
    /**
     * INTERSTITIAL type.
     */
    public static final int INTERSTITIAL = 3;
    /**
     * FLOATING type.
     */
    public static final int FLOATING = 0x67;
}
