package cn.com.seltevo.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class DeferredTaskAdapterTest {

    /** A timeout that fires while the finished task runs its completion hooks leaves the result. */
    @Test
    public void aLateTimeoutKeepsTheResult() throws Exception {
        DeferredTaskAdapter<String> task = new DeferredTaskAdapter<>(() -> "result");
        task.whenComplete(() -> task.timeoutTask.run());
        task.futureTask.run();
        assertEquals("result", task.get());
    }

    /**
     * Hooks added while the worker holds the hook lists (the test holds their lock for it) still run:
     * the completion hook once the task completed, the timeout hook once it timed out.
     */
    @Test
    public void hooksAddedWhileTheListsRunStillRun() throws Exception {
        DeferredTaskAdapter<String> completing = new DeferredTaskAdapter<>(() -> "result");
        AtomicBoolean completed = new AtomicBoolean();
        addWhileLocked(completing, () -> completing.whenComplete(() -> completed.set(true)), completing.futureTask);
        assertTrue(completed.get());

        DeferredTaskAdapter<String> timingOut = new DeferredTaskAdapter<>(() -> "result");
        AtomicBoolean timedOut = new AtomicBoolean();
        addWhileLocked(timingOut, () -> timingOut.whenTimeout(() -> timedOut.set(true)), timingOut.timeoutTask);
        assertTrue(timedOut.get());
    }

    /** Starts adding a hook on another thread, lets it wait for the lock, then runs the worker's step and lets it in. */
    private static void addWhileLocked(DeferredTaskAdapter<String> task, Runnable add, Runnable step) throws InterruptedException {
        Thread adder = new Thread(add);
        synchronized (task.internalCallable.lock) {
            adder.start();
            while (adder.getState() != Thread.State.BLOCKED) {
                Thread.yield();
            }
            step.run();
        }
        adder.join();
    }
}
