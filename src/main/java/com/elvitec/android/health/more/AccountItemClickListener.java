/*
 * Handles a tap on a row of the saved-accounts list. Rows that are not Account objects, and the
 * row of the account already logged in, are ignored. For any other row it copies a login name, a
 * credential and a nickname into the activity's userName, password and uid fields, then asks the
 * activity to show the switch dialog. The fields are always filled before the dialog is shown.
 */
package com.elvitec.android.health.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elvitec.android.health.db.Account;

/**
 * 点击账号列表中的一行：不是当前登录的账号时，记下它的登录信息并询问是否切换。
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
    private final KYAccountManageActivity activity;

    AccountItemClickListener(KYAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A null item also fails instanceof, so it returns here as well.
        if (!(item instanceof Account)) {
            return;
        }
        Account account = (Account) item;
        // Tapping the current account does nothing. This compares with equals on getLoginId, so
        // that id must not be null here.
        if (activity.app.getLoginId().equals(account.getUserId())) {
            return;
        }
        // accounts registered on this phone keep their mobile; third-party ones have neither
        activity.userName = !TextUtils.isEmpty(account.getLoginName()) ? account.getLoginName()
                : account.getMobile() == null ? "" : account.getMobile();
        // the session token: changing the password keeps the newest one in the password column
        activity.password = !TextUtils.isEmpty(account.getPassword()) ? account.getPassword()
                : account.getToken() == null ? "" : account.getToken();
        // uid receives the nickname, or "" when the nickname is null.
        activity.uid = account.getNickName() == null ? "" : account.getNickName();
        activity.showSwitchAccountDialog(true);
    }
}
