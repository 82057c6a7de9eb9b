/*
 * Plain holder for an ad response's string fields, with the nested c_data part held as an
 * AdResponseRich.
 */
package com.skplanet.tad.protocol;

/*
 * Class representing the ad response
 */
public class AdResponse {
	public String ret_code;
	public String c_type;
	public String c_url;
	public String m_policy;
	public String x_products;
	public String x_bypass;
	public AdResponseRich c_data;
}
