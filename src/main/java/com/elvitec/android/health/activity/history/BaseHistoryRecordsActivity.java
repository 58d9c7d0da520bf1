/*
 * Shows a paged, expandable list of the user's history records from a server, with
 * pull-to-refresh, load-more paging and delete confirmation; subclasses supply the title, header
 * layout, adapter, URLs, JSON parsing and header binding. initViews creates the adapter and
 * inflates the subclass header, and initListeners must run after it because it attaches that
 * adapter and wires the pull and load-more handlers. initData starts an automatic refresh. Both
 * handlers go through loadData, which shares pageNo and refreshSeq between refresh and load-more
 * requests. Deletes go through a confirm dialog whose listener and response callback reach this
 * activity through the two static accessors.
 */
package com.elvitec.android.health.activity.history;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.loadmore.LoadMoreContainer;
import com.elvitec.android.health.view.loadmore.LoadMoreHandler;
import com.elvitec.android.health.view.loadmore.LoadMoreListViewContainer;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 历史记录基类
 */
public abstract class BaseHistoryRecordsActivity<E> extends BaseActivity implements HistoryExpandableAdapter.ChildActionListener<E> {
    // 用户id
    private static final String USER_ID_PARAM = "userId";
    // 页码
    private static final String PAGE_NO_PARAM = "pageNo";

    protected ActionBar actionBar;
    private PtrFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private FrameLayout contentLayout;
    private ExpandableListView listView;
    private HistoryExpandableAdapter<E> historyAdapter;
    private ConfirmDialog confirmDialog;
    /**
     * Next page to request: starts at 1, goes back to 1 on each refresh, and rises by one after
     * every reply with code "200", even an empty one.
     */
    private int pageNo = 1;
    /**
     * Incremented on each refresh; a load-more reply from before the latest refresh is ignored.
     */
    private int refreshSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_history_records;
    }

    @Override
    protected void initVariables() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        initTitle();
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                // The back action supplies no drawable of its own and only closes the activity.
                return -1;
            }
        });
    }

    protected abstract void initTitle();

    @Override
    protected void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.history_records_layout);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        listView = (ExpandableListView) findViewById(R.id.listview_glycosylated_hemoglobin);
        historyAdapter = createAdapter();
        // The subclass header is inflated into contentLayout before initSubViews, so the
        // subclass's findViewById calls can find the header's views.
        LayoutInflater.from(this).inflate(getHeaderLayoutId(), contentLayout);
        initSubViews();
    }

    protected abstract void initSubViews();

    protected abstract HistoryExpandableAdapter createAdapter();

    @Override
    protected void initListeners() {
        // The refresh header stays visible for at least 1000 ms, even when the reply comes back
        // sooner.
        refreshLayout.setLoadingMinTime(1000);
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is checked against the list rather than the frame's content view, so a
                // refresh can only start when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        historyAdapter.setChildActionListener(this);
        listView.setAdapter(historyAdapter);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData(false);
            }
        });
    }

    @Override
    protected void initData() {
        // autoRefresh starts the pull handler, so the first page loads through loadData(true) like
        // a manual refresh.
        refreshLayout.autoRefresh();
    }

    protected abstract int getHeaderLayoutId();

    protected abstract String getListUrl();

    /**
     * Requests one page for the logged-in user. A refresh resets pageNo to 1 and replaces the
     * adapter data, while load-more appends. For example, a refresh sends pageNo=1 and refreshSeq
     * becomes 1. A reply with 5 groups sets pageNo to 2, replaces the list and expands group 0. If
     * a load-more for page 2 is in flight when a new refresh raises refreshSeq to 2, that
     * load-more reply still carries seq 1 and is dropped.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
            refreshSeq++;
        }
        final int seq = refreshSeq;
        HttpRequestFactory.getApiRequest(getListUrl()).addParams(USER_ID_PARAM,
                KYunHealthApplication.getInstance().getLoginId()).addParams(PAGE_NO_PARAM, String.valueOf(pageNo)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only load-more replies are checked for staleness; refresh replies are always
                // handled.
                if (!isRefresh && seq != refreshSeq) {
                    return;
                }
                // Called on both refresh and load-more replies, so the pull header is always
                // released.
                refreshLayout.refreshComplete();

                BaseEntity<List<BaseHistoryEntity<E>>> entity = parseResponse(response);
                Logger.d("BaseHistoryRecordsResponse:" + response);
                // A null parse result shows a server-error toast and leaves pageNo and the
                // load-more footer untouched.
                if (entity == null) {
                    ToastUtil.showToastResource(BaseHistoryRecordsActivity.this, R.string.default_toast_server_back_error);
                    return;
                }
                if ("200".equals(entity.getCode())) {
                    pageNo += 1;
                    if (entity.getDetail() != null && entity.getDetail().size() > 0) {
                        if (isRefresh) {
                            historyAdapter.setData(entity.getDetail());
                            // After a refresh the first group is opened, which needs at least one
                            // group; this branch guarantees it.
                            listView.expandGroup(0);
                        } else {
                            historyAdapter.addData(entity.getDetail());
                        }
                        loadMoreContainer.loadMoreFinish(false, true);
                    } else {
                        // An empty refresh clears old rows, while an empty load-more keeps what is
                        // already shown; both mark the footer as having no more data.
                        if (isRefresh) {
                            historyAdapter.setData(new ArrayList<BaseHistoryEntity<E>>());
                        }
                        loadMoreContainer.loadMoreFinish(true, false);
                    }
                } else {
                    // A non-"200" code keeps pageNo and shows the server's description text.
                    loadMoreContainer.loadMoreFinish(false, false);
                    ToastUtil.showToast(BaseHistoryRecordsActivity.this, entity.getDescription());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isRefresh && seq != refreshSeq) {
                    return;
                }
                refreshLayout.refreshComplete();
                String errorMsg = "加载失败，请点击重试！";
                // A failed request puts the footer into its error state with a retry message.
                loadMoreContainer.loadMoreError(0, errorMsg);
                ToastUtil.showToastResource(BaseHistoryRecordsActivity.this, R.string.default_toast_net_request_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Subclasses turn the raw JSON into the typed envelope; a null return is handled in loadData
     * as a server error.
     */
    protected abstract BaseEntity<List<BaseHistoryEntity<E>>> parseResponse(String response);

    @Override
    public void confirmDelete(final int groupPosition, final int childPosition, final boolean isLast, final E item) {
        // A new dialog is stored in the field on each call, so getConfirmDialog returns the dialog
        // that is currently open.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage("删除历史记录？");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();
        // The listener captures the item and its group and child positions at the time the dialog
        // opens; the adapter uses them later to remove the row.
        confirmDialog.setConfirmListener(new DeleteConfirmListener(this, item, groupPosition, childPosition, isLast));
        confirmDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Returns the server path for deleting one record; DeleteConfirmListener posts to it.
     */
    public abstract String getDeleteUrl(E item);

    /**
     * Package-level accessors that let DeleteConfirmListener and DeleteResponseCallback reach this
     * activity's private dialog and adapter.
     */
    static ConfirmDialog getConfirmDialog(BaseHistoryRecordsActivity activity) {
        return activity.confirmDialog;
    }

    static HistoryExpandableAdapter getHistoryAdapter(BaseHistoryRecordsActivity activity) {
        return activity.historyAdapter;
    }
}
