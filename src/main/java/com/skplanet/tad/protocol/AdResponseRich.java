package com.skplanet.tad.protocol;

/*
 * Class representing the c_data part of ad response
 */
public class AdResponseRich {
    /**
     * All values are kept as raw strings; nothing in this class parses or validates them.
     */
    public String resolution;
    public String backfill_image;
    public String backfill_color;
    public String encoding_type;
    public String base_url;
}
