/*
 * Shows the doctors matched by a scanned code string, passed in under the "scanString" extra, as a
 * paged list that can be pulled to refresh and narrowed by region, department, and title and
 * hospital grade. initVariables reads the extra. initViews and initListeners wire the views.
 * initData starts the first refresh and fetches the option lists behind the three dropdown popups.
 * Each filter choice is kept in a string field and, when no list request is outstanding, triggers
 * a fresh page-one load. Tapping a doctor opens DoctorOrderDetailActivity for a result, and a
 * returned pay status is handed back to this screen's caller on finish.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.RegionDataUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.DepartmentPopup;
import com.elvitec.android.health.view.RegionSelectPopup;
import com.elvitec.android.health.view.TitleGradePopup;
import com.elvitec.android.health.view.loadmore.LoadMoreContainer;
import com.elvitec.android.health.view.loadmore.LoadMoreHandler;
import com.elvitec.android.health.view.loadmore.LoadMoreListViewContainer;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

/**
 * Registers itself as the click listener of the three selector bars, so onClick below handles all
 * of them.
 */
public class ZxingSearchDoctorActivity extends BaseActivity {

	private TextView regionText, departmentText, titleText;
	private RelativeLayout regionSelectLayout, departmentSelectLayout, titleSelectLayout;
	private LoadMoreListViewContainer loadMoreContainer;
	private PtrFrameLayout ptrFrame;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private RegionSelectPopup regionPopup;
	private DepartmentPopup departmentPopup;
	private TitleGradePopup titlePopup;
	/**
	 * Next 1-based page to request; loadDoctors sends the current value and then increments it,
	 * and each failure path steps it back by one.
	 */
	private int page = 1;

	/**
	 * Rows asked for per page; a reply with fewer rows is treated as the last page.
	 */
	private static final int PAGE_SIZE = 20;
	private DoctorSearchAdapter doctorAdapter;
	private ListView doctorListView;
	private TextView emptyText;
	/**
	 * Query values for listDoctor; an empty string means that filter is not applied, and userId
	 * and scanString are fixed once initVariables has run.
	 */
	private String userId = "", provinceId = "", cityId = "", departmentId = "", scanString = "";
	private String userTitle = "", hospitalLevel = "";
	/**
	 * Set false when a listDoctor request is sent and true when it errors or answers, so true here
	 * means no list request is outstanding.
	 */
	private boolean loading = false;
	/**
	 * Both flags start false, so a tap on a selector whose popup is still null does nothing until
	 * its options request has ended; after that, a tap clears the flag and retries.
	 */
	private boolean departmentPending = false; // 科室信息请求是否已结束
	private boolean regionPending = false; // 地域信息请求是否已结束
	private String payStatus = ""; //付费状态跳转

	@Override protected int getLayoutId() {
		return R.layout.activity_zxing_search_doctor;
	}

