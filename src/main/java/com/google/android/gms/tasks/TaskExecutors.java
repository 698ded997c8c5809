/*
 * Creates two shared executors once, in the static initializer: a public one that queues each
 * runnable onto the main thread, and a package-private one.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor MAIN_THREAD;
    static final Executor IMMEDIATE;

    /** Runs each task on the main thread by posting it to the main looper. */
    static final class MainThreadExecutor implements Executor {
        private final Handler mHandler;

        public MainThreadExecutor() {
            // Binding to the main looper lets any thread, even one without a looper, submit work
            // here.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public final void execute(@NonNull Runnable runnable) {
            // The runnable runs later, in queue order, not inside this call.
            mHandler.post(runnable);
        }
    }

    private TaskExecutors() {}

    static {
        MAIN_THREAD = new MainThreadExecutor();
        IMMEDIATE = new ImmediateExecutor();
    }
}
