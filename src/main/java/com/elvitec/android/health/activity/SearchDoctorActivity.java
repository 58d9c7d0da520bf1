/*
 * Shows a doctor list that can be searched by keyword, narrowed by region, department, title and
 * hospital grade, and paged, and it opens a doctor's detail screen or a QR scanner. Choices from
 * three popups and debounced keyword edits are written into shared string fields. A change then
 * calls loadDoctors(true), but only while isLoading is true, that is, while no doctor request is
 * in flight. loadDoctors posts the filters with the page number to the doctor list endpoint and
 * fills the adapter, and pull-to-refresh and load-more call the same method. The popups exist only
 * after the department and region requests answer; a filter click before that re-requests the
 * data. A pay status returned by a child screen is either handed back through finish or used to
 * pick the next screen.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.DoctorSearchAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.DoctorInfoEntity;
import com.elvitec.android.health.entity.DoctorTitleDepartmentMiddleEntity;
import com.elvitec.android.health.entity.PayProvinceSelectEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.RegionDataUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.DepartmentPopup;
import com.elvitec.android.health.view.RegionSelectPopup;
import com.elvitec.android.health.view.TitleGradePopup;
import com.elvitec.android.health.view.loadmore.LoadMoreContainer;
import com.elvitec.android.health.view.loadmore.LoadMoreHandler;
import com.elvitec.android.health.view.loadmore.LoadMoreListViewContainer;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

/**
 * Acts as the click listener for the back, scan and filter views, which initListeners registers
 * with setOnClickListener(this).
 */
