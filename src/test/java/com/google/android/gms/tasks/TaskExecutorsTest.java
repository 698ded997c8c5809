/*
 * Checks that TaskExecutors.MAIN_THREAD, called from a worker thread, only queues the runnable on
 * the main looper instead of running it inline.
 */
package com.google.android.gms.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorsTest {

    @Test
    public void mainThreadRunsTasksOnTheMainLooperAfterTheCurrentMessage() throws Exception {
        final List<Thread> ran = new ArrayList<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                TaskExecutors.MAIN_THREAD.execute(new Runnable() {
                    @Override
                    public void run() {
                        ran.add(Thread.currentThread());
                    }
                });
            }
        });
        worker.start();
        // join makes sure execute has returned before the count is read, so zero shows the task
        // was queued and not run on the worker.
        worker.join();
        assertEquals(0, ran.size());

        // Draining the main looper runs the queued task on the main looper's thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ran.size());
        assertSame(Looper.getMainLooper().getThread(), ran.get(0));
    }
}
