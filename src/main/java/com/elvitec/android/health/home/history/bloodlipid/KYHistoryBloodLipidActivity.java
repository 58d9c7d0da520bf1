/*
 * Shows a user's blood-lipid history as a paged list of expandable records, with the newest
 * reading summarised in a header area. A HistoryLoadTask posts the user id and a page number to
 * the getBloodLipidHistory endpoint in the background, parses the JSON into records of items, and
 * on the UI thread appends them to the records list that HistoryAdapter reads by reference.
 * Pull-to-refresh resets paging to page 1 and bumps refreshCount; each task snapshots that counter
 * when built and drops its result if a newer refresh has started. Load-more only advances pageNo,
 * which is rolled back when that page's request fails.
 */
package com.elvitec.android.health.home.history.bloodlipid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.view.RoundProgressBar;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshMoreListView;
import com.elvitec.android.health.utils.StringUtils;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.DensityUtils;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.widget.ActionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the list's pull listener, so onRefresh and onLoadMore below are
 * the only places that start a load after the first one in initView.
 */
public class KYHistoryBloodLipidActivity extends BaseActivity implements KYPullToRefreshMoreListView.OnPullRefreshListener {

    private KYPullToRefreshMoreListView listView;
    private HistoryAdapter adapter;
    private RoundProgressBar progressBar;
    private ItemListAdapter itemAdapter;
    private KYHealthApplication app;
    ActionBar actionBar;
    private TextView bloodLipidState;
    private TextView tcNum, tgNum, ldlNum, hdlNum;
    private TextView dateView;

    /**
     * This is the same list object HistoryAdapter holds, so clearing adapter.records in onRefresh
     * empties this list too.
     */
    private ArrayList<BloodLipidRecord> records = new ArrayList<>();
    /**
     * Handed to the ItemListAdapter kept in itemAdapter; HistoryAdapter fills its own separate
     * items list instead.
     */
    private ArrayList<BloodLipidItem> items = new ArrayList<>();

    /**
     * Last page requested. It starts at 1 for the initial load, is pre-incremented before each
     * further request, and is stepped back by handleResult when the request for the current page
     * fails.
     */
    private int pageNo = 1;
    /**
     * Generation counter. Each HistoryLoadTask copies it when constructed, and only a task whose
     * copy still matches may touch the views or the list.
     */
    private int refreshCount;

    @Override
    protected void initContentView() {
        setContentView(R.layout.ky_home_history_bloodlipid);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("血脂历史记录");
        actionBar.setBackAction(new BackActionListener(this));
    }

    @Override
    protected void initView() {
        listView = (KYPullToRefreshMoreListView) findViewById(R.id.list_flow);
        app = (KYHealthApplication) getApplication();
        bloodLipidState = (TextView) findViewById(R.id.BloodLipidState);

        tcNum = (TextView) findViewById(R.id.tvTCNum);
        tgNum = (TextView) findViewById(R.id.tvTGNum);
        ldlNum = (TextView) findViewById(R.id.tvLDLNum);
        hdlNum = (TextView) findViewById(R.id.tvHDLNum);
        dateView = (TextView) findViewById(R.id.date);
        // Kept invisible until handleResult fills it from the first item of page 1.
        dateView.setVisibility(View.INVISIBLE);

        itemAdapter = new ItemListAdapter(this, items);
        adapter = new HistoryAdapter(this, records, itemAdapter);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setOnPullToRefreshListener(this);

        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar);
        // Fixed at 100 here; nothing else in this class updates it.
        progressBar.setProgress(100);

        // Args are {userId, page} as strings. doInBackground parses index 1 back into requestPage.
        TaskRunner.execute(new HistoryLoadTask(), new String[]{app.getLoginId(), pageNo + ""});
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Keeps the first ten characters and swaps dashes for dots, so a value shaped yyyy-MM-dd
     * HH:mm:ss becomes yyyy.MM.dd. Shorter strings come back unchanged, and a null argument
     * throws.
     */
    public String formatDate(String s) {
        if (s.length() >= 10) s = s.substring(0, 10).replace("-", ".");
        return s;
    }

