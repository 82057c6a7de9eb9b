package com.admixer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Every command posts its messages to one main-thread handler, with obj set to the command, and
 * gets them back in handleMessage. Message ids come from one counter, so each is unique.
 */
abstract class BaseCommand implements Command {
	static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof BaseCommand)
				((BaseCommand) msg.obj).handleMessage(msg);
		}
	};
	static int lastMessageId = 0;

	protected int errorCode;
	int tag;
	Object data;
	OnCommandCompletedListener listener;

	static synchronized int getMessageId() {
		return ++lastMessageId;
	}

	public void setOnCommandResult(OnCommandCompletedListener listener) {
		this.listener = listener;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public abstract void execute();

	public void cancel() {
	}

	protected void handleMessage(Message msg) {
	}

	public void Fire() {
		if (listener != null)
			listener.onCommandCompleted(this);
	}
}
