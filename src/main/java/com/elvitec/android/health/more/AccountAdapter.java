/*
 * Lists saved accounts with a login name and nickname per row, and marks the row whose user id
 * matches the application's current login id. The list given to the constructor is kept and
 * refilled in place by setData.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.db.Account;

import java.util.List;

/**
 * 账号管理列表：每行显示登录名(第三方登录的账号没有登录名)、昵称，当前登录的账号带标记。
 */
class AccountAdapter extends BaseAdapter {

    private final Context context;
    private List<Account> accounts;

    AccountAdapter(Context context, List<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    void setData(List<Account> accounts) {
        // The held list is cleared before the copy, so the argument must be a different list from
        // the one passed to the constructor.
        this.accounts.clear();
        this.accounts.addAll(accounts);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Account getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row use the list's layout
            // params; recycled views are reused as they are.
            convertView = LayoutInflater.from(context).inflate(R.layout.kyun_view_more_account_manage_list_item, parent, false);
        }
        Account account = accounts.get(position);
        ((TextView) convertView.findViewById(R.id.ky_more_account_manage_user_name))
                .setText(TextUtils.isEmpty(account.getLoginName()) ? "" : account.getLoginName());
        ((TextView) convertView.findViewById(R.id.ky_more_account_manage_nick_name)).setText(account.getNickName());
        String loginId = ((KYHealthApplication) context.getApplicationContext()).getLoginId();
        convertView.findViewById(R.id.ky_more_account_manage_logined_img)
                .setVisibility(loginId.equals(account.getUserId()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