    @Override
    public void onRefresh() {
        // pageNo is set to 0 so that the ++pageNo below requests page 1, which makes handleResult
        // clear the list before appending.
        pageNo = 0;
        // Bumped before the new task is built, so the new task takes the new generation and any
        // task still in flight is ignored when it finishes.
        refreshCount++;
        adapter.records.clear();
        adapter.notifyDataSetChanged();
        TaskRunner.execute(new HistoryLoadTask(), new String[]{app.getLoginId(), ++pageNo + ""});
        // Hidden again only by handleResult of the task started on the line above.
        actionBar.setProgressBarVisibility(true);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: after a first page of 1, this call requests page 2. refreshCount is not
        // changed, so this task's result is kept unless a refresh starts before it returns.
        TaskRunner.execute(new HistoryLoadTask(), new String[]{app.getLoginId(), ++pageNo + ""});
    }

    /**
     * Binds each record to an expandable row. A row's nested ListView shows the record's items
     * only while the record reports itself expanded.
     */
    class HistoryAdapter extends BaseAdapter {
        ItemListAdapter itemAdapter;
        /**
         * The initial empty list is replaced by the constructor's argument, the activity's records
         * list.
         */
        ArrayList<BloodLipidRecord> records = new ArrayList<>();
        /**
         * One list for the whole adapter, reused as scratch space each time an expanded row is
         * bound.
         */
        ArrayList<BloodLipidItem> items = new ArrayList<>();
        Context context;
        LayoutInflater inflater;


        public HistoryAdapter(Context context, ArrayList<BloodLipidRecord> records, ItemListAdapter itemAdapter) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.records = records;
        }


        public int getCount() {
            return records.size();
        }

