package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.GenericException;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * A holder which holds task result and provides hook for thread completion, time-out, cancellation.
 * </p>
 *
 * @param <T> result type
 */
@Deprecated
public class DeferredTaskAdapter<T> implements DeferredTask<T> {

    private final Logger logger = LoggerFactory.getLogger(DeferredTaskAdapter.class);

    /**
     * internal callable, aware of task completion and time-out.
     */
    InternalCallable internalCallable;


    /**
     * Wraps internalCallable, so completion and failure hooks run on the worker thread before the
     * future settles.
     */
    FutureTask<T> futureTask;

    /**
     * time-out task
     */
    TimeoutTask timeoutTask;


    /**
     * call when task canceled.
     */
    final List<Runnable> cancels;

    /**
     * The timeout task is only created here. Scheduling it is up to the caller.
     */
    DeferredTaskAdapter(Callable<T> callable) {
        internalCallable = new InternalCallable(callable);
        futureTask = new FutureTask<>(internalCallable);
        timeoutTask = new TimeoutTask();
        cancels = new ArrayList<>();
    }

    @Override
    public T get() throws PortalException {
        try {
            // A cancellation after TimeoutTask ran is reported as TimeoutException. TimeoutTask
            // sets TIMEOUT before it cancels the future, so the state is already visible here. Any
            // other cancellation becomes TaskCancelledException.
            return futureTask.get();
        } catch (CancellationException e) {
            if (logger.isTraceEnabled()) {
                logger.trace("internal callable state: {}", internalCallable.state.get().name());
            }
            if (internalCallable.state.get() == CallableState.TIMEOUT) {
                throw new TimeoutException("timeout");
            }
            throw new TaskCancelledException();
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            // PortalException from the callable passes through unchanged. Anything else is wrapped
            // as IO_EXCEPTION.
            if (cause instanceof PortalException) {
                throw (PortalException) cause;
            } else {
                if (logger.isTraceEnabled()) {
                    logger.trace("Generic exception", cause);
                }
                throw new GenericException(PortalError.IO_EXCEPTION, cause.getMessage(), cause);
            }
        } catch (InterruptedException e) {
            throw new GenericException(PortalError.IO_EXCEPTION, e.getMessage(), e);
        }
    }

