/*
 * Backs the account-management list of stored accounts. Each row shows name, nickname, avatar and
 * a VIP mark, and the account whose user id matches the application's login id is flagged as the
 * current one. An edit mode, switched by setEditMode, reveals delete icons on the other rows. A
 * tap on one passes only the row position to the OnDeleteListener, while removeAccount is what
 * actually drops an entry and redraws. The list given to the constructor is held directly, so
 * changes made through this adapter also change the caller's list.
 */
package com.elvitec.android.health.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.view.CircleImageView;

import java.util.List;

public class AccountManageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AccountTableItem> accountList;
    private Activity activity;
    private OnDeleteListener deleteListener;
    /**
     * Whether rows other than the current account show a delete icon; false until setEditMode or
     * setEditModeSilently changes it.
     */
    private boolean editMode = false;
    private KYunHealthApplication app;

    public AccountManageAdapter(Context context, List<AccountTableItem> list) {
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.accountList = list;
        app = KYunHealthApplication.getInstance();
    }

    public class ViewHolder {
        public TextView usernameView;
        public TextView nickNameView;
        public ImageView loginedImg;
        public ImageView deleteImg;
        public ImageView headView;
        public ImageView vipImg;
        View gapView;
    }

    /**
     * Unlike setAccounts, addAccounts and clearAccounts do not call notifyDataSetChanged, so the
     * caller must do so before the list redraws.
     */
    public void addAccounts(List<AccountTableItem> list) {
        accountList.addAll(list);
    }

    public void clearAccounts() {
        accountList.clear();
    }

    /**
     * Clears and refills the held list instead of replacing the reference, so the caller's list
     * object is emptied and refilled too; passing that same held list in would clear it before
     * copying and leave it empty.
     */
    public void setAccounts(List<AccountTableItem> list) {
        accountList.clear();
        accountList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public AccountTableItem getItem(int position) {
        return accountList.get(position);
    }

    /**
     * Removes by index and redraws; the position must be in range or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeAccount(int position) {
        accountList.remove(position);
        this.notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row through the ViewHolder kept in the view's tag, then resets every
     * visible property, because a recycled row still carries the state of the account it showed
     * before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kyun_view_more_account_manage_list_item, null);
            holder = new ViewHolder();
            holder.usernameView = (TextView) convertView.findViewById(R.id.ky_more_account_manage_user_name);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.ky_more_account_manage_nick_name);
            holder.loginedImg = (ImageView) convertView.findViewById(R.id.ky_more_account_manage_logined_img);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.ky_more_account_manage_del);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.imgView_account_manage_head);
        	holder.vipImg = (ImageView) convertView.findViewById(R.id.imgView_account_manage_vip);
            holder.gapView = convertView.findViewById(R.id.view_gap_account_manage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 当前选中的账户不可删除，优先级在编辑模式前
        if (app.getLoginId().equals(accountList.get(position).getUserId())) {
            holder.loginedImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setVisibility(View.GONE);
        } else {
            holder.loginedImg.setVisibility(View.GONE);
            if (editMode) {
                holder.deleteImg.setVisibility(View.VISIBLE);
            } else {
                holder.deleteImg.setVisibility(View.GONE);
            }
        }
        // The click listener is attached while binding, so a listener set after rows are drawn
        // reaches them only once they are bound again, for example after notifyDataSetChanged.
        if (deleteListener != null) {
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(position);
                }
            });
        }

        holder.usernameView.setText(accountList.get(position).getUserName());
        holder.nickNameView.setText(accountList.get(position).getNickName());

        // An empty or null head image URL loads the default head drawable directly; a non-empty
        // URL shows that same drawable as a placeholder while loading.
        if (!TextUtils.isEmpty(accountList.get(position).getHeadImg())) {
            Glide.with(activity.getApplicationContext()).load(accountList.get(position).getHeadImg()).apply(new RequestOptions().placeholder(R.drawable.home_consultant_icon_head04).dontAnimate()).into(holder.headView);
        } else {
            Glide.with(activity.getApplicationContext()).load(R.drawable.home_consultant_icon_head04).into(holder.headView);
        }
        
        // An isVip value of "0" puts the icon_vip drawable to the right of the nickname; any other
        // value, including null, clears it so a recycled row does not keep the icon.
        if("0".equals(accountList.get(position).getIsVip())) {
            Drawable nav_up=activity.getApplicationContext().getResources().getDrawable(R.drawable.icon_vip);
            // setCompoundDrawables uses the drawable's own bounds, which start empty, so they are
            // set to its minimum size here; without this the icon would not appear.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.nickNameView.setCompoundDrawables(null, null, nav_up, null);
        } else {
        	holder.nickNameView.setCompoundDrawables(null, null, null, null);
        }
        
        // The gap view is hidden only on the last row: with three accounts, position 2 hides it
        // and positions 0 and 1 show it.
        if (position == getCount() - 1) {
            holder.gapView.setVisibility(View.GONE);
        } else {
            holder.gapView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setEditMode(boolean mode) {
        this.editMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Changes the mode without notifyDataSetChanged, so rows already on screen keep their delete
     * icons as they are until they are next bound.
     */
    public void setEditModeSilently(boolean mode) {
        this.editMode = mode;
    }

    public interface OnDeleteListener {
        void onDeleteClick(int position);
    }


}
