/*
 * Finishes an activity after five minutes without a call to onActivity. A single daemon scheduler
 * thread holds at most one pending task. Each onActivity cancels the pending task and schedules a
 * fresh one. shutdown cancels it and stops the scheduler for good, after which onActivity does
 * nothing.
 */
package me.renvimex.maskidentify.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 一段时间没有操作后关闭 Activity
 */
public final class InactivityTimer {

	/** 无操作时长(分钟) */
	private static final long INACTIVITY_DELAY_MINUTES = 5L;

	private final ScheduledExecutorService executor = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {

				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable);
					// A daemon thread never keeps the process alive.
					thread.setDaemon(true);
					return thread;
				}
			});
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		// The countdown starts as soon as the timer is built.
		onActivity();
	}

	/**
	 * 有操作时重新计时
	 */
	public void onActivity() {
		cancel();
		// After shutdown, schedule would throw RejectedExecutionException, so scheduling is
		// skipped.
		if (executor.isShutdown()) {
			return;
		}
		inactivityFuture = executor.schedule(new Runnable() {

			@Override
			public void run() {
				// The task fires on the scheduler thread, so finish is posted to the activity's UI
				// thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.finish();
					}
				});
			}
		}, INACTIVITY_DELAY_MINUTES, TimeUnit.MINUTES);
	}

	public void shutdown() {
		cancel();
		executor.shutdown();
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// true interrupts the task if it is already running.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}
}
