/*
 * Shows a group's step ranking, with one row per member: avatar, rank badge, step count and like
 * count. It also posts likes to the server. getView binds each row and sets a click handler on the
 * like area. When the member has steps and the network is up, the handler marks the entity liked
 * at once. It then calls the day, week or month request chosen by rankType. Each request disables
 * the like area until it gets a reply, stores the returned like count on success, and restores the
 * earlier liked state on a network error. userId, date and rankType are fixed at construction and
 * shared by all rows.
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
import com.elvitec.android.health.entity.GroupRunRankingListEntity;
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

/**
 * 列表adapter
 */
public class GroupRankingAdapter2 extends BaseAdapter
{
    private Context context;
    /**
     * Kept by reference, so clear empties the caller's list; neither clear nor setGroupList calls
     * notifyDataSetChanged.
     */
    private List<GroupRunRankingListEntity> groupList;
    private String userId;
    private String date;
    /**
     * "1" selects the day request, "2" the week request, and any other value, including null, the
     * month request.
     */
    private String rankType;

    public GroupRankingAdapter2(Context conext,List<GroupRunRankingListEntity> groupList, String userId, String date, String rankType)
    {
        new ArrayList<>();
        this.context = conext;
        this.groupList =groupList;
        this.userId = userId;
        this.date=date;
        this.rankType=rankType;
    }

    public void setGroupList(List<GroupRunRankingListEntity> list)
    {
        this.groupList=list;
    }

    public void clear(){
        this.groupList.clear();
    }


