package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;

/**
 * Thrown by DeferredTaskAdapter.get when the task was cancelled other than by its timeout.
 */
public class TaskCancelledException extends PortalException {
    public TaskCancelledException() {
        super(PortalError.TASK_CANCELLED);
    }
}
