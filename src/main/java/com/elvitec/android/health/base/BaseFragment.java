/*
 * Splits the pager's visibility hint into two hooks, setting isVisible before either runs so a
 * subclass can check it inside them.
 */
package com.elvitec.android.health.base;

import androidx.fragment.app.Fragment;

/**
 * 懒加载的 Fragment: 对用户可见时才调用 lazyLoad() 加载数据, 不可见时调用 onInvisible()
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 当前是否对用户可见
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyLoad fires on every switch to visible, not only the first, so a subclass has to cope
        // with loading again.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 不可见时
     */
    protected void onInvisible() {
    }
}
