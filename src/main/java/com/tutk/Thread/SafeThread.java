/*
 * A thread whose volatile run flag, cleared by stopThread, ends a subclass's loop.
 */
package com.tutk.Thread;

/**
 * A thread whose loop runs while isRunFlg is set; stopThread clears it and the loop ends at its
 * next check.
 */
public class SafeThread extends Thread {
	/**
	 * Volatile, so the loop sees a clear made on another thread; it starts false.
	 */
	protected volatile boolean isRunFlg = false;

	public void stopThread() {
		isRunFlg = false;
	}
}
