/*
 * Hands out one SafeActivityHandler per activity and one SafeFragmentHandler per fragment, cached
 * in two static synchronized maps keyed by their owner. Both kinds post runnables to the main
 * looper through a WeakHandler and drop a runnable if the owner is no longer valid when it runs.
 * Whenever a new handler is created, the manager makes sure a background thread is running that
 * prunes the handlers of detached fragments and destroyed activities every 30 seconds.
 */
package io.bluemoon.base;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.badoo.mobile.util.WeakHandler;

import io.bluemoon.utils.ActivityUtil;
import io.bluemoon.utils.CommonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FandomHandler {
	public static SafeFragmentHandler with(Fragment fragment) {
		return FandomHandlerManager.getInstance().get(fragment);
	}
	
	public static SafeActivityHandler with(Activity activity) {
		return FandomHandlerManager.getInstance().get(activity);
	}

	/**
	 * Keys are strong references, so an owner stays reachable until the prune thread removes its
	 * entry.
	 */
	private static final Map<Activity, SafeActivityHandler> mpSafeActivityHandler = Collections.synchronizedMap(new HashMap<Activity, SafeActivityHandler>());
	private static final Map<Fragment, SafeFragmentHandler> mpSafeFragmentHandler = Collections.synchronizedMap(new HashMap<Fragment, SafeFragmentHandler>());
	
	public static class FandomHandlerManager {
		private static final FandomHandlerManager INSTANCE = new FandomHandlerManager();
		FandomHandlerGcThread gcThread;
		
		public static FandomHandlerManager getInstance() {
			return INSTANCE;
		}
		
		SafeActivityHandler get(Activity activity) {
			SafeActivityHandler safeActivityHandler = mpSafeActivityHandler.get(activity);
			if (safeActivityHandler == null) {
				safeActivityHandler = new SafeActivityHandler(activity);
				mpSafeActivityHandler.put(activity, safeActivityHandler);
				gcStart();
			}
			return safeActivityHandler;
		}

		SafeFragmentHandler get(Fragment fragment) {
			SafeFragmentHandler safeFragmentHandler = mpSafeFragmentHandler.get(fragment);
			if (safeFragmentHandler == null) {
				safeFragmentHandler = new SafeFragmentHandler(fragment);
				mpSafeFragmentHandler.put(fragment, safeFragmentHandler);
				gcStart();
			}
			return safeFragmentHandler;
		}
		
		/**
		 * A Thread can be started only once, so a new thread object is made whenever the previous
		 * one has stopped running.
		 */
		public synchronized void gcStart() {
			if (gcThread == null || !gcThread.isGcRun) {
				gcThread = null;
				gcThread = new FandomHandlerGcThread();
			}
			if (!gcThread.isGcRun) {
				gcThread.isGcRun = true;
				try {
					gcThread.start();
				} catch (Exception e) {}				
			}
		}
		
		/**
		 * Only clears the flag; the thread exits after its current sleep and pass.
		 */
		public void gcStop() {
			gcThread.isGcRun = false;
		}

	}
	
	// Periodically drops handlers whose fragment or activity is gone; stops once both maps are empty.
	private static class FandomHandlerGcThread extends Thread {
		/**
		 * Volatile so a flag cleared by gcStop or by the loop itself is seen by the other thread.
		 */
		volatile boolean isGcRun = false;
		@Override
		public void run() {
			while(isGcRun) {
				synchronized (FandomHandlerManager.class) {
					try {
						// Waits 30,000 ms per pass; an interrupt only shortens the wait, and the
						// loop continues.
						sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				Set<Fragment> sFragment = mpSafeFragmentHandler.keySet();
				// Iterating a synchronizedMap view requires holding the map's lock. The loop
				// breaks right after a removal because continuing would throw
				// ConcurrentModificationException, so at most one stale entry per map is removed
				// each pass.
				synchronized (mpSafeFragmentHandler) {
					for(Fragment f : sFragment) {
						if (f.getActivity() == null) {
							mpSafeFragmentHandler.remove(f);
							break;
						}
					}
				}
				Set<Activity> sActivity = mpSafeActivityHandler.keySet();
				synchronized (mpSafeActivityHandler) {
					for(Activity a : sActivity) {
						if (ActivityUtil.isDestroyed(a)) {
							mpSafeActivityHandler.remove(a);
							break;
						}
					}
				}
				
				// keySet views are live, so these sizes already reflect this pass's removals.
				if (sFragment.size() == 0 && sActivity.size() == 0) {
					isGcRun = false;
				}
			}
		}
	}
	
	public interface SafeHandler {
		boolean post(Runnable r);

		boolean postDelayed(Runnable r, long delayMillis);
	}
	
	public static class SafeFragmentHandler implements SafeHandler {
		WeakHandler handler = new WeakHandler(Looper.getMainLooper());
		Fragment fragment;

		public SafeFragmentHandler(Fragment fragmentBase) {
			this.fragment = fragmentBase;
		}

		/**
		 * Validity is checked when the runnable runs, not when it is posted.
		 */
		@Override public final boolean post(final Runnable r) {
			return handler.post(new Runnable() {
				@Override public void run() {
					if(isValidFragment(fragment)) {
						r.run();
					}
				}
			});
		}
		
		@Override public final boolean postDelayed(final Runnable r, long delayMillis) {
			return handler.postDelayed(new Runnable() {
				@Override public void run() {
					if(isValidFragment(fragment)) {
						r.run();
					}
				}
			}, delayMillis);
		}
	}
	
	private static boolean isValidFragment(Fragment fragmentBase) {
		// The runnable runs only when CommonUtil.hasNull finds none of the fragment, its activity
		// or its view missing. The view is absent before onCreateView and after onDestroyView.
		return !CommonUtil.hasNull(fragmentBase, fragmentBase.getActivity(), fragmentBase.getView(), fragmentBase);
	}
	
	public static class SafeActivityHandler implements SafeHandler {
		WeakHandler handler = new WeakHandler(Looper.getMainLooper());
		Activity activity;

		public SafeActivityHandler(Activity activity) {
			this.activity = activity;
		}

		@Override public final boolean post(final Runnable r) {
			return handler.post(new Runnable() {
				@Override public void run() {
					if(isValidActivity()) {
						r.run();
					}
				}
			});
		}
		
		@Override public final boolean postDelayed(final Runnable r, long delayMillis) {
			return handler.postDelayed(new Runnable() {
				@Override public void run() {
					if(isValidActivity()) {
						r.run();
					}
				}
			}, delayMillis);
		}

		private boolean isValidActivity() {
			// Delegates to ActivityUtil.isDestroyed, checked at run time.
			return activity != null && !ActivityUtil.isDestroyed(activity);
		}
	}
}
