/*
 * Writes tagged messages to the Android log at a numeric level (0 error, 1 warning, 2 debug, 3
 * info, 4 verbose) and shows short toasts. While CoreConfig.isDebugMode is true all five levels
 * are written. Otherwise log writes only level 0 and logWithStack writes nothing.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.CoreConfig;

public class AdLogger {
    
	public boolean enabled = false;
	
	/**
	 * Static, so no instance is needed; the context must be able to show a toast, and every
	 * message gets the [AP]: prefix.
	 */
	public static void showToast(String message, Context context) {		
		Toast.makeText(context, "[AP]:"+message, Toast.LENGTH_SHORT).show();
	}
	
    public void log(String className,  String logtext, int procedureTargetLevel)
    {

    	try {
    		if(CoreConfig.isDebugMode == true)
    		{
    			// Levels outside 0 to 4 reach default and are dropped silently.
    			switch (procedureTargetLevel) {
				case 0:
					Log.e(className, logtext);		
					break;
				case 1:
					Log.w(className, logtext);	
					break;
				case 2:
					Log.d(className, logtext);	
					break;
				case 3:
					Log.i(className, logtext);	
					break;
				case 4:
					Log.v(className, logtext);	
					break;
				default:
					break;
				}
    		}
    		else
    		{
    			// Outside debug mode only errors reach the log, so a level 2 call, for example,
    			// prints nothing.
    			switch (procedureTargetLevel) {
				case 0:
					Log.e(className, logtext);	
					break;
				default:
					break;
				}
    		}    		
    	} catch (Exception e) {
			
    		e.printStackTrace();
		}
    }    
    
	public void logWithStack(String className, StackTraceElement[] stackTrace ,String message , int procedureTargetLevel) 
    {
    	try{
    		if(CoreConfig.isDebugMode == true)
    		{
    			
    			// Used as it stands when no stack trace is passed, giving only the message.
    			String addedLog = "  _MESSAGE_ = " + message;
        		
        		if(stackTrace != null)
        		{        			
        			
        			// With two or more frames the second frame is reported, and with one frame the
        			// first; an empty array throws here and lands in the catch below.
        			int removeIdx = 0;
					if(stackTrace.length > 1) removeIdx = 1;
        			
        			addedLog = "_CLASS_ = " + stackTrace[removeIdx].getClassName() + "  _METHOD_ = " + stackTrace[removeIdx].getMethodName()
        					+ "  _LINE_ = " + String.valueOf(stackTrace[removeIdx].getLineNumber())+ "  _MESSAGE_ = " + message;
        		}
        		

        		switch (procedureTargetLevel)
        		{
        		case 0:
        			Log.e(className, addedLog);		
        			break;
        		case 1:
        			Log.w(className, addedLog);	
        			break;
        		case 2:
        			Log.d(className, addedLog);	
        			break;
        		case 3:
        			Log.i(className, addedLog);	
        			break;
        		case 4:
        			Log.v(className, addedLog);	
        			break;
        		}
    		}    		
    	}catch(Exception e)
    	{
    		// Any failure while building or writing the line is reported under a fixed tag and is
    		// not thrown to the caller.
    		Log.e("AdPOPcornLog2", "AdPOPcornLog Logging Error : " + e.getStackTrace());
    		e.printStackTrace();
    	}    	
    }

}
