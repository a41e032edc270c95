/*
 * Measures elapsed wall-clock time: construction calls start, finish records the end, and both
 * getters subtract start from end.
 */
package br.com.belnolia.utils;

import java.util.Calendar;

/**
 * classe utilizada para cronometrar tempos.
 */
public class TimerCount {

	private Calendar startTime;
	private Calendar finishTime;

	public TimerCount() {
		this.start();
	}

	public void start() {
		startTime = Calendar.getInstance();
	}

	public void finish() {
		finishTime = Calendar.getInstance();
	}

	public long getTimeInMills() {
		// When finish was never called, the first getter call fixes the end at that moment, and
		// later calls reuse it until finish runs again.
		if (finishTime == null) {
			finishTime = Calendar.getInstance();
		}
		return finishTime.getTimeInMillis() - startTime.getTimeInMillis();
	}

	public long getTimeInSecs() {
		if (finishTime == null) {
			finishTime = Calendar.getInstance();
		}
		// Integer division truncates, so 2999 ms gives 2 seconds.
		return ((finishTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000);
	}

}
