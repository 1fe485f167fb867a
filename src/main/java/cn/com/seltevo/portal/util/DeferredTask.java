package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.PortalException;

/**
 * A task result to come, with hooks for completion, time-out and cancellation.
 *
 * @param <T> result type
 */
public interface DeferredTask<T> {
    T get() throws PortalException;

    boolean isDone();

    boolean isCancelled();

    boolean cancel(boolean mayInterruptIfRunning);

    DeferredTask<T> whenComplete(Runnable runnable);

    DeferredTask<T> whenTimeout(Runnable runnable);

    DeferredTask<T> whenCancelled(Runnable runnable);
}
