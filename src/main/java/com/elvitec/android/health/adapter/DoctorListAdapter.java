/*
 * Binds doctor entries into RecyclerView rows that show the name, a type label, an avatar, and an
 * unread-message badge on the chat icon. Unread counts come from a contacts DAO and are read on
 * every bind. Tapping the chat icon stores the doctor's name and photo on the application and
 * opens the chat screen, but only while the messaging client is ONLINE. Tapping the rest of the
 * row opens the doctor's detail screen. The org id is read when the chat icon is tapped, so
 * setOrgId also affects rows that are already bound.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.DoctorOrderDetailActivity;
import com.elvitec.android.health.entity.DoctorInfoEntity;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.elvitec.android.health.mimc.ui.ChatActivity;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.CircleImageView;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class DoctorListAdapter extends RecyclerView.Adapter<DoctorListAdapter.DoctorListViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so the caller's changes show after a
     * notify.
     */
    private List<DoctorInfoEntity> doctors = new ArrayList<>();

    private Context context;

    private MIMCContactsDao contactsDao;

    /**
     * Sent as the orgId extra to the chat screen; it stays "0" until setOrgId is called.
     */
    private String orgId = "0";


    public DoctorListAdapter(Context context, List<DoctorInfoEntity> doctors) {
        this.context = context;
        this.doctors = doctors;

        // Built once here, and built again in getUnreadCount if it is ever null.
        contactsDao = new MIMCContactsDao(context);

    }

    /**
     * 获取未读条数
     */
    public int getUnreadCount(String userId) {
        // A null or empty user id gives 0 without touching the database.
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        try {
            if (contactsDao == null) {
                contactsDao = new MIMCContactsDao(context);
            }
            int count = contactsDao.getUnreadCount(userId);
            Log.e("ChatListAdapter", userId + "updateUnread: " + count);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(DoctorListViewHolder holder, int position) {
        // Held final so both click listeners below capture the doctor bound in this call.
        final DoctorInfoEntity doctor = doctors.get(position);
        holder.label.setText(doctor.getUserType());
        // The count is looked up in the database on each bind, so each visible row bound costs one
        // query.
        holder.badge.setBadgeNumber(getUnreadCount(doctor.getId()));
        holder.chatIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String userId = doctor.getId();

                // If the client is not ONLINE, only a toast appears, reporting a login elsewhere
                // or a connection failure, and no screen opens.
                if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                    // The name and photo are put on the application singleton before the chat
                    // screen starts.
                    KYunHealthApplication.getInstance().setDoctorName(doctor.getName());
                    KYunHealthApplication.getInstance().setDoctorPhotoUrl(doctor.getUserPhoto());

                    Intent intent = new Intent();
                    intent.putExtra("userId", userId);
                    intent.putExtra("doctor", doctor);
                    intent.putExtra("orgId", orgId);
                    intent.setClass(context, ChatActivity.class);
                    context.startActivity(intent);
                } else {
                    ToastUtil.showToast(context, "账号异地登录或通讯连接失败!");
                }
            }
        });
        if (doctor.isSelected()) {
            // For a selected doctor, four spaces and a four-character suffix are added, and only
            // the last four characters are styled. Example: name "Li" gives a 10-character string,
            // styled from 6 to 10 in the select color at size 32 with a normal style.
            String fullName = doctor.getName() + "    签约顾问";
            SpannableStringBuilder style = new SpannableStringBuilder(fullName);
            style.setSpan(new TextAppearanceSpan(null, 0, 32, ColorStateList.valueOf(context.getResources().getColor(R.color.base_info_select_text_color)), null), fullName.length() - 4, fullName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.name.setText(style);
        } else {
            holder.name.setText(doctor.getName());
        }

        holder.doctorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctor == null) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The detail screen receives the doctor as a Serializable, plus a flag set to true
                // under "isPrivateDoctor".
                bundle.putBoolean("isPrivateDoctor", true);
                bundle.putSerializable("doctorInfo", doctor);
                intent.putExtras(bundle);
                intent.setClass(context, DoctorOrderDetailActivity.class);
                context.startActivity(intent);
            }
        });

        // Glide shows the head placeholder until the photo loads, with animation disabled.
        String userPhoto = doctor.getUserPhoto();

        Glide.with(context)
                .load(userPhoto)
                .apply(new RequestOptions().placeholder(R.drawable.ic_health_consultant_head_photo_new).dontAnimate()).into(holder.avatar);
    }

    @Override
    public DoctorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the item's layout params apply
        // and the RecyclerView attaches the row itself.
        return new DoctorListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    /**
     * An inner, non-static class so the badge can be built with the adapter's context.
     */
    public class DoctorListViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView label;
        TextView specialty;
        ImageView chatIcon;
        LinearLayout doctorLayout;
        Badge badge;

        public DoctorListViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_doctor_avator);
            name = itemView.findViewById(R.id.tv_health_doctor_name);
            label = itemView.findViewById(R.id.tv_doctor_label);
            chatIcon = (ImageView) itemView.findViewById(R.id.iv_to_chat);
            doctorLayout = (LinearLayout) itemView.findViewById(R.id.ll_doctor);
            specialty = itemView.findViewById(R.id.tv_health_special_title);
            // Each holder builds one badge bound to the chat icon, anchored at the top end. The
            // true flags give the text size and padding in scaled units rather than pixels.
            badge = new QBadgeView(context).bindTarget(chatIcon);
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeTextSize(13.0f, true);
            badge.setBadgePadding(4.0f, true);

        }

    }

    /**
     * Does not rebind any rows; the new id is used on the next chat tap.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
