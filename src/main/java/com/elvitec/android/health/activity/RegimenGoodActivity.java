/*
 * Shows recipe results on a two-page pager under one of two headers: a titled action bar, or a
 * search box with server-side suggestions. The header is chosen by the "isSearch" value that
 * initVariables reads from the launching intent, which initViews then relies on. Confirming a
 * keyword, by the button or by picking a suggestion, passes it to whichever SelectionListener and
 * KeywordListener are registered. Two radio buttons and the pager are kept in step both ways: a
 * radio click moves the pager, and a page change swaps the radio backgrounds.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HealthPagerAdapter;
import com.elvitec.android.health.adapter.SearchRegimenRecipesAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.SearchRegimenRecipesEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import listener.KeywordListener;
import listener.SelectionListener;

public class RegimenGoodActivity extends BaseActivity {

    private RadioButton synthesizeRadio;
    private RadioButton collectRadio;
    private ViewPager viewPager;
    private HealthPagerAdapter pagerAdapter;

    private RelativeLayout searchLayout;
    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private TextView backView;
    private ImageView searchIcon;
    private Button scanButton;
    /**
     * Only one listener of each kind is held; a later setter call replaces the earlier one.
     */
    private SelectionListener selectionListener;
    private KeywordListener keywordListener;
    private SearchRegimenRecipesAdapter suggestAdapter;
    /**
     * Replaced wholesale by each successful suggestion response, so it holds only the latest
     * server list.
     */
    private List<SearchRegimenRecipesEntity>  recipeList;
    private String selectedKeyword = "";
    private ActionBar actionBar;
    /**
     * "0" selects action-bar mode and "1" selects search mode; any other value leaves both headers
     * as the layout defines them and sets up neither.
     */
    private String isSearch="";
    private String typeId="";
    private String keywords="";
    private KYunHealthApplication app;

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        // The extras must be read here for initViews to choose the header; until then isSearch
        // keeps its "" default.
        readIntentExtras();
    }

    @Override
    public void onClick(View v) {
        String input;
        switch (v.getId()) {
            case R.id.actionbar_scan_code:
                // Whitespace-only input trims to "", so the length check below makes such a tap do
                // nothing.
                input = searchInput.getText().toString().trim();
                if (input.length() > 0) {
                    // The keyboard is hidden before the listeners are notified, so whatever they
                    // show is not covered by it.
                    hideSoftKeyboard2();
                    notifySelectionListener(input);
                    notifyKeywordListener(input);
                }
                break;
            case R.id.iv_del:
                // Setting "" fires onTextChanged with length 0 when the search watcher is
                // installed, which hides this clear button and resets the scan button style.
                searchInput.setText("");
                break;
            case R.id.is_back:
                hideSoftKeyboard2();
                finish();
                break;
            case R.id.ky_health_plan_recipe_synthesize_radio_btn:
                // Pages are addressed by fixed index: 0 for the synthesize tab and 1 for the
                // collect tab, matching the cases in PageChangeListener.
                viewPager.setCurrentItem(0);
                break;
            case R.id.ky_health_plan_recipe_collect_radio_btn:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Register listener for scan result
     * 注册处理搜索确认结果的监听器，输入查询条件并点击了“确定”,“搜索”,“搜索”,“查询”等类似按钮时,将执行该方法中的处理.
     *
     * @param selectionListener
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Get called when scan button clicked
     *
     * @param input
     */
    public void notifySelectionListener(String input) {
        // With no listener registered, the notification is silently dropped.
        if (selectionListener != null) {
            selectionListener.onSelected(input);
        }
    }
    /**
     * Register listener for scan keyword result
     *
     * @param keywordListener
     */
    public void setKeywordListener(KeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    /**
     * Get called when scan button clicked
     *
     * @param input
     */
    public void notifyKeywordListener(String input) {
        if (keywordListener != null) {
            keywordListener.onKeywordChanged(input);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regimen_good;
    }

    @Override
    protected void initViews() {
        recipeList =new ArrayList<SearchRegimenRecipesEntity>();
        searchLayout = (RelativeLayout) this.findViewById(R.id.rl_search);
        backView = (TextView) this.findViewById(R.id.is_back);
        backView.setOnClickListener(this);
        searchIcon = (ImageView) this.findViewById(R.id.imgView_search_doctor_action_search);
        scanButton = (Button) this.findViewById(R.id.actionbar_scan_code);
        scanButton.setOnClickListener(this);
        clearButton = (ImageButton) this.findViewById(R.id.iv_del);
        clearButton.setOnClickListener(this);
        // The input is looked up before the mode branch because setupSearchInput attaches its
        // adapter and watcher to it.
        searchInput = (AutoCompleteTextView) this.findViewById(R.id.edtTxt_search_keywords);
        Logger.i("issearch"+isSearch);
        actionBar = (ActionBar)findViewById(R.id.actionBar);
        if (isSearch.equals("0")) {
            actionBar.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            setupActionBar();
        } else if (isSearch.equals("1")) {
            actionBar.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            setupSearchInput();
        }
        // The pager adapter gets its fragments from the support fragment manager; the radio
        // handlers assume it exposes at least pages 0 and 1.
        pagerAdapter = new HealthPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) this.findViewById(R.id.ky_fragment_pager);
        viewPager.setAdapter(pagerAdapter);
        synthesizeRadio = (RadioButton) this.findViewById(R.id.ky_health_plan_recipe_synthesize_radio_btn);
        synthesizeRadio.setOnClickListener(this);
        collectRadio = (RadioButton) this.findViewById(R.id.ky_health_plan_recipe_collect_radio_btn);
        collectRadio.setOnClickListener(this);

        // No page-selected call is made for the starting page, so the initial radio backgrounds
        // come from the layout.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
    /**
     * 读取其他页面传到此的数据
     */
    private void readIntentExtras() {
        // getStringExtra returns null when an extra is absent, which replaces the "" defaults.
        isSearch = getIntent().getStringExtra("isSearch");
        typeId = getIntent().getStringExtra("typeId");
        keywords = getIntent().getStringExtra("keywords");
    }
    private void setupSearchInput() {

        // The suggestion adapter is created only in search mode; in action-bar mode suggestAdapter
        // stays null.
        suggestAdapter = new SearchRegimenRecipesAdapter(getApplicationContext());
        searchInput.setAdapter(suggestAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change sends a new suggestion request, shows the clear button
                // and switches the scan button to its highlighted style. Emptying the field
                // reverses the styling and sends no request.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchSuggestions(s.toString());
                    scanButton.setBackgroundResource(R.drawable.kyun_health_queding_press);
                    scanButton.setTextColor(getResources().getColor(R.color.actionbar_background_start));
                } else {
                    clearButton.setVisibility(View.GONE);
                    scanButton.setBackgroundResource(R.drawable.kyun_health_queding);
                    scanButton.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setupSuggestItemClick();
    }

    /**
     * 设置查询提示数据项的单击处理
     */
    private void setupSuggestItemClick() {
        searchInput.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // The clicked drop-down position is mapped to its keyword through the adapter, so
                // the adapter's current list must match what is displayed.
                selectedKeyword = suggestAdapter.keywordAt(position);
                notifySelectionListener(selectedKeyword);
                notifyKeywordListener(selectedKeyword);
                // setText fires the text watcher again, so choosing a suggestion also sends a
                // suggestion request for that keyword.
                searchInput.setText(selectedKeyword);

            }
        });
    }

    /**
     * Used only in action-bar mode; the back action closes this screen.
     */
    private void setupActionBar() {
        actionBar.setTitle(R.string.ky_str_found_recipe_good);
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                RegimenGoodActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return - 1;
            }
        });

    }
    /**
     * 获取推荐搜索关键字
     *
     * @param keywords
     */
    private void searchSuggestions(String keywords) {
        // When no network is reported, only a toast is shown and no request is sent.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpRequestFactory.getApiRequest("/discovery/recipe/suggest").addParams("keywords",keywords).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {
                    // An empty body is reported with the same retry toast as a network error.
                    if (!StringUtils.isEmpty(response)) {
                        Logger.d("搜索结果:"	+ response);
                        Gson gson = new Gson();
                        BaseEntity<List<SearchRegimenRecipesEntity>> recipeListBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity<List<SearchRegimenRecipesEntity>>>() {}.getType());
                        // The response code is compared as the string "200". Any other code shows
                        // the server's description as a toast and leaves the current suggestions
                        // untouched.
                        if ("200".equals(recipeListBaseEntity.getCode())) {
                            //填充数据
                            recipeList=recipeListBaseEntity.getDetail();
                            // An empty detail list clears the adapter, so stale suggestions from
                            // an earlier keystroke disappear.
                            if (recipeList.size() > 0) {
                                refreshRecipes(recipeList);
                            } else {
                                suggestAdapter.clearRecipes();
                                suggestAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(), recipeListBaseEntity.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                    }
                }
            });
        } else {
            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
        }
    }
    /**
     * Clearing before adding makes the adapter show only the newest list, not the union of lists
     * from several keystrokes.
     */
    private void refreshRecipes(List<SearchRegimenRecipesEntity> recipesList) {
        suggestAdapter.clearRecipes();
        suggestAdapter.addRecipes(recipesList);
        suggestAdapter.notifyDataSetChanged();
    }


    /**
     * Keeps the two radio buttons' pressed and normal backgrounds in step with the visible page.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 highlights the synthesize button and 1 highlights the collect button; any
            // other position changes nothing.
            switch (position) {
                case 0:
                    collectRadio.setBackgroundResource(R.drawable.found_btn_collection_normal);
                    synthesizeRadio.setBackgroundResource(R.drawable.found_btn_best_pressed);
                    break;
                case 1:
                    collectRadio.setBackgroundResource(R.drawable.found_btn_collection_pressed);
                    synthesizeRadio.setBackgroundResource(R.drawable.found_btn_best_normal);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the soft keyboard if a view has focus
     */
    private void hideSoftKeyboard2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a focused view with a window token exists.
        // HIDE_NOT_ALWAYS leaves it open if it was shown explicitly by the user.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
