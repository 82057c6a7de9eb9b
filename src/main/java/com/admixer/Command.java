package com.admixer;

/**
 * A unit of work that reports its end through OnCommandCompletedListener on the main thread.
 */
interface Command {
	void execute();

	void cancel();

	int getErrorCode();

	int getTag();

	Object getData();

	interface OnCommandCompletedListener {
		void onCommandCompleted(Command command);
	}
}
