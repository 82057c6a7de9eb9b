package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Badoo's WeakHandler (android-weak-handler, not served): a small working
 * replacement. The Handler's queue holds only weak references to the posted runnables; this
 * object holds the strong ones until each has run. So a runnable runs as long as its WeakHandler
 * is reachable, and is dropped with it, without the queue keeping its owner alive.
 */
public class WeakHandler {

    private final Handler handler;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public final boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    private Runnable wrap(Runnable r) {
        if (r == null) throw new NullPointerException("Runnable can't be null");
        synchronized (pending) {
            pending.add(r);
        }
        return new WeakRunnable(this, r);
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> delegate;

        WeakRunnable(WeakHandler owner, Runnable delegate) {
            this.owner = new WeakReference<WeakHandler>(owner);
            this.delegate = new WeakReference<Runnable>(delegate);
        }

        @Override
        public void run() {
            WeakHandler h = owner.get();
            Runnable r = delegate.get();
            if (h == null || r == null) return;
            synchronized (h.pending) {
                h.pending.remove(r);
            }
            r.run();
        }
    }
}