    @Override
    public int getCount()
    {
        return groupList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself as an Integer; getView and the request methods read entities
        // from groupList directly.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // holder and entity are final so the click listener and the request callbacks can capture
        // the exact row and record bound here.
        final GroupRankingViewHolder holder;
        final View view;
        if(convertView == null){
            holder = new GroupRankingViewHolder();
            // Inflated without a parent, so layout_* attributes on the layout's root element are
            // not applied.
            view=View.inflate(context,R.layout.item_group_ranking_list,null);
            holder.icon = (CircleImageView) view.findViewById(R.id.group_rangking_icon);
            holder.rankView =(TextView)view.findViewById(R.id.tv_group_ranking);
            holder.nameView = (TextView)view.findViewById(R.id.group_rangking_name);
            holder.scoreView = (TextView) view.findViewById(R.id.group_ranking_score);
            holder.goodIcon = (ImageView) view.findViewById(R.id.group_ranking_good);
            holder.goodNumView = (TextView) view.findViewById(R.id.good_num);
            holder.goodLayout = (LinearLayout) view.findViewById(R.id.ll_good);
            view.setTag(holder);
        }else{
            holder = (GroupRankingViewHolder) convertView.getTag();
            view=convertView;
        }

        final GroupRunRankingListEntity entity = groupList.get(position);
        if(StringUtils.isEmpty(entity.getAvatar())){
            Glide.with(context).load(R.drawable.home_consultant_icon_head04).into(holder.icon);
        }else{
            Glide.with(context).load(entity.getAvatar()).into(holder.icon);
        }
        // Counts of 10000 or more are shown in units of ten thousand with two truncated decimals;
        // smaller counts are shown whole, e.g. 9999 gives "9999步".
        if(entity.getRunSteps()>=10000){
        //记步数的话，进行万步的转换
        String num="";
        // Each digit is taken separately: 12345 gives 1, then 2345/1000 = 2, then 345/100 = 3, so
        // "1.23万步"; 12399 also gives "1.23" because nothing rounds, and 10050 gives "1.00".
        num+=entity.getRunSteps()/10000;
        num+=".";
        num+=entity.getRunSteps()%10000/1000;
        num+=entity.getRunSteps()%10000%1000/100;
        holder.scoreView.setText(num + "万步");
        }else{
        holder.scoreView.setText(""+entity.getRunSteps()+"步");
        }
        holder.nameView.setText(entity.getUserName());
        //点赞情况
        if("0".equals(entity.getIsLiked())){
            // In this adapter isLiked "0" is the liked state, which is shown with the pressed
            // icon.
            holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise_pressed);
        }else{
            holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise_normal);
        }
        // The empty-string concatenation matters, because setText(int) would look the number up as
        // a string resource id.
        holder.goodNumView.setText(""+entity.getLikeNum());
        // The tag records which position this row currently shows; the request callbacks compare
        // it with their own position before writing the count.
        holder.goodNumView.setTag(position);
        //步数为零时隐藏排名，点赞图标换成不可点的样式
        if(entity.getRunSteps()==0){
            holder.rankView.setVisibility(View.GONE);
            // Overrides the icon chosen from isLiked above, so a zero-step row shows this icon
            // whatever its like state.
            holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise);
        }else{
            holder.rankView.setVisibility(View.VISIBLE);
            // Ranks 1 to 3 get their own badge with white text; every other rank, including 0 or a
            // negative one, gets the normal badge with grey text.
            if(entity.getRank()==1){
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_01);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.default_white));
            }else if(entity.getRank()==2){
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_02);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.default_white));
            }else if(entity.getRank()==3){
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_03);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.default_white));
            }else{
                holder.rankView.setBackgroundResource(R.drawable.home_group_img_normal);
                holder.rankView.setTextColor(context.getResources().getColor(R.color.homePage_959595));
            }
            holder.rankView.setText(""+entity.getRank());
        }

            // Network is checked at click time. When offline, a toast appears on click.
                holder.goodLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicks on zero-step rows do nothing, which matches the icon set
                                // for them in getView.
                                if (entity.getRunSteps() != 0) {
                                    if (!NetworkUtils.isNetworkAvailable(context)) {
                                        ToastUtil.showToastResource(context, R.string.connect_failuer_toast);
                                        return;
                                    }
                                    //先标记为已点赞，请求失败时还原
                                    String isLiked = entity.getIsLiked();
                                    // An entity already marked liked keeps its state, but the
                                    // request below is still sent, so clicking a liked row posts
                                    // again.
                                    if (!"0".equals(entity.getIsLiked())) {
                                        entity.setIsLiked("0");
                                        holder.goodIcon.setBackgroundResource(R.drawable.home_group_btn_praise_pressed);
                                    }
                                    if("1".equals(rankType)){
                                        //天
                                        requestDayLike(holder, entity, position, isLiked);
                                    }else if("2".equals(rankType)){
                                        //周
                                        requestWeekLike(holder, entity, position, isLiked);
                                    }else{
                                        //月
                                        requestMonthLike(holder, entity, position, isLiked);
                                    }
                                }

                            }

                        });
        return view;
    }

    /**
     * Day like. The like layout stays unclickable until a response or an error arrives.
     */
    private void requestDayLike(final GroupRankingViewHolder holder, final GroupRunRankingListEntity entity, final int position, final String isLiked)
    {
        // If this second check fails, the method returns without a request, and the liked mark set
        // by the click handler stays in place.
        if(NetworkUtils.isNetworkAvailable(context)){
            holder.goodLayout.setClickable(false);
            // Sends the shared date as the "date" parameter; the week request sends it as
            // "startDate" instead.
            HttpRequestFactory.postApiRequest("/group/rank/sport/day/like")
                    .addParams("groupUserId", "" + entity.getGroupUserId())
                    .addParams("userId", userId)
                    .addParams("date", date)
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(Call call, Exception e, int id)
                        {
                            holder.goodLayout.setClickable(true);
                            // Restores the like state saved before the click. notifyDataSetChanged
                            // then redraws the rows so the icon matches it again.
                            entity.setIsLiked(isLiked);
                            notifyDataSetChanged();
                            ToastUtil.showToastResource(context, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id)
                        {
                            BaseEntity<LikeNumEntitiy> baseEntity =
                                    new Gson().fromJson(response, new TypeToken<BaseEntity<LikeNumEntitiy>>()
                                    {
                                    }.getType());
                            // Only code "200" counts as success; with any other code the liked
                            // mark set on click is kept and only the server's description is
                            // shown.
                            if ("200".equals(baseEntity.getCode()))
                            {
                                holder.goodLayout.setClickable(true);
                               LikeNumEntitiy liknum=baseEntity.getDetail();
                                //刷新数据
                                if((int)holder.goodNumView.getTag()==position){
                                    holder.goodNumView.setText(liknum.getLikeNum());
                                }
                                // The server returns likeNum as a String; Integer.parseInt throws
                                // NumberFormatException if it is not a whole number.
                                entity.setLikeNum(Integer.parseInt(liknum.getLikeNum()));
                            }
                            else
                            {
                                holder.goodLayout.setClickable(true);
                                ToastUtil.showToast(context, baseEntity.getDescription());
                            }
                        }
                    });

            }

    }

    /**
     * Follows the same steps as requestDayLike against the week endpoint, with the date sent as
     * startDate.
     */
    private void requestWeekLike(final GroupRankingViewHolder holder, final GroupRunRankingListEntity entity, final int position, final String isLiked)
    {
        if(NetworkUtils.isNetworkAvailable(context)) {
        holder.goodLayout.setClickable(false);
        HttpRequestFactory.postApiRequest("/group/rank/sport/week/like")
                .addParams("groupUserId", ""+entity.getGroupUserId())
                .addParams("userId", userId)
                .addParams("startDate", date)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // On a network error the like area becomes clickable again, the earlier
                        // like state is restored and the rows are redrawn.
                        holder.goodLayout.setClickable(true);
                        entity.setIsLiked(isLiked);
                        notifyDataSetChanged();
                        ToastUtil.showToastResource(context, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        BaseEntity<LikeNumEntitiy> baseEntity =
                                new Gson().fromJson(response, new TypeToken<BaseEntity<LikeNumEntitiy>>()
                                {
                                }.getType());
                        if ("200".equals(baseEntity.getCode()))
                        {
                            holder.goodLayout.setClickable(true);
                            LikeNumEntitiy liknum=baseEntity.getDetail();
                            //刷新数据
                            if((int)holder.goodNumView.getTag()==position){
                                holder.goodNumView.setText(liknum.getLikeNum());
                            }
                            // Stores the returned count on the entity so the next bind of this row
                            // shows it.
                            entity.setLikeNum(Integer.parseInt(liknum.getLikeNum()));
                        }
                        else
                        {
                            holder.goodLayout.setClickable(true);
                            ToastUtil.showToast(context, baseEntity.getDescription());
                        }
                    }
                });
        }

    }

    /**
     * Follows the same steps as requestDayLike against the month endpoint, with the date sent as
     * the "date" parameter.
     */
    private void requestMonthLike(final GroupRankingViewHolder holder, final GroupRunRankingListEntity entity, final int position, final String isLiked)
    {
        if(NetworkUtils.isNetworkAvailable(context)) {
        holder.goodLayout.setClickable(false);
        HttpRequestFactory.postApiRequest("/group/rank/sport/month/like")
                .addParams("groupUserId", "" + entity.getGroupUserId())
                .addParams("userId", userId)
                .addParams("date", date)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // On a network error the like area becomes clickable again, the earlier
                        // like state is restored and the rows are redrawn.
                        holder.goodLayout.setClickable(true);
                        entity.setIsLiked(isLiked);
                        notifyDataSetChanged();
                        ToastUtil.showToastResource(context, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        BaseEntity<LikeNumEntitiy> baseEntity =
                                new Gson().fromJson(response, new TypeToken<BaseEntity<LikeNumEntitiy>>()
                                {
                                }.getType());
                        if ("200".equals(baseEntity.getCode()))
                        {
                            holder.goodLayout.setClickable(true);
                            LikeNumEntitiy liknum=baseEntity.getDetail();
                            //刷新数据
                            if((int)holder.goodNumView.getTag()==position){
                                holder.goodNumView.setText(liknum.getLikeNum());
                            }
                            // Stores the returned count on the entity; Integer.parseInt throws on
                            // a value that is not a whole number.
                            entity.setLikeNum(Integer.parseInt(liknum.getLikeNum()));
                        }
                        else
                        {
                            holder.goodLayout.setClickable(true);
                            ToastUtil.showToast(context, baseEntity.getDescription());
                        }
                    }
                });
        }

    }



    /**
     * Holds the row's child views, looked up once when the row is inflated and read back from the
     * view tag on reuse.
     */
    public class GroupRankingViewHolder
    {
        CircleImageView icon;
        TextView rankView;
        TextView nameView;
        TextView scoreView;
        ImageView goodIcon;
        TextView goodNumView;
        LinearLayout goodLayout;
    }


}