    /**
     * True once the future has completed, failed or been cancelled.
     */
    private boolean finished() {
        if (futureTask.isDone() || futureTask.isCancelled()) {
            if (logger.isDebugEnabled()) {
                logger.debug("task already done or canceled.");
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean isDone() {
        return futureTask.isDone();
    }

    @Override
    public boolean isCancelled() {
        return futureTask.isCancelled();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled;
        // The cancel hooks run on every call, finished or not. The return value is false when the
        // task had already finished.
        if (finished()) {
            cancelled = false;
        } else {
            cancelled = futureTask.cancel(mayInterruptIfRunning);
        }
        for (Runnable r : cancels) {
            r.run();
        }
        return cancelled;
    }

    @Override
    public DeferredTaskAdapter<T> whenComplete(Runnable r) {
        // Only cancellation blocks registration. On a task that already completed, addComplete
        // runs the hook at once.
        if (futureTask.isCancelled()) {
            logger.warn("Task already cancelled.");
        } else {
            internalCallable.addComplete(r);
        }
        return this;
    }


    @Override
    public DeferredTaskAdapter<T> whenTimeout(Runnable runnable) {
        // A timeout hook added after the task finished is dropped, not run.
        if (finished()) {
            logger.warn("task already done or cancelled, timeout ignored.");
        } else {
            internalCallable.addTimeout(runnable);
        }
        return this;
    }

    @Override
    public DeferredTaskAdapter<T> whenCancelled(Runnable runnable) {
        // Added after cancellation, the hook runs at once on the caller's thread.
        if (futureTask.isCancelled()) {
            runnable.run();
        } else {
            cancels.add(runnable);
        }
        return this;
    }

    /**
     * task exception
     */
    Exception exception;

    /**
     * task result
     */
    T result;

    /**
     * State moves CREATED -> CALLING -> COMPLETING -> DONE, and TIMEOUT can replace CREATED or CALLING.
     * The lock guards both hook lists.
     */
    class InternalCallable implements Callable<T> {
        final Object lock = new Object();
        final Callable<T> callable;
        final List<Runnable> timeouts;
        final List<Runnable> completeRunnable;
        AtomicReference<CallableState> state;

        InternalCallable(Callable<T> callable) {
            this.callable = callable;
            this.timeouts = new ArrayList<>();
            this.completeRunnable = new ArrayList<>();
            state = new AtomicReference<>(CallableState.CREATED);
        }

        /**
         * @param x completion {@link Runnable} to be added
         * @return operation performed
         */
        boolean addComplete(Runnable x) {

            // CREATED or CALLING queues the hook. COMPLETING or DONE runs it now on the caller's
            // thread. TIMEOUT drops it and returns false. The state is read under the lock, so a
            // hook cannot be queued after the worker ran and cleared the list.
            synchronized (lock) {
                switch (state.get()) {
                    case CREATED:
                    case CALLING:
                        completeRunnable.add(x);
                        return true;
                    case COMPLETING:
                    case DONE:
                        x.run();
                        return true;
                    default:
                        return false;
                }
            }

        }

        boolean addTimeout(Runnable x) {
            // Queued until the timeout fires, run at once if it already fired, and dropped once
            // the task completed. Read under the lock, as in addComplete.
            synchronized (lock) {
                switch (state.get()) {
                    case CREATED:
                    case CALLING:
                        timeouts.add(x);
                        return true;
                    case TIMEOUT:
                        x.run();
                        return true;
                    default:
                        return false;
                }
            }
        }

        boolean timeout() {
            if (logger.isTraceEnabled()) {
                logger.trace("timeout triggered.");
            }
            // Set before the hooks run and before the future is cancelled, so get() sees TIMEOUT
            // when it catches the cancellation. A task already COMPLETING or DONE keeps its state.
            if (!state.compareAndSet(CallableState.CREATED, CallableState.TIMEOUT)
                    && !state.compareAndSet(CallableState.CALLING, CallableState.TIMEOUT)) {
                return false;
            }
            synchronized (lock) {
                for (Runnable r : timeouts) {
                    r.run();
                }
                timeouts.clear();
            }
            return true;
        }

        @Override
        public T call() throws Exception {
            // compareAndSet leaves an earlier TIMEOUT in place.
            state.compareAndSet(CallableState.CREATED, CallableState.CALLING);
            try {
                result = callable.call();
            } catch (Throwable e) {
                // A failing callable runs the cancel hooks and rethrows, so get() sees an
                // ExecutionException.
                for (Runnable r : cancels) {
                    r.run();
                }
                throw e;
            }

            // Fails when the timeout fired during the call. The completion hooks then never run.
            if (state.compareAndSet(CallableState.CALLING, CallableState.COMPLETING)) {
                synchronized (lock) {
                    for (Runnable r : completeRunnable) {
                        r.run();
                    }
                    completeRunnable.clear();
                }
                state.set(CallableState.DONE);
            }

            return result;
        }
    }


    /**
     * The timeout action. It interrupts the worker by default.
     */
    class TimeoutTask implements Runnable {
        boolean mayInterruptIfRunning;

        TimeoutTask() {
            this(true);
        }

        TimeoutTask(boolean mayInterruptIfRunning) {
            this.mayInterruptIfRunning = mayInterruptIfRunning;
        }

        @Override
        public void run() {
            // Does nothing when the task already finished or is completing, so a late timeout
            // cannot overwrite the state or cancel the result.
            if (!finished() && internalCallable.timeout()) {
                boolean cancelled = futureTask.cancel(mayInterruptIfRunning);
                if (logger.isTraceEnabled()) {
                    logger.trace("Deferred task timeout, cancel: {}.", cancelled);
                }
            }
        }
    }


    enum CallableState {
        CREATED, CALLING, COMPLETING, DONE,
        /*
         * always final state, and it's the only end we take care of.
         */
        TIMEOUT
    }

}
