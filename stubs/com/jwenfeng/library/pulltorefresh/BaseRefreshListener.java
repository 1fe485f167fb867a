/*
 * Stand-in for jwenfeng's BaseRefreshListener (com.jwenfeng.library.pulltorefresh, the PullToRefresh
 * library): told when the user pulls a PullToRefreshLayout down to refresh or up to load more.
 */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
