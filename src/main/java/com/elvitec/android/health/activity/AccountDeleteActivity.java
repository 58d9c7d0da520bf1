/*
 * Lists saved local accounts other than the one logged in, and deletes a chosen account's local
 * data after the user confirms. The account list arrives as JSON in the intent, initViews strips
 * the current user from it, and the adapter is put in edit mode so each row reports delete taps
 * back through onDeleteClick. A successful database delete removes the row from the adapter and
 * raises a refresh flag on the application object.
 */
package com.elvitec.android.health.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.AccountManageAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the adapter's delete listener, so a tap on a row's delete control arrives at
 * onDeleteClick with that row's position.
 */
public class AccountDeleteActivity extends BaseActivity implements AccountManageAdapter.OnDeleteListener {

    private DataBaseManager dbManager;
    private ActionBar actionBar;
    private ListView listView;
    private List<AccountTableItem> accountList;
    private AccountManageAdapter accountAdapter;
    private KYunHealthApplication app;

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        dbManager = DataBaseManager.getInstance();
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.setTitle("删除账号");
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });

        // The accounts arrive as a JSON array in the "accountList" extra. Without a usable list the
        // screen closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Gson gson = new Gson();
            accountList = gson.fromJson(bundle.getString("accountList"), new TypeToken<List<AccountTableItem>>() {
            }.getType());
        }
        // The list is kept non-null even when closing, because finish() does not stop the rest of
        // setup. removeCurrentUser and the adapter still run on the empty list.
        if (accountList == null) {
            accountList = new ArrayList<AccountTableItem>();
            ToastUtil.showToast(this, "没有可删除数据！");
            finish();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.ky_health_account_manage_lsitview);
        // The current user must be removed before the adapter receives the list, or that account
        // would be offered for deletion.
        removeCurrentUser();
        accountAdapter = new AccountManageAdapter(AccountDeleteActivity.this, accountList);
        accountAdapter.setOnDeleteListener(this);
        // Edit mode is set before setAdapter, so the rows are first drawn in that mode.
        accountAdapter.setEditModeSilently(true);
        listView.setAdapter(accountAdapter);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyun_activity_more_account_manage;
    }

    /**
     * 从列表中剔除当前已登录用户
     */
    private synchronized void removeCurrentUser() {
        for (Iterator<AccountTableItem> iterator = accountList.iterator(); iterator.hasNext(); ) {
            AccountTableItem item = iterator.next();
            if (item.getUserId().equals(app.getLoginId())) {
                iterator.remove();
            }
        }
    }


    @Override
    public void onDeleteClick(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("是否删除此用户");
        dialog.setMessage("将会清空此用户本地所有数据。");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelable(true);
        //取消
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                dialog.dismiss();
            }
        });
        //确定
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                try {
                    // A result of -1 from the database call is treated as failure, which leaves
                    // the row and the refresh flag unchanged. Exceptions are only logged, and the
                    // dialog closes in every case.
                    if (dbManager.DelAccountDataItem(accountAdapter.getItem(position).getUserId()) != -1) {
                        accountAdapter.removeAccount(position);
                        // Marks on the shared application object that the saved account set has
                        // changed.
                        app.setRefreshedAccount(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