public class SearchDoctorActivity extends BaseActivity {
    /**
     * Sent as the rows parameter with each page request, next to the page number.
     */
    private static final int PAGE_SIZE = 20;
    private TextView backView;
    private Button scanButton;
    private RelativeLayout regionLayout;
    private RelativeLayout departmentLayout;
    private RelativeLayout titleLayout;
    private TextView regionTextView;
    private TextView departmentTextView;
    private TextView titleTextView;
    private TextView emptyView;
    private Runnable searchRunnable;
    private View regionDivider; //用于定位下拉列表显示出来的位置
    private PtrFrameLayout refreshLayout;
    private ListView doctorListView;
    private DoctorSearchAdapter doctorAdapter;
    private LoadMoreListViewContainer loadMoreContainer;
    private RegionSelectPopup regionPopup;
    private DepartmentPopup departmentPopup;
    private TitleGradePopup titlePopup;
    private RxPermissions permissionHelper;
    /**
     * Next page to request. loadDoctors sends it and then increments it, a refresh resets it to 1
     * first, and a failed request steps it back, so after two successful pages it holds 3.
     */
    private int page = 1;
    private String userId = "";
    /**
     * Filter values sent with every doctor request. An empty string means no filter on that field,
     * which is what the popup listeners store when the -1 entry is picked.
     */
    private String provinceId = "";
    private String cityId = "";
    private String departmentId = "";
    private String keyWord = "";
    private String userTitle = "";  //职称
    private String hospitalLevel = ""; //医院级别
    /**
     * True once the latest doctor request has answered, with success or error, and false from the
     * moment loadDoctors starts one. It starts false, so filter and keyword changes made before
     * the first answer start no search.
     */
    private boolean isLoading = false;
    /**
     * Set when the department or region request ends either way. A filter click with no popup
     * reloads only while its flag is true, which keeps one such request in flight at a time.
     */
    private boolean isDepartmentLoaded = false;
    private boolean isRegionLoaded = false;
    private EditText keywordsEditText;
    /**
     * Time of the last keyword edit in milliseconds, shared by afterTextChanged and searchRunnable
     * for the debounce.
     */
    private long lastInputTime = 0;
    /**
     * Created on the thread that builds the activity and used only to post and cancel
     * searchRunnable; its handleMessage adds nothing to the default.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private AnimationDrawable animationDrawable;
    private ImageView imageView;
    /**
     * A provinceId of -1 clears both region filters, a cityId of -1 keeps the province but clears
     * the city, and any other pair sets both; for example (-1, 12) gives no region filter at all.
     */
    private RegionSelectPopup.RegionSelectListener regionSelectListener = new RegionSelectPopup.RegionSelectListener() {
        @Override
        public void onRegionSelected(String provinceId, String cityId) {
            if ("-1".equals(provinceId)) {
                SearchDoctorActivity.this.provinceId = "";
                SearchDoctorActivity.this.cityId = "";
            } else if ("-1".equals(cityId)) {
                SearchDoctorActivity.this.provinceId = provinceId;
                SearchDoctorActivity.this.cityId = "";
            } else {
                SearchDoctorActivity.this.provinceId = provinceId;
                SearchDoctorActivity.this.cityId = cityId;
            }
            reloadDoctorsIfLoading();
        }

        @Override
        public void onDismiss() {
            // Restores the normal colour and arrow that onClick swapped in when opening the popup.
            // setBounds is needed because setCompoundDrawables draws with the bounds already on
            // the drawable.
            regionTextView.setTextColor(getResources().getColor(R.color.ky_color_search_doctor_region_normal));
            Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_search_doctor_region_normal);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            regionTextView.setCompoundDrawables(null, null, rightDrawable, null);
            regionPopup.dismiss();
        }
    };
    private DepartmentPopup.DepartmentSelectListener departmentSelectListener = new DepartmentPopup.DepartmentSelectListener() {
        @Override
        public void onDepartmentSelected(String parentId, String departmentId) {
            // A parent id of -1 clears the department filter; otherwise parentId is stored as the
            // filter value.
            if ("-1".equals(parentId)) {
                SearchDoctorActivity.this.departmentId = "";
            } else {
                SearchDoctorActivity.this.departmentId = parentId;
            }
            reloadDoctorsIfLoading();
        }

        @Override
        public void onDismiss() {
            // Same reset of label colour and arrow as for the region popup.
            departmentTextView.setTextColor(getResources().getColor(R.color.ky_color_search_doctor_region_normal));
            Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_search_doctor_region_normal);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            departmentTextView.setCompoundDrawables(null, null, rightDrawable, null);
            departmentPopup.dismiss();
        }
    };
    private TitleGradePopup.TitleGradeListener titleSelectListener = new TitleGradePopup.TitleGradeListener() {
        @Override
        public void onGradeSelected(String titleId, String gradeId) {
            // Title and grade are handled independently, so choosing -1 for one still keeps the
            // other filter.
            if ("-1".equals(titleId)) {
                SearchDoctorActivity.this.userTitle = "";
            } else {
                SearchDoctorActivity.this.userTitle = titleId;
            }
            if ("-1".equals(gradeId)) {
                SearchDoctorActivity.this.hospitalLevel = "";
            } else {
                SearchDoctorActivity.this.hospitalLevel = gradeId;
            }
            reloadDoctorsIfLoading();
        }

        @Override
        public void onDismiss() {
            // Same reset of label colour and arrow as for the region popup.
            titleTextView.setTextColor(getResources().getColor(R.color.ky_color_search_doctor_region_normal));
            Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_search_doctor_region_normal);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleTextView.setCompoundDrawables(null, null, rightDrawable, null);
            titlePopup.dismiss();
        }
    };
    /**
     * Read from the launching intent; when true, a pay status from a child screen is kept and
     * returned to the caller instead of choosing a follow-up screen.
     */
    private boolean needBack = false;
    /**
     * Returned by setPayResult on finish; stays empty unless needBack is true and a child returned
     * a status.
     */
    private String payStatus = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_doctor;
    }

    @Override
    protected void initViews() {
        backView = (TextView) findViewById(R.id.actionbar_home_is_back);
        scanButton = (Button) findViewById(R.id.actionbar_scan_code);
        regionTextView = (TextView) findViewById(R.id.tv_search_doctor_region_select);
        regionLayout = (RelativeLayout) findViewById(R.id.rlayout_search_doctor_region_select);
        departmentTextView = (TextView) findViewById(R.id.tv_search_doctor_department_select);
        departmentLayout = (RelativeLayout) findViewById(R.id.rlayout_search_doctor_department_select);
        titleTextView = (TextView) findViewById(R.id.tv_search_doctor_title_select);
        titleLayout = (RelativeLayout) findViewById(R.id.rlayout_search_doctor_title_select);
        emptyView = (TextView) findViewById(R.id.tv_search_doctor_empty_view);
        doctorListView = (ListView) findViewById(R.id.listview_search_doctor_display);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_search_doctor);
        // The header is both drawn as the pull header and registered as a UI handler, so it can
        // follow the pull and refresh states.
        KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        regionDivider = findViewById(R.id.view_search_doctor_region_divider);

    }

    @Override
    protected void initVariables() {
        // needBack stays false when the activity is started without extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            needBack = bundle.getBoolean("needBack", false);
        }
        // Captured once here and sent with each doctor-list request; the item-click report reads
        // the login id afresh.
        userId = KYunHealthApplication.getInstance().getLoginId();
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        //初始化下拉刷新控件控件
        refreshLayout.setLoadingMinTime(1000);
        // Each pull starts a reload from page 1. Pulling is allowed only when doctorListView
        // cannot scroll further up; the list is passed in place of the content view the library
        // supplies.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDoctors(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                             View content,
                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, doctorListView, header);
            }
        });
        //初始化医生列表
        doctorAdapter = new DoctorSearchAdapter(getApplicationContext());
        doctorListView.setAdapter(doctorAdapter);
        doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen with request code 2, whose result onActivityResult
                // handles, and separately reports the click to the server; the report's callbacks
                // ignore both success and failure.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("doctorInfo", doctorAdapter.getItem(position));
                intent.putExtras(bundle);
                intent.setClass(getApplicationContext(), DoctorOrderDetailActivity.class);
                startActivityForResult(intent, 2);
                HttpRequestFactory.getConfigRequest("/rest/doctor/clickDoc").
                        addParams("userId", KYunHealthApplication.getInstance().getLoginId()).addParams("doctorId", doctorAdapter.getItem(position).getId()).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
            }
        });
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        // Reaching the end of the list asks for the next page without resetting the page number or
        // clearing the list.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadDoctors(false);
            }
        });

        //搜索延迟执行回调
        searchRunnable = new Runnable() {

            @Override
            public void run() {
                // Posted one second after an edit. It searches only if no request is in flight and
                // more than 900 ms have passed since the latest edit. For edits at 0 and 500 ms,
                // the first post is cancelled and the second fires at 1500 ms, 1000 ms after the
                // last edit.
                if (isLoading) {
                    if ((System.currentTimeMillis() - lastInputTime) > 900) {
                        loadDoctors(true);
                    }
                }
            }
        };

        //关键字搜索
        keywordsEditText = (EditText) findViewById(R.id.edtTxt_search_doctor_keywords);
        keywordsEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyWord is updated on every edit, so the next request, whichever path starts it,
                // uses the latest trimmed text.
                keyWord = keywordsEditText.getText().toString().trim();
                //延迟执行搜索
                if ((System.currentTimeMillis() - lastInputTime) < 1000) {
                    // A pending post can exist only if the last edit came less than a second ago,
                    // so only then is it cancelled; the fresh post below replaces it.
                    handler.removeCallbacks(searchRunnable);
                }
                lastInputTime = System.currentTimeMillis();
                handler.postDelayed(searchRunnable, 1000);
            }
        });
        keywordsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The search key or Enter skips the debounce. Removing every pending callback
                // drops a queued searchRunnable, so the same keyword is not searched twice, and
                // then the list reloads if no request is in flight. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event
                        .getKeyCode()))) {
                    hideKeyboard();
                    handler.removeCallbacksAndMessages(null);
                    reloadDoctorsIfLoading();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // autoRefresh runs the pull handler, so the first page comes through loadDoctors(true).
        // The two filter requests run alongside it, and their popups can open only after they
        // answer.
        refreshLayout.autoRefresh();
        loadDepartments();
        loadRegions();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_home_is_back:
                finish();
                break;
            case R.id.actionbar_scan_code:
                // Created on the first scan click and reused afterwards.
                if (permissionHelper == null) {
                    permissionHelper = new RxPermissions(this);
                }
                // On Huawei devices a TipBar explains the camera and storage use before the system
                // prompt, but only while one of the two permissions is still missing.
                if (BrandUtil.isBrandHuawei() && (!permissionHelper.isGranted(
                        Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionHelper.isGranted(Manifest.permission.CAMERA))) {
                    TipBar.make(findViewById(R.id.layout_search_doctor_screen),
                            "打开相机和读取相册权限使用说明:\n扫描二维码",
                            4, 2).show();
                }
                // Both permissions are requested together. The scanner opens with request code 1
                // only when the combined result is granted; a denial does nothing.
                permissionHelper
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent(SearchDoctorActivity.this, ZxingScanActivity.class);
                                intent.putExtra("tag", 1);
                                startActivityForResult(intent, 1);
                            }
                        });
                break;
            case R.id.rlayout_search_doctor_region_select:
                // A click closes an open popup, or else highlights the label and shows it. If the
                // region data never arrived, the click re-requests it, but only after the previous
                // region request has finished.
                if (null != regionPopup) {
                    if (regionPopup.isShowing()) {
                        regionPopup.dismiss();
                    } else {
                        regionTextView.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_each_history_group_right_selected);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        regionTextView.setCompoundDrawables(null, null, rightDrawable, null);
                        showPopup(regionPopup);
                    }
                } else {
                    if (isRegionLoaded) {
                        isRegionLoaded = false;
                        loadRegions();
                    }
                }
                break;
            case R.id.rlayout_search_doctor_department_select:
                if (null != departmentPopup) {
                    if (departmentPopup.isShowing()) {
                        departmentPopup.dismiss();
                    } else {
                        departmentTextView.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_each_history_group_right_selected);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        departmentTextView.setCompoundDrawables(null, null, rightDrawable, null);
                        showPopup(departmentPopup);
                    }
                } else {
                    if (isDepartmentLoaded) {
                        isDepartmentLoaded = false;
                        loadDepartments();
                    }
                }
                break;
            case R.id.rlayout_search_doctor_title_select:
                // The title popup is built from the department response, so a missing title popup
                // reloads the departments.
                if (null != titlePopup) {
                    if (titlePopup.isShowing()) {
                        titlePopup.dismiss();
                    } else {
                        titleTextView.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_each_history_group_right_selected);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        titleTextView.setCompoundDrawables(null, null, rightDrawable, null);
                        showPopup(titlePopup);
                    }
                } else {
                    if (isDepartmentLoaded) {
                        isDepartmentLoaded = false;
                        loadDepartments();
                    }
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit, the back button included, sets RESULT_OK with the current payStatus, which
        // is empty unless a child screen set it.
        setPayResult();
        super.finish();
    }

    /**
     * 获取科室及职称
     */
    private void loadDepartments() {
        HttpRequestFactory.postConfigRequest("/rest/doctor/listDepartment").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Reset on failure too, so a later filter click can request the data again.
                isDepartmentLoaded = true;
            }

            @Override
            public void onResponse(String response, int id) {
                // Set before parsing, so a later click can retry even when this response yields no
                // popups.
                isDepartmentLoaded = true;
                ServerBaseEntity<DoctorTitleDepartmentMiddleEntity> serverBaseEntity = (ServerBaseEntity<DoctorTitleDepartmentMiddleEntity>) new Gson().fromJson(response,
                        new TypeToken<ServerBaseEntity<DoctorTitleDepartmentMiddleEntity>>() {
                        }.getType());
                if (null == serverBaseEntity) {
                    ToastUtil.showToast(SearchDoctorActivity.this.getApplicationContext(), "没有可筛选项");
                    return;
                }
                if ("success".equals(serverBaseEntity.getStatus())) {
                    // Both popups come from this one response and are created only when the
                    // department list is non-empty; otherwise neither exists and a later click
                    // requests the data again.
                    if (serverBaseEntity.getData() != null && serverBaseEntity.getData().getDeparments() != null && serverBaseEntity.getData().getDeparments().size() > 0) {
                        departmentPopup = new DepartmentPopup(SearchDoctorActivity.this, departmentSelectListener, serverBaseEntity.getData().getDeparments());
                        titlePopup = new TitleGradePopup(SearchDoctorActivity.this, titleSelectListener, serverBaseEntity.getData().getUserTitles());
                    }
                } else {
                    ToastUtil.showToast(SearchDoctorActivity.this.getApplicationContext(), "没有可筛选项");
                }
            }
        });
    }

    /**
     * 获取地区
     */
    private void loadRegions() {
        HttpRequestFactory.getConfigRequest("/rest/area/getAreaNew")
                .addParams("hasDoctors", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Reset on failure too, so a later region click can request the data
                        // again.
                        isRegionLoaded = true;
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        isRegionLoaded = true;
                        // An empty body is reported as having no filters, and no parse is
                        // attempted.
                        if (TextUtils.isEmpty(json)) {
                            ToastUtil.showToast(SearchDoctorActivity.this.getApplicationContext(), "没有可筛选项");
                            return;
                        }
                        ServerBaseEntity<List<PayProvinceSelectEntity>> serverBaseEntity = new Gson().fromJson(json,
                                new TypeToken<ServerBaseEntity<List<PayProvinceSelectEntity>>>() {
                                }.getType());
                        String status = serverBaseEntity.getStatus();
                        String errMsg = serverBaseEntity.getErrorMsg();
                        // On any other status the server's error text is shown; the string prefix
                        // turns a null message into the text "null".
                        if (TextUtils.equals("success", status)) {
                            List<PayProvinceSelectEntity> data = RegionDataUtil.addAllOptions(serverBaseEntity.getData());
                            // Only a non-null list from RegionDataUtil.addAllOptions builds the
                            // popup; a null result shows a parse error and leaves regionPopup
                            // null.
                            if (data == null) {
                                ToastUtil.showToast(getApplicationContext(), "数据解析异常");
                                return;
                            }
                            regionPopup = new RegionSelectPopup(SearchDoctorActivity.this, regionSelectListener, data);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "" + errMsg);
                        }
                    }
                });
    }

    /**
     * 获取医生信息列表
     */
    private void loadDoctors(boolean isRefreshing) {
        // Cleared at once, so filter and keyword changes are ignored until this request answers.
        isLoading = false;
        if (isRefreshing) {
            this.page = 1;
        }
        // page++ sends the current page and then advances it: a refresh sends 1 and leaves 2, and
        // the next load-more sends 2. Every filter field is sent, even when empty.
        HttpRequestFactory.postConfigRequest("/rest/doctor/listDoctor").addParams("userId", userId)
                .addParams("page", page++ + "").addParams("rows", PAGE_SIZE + "")
                .addParams("provinceId", provinceId).addParams("cityId", cityId).addParams("departmentId", departmentId)
                .addParams("keyWord", keyWord).addParams("userTitle", userTitle).addParams("hospitalLevel", hospitalLevel).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(getApplicationContext(),
                        R.string.default_toast_net_request_failed);
                // The flag is reset on failure as well, so filters and search can trigger a new
                // request afterwards. The page goes back too, so a retry asks for the failed page.
                isLoading = true;
                page--;
                doctorListView.setEnabled(true);
                // The footer shows an error text inviting another load-more, and the pull header
                // is closed.
                loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                refreshLayout.refreshComplete();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int arg1) {
                Logger.d("医生列表:" + response);
                // Reset before parsing, so even a response that fails the checks below ends the
                // refresh and lets new searches run.
                isLoading = true;
                refreshLayout.refreshComplete();
                ServerBaseEntity<List<DoctorInfoEntity>> serverBaseEntity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<List<DoctorInfoEntity>>>() {
                }.getType());
                if (null == serverBaseEntity) {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                    return;
                }
                if ("success".equals(serverBaseEntity.getStatus())) {
                    // A refresh empties the adapter before the new page is added, so results from
                    // earlier filters are dropped; load-more appends to what is there.
                    if (isRefreshing) {
                        doctorAdapter.clearDoctors();
                        doctorAdapter.notifyDataSetChanged();
                        loadMoreContainer.loadMoreFinish(true, false);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                    // A null data list adds nothing, so a refresh that returns no data leaves an
                    // empty list.
                    if (serverBaseEntity.getData() != null) {
                        doctorAdapter.addDoctors(serverBaseEntity.getData());
                    }
                } else {
                    ToastUtil.showToast(SearchDoctorActivity.this, serverBaseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 重新获取数据
     */
    private void reloadDoctorsIfLoading() {
        // Changes made while a request is in flight start no request here; the fields they set go
        // out with the next request.
        if (isLoading) {
            loadDoctors(true);
        }
    }

    public void hideKeyboard() {
        if (SearchDoctorActivity.this.getCurrentFocus() != null) {
            SearchDoctorActivity.this.getCurrentFocus().getWindowToken();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results from the scanner (code 1) and the doctor detail screen (code 2) are handled
        // alike, and only when they come back with RESULT_OK and data.
        if (data != null && (requestCode == 2 || requestCode == 1) && Activity.RESULT_OK == resultCode) {
            // Any non-empty pay status closes this screen after the branch below runs.
            if (!TextUtils.isEmpty(data.getStringExtra("payStatus"))) {
                if (needBack) {
                    payStatus = data.getStringExtra("payStatus");
                } else {
                    // Only status 1 leads elsewhere. One service organisation opens its consultant
                    // screen with that orgId, several open the organisation list, and an empty or
                    // null list opens a new search screen.
                    if ("1".equals(data.getStringExtra("payStatus"))) {
                        if (PrefKeys.serviceOrgList != null && PrefKeys.serviceOrgList.size() > 0) {
                            if (PrefKeys.serviceOrgList.size() == 1) {
                                Intent intent2 = new Intent(SearchDoctorActivity.this, MyHealthConsultantActivity.class);
                                intent2.putExtra("orgId", PrefKeys.serviceOrgList.get(0).getId());
                                startActivity(intent2);
                            } else {
                                Intent intent2 = new Intent(SearchDoctorActivity.this, MyServiceOrgActivity.class);
                                startActivity(intent2);
                            }
                        } else {
                            Intent intent2 = new Intent(SearchDoctorActivity.this, SearchDoctorActivity.class);
                            startActivity(intent2);
                        }
                    }
                }
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 设置支付结果
     */
    private void setPayResult() {
        Intent intent = new Intent();
        intent.putExtra("payStatus", payStatus);
        setResult(Activity.RESULT_OK, intent);
    }

    private void showPopup(PopupWindow popupWindow) {
        //7.0及以上按分隔线位置计算弹窗高度和显示位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Example: if the divider's top is at y 300 and it is 2 px tall, sTitle is 302. On a
            // 1920 px screen the popup then gets height 1618 with its top at y 302, filling the
            // screen below the filter bar.
            int[] locations = new int[2];
            regionDivider.getLocationOnScreen(locations);
            int sTitle = locations[1] + regionDivider.getHeight();
            popupWindow.setHeight(AppUtils2.getScreenHeight(this) - sTitle);
            popupWindow.showAtLocation(regionDivider, Gravity.NO_GRAVITY, 0, sTitle);
        } else {
            // Older versions drop the popup under the divider with a 1 px offset on each axis and
            // keep the popup's own height.
            popupWindow.showAsDropDown(regionDivider, 1, 1);
        }
    }
}
