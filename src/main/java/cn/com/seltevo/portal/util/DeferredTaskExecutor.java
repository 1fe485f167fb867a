/*
 * Runs callables on a ScheduledExecutorService, each wrapped in a DeferredTaskAdapter whose
 * timeout task is scheduled alongside it. submit schedules the timeout first, links the timeout's
 * cancellation to the task's completion and cancellation hooks, and only then queues the task. A
 * rejection at either step leaves the returned task cancelled. shutdown drains the shared
 * executor.
 */
package cn.com.seltevo.portal.util;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * A task executor which submit or create {@link DeferredTaskAdapter} based on a {@link ScheduledExecutorService}.
 * </p>
 */
@Deprecated
public class DeferredTaskExecutor {

    private final Logger logger = LoggerFactory.getLogger(DeferredTaskExecutor.class);

    private final ScheduledExecutorService executor;

    public DeferredTaskExecutor(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    /**
     * <p>
     * schedules timeout and adds future task to thread pool.
     * A rejected task is returned cancelled, holding the rejection.
     * </p>
     */
    public <T> DeferredTaskAdapter<T> submit(Callable<T> callable, long timeout, TimeUnit timeUnit) {
        DeferredTaskAdapter<T> deferredTaskAdapter = new DeferredTaskAdapter<>(callable);
        RejectedExecutionException rejected = null;
        try {
            final ScheduledFuture<?> scheduledFuture = executor.schedule(deferredTaskAdapter.timeoutTask, timeout, timeUnit);
            Runnable cancelTimeout = new Runnable() {
                @Override
                public void run() {
                    boolean cancel = scheduledFuture.cancel(true);
                    if (logger.isTraceEnabled()) {
                        logger.trace("task completed/cancelled, cancelling timeout, {}.", cancel);
                    }
                }
            };
            // Both hooks cancel the pending timeout, so a task that finishes or is cancelled early
            // does not leave a scheduled timeout behind that could interrupt anything.
            deferredTaskAdapter.whenComplete(cancelTimeout).whenCancelled(cancelTimeout);
        } catch (RejectedExecutionException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Timeout Task rejected {}", e.getMessage());
            }
            rejected = e;
        }

        // When the timeout could not be scheduled the task is never queued, so it cannot run
        // without a timeout.
        if (rejected == null) {
            try {
                executor.submit(deferredTaskAdapter.futureTask);
            } catch (RejectedExecutionException e) {
                rejected = e;
            }
        }

        if (rejected != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Task rejected {}", rejected.getMessage());
            }
            // Cancelled while its state is still CREATED, so get() on the returned task throws
            // TaskCancelledException rather than TimeoutException.
            deferredTaskAdapter.futureTask.cancel(true);
            deferredTaskAdapter.result = null;
            deferredTaskAdapter.exception = rejected;
        }
        return deferredTaskAdapter;
    }

    public void shutdown() {
        executor.shutdown();
        try {
            // Waits at most one second for running tasks, then interrupts them; an interrupted
            // wait is only logged.
            if (!executor.awaitTermination(1L, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("{} interrupted, {}", getClass().getName(), e.getMessage());
            }
        }
    }

}
