package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread. */
final class ImmediateExecutor implements Executor {

    @Override
    public final void execute(@NonNull Runnable runnable) {
        runnable.run();
    }
}
