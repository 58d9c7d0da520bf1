/*
 * Lists group members with an avatar, a name, a role icon and, in one mode, a selection check box.
 * The mode string given to the constructor decides the check boxes. In mode "0", rows whose
 * isMaster is not "0" show a check box; in any other mode all check boxes are hidden. memberList
 * is public and kept by reference. setMemberList and clear swap or empty it without calling
 * notifyDataSetChanged, so the owner has to refresh the list view afterwards.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.MemberDeleteEntity;
import com.elvitec.android.health.utils.StringUtils;

import java.util.ArrayList;

/**
 * 小组成员管理列表adapter
 */
public class GroupMemberAdapter extends BaseAdapter {
    public ArrayList<MemberDeleteEntity> memberList;
    private Context context;
    /**
     * Compared only with "0" in getView; a null mode behaves like any other value other than "0".
     */
    private String mode;

    public GroupMemberAdapter(Context context, ArrayList<MemberDeleteEntity> memberList, String mode) {
        this.context = context;
        this.memberList = memberList;
        this.mode=mode;
    }
    public void clear(){
        this.memberList.clear();
    }

    public void setMemberList(ArrayList<MemberDeleteEntity> list){
        this.memberList=list;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when members are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout_* attributes on the layout's root element are
            // not applied.
            convertView = View.inflate(context, R.layout.item_group_member_list, null);
            holder = new GroupMemberViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.member_icon);
            holder.nameView= (TextView)convertView.findViewById(R.id.member_name);
            holder.sortIcon = (ImageView)convertView.findViewById(R.id.member_sort);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) convertView.getTag();
        }
        MemberDeleteEntity entity = memberList.get(position);
        // With no avatar a local default drawable is loaded; both paths apply centerCrop, so
        // recycled rows look the same either way.
        if(StringUtils.isEmpty(entity.getAvatar())){
            Glide.with(context).load(R.drawable.home_consultant_icon_head04).centerCrop().into(holder.icon);
        }else{
            Glide.with(context).load(entity.getAvatar()).centerCrop().into(holder.icon);
        }
        holder.nameView.setText(entity.getName());
        if("0".equals(mode)){
            //否的话，是删除模式，有选择按钮;
            if("0".equals(entity.getIsMaster())){
                holder.sortIcon.setBackgroundResource(R.drawable.home_group_img_manager);
                holder.checkBox.setVisibility(View.GONE);
            }else{
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.sortIcon.setBackgroundResource(R.drawable.home_group_img_member);
            }
        }else{
            // Outside mode "0" the check box is hidden for every row, and only the role icon
            // varies.
            holder.checkBox.setVisibility(View.GONE);
            if("0".equals(entity.getIsMaster())){
                holder.sortIcon.setBackgroundResource(R.drawable.home_group_img_manager);
            }else{
                holder.sortIcon.setBackgroundResource(R.drawable.home_group_img_member);
            }
        }
        // The checked state is reset from the entity on every bind, so a recycled row does not
        // show the previous member's selection.
        holder.checkBox.setChecked(entity.isFlag());
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public class GroupMemberViewHolder{
        public ImageView icon;
        public TextView nameView;
        public ImageView sortIcon;
        public CheckBox checkBox;
    }

}
