/*
 * Input stream whose skip keeps going until n bytes are skipped or the stream ends.
 */
package com.igaworks.adpopcorn.cores.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class FullSkipInputStream extends FilterInputStream {
	public FullSkipInputStream(InputStream inputStream){
		super(inputStream);
	}
	@Override
	public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		
		while(totalBytesSkipped <n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			// A zero from skip need not mean end of stream, so one read decides: -1 stops, any
			// byte counts as one.
			if(bytesSkipped == 0L) {
				int b = read();
				if(b<0) {
					break;
				} else {
					bytesSkipped = 1;
				}
			}
			
			totalBytesSkipped += bytesSkipped;
		}
		
		return totalBytesSkipped;
	}
}
