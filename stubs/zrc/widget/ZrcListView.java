// Stand-in for ZrcListView (zrc.widget, not on Maven Central): a ListView that starts a refresh on
// request and, while loading more is on, asks for the next page when scrolled to the end.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose refresh() posts a call to the refresh listener, and whose scroll listener calls
 * the load-more listener once when the last item comes into view while load-more is on;
 * mLoadingMore blocks repeats until setLoadMoreSuccess, startLoadMore or stopLoadMore clears it.
 * Header, footer, animations and refresh messages are only stored.
 */
public class ZrcListView extends ListView {
    private OnStartListener mOnRefreshStartListener;
    private OnStartListener mOnLoadMoreStartListener;
    private Headable mHeadable;
    private Footable mFootable;
    private int mItemAnimForTopIn;
    private int mItemAnimForBottomIn;
    private boolean mLoadMoreOn;
    private boolean mLoadingMore;
    private String mRefreshMessage;

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLoadMoreOn && !mLoadingMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && mOnLoadMoreStartListener != null) {
                    mLoadingMore = true;
                    mOnLoadMoreStartListener.onStart();
                }
            }
        });
    }

    public void setHeadable(Headable headable) {
        mHeadable = headable;
    }

    public void setFootable(Footable footable) {
        mFootable = footable;
    }

    public void setItemAnimForTopIn(int animResId) {
        mItemAnimForTopIn = animResId;
    }

    public void setItemAnimForBottomIn(int animResId) {
        mItemAnimForBottomIn = animResId;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mOnRefreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mOnLoadMoreStartListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    public void refresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnRefreshStartListener != null) {
                    mOnRefreshStartListener.onStart();
                }
            }
        });
    }

    public void setRefreshSuccess(String message) {
        mRefreshMessage = message;
    }

    public void setRefreshFail(String message) {
        mRefreshMessage = message;
    }

    public void startLoadMore() {
        mLoadMoreOn = true;
        mLoadingMore = false;
    }

    public void stopLoadMore() {
        mLoadMoreOn = false;
        mLoadingMore = false;
    }

    public void setLoadMoreSuccess() {
        mLoadingMore = false;
    }
}
