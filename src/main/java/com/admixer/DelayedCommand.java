package com.admixer;

import android.os.Message;

/**
 * Fires on the main thread after the given delay in ms, unless cancelled first.
 */
class DelayedCommand extends BaseCommand {
	long delay;
	int messageId;

	public DelayedCommand(int delay) {
		this.delay = delay;
	}

	@Override
	public void execute() {
		messageId = getMessageId();
		handler.sendMessageDelayed(handler.obtainMessage(messageId, this), delay);
	}

	@Override
	public void cancel() {
		if (messageId != 0)
			handler.removeMessages(messageId);
	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == messageId)
			Fire();
		else
			super.handleMessage(msg);
	}
}
