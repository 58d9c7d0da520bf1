/*
 * Confirming an account deletion dismisses the dialog and deletes that user's rows from the local
 * account table. It then removes every matching Account from the activity's in-memory list and
 * refreshes the adapter, so storage and screen stay in step.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.db.Account;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

import java.util.Iterator;

/**
 * 删除账号的确认：从本机保存的账号中删除这个账号，并从列表中去掉。
 */
class DeleteAccountConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYAccountManageActivity activity;
    private final String userId;
    private final ConfirmDialog dialog;

    DeleteAccountConfirmListener(KYAccountManageActivity activity, String userId, ConfirmDialog dialog) {
        this.activity = activity;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
        // The where-clause is parameterised, and every row whose user_id equals userId is deleted.
        activity.dbHelper.getWritableDatabase().delete(DatabaseHelper.TB_ACCOUNT, "user_id = ?", new String[] { userId });
        // Removing through the iterator avoids a ConcurrentModificationException. Duplicate
        // entries for the same user are all removed.
        for (Iterator<Account> it = activity.accounts.iterator(); it.hasNext();) {
            if (userId.equals(it.next().getUserId())) {
                it.remove();
            }
        }
        // Without this call the list view would keep drawing the removed rows.
        activity.accountAdapter.notifyDataSetChanged();
    }
}
