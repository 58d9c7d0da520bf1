/*
 * Shows push notifications as list rows with a date, a title and an unread marker, and adds two
 * answer buttons for messages of the inspect module. Tapping either button while the message has
 * no flag opens a confirmation dialog. Its confirm action, ConfirmAction, submits state "10" or
 * "20". SubmitCallback then writes that flag into the message at the captured position and
 * refreshes the list, which repaints the chosen button and makes both buttons inert.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.listener.OnBtnClickL;

import com.flyco.dialog.widget.MaterialDialog;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.PushMessageEntity;
import com.elvitec.android.health.utils.DateFormatHelper;

import java.util.ArrayList;
import java.util.List;

public class PushMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PushMessageEntity> messageList;
    /**
     * Backing store owned by the adapter; replaceMessages copies incoming messages into it and
     * points messageList at it, while the two-argument constructor shows the caller's list
     * directly.
     */
    private List<PushMessageEntity> cachedMessages = new ArrayList<PushMessageEntity>();

    public PushMessageAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public PushMessageAdapter(Context context,List<PushMessageEntity> messageList){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messageList = messageList;
    }

    //确认弹框
    private void showConfirmDialog(final String projectId, final String flag, final String noticeId,final int position){
        // Flag "10" asks the user to confirm the re-check is done; any other flag asks them to
        // confirm no further reminders.
        final MaterialDialog dialog1= new MaterialDialog(context).isTitleShow(false).content(TextUtils.equals("10",flag)?"是否确认已复查":"是否确认不再提醒")
                .contentTextColor(ContextCompat.getColor(context, R.color.color_333333)).contentTextSize(16.0F);
        dialog1.btnNum(2).btnText("取消", "确定").btnTextColor(ContextCompat.getColor(context, R.color.homePage_959595),ContextCompat.getColor(context, R.color.login_btn_color_normal));
        // The first listener is the cancel button and only closes the dialog; the second,
        // ConfirmAction, is the confirm button and leaves dismissal to SubmitCallback on success.
        dialog1.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog1.dismiss();
            }
        }, new ConfirmAction(this, projectId, flag, noticeId, dialog1, position));
        dialog1.show();
    }

    public void replaceMessages(List<PushMessageEntity> messages) {
        // Clearing before adding keeps old messages from piling up when the list is replaced
        // repeatedly; an empty input leaves an empty list.
        clearMessages();
        cachedMessages.addAll(messages);
        messageList = cachedMessages;
        notifyDataSetChanged();
    }

    /**
     * Empties only the internal cache and sends no notification; once replaceMessages has run this
     * also empties the displayed list, so call notifyDataSetChanged afterwards.
     */
    public void clearMessages() {
        cachedMessages.clear();
    }

    @Override
    public PushMessageEntity getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // messageList stays null until a list is supplied, so the count is 0 and getView is not
        // called.
        return messageList!=null?messageList.size():0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        if(convertView==null){
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.listitem_my_message, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_my_message_date);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_my_message_title);
            holder.focusView = (ImageView) convertView.findViewById(R.id.imgView_my_message_focus);
            holder.firstButton= (TextView) convertView.findViewById(R.id.tv_item_message_btn1);
            holder.secondButton= (TextView) convertView.findViewById(R.id.tv_item_message_btn2);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder)convertView.getTag();
        }

        final PushMessageEntity message = messageList.get(position);
        holder.dateView.setText(DateFormatHelper.formatDate(message.getDate()));
        holder.titleView.setText(message.getTitle());
        // Status 1 shows the right-hand marker; any other status hides it, which also clears the
        // marker on a recycled row.
        if(message.getStatus()==1){
            holder.focusView.setVisibility(View.VISIBLE);
        }else{
            holder.focusView.setVisibility(View.GONE);
        }

        if(TextUtils.equals("inspect",message.getModule())){
            holder.firstButton.setVisibility(View.VISIBLE);
            holder.secondButton.setVisibility(View.VISIBLE);
            final String flag=message.getParams().getFlag();
            // An empty flag means unanswered, so both buttons get the normal background; "10"
            // marks the first button selected and "20" the second, and any other flag leaves the
            // backgrounds the recycled row already had.
            if(TextUtils.isEmpty(flag)){
                holder.firstButton.setBackgroundResource(R.drawable.chat_press_speak_btn);
                holder.secondButton.setBackgroundResource(R.drawable.chat_press_speak_btn);
            }else if(TextUtils.equals("10",flag)){
                holder.firstButton.setBackgroundResource(R.mipmap.pic_bg_seleted);
                holder.secondButton.setBackgroundResource(R.drawable.chat_press_speak_btn);
            }else if(TextUtils.equals("20",flag)){
                holder.firstButton.setBackgroundResource(R.drawable.chat_press_speak_btn);
                holder.secondButton.setBackgroundResource(R.mipmap.pic_bg_seleted);
            }
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons act only while the flag captured at bind time is empty; once
                    // SubmitCallback sets the flag and the list rebinds, taps do nothing.
                    if(TextUtils.isEmpty(flag)){
                        String projectId=message.getParams().getProjectId();
                        String noticeId=message.getNoticeId();
                        showConfirmDialog(projectId,"10",noticeId,position);
                    }
                }
            });
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(flag)){
                        String projectId=message.getParams().getProjectId();
                        String noticeId=message.getNoticeId();
                        showConfirmDialog(projectId,"20",noticeId,position);
                    }
                }
            });
        }else{
            // Other modules hide both buttons; their old listeners stay attached but cannot be
            // tapped while the buttons are gone.
            holder.firstButton.setVisibility(View.GONE);
            holder.secondButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Gives ConfirmAction and SubmitCallback, which are separate classes, access to the private
     * context.
     */
    static Context getContext(PushMessageAdapter adapter) {
        return adapter.context;
    }

    private class MessageViewHolder {
        TextView dateView;//通知日期
        TextView titleView;//通知标题
        ImageView focusView;//右侧提示
        TextView firstButton;//第一个按钮
        TextView secondButton;//第二个按钮
    }

}
