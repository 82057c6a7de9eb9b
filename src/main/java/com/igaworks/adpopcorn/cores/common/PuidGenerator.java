/*
 * Picks a random integer whose range depends on prefixNum, the sum of the SDK version's numeric
 * parts modulo 10, for example 3 for parts summing to 23. It returns AESGetPuid.encrypt of the
 * integer's decimal string, or an empty string if that call throws.
 */
package com.igaworks.adpopcorn.cores.common;

import com.igaworks.core.AESGetPuid;

import java.util.Random;

public class PuidGenerator {
	
	public static String generatePuid(boolean isPuid) {
		String sdkVersion = APUpdateLog.SDK_VERSION;
		sdkVersion = sdkVersion.replace("a", "");
		
		int nextPuid = -1;
		Random rand = new Random();
		String[] verSpec = sdkVersion.split("\\.");
		
		int verNumSum = 0;
		for(int i=0; i<verSpec.length; i++){
			verNumSum += Integer.parseInt(verSpec[i]);
		}
		int prefixNum = verNumSum % 10;		
		
		try{
			if(isPuid){
				// Here prefixNum becomes the leading digit: prefix 3 gives 300000 to 399999, and
				// prefix 0 gives 1 to 99999.
				nextPuid = (prefixNum * 100000) + rand.nextInt(100000); 
				if (nextPuid == 0) nextPuid =1;
			} else {
				// This branch avoids the prefix block: prefix 3 picks 1 to 299999 or 400000 to
				// 999998 with even odds, prefix 0 picks only the upper side and prefix 9 only the
				// lower.
				if (prefixNum == 0) {
					nextPuid = ((prefixNum+1) * 100000) + (rand.nextInt(999999-((prefixNum+1)*100000)));
				} else if(prefixNum == 9) {
					nextPuid = rand.nextInt(prefixNum * 100000);
					if (nextPuid == 0) nextPuid =1;
				} else {					
					if(rand.nextInt(2) < 1){
						nextPuid = rand.nextInt(prefixNum * 100000);
						if (nextPuid == 0) nextPuid =1;
					} else {
						nextPuid = ((prefixNum+1) * 100000) + (rand.nextInt(999999-((prefixNum+1)*100000)));
					}
				}
			}
		} catch(Exception e){
			if(!isPuid) nextPuid = -1;
			else	nextPuid = 1;			
		}
				
		String encPuid = "";
		
		try {
			encPuid = AESGetPuid.encrypt((nextPuid+""));			
		} catch (Exception e) {
			e.printStackTrace();
		}		   
		   
		return encPuid;		
	}
}
