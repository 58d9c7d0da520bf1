/*
 * Shows a group's health ranking rows: avatar, name, score, like count and like icon, with a rank
 * badge only for members who have a score. Tapping the like area of a scored row marks it liked
 * locally. sendLike then posts the like for that row's group user together with this adapter's
 * userId. A "200" reply stores and shows the like count the server returns, and a network error
 * restores the earlier liked value and redraws. The ranking list is held by reference, so the like
 * counts and liked flags written here also change the caller's entities.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GroupHealthRankingListEntity;
import com.elvitec.android.health.entity.LikeNumEntitiy;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.CircleImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GroupRankingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Id of the current user, sent with every like request as the userId parameter.
     */
    private String userId;
    private List<GroupHealthRankingListEntity> rankingList = new ArrayList<>();

    public class ViewHolder {
        CircleImageView avatarView;
        TextView rankView;
        TextView nameView;
        TextView scoreView;
        TextView goodNumView;
        ImageView goodIcon;
        LinearLayout goodLayout;
    }

    public GroupRankingAdapter(Context context, List<GroupHealthRankingListEntity> list, String userId) {
        this.context = context;
        this.rankingList = list;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return rankingList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_group_ranking_list, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.group_rangking_icon);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_group_ranking);
            holder.nameView = (TextView) convertView.findViewById(R.id.group_rangking_name);
            holder.scoreView = (TextView) convertView.findViewById(R.id.group_ranking_score);
            holder.goodIcon = (ImageView) convertView.findViewById(R.id.group_ranking_good);
            holder.goodNumView = (TextView) convertView.findViewById(R.id.good_num);
            holder.goodLayout = (LinearLayout) convertView.findViewById(R.id.ll_good);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click listener below reads and updates this row's entity, not
        // whatever entity the recycled view shows later.
        final GroupHealthRankingListEntity item = rankingList.get(position);
        if (StringUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(R.drawable.home_consultant_icon_head04).into(holder.avatarView);
        } else {
            Glide.with(context).load(item.getAvatar()).into(holder.avatarView);
        }
        holder.scoreView.setText(item.getScore() + "分");
        holder.nameView.setText(item.getUserName());
        // An isLiked value of "0" means liked here and shows the pressed icon; any other value,
        // including null, shows the normal icon.
        if ("0".equals(item.getIsLiked())) {
            holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise_pressed);
        } else {
            holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise_normal);
        }
        holder.goodNumView.setText(item.getLikeNum() + "");
        // A score of 0 also replaces the like icon with a third drawable, overriding the liked
        // state set just above, and the click handler below ignores such rows.
        if(item.getScore()==0){//没有分数时不显示排名
            holder.rankView.setVisibility(View.GONE);
            holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise);

        }else{
            holder.rankView.setVisibility(View.VISIBLE);
            // Ranks 1, 2 and 3 each get their own background with white text; every other rank,
            // including 0 or negative values, gets the normal background and the homePage_959595
            // text colour.
            if (item.getRank() == 1) {
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_01);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.default_white));
            } else if (item.getRank() == 2) {
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_02);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.default_white));
            } else if (item.getRank() == 3) {
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_03);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.default_white));
            } else {
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_normal);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.homePage_959595));
            }
            holder.rankView.setText(item.getRank() + "");
        }
        // Records which position this row now shows; sendLike checks it when the reply arrives,
        // because by then the view may have been recycled for another row.
        holder.goodNumView.setTag(position);
        {
            // The click listener is set on every bind. The network is checked when the row is
            // tapped.
            holder.goodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getScore()!=0){
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            ToastUtil.showToastResource(context, R.string.connect_failuer_toast);
                            return;
                        }
                        // The icon turns to liked locally before the server answers, and back if
                        // the request fails.
                        String isLiked = item.getIsLiked();
                        // Only an unliked row changes its icon; tapping an already liked row still
                        // sends the request, with "0" kept as the value to restore.
                        if (!"0".equals(item.getIsLiked())) {
                            item.setIsLiked("0");
                            holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise_pressed);
                        }
                        // isLiked holds the value from before this tap, so onError can put it
                        // back.
                        sendLike(holder, position, isLiked);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 个人点赞
     */
    private void sendLike(final ViewHolder holder, final int position, final String isLiked) {
        // Checked again here; without a connection the method does nothing, and any local liked
        // change from onClick stays in place.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The like area is disabled while the request is in flight so repeated taps cannot
            // send overlapping likes; each of the callbacks below re-enables it.
            holder.goodLayout.setClickable(false);
            final GroupHealthRankingListEntity entity = rankingList.get(position);
            HttpRequestFactory.postApiRequest("/group/rank/health/like").addParams("groupUserId", entity.getGroupUserId() + "")
                    .addParams("userId", userId).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    BaseEntity<LikeNumEntitiy> likeNumEntitiy = new Gson().fromJson(response, new TypeToken<BaseEntity<LikeNumEntitiy>>() {
                    }.getType());
                    if ("200".equals(likeNumEntitiy.getCode())) {
                        holder.goodLayout.setClickable(true);
                        LikeNumEntitiy detail = likeNumEntitiy.getDetail();
                        // The server's count is a string parsed with Integer.parseInt, so a
                        // non-numeric value throws NumberFormatException here. The count is stored
                        // on the entity before the view is touched: if the reply for row 5 arrives
                        // after the view was rebound to row 12, the tag reads 12, the text is left
                        // alone, and row 5 shows the new count when next drawn.
                        entity.setLikeNum(Integer.parseInt(detail.getLikeNum()));
                        if ((int) holder.goodNumView.getTag() == position) {
                            holder.goodNumView.setText(detail.getLikeNum());
                        }
                    }else{
                        holder.goodLayout.setClickable(true);
                        ToastUtil.showToast(context, likeNumEntitiy.getDescription());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    holder.goodLayout.setClickable(true);
                    // The entity's liked flag goes back to its value before the tap, and
                    // notifyDataSetChanged redraws every row so the icon changed early is reset on
                    // screen.
                    entity.setIsLiked(isLiked);
                    notifyDataSetChanged();
                    ToastUtil.showToastResource(context, R.string.default_toast_net_request_failed);
                }
            });
        }
    }
}
