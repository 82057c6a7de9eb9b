/*
 * Runs handleCommand on a new background thread and then posts a message to handler, so that Fire
 * runs on the handler's thread. Calling cancel only sets a flag. handleCommand still runs to the
 * end, but Fire is skipped when the message arrives.
 */
package com.admixer;

import android.os.Message;

abstract class ThreadCommand extends BaseCommand{

	protected int fireMessageId;
	protected boolean cancelled=false;
	protected int threadPriority = -1;
	protected Thread thread=null;
	
	@Override
	public void execute(){
		fireMessageId = getMessageId();
        thread=new Thread(new Runnable() {
			@Override
			public void run() {
				// The default of -1 leaves the new thread's priority unchanged.
				if(!(threadPriority == -1)) {
					Thread.currentThread().setPriority(threadPriority);
				}
				handleCommand();
		        
		        try {
		        	Message msg=handler.obtainMessage(fireMessageId, ThreadCommand.this);
		        	handler.sendMessage(msg);
				} catch (Throwable e) {
					// Retry once after freeing memory
					System.gc();
					try {
			        	Message msg=handler.obtainMessage(fireMessageId, ThreadCommand.this);
			        	handler.sendMessage(msg);
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
				}
			}
        });
        thread.start();
	}
	
	@Override
	public void cancel(){
		// Only the first cancel takes effect, and only after execute has created a thread.
		if( thread != null && cancelled == false){
			synchronized(this){
				cancelled = true;
			}
			thread = null;
		}
	}
	@Override
	protected void handleMessage(Message msg) {
		if(msg.what == fireMessageId)
        {
            // A command cancelled before its message arrives never calls Fire.
            if(cancelled == false){
                Fire();
                thread = null;
            }
        }
		else
		{
			// Messages with any other id go to BaseCommand's handling.
			super.handleMessage(msg);
		}
	}
	
	public void setThreadPriority(int priority) {
		threadPriority = priority;
	}
	
	public abstract void handleCommand();
}