	/**
	 * Ends the screen at once when no scan string was passed, since every doctor query sends it;
	 * the login id read here goes with each list request.
	 */
	@Override protected void initVariables() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			scanString = bundle.getString("scanString");
		}
		Logger.d("" + scanString);
		if (TextUtils.isEmpty(scanString)) {
			finish();
			return;
		}

		userId = KYunHealthApplication.getInstance().getLoginId();

		ActionBar actionBar = findViewById(R.id.actionbar);
		actionBar.setTitle("二维码扫描结果");
		actionBar.setBackAction(new ActionBar.Action() {
			@Override public void performAction(View view) {
				ZxingSearchDoctorActivity.this.finish();
			}

			@Override public int getDrawable() {
				return -1;
			}
		});
	}

	/**
	 * The list shows emptyText whenever the adapter has no rows.
	 */
	@Override protected void initViews() {

		regionText = findViewById(R.id.tv_search_doctor_region_select);
		regionSelectLayout = findViewById(R.id.rlayout_search_doctor_region_select);

		departmentText = findViewById(R.id.tv_search_doctor_department_select);
		departmentSelectLayout = findViewById(R.id.rlayout_search_doctor_department_select);

		titleText = findViewById(R.id.tv_search_doctor_title_select);
		titleSelectLayout = findViewById(R.id.rlayout_search_doctor_title_select);

		emptyText = findViewById(R.id.tv_search_doctor_empty_view);
		doctorListView = findViewById(R.id.listview_search_doctor_display);
		doctorListView.setEmptyView(emptyText);

		ptrFrame = findViewById(R.id.ptr_frame_search_doctor);
		// The custom header is both drawn as the refresh header and registered as a UI handler, so
		// it receives the pull and refresh state changes.
		KYunFrameLayoutHeader header = new KYunFrameLayoutHeader(this);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
	}

	/**
	 * loadDoctors relies on doctorAdapter and loadMoreContainer being set here, so no refresh or
	 * load-more may start before this method has run.
	 */
	@Override protected void initListeners() {

		regionSelectLayout.setOnClickListener(this);
		departmentSelectLayout.setOnClickListener(this);
		titleSelectLayout.setOnClickListener(this);

		// set up pull to refresh
		ptrFrame.setLoadingMinTime(1000);
		// The refresh header stays up for at least 1000 ms; a pull starts a page-one reload, and a
		// pull is accepted only when the list is scrolled to its top.
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override public void onRefreshBegin(PtrFrameLayout frame) {
				loadDoctors(true);
			}

			@Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, doctorListView, header);
			}
		});

		doctorAdapter = new DoctorSearchAdapter(getApplicationContext());
		doctorListView.setAdapter(doctorAdapter);

		doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Passes the tapped DoctorInfoEntity as a serializable extra; request code 2 is
				// the one onActivityResult checks for.
				bundle.putSerializable("doctorInfo", doctorAdapter.getItem(position));
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), DoctorOrderDetailActivity.class);
				ZxingSearchDoctorActivity.this.startActivityForResult(intent, 2);
				// Separately reports the tap to the server with the user and doctor ids; both
				// callbacks are empty, so the outcome of this request is ignored.
				HttpRequestFactory.getApiRequest("/rest/doctor/clickDoc")
				                  .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
				                  .addParams("doctorId",
				                             doctorAdapter.getItem(position).getId())
				                  .build()
				                  .execute(new StringCallback() {
					                  @Override public void onError(Call call, Exception e, int id) {
					                  }

					                  @Override public void onResponse(String response, int id) {

					                  }
				                  });
			}
		});

		// A load-more from the list footer fetches the next page without clearing the rows already
		// shown.
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreContainer.useDefaultFooter();
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				loadDoctors(false);
			}
		});

	}

	/**
	 * The automatic refresh is posted 100 ms later on the refresh frame, and that refresh, through
	 * onRefreshBegin, issues the first loadDoctors(true); the two option lists are requested right
	 * away.
	 */
	@Override protected void initData() {
		// pre-fetch data
		ptrFrame.postDelayed(new Runnable() {
			@Override public void run() {
				ptrFrame.autoRefresh();
			}
		}, 100);

		loadDepartments();
		loadRegions();
	}

	/**
	 * Every call to finish, including the back action and the early exit for a missing scan
	 * string, sets RESULT_OK with a payStatus extra, which is empty unless a detail screen
	 * supplied one.
	 */
	@Override public void finish() {
		returnPayStatus();
		super.finish();
	}

	public void hideKeyboard() {
		if (getCurrentFocus() != null) {
			getCurrentFocus().getWindowToken();
		}
	}

	/**
	 * Only a result for request code 2 with RESULT_OK and a non-empty payStatus closes this
	 * screen; finish then forwards that value through returnPayStatus.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && requestCode == 2 && RESULT_OK == resultCode) {
			if(!TextUtils.isEmpty(data.getStringExtra("payStatus"))){
				payStatus = data.getStringExtra("payStatus");
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each selector bar toggles its popup. A shown popup is dismissed. Otherwise the popup opens
	 * below the shared divider, with the bar's text and arrow switched to the selected look. The
	 * dismiss listeners restore the normal look.
	 */
	@Override public void onClick(View v) {
		Drawable drawable;
		switch (v.getId()) {
			case R.id.rlayout_search_doctor_region_select:
				if (regionPopup != null) {
					if (regionPopup.isShowing()) {
						regionPopup.dismiss();
					} else {
						regionText.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
						drawable = getResources().getDrawable(R.drawable.ic_each_history_group_right_selected);
						// setCompoundDrawables draws with the drawable's own bounds, so they are
						// set to its minimum size first; with the default empty bounds the arrow
						// would not be drawn.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						regionText.setCompoundDrawables(null, null, drawable, null);
						regionPopup.showAsDropDown(findViewById(R.id.view_search_doctor_region_divider));
					}
				} else {
					// With no popup yet, a tap retries the region request only after the previous
					// one has ended; clearing the flag first keeps repeated taps from sending
					// duplicate requests.
					if (regionPending) {
						regionPending = false;
						loadRegions();
					}
				}
				break;
			case R.id.rlayout_search_doctor_department_select:
				if (departmentPopup != null) {
					if (departmentPopup.isShowing()) {
						departmentPopup.dismiss();
					} else {
						departmentText.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
						drawable = getResources().getDrawable(R.drawable.ic_each_history_group_right_selected);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						departmentText.setCompoundDrawables(null, null, drawable, null);
						departmentPopup.showAsDropDown(findViewById(R.id.view_search_doctor_region_divider));
					}
				} else {
					if (departmentPending) {
						departmentPending = false;
						loadDepartments();
					}
				}
				break;
			case R.id.rlayout_search_doctor_title_select:
				if (titlePopup != null) {
					if (titlePopup.isShowing()) {
						titlePopup.dismiss();
					} else {
						titleText.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
						drawable = getResources().getDrawable(R.drawable.ic_each_history_group_right_selected);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						titleText.setCompoundDrawables(null, null, drawable, null);
						titlePopup.showAsDropDown(findViewById(R.id.view_search_doctor_region_divider));
					}
				} else {
					// The title and grade popup is built from the department response, so a
					// missing title popup retries loadDepartments and shares departmentPending.
					if (departmentPending) {
						departmentPending = false;
						loadDepartments();
					}
				}
				break;
		}
	}

	/**
	 * 请求全国医院地址加载信息
	 */
	private void loadRegions() {
		// Asks for the area list with hasDoctors=1; regionPending is set whichever way the call
		// ends, so a later tap on the region bar can retry.
		HttpRequestFactory.getConfigRequest("/rest/area/getAreaNew").addParams("hasDoctors", "1").build().execute(new StringCallback() {
			@Override public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
				regionPending = true;
			}

			@Override public void onResponse(String response, int id) {
				regionPending = true;
				if (TextUtils.isEmpty(response)) {
					ToastUtil.showToast(getApplicationContext(), "没有可筛选项");
				} else {
					ServerBaseEntity<List<PayProvinceSelectEntity>> baseEntity = new Gson()
						                                                             .fromJson(response, new TypeToken<ServerBaseEntity<List<PayProvinceSelectEntity>>>() {
						                                                             }.getType());
					if (TextUtils.equals("success", baseEntity.getStatus())) {
						// The popup is built from what RegionDataUtil.addAllOptions returns; a
						// null there is reported as a parse error and leaves regionPopup null, so
						// the region bar only retries.
						List<PayProvinceSelectEntity> areaData = RegionDataUtil.addAllOptions(baseEntity.getData());
						if (areaData == null) {
							ToastUtil.showToast(getApplicationContext(), "数据解析异常");
						} else {
							regionPopup = new RegionSelectPopup(ZxingSearchDoctorActivity.this, regionListener, areaData);
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "" + baseEntity.getErrorMsg());
					}
				}
			}
		});
	}

	/**
	 * Stores the picked area: a province of "-1" clears both ids, a city of "-1" keeps only the
	 * province, and otherwise both are kept. For example, ("12","-1") gives provinceId "12" and
	 * cityId "".
	 */
	private RegionSelectPopup.RegionSelectListener regionListener = new RegionSelectPopup.RegionSelectListener() {
		@Override public void onDismiss() {
			regionText.setTextColor(getResources().getColor(R.color.ky_color_search_doctor_region_normal));
			Drawable drawable = getResources().getDrawable(R.drawable.ic_search_doctor_region_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			regionText.setCompoundDrawables(null, null, drawable, null);
			regionPopup.dismiss();
		}

		@Override public void onRegionSelected(String provinceId, String cityId) {
			if ("-1".equals(provinceId)) {
				ZxingSearchDoctorActivity.this.provinceId = "";
				ZxingSearchDoctorActivity.this.cityId = "";
			} else {
				if ("-1".equals(cityId)) {
					ZxingSearchDoctorActivity.this.provinceId = provinceId;
					ZxingSearchDoctorActivity.this.cityId = "";
				} else {
					ZxingSearchDoctorActivity.this.provinceId = provinceId;
					ZxingSearchDoctorActivity.this.cityId = cityId;
				}
			}
			reloadIfPending();
		}
	};

	/**
	 * 请求全国科室加载信息
	 */
	private void loadDepartments() {
		// Posts for department and title options; the flag is set on either outcome, but both
		// popups are built only when the reply succeeds with at least one department.
		HttpRequestFactory.postConfigRequest("/rest/doctor/listDepartment").build().execute(new StringCallback() {
			@Override public void onError(Call call, Exception e, int id) {
				departmentPending = true;
			}

			@Override public void onResponse(String response, int id) {
				departmentPending = true;
				// Gson returns null for an empty body, which the null check below covers; the
				// titles list is passed to TitleGradePopup without a check of its own.
				ServerBaseEntity<DoctorTitleDepartmentMiddleEntity> baseEntity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<DoctorTitleDepartmentMiddleEntity>>() {
				}.getType());
				if (baseEntity != null) {
					if ("success".equals(baseEntity.getStatus())) {
						if (baseEntity.getData() != null && baseEntity.getData().getDeparments() != null && baseEntity.getData().getDeparments().size() > 0) {
							departmentPopup = new DepartmentPopup(ZxingSearchDoctorActivity.this, departmentListener, baseEntity.getData().getDeparments());
							titlePopup = new TitleGradePopup(ZxingSearchDoctorActivity.this, titleListener, baseEntity.getData().getUserTitles());
						}
					}
				}
			}
		});

	}

	private DepartmentPopup.DepartmentSelectListener departmentListener = new DepartmentPopup.DepartmentSelectListener() {
		@Override public void onDismiss() {
			departmentText.setTextColor(getResources().getColor(R.color.ky_color_search_doctor_region_normal));
			Drawable drawable = getResources().getDrawable(R.drawable.ic_search_doctor_region_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			departmentText.setCompoundDrawables(null, null, drawable, null);
			departmentPopup.dismiss();
		}

		// Only the first-level department id is used and subDepartment is not sent; "-1" clears
		// the department filter.
		@Override public void onDepartmentSelected(String department, String subDepartment) {
			if ("-1".equals(department)) {
				departmentId = "";
			} else {
				departmentId = department;
			}

			reloadIfPending();
		}
	};

	private TitleGradePopup.TitleGradeListener titleListener = new TitleGradePopup.TitleGradeListener() {
		@Override public void onDismiss() {
			titleText.setTextColor(getResources().getColor(R.color.ky_color_search_doctor_region_normal));
			Drawable drawable = getResources().getDrawable(R.drawable.ic_search_doctor_region_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleText.setCompoundDrawables(null, null, drawable, null);
			titlePopup.dismiss();
		}

		// Title and hospital grade are set independently, each "-1" clearing its own filter,
		// before one reload covers both.
		@Override public void onGradeSelected(String title, String grade) {
			if ("-1".equals(title)) {
				userTitle = "";
			} else {
				userTitle = title;
			}

			if ("-1".equals(grade)) {
				hospitalLevel = "";
			} else {
				hospitalLevel = grade;
			}

			reloadIfPending();
		}
	};

	/**
	 * With needRefresh the list restarts at page one: rows are cleared and the list is disabled,
	 * so stale rows cannot be tapped until a reply or error enables it again.
	 */
	private void loadDoctors(final boolean needRefresh) {
		// 即将加载
		loading = false;
		// 每次加载前判断是否是刷新动作，如果是，需要重置页数和adapter的数据源,同时禁用listview
		if (needRefresh) {
			page = 1;
			doctorAdapter.clearDoctors();
			doctorAdapter.notifyDataSetChanged();
			doctorListView.setEnabled(false);
		}

		// page++ sends the current page and then advances it. For example, a refresh sends 1 and
		// leaves page at 2; a load-more then sends 2 and leaves 3; if that fails, page drops back
		// to 2, so a retry asks for the same page.
		HttpRequestFactory.postConfigRequest("/rest/doctor/listDoctor")
		                  .addParams("userId", userId)
		                  .addParams("page", "" + page++)
		                  .addParams("rows", "" + PAGE_SIZE)
		                  .addParams("provinceId", provinceId)
		                  .addParams("cityId", cityId)
		                  .addParams("departmentId", departmentId)
		                  .addParams("userTitle", userTitle)
		                  .addParams("hospitalLevel", hospitalLevel)
		                  .addParams("scanString", scanString)
		                  .build()
		                  .execute(new StringCallback() {
			                  // A network failure undoes the page advance, turns the footer into a
			                  // tap-to-retry state and closes the refresh header.
			                  @Override public void onError(Call call, Exception e, int id) {
				                  ToastUtil.showToastResource(getApplicationContext(), R.string.default_toast_net_request_failed);
				                  loading = true;
				                  page--;
				                  // 设置listview
				                  doctorListView.setEnabled(true);
				                  // 代表加载失败，允许点击加载更多
				                  loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
				                  ptrFrame.refreshComplete();
			                  }

			                  @Override public void onAfter(int id) {
				                  super.onAfter(id);
			                  }

			                  // The list and refresh header are released before parsing, so they
			                  // recover even when the body cannot be used.
			                  @Override public void onResponse(String response, int id) {
				                  loading = true;
				                  doctorListView.setEnabled(true);
				                  ptrFrame.refreshComplete();
				                  ServerBaseEntity<List<DoctorInfoEntity>> baseEntity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<List<DoctorInfoEntity>>>() {
				                  }.getType());
				                  if (baseEntity == null) {
					                  ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
				                  } else {
					                  if ("success".equals(baseEntity.getStatus())) {
						                  // Only a full page of 20 rows allows further loading.
						                  // For example, 20 rows gives loadMoreFinish(false,
						                  // true), 7 rows gives (false, false), and no rows gives
						                  // (true, false) without touching the adapter.
						                  if (baseEntity.getData() != null && baseEntity.getData().size() > 0) {
							                  doctorAdapter.addDoctors(baseEntity.getData());
							                  if (baseEntity.getData().size() < PAGE_SIZE) {
								                  loadMoreContainer.loadMoreFinish(false, false);
							                  } else {
								                  loadMoreContainer.loadMoreFinish(false, true);
							                  }
							                  doctorAdapter.notifyDataSetChanged();
						                  } else {
							                  loadMoreContainer.loadMoreFinish(true, false);
						                  }
					                  } else {
						                  // A non-success status shows the server message and
						                  // rolls the page back, so the retry footer asks for the
						                  // same page again.
						                  ToastUtil.showToast(ZxingSearchDoctorActivity.this, baseEntity.getErrorMsg());
						                  page--;
						                  loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
					                  }
				                  }
			                  }
		                  });
	}

	/**
	 * Reloads from page one only when no list request is outstanding; a choice made during a
	 * request stays in the fields and is used by the next load.
	 */
	private void reloadIfPending() {
		if (loading) {
			loadDoctors(true);
		}
	}

	/**
	 * Puts payStatus, possibly empty, into a RESULT_OK result; finish calls this before
	 * super.finish, since a result set after finishing would not reach the caller.
	 */
	private void returnPayStatus() {
		Intent pay = new Intent();
		pay.putExtra("payStatus", payStatus);
		this.setResult(RESULT_OK, pay);
	}
}
