package com.syravel.vkeeper.base;

/**
 * Presenters drop their view and pending results in destroy(), called from the view's onDestroy.
 */
public interface BasePresenter {
    void destroy();
}