        /**
         * Returns the position itself, not the record; callers needing the record must index
         * records.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its views in a ViewHolder stored as the view's tag only when
         * no recycled view is passed in; otherwise it reads the holder back from the tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ky_home_history_bloodlipid_item, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.orderTitle);       //外层 title;
                viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_orderTitle);       //外层 title;
                viewHolder.downImage = (ImageView) convertView.findViewById(R.id.img_down);                                       // 下拉图标 down
                convertView.findViewById(R.id.buttom_lin);
                convertView.findViewById(R.id.above_lin);                                              // 分界线
                viewHolder.goneContext = (LinearLayout) convertView.findViewById(R.id.ll_GoneContext);           // 展开时显示的子项容器

                viewHolder.contextLayout = (RelativeLayout) convertView.findViewById(R.id.layout_context);           // 展开的可点击的title 容器
                viewHolder.titleLabel = (TextView) convertView.findViewById(R.id.orderTitle);                    // 可点击的textview
                viewHolder.markImage = (ImageView) convertView.findViewById(R.id.mark);                            // 图标
                viewHolder.leftPointImage = (ImageView) convertView.findViewById(R.id.order_left_point_img);      // 左边小圆点

                viewHolder.itemList = (ListView) convertView.findViewById(R.id.BP_ItemList);                          // 血脂详细ListView
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BloodLipidRecord entity = records.get(position);
            // Expanded or collapsed styling comes from the record itself, so a recycled row is
            // always restyled for its new position.
            updateItemState(viewHolder, entity.isExpanded(), position);

            // The row title is built from the first item's record date, when the record has items.
            List<BloodLipidItem> rowItems = records.get(position).getItems();
            viewHolder.title.setText((rowItems == null || rowItems.isEmpty() ? "" : formatDate(rowItems.get(0).getRecordDate())) + "    血脂记录");
            // A new listener is attached on every bind, replacing the one left by the previous
            // position when the row view is recycled.
            viewHolder.contextLayout.setOnClickListener(new RecordClickListener(this, position, viewHolder, entity));
            return convertView;
        }

        /**
         * Applies the expanded or collapsed look. When expanded and the record has items, it also
         * gives the nested ListView a fresh adapter and a height sized to the item count.
         */
        private void updateItemState(ViewHolder viewHolder, boolean bool, int position) {
            if (bool == true) {
                viewHolder.goneContext.setVisibility(View.VISIBLE);
                viewHolder.titleLayout.setBackgroundResource(R.drawable.pic_xuezhi_box_pressed);        //外层标题
                viewHolder.downImage.setImageResource(R.drawable.button_xiezhi_up);                        //点击按钮图标;
                viewHolder.titleLabel.setTextColor(Color.parseColor("#ae63f2"));                    //标题展开态 文字颜色
                viewHolder.markImage.setImageResource(R.drawable.xiezhi_icon_pressed);                            //小图标
                viewHolder.leftPointImage.setImageResource(R.drawable.xiezhi_pic_yuan);
                // This items list is one list for the whole adapter, refilled from whichever
                // expanded row is bound last; each row's item adapter gets its own copy.
                items.clear();
                if (records.get(position).getItems() != null) {
                    items.addAll(records.get(position).getItems());
                    viewHolder.itemList.setAdapter(new ItemListAdapter(context, new ArrayList<BloodLipidItem>(items)));
                    // The height is the item count times 210, passed through DensityUtils.dip2px.
                    // For example, 3 items give dip2px(630).
                    viewHolder.itemList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, records.get(position).getItems().size() * 210)));
                }
            } else {
                // Collapsing only hides the container; the nested list's adapter and height from
                // an earlier expansion stay set.
                viewHolder.goneContext.setVisibility(View.GONE);
                viewHolder.titleLayout.setBackgroundResource(R.drawable.picbox);                       // 外框
                viewHolder.downImage.setImageResource(R.drawable.button_down_normal);                       // 点击按钮图标;
                viewHolder.titleLabel.setTextColor(Color.parseColor("#7e7e7e"));
                viewHolder.markImage.setImageResource(R.drawable.mark_icon_normal);
                viewHolder.leftPointImage.setImageResource(R.drawable.history_pic_yuan_normal);
            }

        }
    }

    /**
     * Per-row cache of the child views, so rebinding a recycled row avoids repeated findViewById
     * calls.
     */
    public class ViewHolder {
        LinearLayout goneContext;
        ImageView markImage;    //标题小图标
        RelativeLayout titleLayout;
        ImageView downImage;    //下拉按钮
        TextView title;            // 血脂记录时间View
        TextView titleLabel;     // 标题栏
        RelativeLayout contextLayout = null;    //切换背景容器和标题显示
        ImageView leftPointImage;  // 左边小圆点
        ListView itemList;
    }

    /**
     * "0" maps to normal, "1" through "4" map to abnormal, and anything else, null included,
     * yields an empty string, because "x".equals(null) is false.
     */
    private String getStateText(String type) {
        if ("0".equals(type)) return "正常";
        if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type)) return "异常";
        return "";
    }

    /**
     * Raw AsyncTask, so params and result are Objects and are cast here. The params array is
     * {userId, page}, and the result is a BloodLipidResponse or null.
     */
    class HistoryLoadTask extends AsyncTask {
        private static final String METHOD_NAME = "getBloodLipidHistory";
        private static final String RESPONSE_KEY = "response";
        private static final String PATH = "/" + METHOD_NAME;
        /**
         * The field initializer runs when the task is constructed, which is on the thread that
         * calls onRefresh, onLoadMore or initView, so it captures refreshCount at the moment the
         * load was started.
         */
        private final int generation = refreshCount;
        /**
         * Written in doInBackground and read in handleResult, so the failure rollback can compare
         * it with the current pageNo.
         */
        private int requestPage;


        @Override
        protected Object doInBackground(Object[] params) {
            requestPage = Integer.parseInt(((String[]) params)[1]);
            return fetch((String[]) params);
        }

        @Override
        protected void onCancelled(Object result) {
            handleCancelled((BloodLipidResponse) result);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((BloodLipidResponse) result);
        }

        @SuppressLint("NewApi")
        protected void handleCancelled(BloodLipidResponse result) {
            super.onCancelled(result);
        }

        protected void handleResult(BloodLipidResponse result) {
            super.onPostExecute(result);
            // Stale tasks return before stopping the refresh indicators, leaving that to the task
            // of the current generation.
            if (generation != refreshCount) return;
            actionBar.setProgressBarVisibility(false);
            listView.stopRefresh();
            listView.stopLoadMore();
            if (null != result) {
                // Any response string other than the method name is treated as an error and shown
                // to the user as the toast text.
                if (!METHOD_NAME.equals(result.getResponse())) {
                    ToastUtil.showToast(KYHistoryBloodLipidActivity.this, result.getResponse());
                    // The rollback happens only if no later page was requested meanwhile. If page
                    // 3 fails while pageNo is still 3, pageNo drops to 2, so the next load-more
                    // asks for page 3 again.
                    if (requestPage == pageNo) pageNo--;
                    listView.onLoadFailed();
                } else {
                    // Page 1 replaces the list; later pages append to it.
                    if (requestPage == 1) {
                        records.clear();
                    }

                    for (int i = 0; i < result.getRecords().size(); i++) {
                        records.add(result.getRecords().get(i));
                        for (int j = 0; result.getRecords().get(i).getItems() != null && j < result.getRecords().get(i).getItems().size(); j++) {
                            // Only the first item of the first record on page 1 fills the header;
                            // the break then leaves the inner loop. The loop condition skips
                            // records whose items are null.
                            if (i == 0 && requestPage == 1 && j == 0) {
                                //首次加载第一页时，把最新一条血脂记录显示在顶部区域
                                if (!StringUtils.isEmpty(result.getRecords().get(i).getItems().get(j).getTc()))
                                    tcNum.setText(new DecimalFormat("#0.00").format(Double.parseDouble(result.getRecords().get(i).getItems().get(j).getTc())));
                                // As with TC above, values are formatted with "#0.00", so "5.2"
                                // shows as "5.20" and "4.567" as "4.57". A field that
                                // StringUtils.isEmpty accepts leaves its previous text, and a
                                // non-numeric value throws NumberFormatException.
                                if (!StringUtils.isEmpty(result.getRecords().get(i).getItems().get(j).getTg()))
                                    tgNum.setText(new DecimalFormat("#0.00").format(Double.parseDouble(result.getRecords().get(i).getItems().get(j).getTg())));
                                if (!StringUtils.isEmpty(result.getRecords().get(i).getItems().get(j).getLdl()))
                                    ldlNum.setText(new DecimalFormat("#0.00").format(Double.parseDouble(result.getRecords().get(i).getItems().get(j).getLdl())));
                                if (!StringUtils.isEmpty(result.getRecords().get(i).getItems().get(j).getHdl()))
                                    hdlNum.setText(new DecimalFormat("#0.00").format(Double.parseDouble(result.getRecords().get(i).getItems().get(j).getHdl())));
                                // getStateText turns the item's type code into the normal or
                                // abnormal label.
                                bloodLipidState.setText(getStateText(result.getRecords().get(i).getItems().get(j).getType()));
                                dateView.setText(formatDate(result.getRecords().get(i).getItems().get(j).getRecordDate()));
                                dateView.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    // Called once after all records on the page are appended, rather than once per
                    // record.
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A null result means requestHistory got a null or empty body, because
                // parseResponse itself never returns null.
                ToastUtil.showToastResource(KYHistoryBloodLipidActivity.this, R.string.ky_toast_net_failed_again);
                if (requestPage == pageNo) pageNo--;
                listView.onLoadFailed();
            }

            // Runs on every outcome of a current-generation task, success or failure. Any "%20" in
            // the time string becomes a space.
            String time = DateUtils.getCurrentTime();
            time = time.replace("%20", " ");
            listView.setRefreshTime(time);


        }


        protected BloodLipidResponse fetch(String... args) {
            BloodLipidResponse rep = requestHistory(args);
            return rep;
        }

        /**
         * Sends userId and pageNo to PATH through HttpUtil.request and parses the body. A null or
         * empty body yields null instead of a response object.
         */
        private BloodLipidResponse requestHistory(String[] args) {
            BloodLipidResponse bloodLipidResponse = null;
            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("userId", args[0]));
            params.add(new BasicNameValuePair("pageNo", args[1]));
            String result = HttpUtil.request(PATH, params);
            if (result != null && !"".equals(result)) {
                bloodLipidResponse = parseResponse(result);
            }
            return bloodLipidResponse;
        }

        /**
         * Stores the "response" string first, then builds records only when it equals the method
         * name. If the "response" key is missing, getString throws before the check and control
         * goes to the catch.
         */
        public BloodLipidResponse parseResponse(String result) {
            BloodLipidResponse response = new BloodLipidResponse();
            ArrayList<BloodLipidRecord> bloodLipidRecordList = new ArrayList<>();

            try {
                JSONObject jsonObj = new JSONObject(result);
                response.setResponse(jsonObj.getString(RESPONSE_KEY));

                if (jsonObj.has(RESPONSE_KEY) && METHOD_NAME.equals(jsonObj.getString(RESPONSE_KEY))) {
                    // "list" is required once "response" is the method name. Any other
                    // "response" returns early without records.
                    JSONArray groupArray = jsonObj.getJSONArray("list");
                    for (int i = 0; i < groupArray.length(); i++) {

                        JSONObject groupObj = groupArray.getJSONObject(i);
                        BloodLipidRecord bloodLipidRecord = new BloodLipidRecord();
                        // A group without "data" is still added, just without items set, which is
                        // why getView and updateItemState check getItems() for null.
                        if (groupObj.has("data")) {
                            // "data" is read with getString and parsed again, so the field may be
                            // either a JSON array or a string holding one.
                            JSONArray bloodLipidarray = new JSONArray(groupObj.getString("data"));
                            ArrayList<BloodLipidItem> bloodLipidItems = new ArrayList<>();
                            for (int j = 0; j < bloodLipidarray.length(); j++) {
                                JSONObject bloodLipidObj = bloodLipidarray.getJSONObject(j);
                                BloodLipidItem bloodLipidItem = new BloodLipidItem();
                                // getString throws on any missing field, so one incomplete item
                                // aborts the whole parse into the catch below.
                                bloodLipidItem.setComment(bloodLipidObj.getString("comment"));
                                bloodLipidItem.setHdl(bloodLipidObj.getString("hdl"));
                                bloodLipidItem.setHdlType(bloodLipidObj.getString("hdlType"));
                                bloodLipidItem.setId(bloodLipidObj.getString("id"));
                                bloodLipidItem.setLdl(bloodLipidObj.getString("ldl"));
                                bloodLipidItem.setLdlType(bloodLipidObj.getString("ldlType"));
                                bloodLipidItem.setRecordDate(bloodLipidObj.getString("recordDate"));
                                bloodLipidItem.setTc(bloodLipidObj.getString("tc"));
                                bloodLipidItem.setTcType(bloodLipidObj.getString("tcType"));
                                bloodLipidItem.setTg(bloodLipidObj.getString("tg"));
                                bloodLipidItem.setTgType(bloodLipidObj.getString("tgType"));
                                bloodLipidItem.setType(bloodLipidObj.getString("type"));

                                bloodLipidItems.add(bloodLipidItem);
                            }
                            bloodLipidRecord.setItems(bloodLipidItems);
                        }
                        bloodLipidRecordList.add(bloodLipidRecord);
                    }
                    response.setRecords(bloodLipidRecordList);
                } else {
                    return response;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On any parse error the response is cleared through its own clear method and
                // still returned, never null.
                response.clear();
            }
            return response;
        }
    }
}
