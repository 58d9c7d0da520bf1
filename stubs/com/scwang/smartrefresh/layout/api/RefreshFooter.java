// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (com.scwang.smartrefresh, not on Maven Central).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
