/*
 * Shows a grid of recipe categories loaded once from the server, plus a search box that fetches
 * keyword suggestions as the user types. Each path opens RegimenGoodActivity. A category tap sends
 * isSearch "0" with the category's typeId. A typed or picked keyword sends isSearch "1" with the
 * keyword. Each path also records the mode and the keyword or category id on the application
 * object, and searches notify any registered SelectionListener and KeywordListener.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.RecipeTypeAdapter;
import com.elvitec.android.health.adapter.SearchRegimenRecipesAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.RegimenRecipesEntity;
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

public class RegimenRecipesActivity extends BaseActivity {

    private TextView searchButton;
    private ImageButton searchIconButton;
    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private SelectionListener selectionListener;
    private KeywordListener keywordListener;
    private SearchRegimenRecipesAdapter suggestAdapter;
    private List<SearchRegimenRecipesEntity>  recipeList;
    private String selectedKeyword = "";

    private GridView typeGrid;
    private RecipeTypeAdapter typeAdapter;
    private ActionBar actionBar;
    private Context context;
    private KYunHealthApplication app;

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        // The action bar is looked up here, so the content view from getLayoutId must already be
        // set when initVariables runs; otherwise findViewById returns null.
        actionBar = (ActionBar)findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_str_found_recipe);
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                RegimenRecipesActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                // Returned to ActionBar as the back action's drawable.
                return - 1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        String input;
        switch (v.getId()) {
            // The magnifier icon and the text button share one handler, so both confirm the search
            // the same way.
            case R.id.iv_seatch:
            case R.id.actionbar_search_btn:
                input = searchInput.getText().toString().trim();
                // Input is trimmed first, so empty or whitespace-only input neither notifies
                // listeners nor opens the results screen.
                if (input.length() > 0) {
                    notifySelectionListener(input);
                    notifyKeywordListener(input);
                    // These three extras are the ones RegimenGoodActivity reads: "1" puts it in
                    // search mode, and typeId is sent as "".
                    Intent intent=new Intent();
                    intent.putExtra("keywords",input);
                    intent.putExtra("typeId","");
                    intent.putExtra("isSearch","1");
                    // The mode and keyword are also stored on the application object as "yes" and
                    // the trimmed input, next to the intent extras.
                    app.setShareIsSearch("yes");
                    app.setShareKeyword(input);
                    intent.setClass(RegimenRecipesActivity.this, RegimenGoodActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ky_login_del_username:
                // Clearing the text fires onTextChanged with length 0, which hides this clear
                // button and resets the search button style.
                searchInput.setText("");
                break;
        }
    }

    /**
     * 注册处理搜索确认结果的监听器，输入查询条件并点击了“确定”,“搜索”,“搜索”,“查询”等类似按钮时,将执行该方法中的处理.
     *
     * @param selectionListener
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Get called when button clicked
     *
     * @param input
     */
    public void notifySelectionListener(String input) {
        // Without a registered listener the call is a no-op.
        if (selectionListener != null) {
            selectionListener.onSelected(input);
        }
    }

    /**
     * Register listener for keyword result
     *
     * @param keywordListener
     */
    public void setKeywordListener(KeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    /**
     * Get called when selected keyword clicked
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
        return R.layout.activity_regimen_recipes;
    }

    @Override
    protected void initViews() {
        recipeList =new ArrayList<SearchRegimenRecipesEntity>();
        // The application context is kept in a field and given to the category adapter.
        context = getApplicationContext();
        searchIconButton = (ImageButton) this.findViewById(R.id.iv_seatch);
        searchIconButton.setOnClickListener(this);
        clearButton = (ImageButton) this.findViewById(R.id.ky_login_del_username);
        clearButton.setOnClickListener(this);
        searchButton = (TextView) this.findViewById(R.id.actionbar_search_btn);
        searchButton.setOnClickListener(this);
        typeAdapter = new RecipeTypeAdapter(context);
        typeGrid = (GridView)this.findViewById(R.id.kyun_recipe_type_grid_view);
        typeGrid.setAdapter(typeAdapter);
        // A category tap opens the results screen in mode "0" with that category's id and an empty
        // keyword. It stores "no" and the same id on the application object.
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("typeId",typeAdapter.getRecipeId(position));
                intent.putExtra("isSearch","0");
                Logger.i("id"+typeAdapter.getRecipeId(position));
                intent.putExtra("keywords", "");
                app.setShareIsSearch("no");
                app.setCatgoryId(typeAdapter.getRecipeId(position));
                intent.setClass(RegimenRecipesActivity.this, RegimenGoodActivity.class);
                startActivity(intent);
            }
        });
        searchInput = (AutoCompleteTextView) this.findViewById(R.id.search_input);
        // The suggestion adapter is built with the activity as its context, while the category
        // adapter gets the application context.
        suggestAdapter = new SearchRegimenRecipesAdapter(this);
        searchInput.setAdapter(suggestAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change highlights the search button and requests suggestions for
                // the full current text, not just the new characters.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setBackgroundResource(R.drawable.kyun_health_queding_press);
                    searchButton.setTextColor(getResources().getColor(R.color.actionbar_background_start));
                    searchSuggestions(s.toString());
                } else {
                    // Emptying the field sends no request, so the last suggestion list stays in
                    // the adapter.
                    clearButton.setVisibility(View.GONE);
                    searchButton.setBackgroundResource(R.drawable.kyun_health_queding);
                    searchButton.setTextColor(getResources().getColor(R.color.homePage_b8b8b8));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The suggestion click handler is attached after the adapter is set, and the categories
        // are requested once per view setup.
        setupSuggestItemClick();
        loadCategories();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 设置查询提示数据项的单击处理
     */
    private void setupSuggestItemClick() {
        searchInput.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // A picked suggestion is treated like a confirmed search: listeners are notified,
                // state is stored, and the results screen is opened.
                selectedKeyword = suggestAdapter.keywordAt(position);
                notifySelectionListener(selectedKeyword);
                notifyKeywordListener(selectedKeyword);
                Intent intent=new Intent();
                intent.putExtra("keywords", selectedKeyword);
                intent.putExtra("typeId","");
                intent.putExtra("isSearch","1");
                app.setShareIsSearch("yes");
                app.setShareKeyword(selectedKeyword);
                intent.setClass(RegimenRecipesActivity.this, RegimenGoodActivity.class);
                startActivity(intent);

                // Runs after startActivity. It fires the text watcher, which sends one more
                // suggestion request for the chosen keyword.
                searchInput.setText(selectedKeyword);

            }
        });
    }

    /**
     * 获取推荐搜索关键字
     *
     * @param keywords
     */
    private void searchSuggestions(String keywords) {
        // Offline, a toast is shown and no request is sent.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpRequestFactory.getApiRequest("/discovery/recipe/suggest").addParams("keywords",keywords).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (!StringUtils.isEmpty(response)) {
                        Logger.d("搜索菜谱:"	+ response);
                        Gson gson = new Gson();
                        BaseEntity<List<SearchRegimenRecipesEntity>> recipeListBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity<List<SearchRegimenRecipesEntity>>>() {}.getType());
                        // The status code is matched as the string "200"; any other code shows the
                        // server's description and leaves the suggestions as they were.
                        if ("200".equals(recipeListBaseEntity.getCode())) {
                            //填充数据
                            recipeList=recipeListBaseEntity.getDetail();
                            // An empty detail list clears the adapter so old suggestions are not
                            // offered for the new text.
                            if (recipeList.size() > 0) {
                                refreshSuggestions(recipeList);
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
     * Fetches the recipe categories and appends them to the grid adapter; it is called from
     * initViews.
     */
    private void loadCategories() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpRequestFactory.getApiRequest("/discovery/recipe/category").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        BaseEntity<List<RegimenRecipesEntity>> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<List<RegimenRecipesEntity>>>() {
                        }.getType());
                        if ("200".equals(baseEntity.getCode())) {
                            //填充数据
                            typeAdapter.addAll(baseEntity.getDetail());
                            typeAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getApplicationContext(), baseEntity.getDescription());
                        }
                    } else {
                        // An empty body gets the same retry toast as a failed request.
                        ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                    }
                }
            });
        } else {
            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * Clear-then-add means the drop-down shows only the latest server list, whatever earlier
     * keystrokes returned.
     */
    private void refreshSuggestions(List<SearchRegimenRecipesEntity> recipesList) {
        suggestAdapter.clearRecipes();
        suggestAdapter.addRecipes(recipesList);
        suggestAdapter.notifyDataSetChanged();
    }
}
