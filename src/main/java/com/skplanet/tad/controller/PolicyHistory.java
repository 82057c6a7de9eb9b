/*
 * Serializable record of one slot's usage, which PolicyManager compares against the policy rules.
 * It holds reject, request and impression counts for the current day, plus queues of event
 * timestamps for the period/limit windows. PolicyManager changes the public fields directly and
 * writes the whole object to a file after each change. The field types and serialVersionUID
 * therefore decide whether previously saved files still load.
 */
package com.skplanet.tad.controller;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 
 * policy history. has counts and timestamps for policy
 * 
 * 히스토리 데이터가 있음.
 * 요청, 임프, 거절정책의 일별 횟수
 * frequency_req limit, frequency_imp limit, reject limit 옵션일 때의 타임스탬프
 */
public class PolicyHistory implements Serializable {
	
	private static final long serialVersionUID = 8120149664067630670L;
	
	/**
	 * Epoch milliseconds when the current day's counts started. It stays 0 until the first
	 * recorded event. All three daily counts are reset once this value falls on a different
	 * calendar day.
	 */
	public long dayStart = 0;
	//daily applied when not equal -1;
	public int dailyRejectCount = 0;
	
	public int dailyRequestCount = 0;
	
	public int dailyImpressionCount = 0;
	//period/limit applied when both greater than 0;
	public Queue rejectTimes = new LinkedList();
	
	/**
	 * Each queue holds Long epoch-millisecond values with the oldest at the head. toString casts
	 * every element to Long, so any other element type fails there.
	 */
	public Queue requestTimes = new LinkedList();
	
	public Queue impressionTimes = new LinkedList();
	
	@Override
	public String toString() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer sb = new StringBuffer();
		
		sb.append("================= history =================").append("\n");
		sb.append("timestamp").append(" : ").append(df.format(this.dayStart)).append("\n");
		sb.append("dailyRejCount").append(" : ").append(this.dailyRejectCount+"").append("\n");
		sb.append("dailyReqCount").append(" : ").append(this.dailyRequestCount+"").append("\n");
		sb.append("dailyImpCount").append(" : ").append(this.dailyImpressionCount+"").append("\n");
		
		Object[] objs = rejectTimes.toArray();
		sb.append("rej queye length : "+objs.length + "\n");
		// At most 100 entries per queue are printed. A queue of 150 still reports its length as
		// 150 but lists only indices 0 to 99.
		for (int i = 0; i < objs.length && i < 100; i++) {
			sb.append("rej["+i+"]").append(" : ").append(df.format(new Date((Long)objs[i]))).append("\n");
		}
		
		objs = requestTimes.toArray();
		sb.append("req queye length : "+objs.length + "\n");
		for (int i = 0; i < objs.length && i < 100; i++) {
			sb.append("req["+i+"]").append(" : ").append(df.format(new Date((Long)objs[i]))).append("\n");
		}
		
		objs = impressionTimes.toArray();
		sb.append("imp queye length : "+objs.length + "\n");
		for (int i = 0; i < objs.length && i < 100; i++) {
			sb.append("imp["+i+"]").append(" : ").append(df.format(new Date((Long)objs[i]))).append("\n");
		}
		return sb.toString();
	}	
}
