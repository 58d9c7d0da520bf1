/*
 * Feeds a ListView of doctor search results from a list the adapter owns. addDoctors appends and
 * setDoctors replaces the contents, and both notify the view. clearDoctors empties the list
 * without notifying. Each row shows an avatar and one styled line made of name, department and
 * title. The row also shows hospital, specialty text and score, and empty text fields show as
 * blank.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.DoctorInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearchAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Owned by the adapter; callers' elements are copied in with addAll, and their lists are never
     * kept.
     */
    private List<DoctorInfoEntity> doctors = new ArrayList<>();


    public DoctorSearchAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addDoctors(List<DoctorInfoEntity> doctors){
        this.doctors.addAll(doctors);
        notifyDataSetChanged();
    }

    public void clearDoctors(){
        // Empties the list without notifying, so follow it with an add, a set or a notify for the
        // view to refresh.
        this.doctors.clear();
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public DoctorInfoEntity getItem(int position) {
        // Returns the typed entity, so callers need no cast.
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorSearchViewHolder viewHolder;
        // New rows are inflated once and their child views cached in the tag's holder; recycled
        // rows reuse that holder.
        if (convertView == null) {
            viewHolder = new DoctorSearchViewHolder();
            convertView = inflater.inflate(R.layout.listitem_search_doctor_detail, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imgView_listitem_search_doctor_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_listitem_search_doctor_name);
            viewHolder.department = (TextView) convertView.findViewById(R.id.tv_listitem_search_doctor_department);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_listitem_search_doctor_title);
            viewHolder.hospital = (TextView) convertView.findViewById(R.id.tv_listitem_search_doctor_hospital);
            viewHolder.goodAt = (TextView) convertView.findViewById(R.id.tv_listitem_search_doctor_good_at);
            viewHolder.heat = (TextView) convertView.findViewById(R.id.tv_listitem_search_doctor_heat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoctorSearchViewHolder) convertView.getTag();
        }
        DoctorInfoEntity doctorInfoEntity = doctors.get(position);
        // With a photo URL, Glide center-crops it and shows the default head while loading and on
        // error. Without one, the default head is loaded, which also replaces a recycled row's
        // previous photo.
        if (!TextUtils.isEmpty(doctorInfoEntity.getUserPhoto())) {
            Glide.with(context)
                    .load(doctorInfoEntity.getUserPhoto())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_search_doctor_head_photo).error(R.drawable.ic_search_doctor_head_photo).dontAnimate()).into(viewHolder.avatar);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_search_doctor_head_photo)
                    .into(viewHolder.avatar);
        }

        // Joins name, department and title with single spaces; string concatenation turns a null
        // part into the text "null".
        SpannableStringBuilder style = new SpannableStringBuilder(doctorInfoEntity.getName()+" "+doctorInfoEntity.getDepartmentName()+" "+doctorInfoEntity.getUserTitle());

        // The name gets one color and the default size; department and title share a second color
        // with two smaller sizes.
        ForegroundColorSpan colorNameSpan = new ForegroundColorSpan(Color.parseColor("#4f4f4f"));

        AbsoluteSizeSpan sizeNameSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.default_text_size));

        ForegroundColorSpan colorDepartmentSpan = new ForegroundColorSpan(Color.parseColor("#929191"));

        ForegroundColorSpan colorTitleSpan = new ForegroundColorSpan(Color.parseColor("#929191"));
        AbsoluteSizeSpan sizeDepartmentSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.default_text_size_smallx));
        AbsoluteSizeSpan sizeTitleSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.default_text_size_smallxx));
        // The offsets follow the joined string: name 0..n, department n+1..n+1+d, title
        // n+d+2..n+d+2+t. Example: "Wang", "ENT", "MD" gives "Wang ENT MD", styled 0..4, 5..8 and
        // 9..11. A null part makes length() throw; the catch prints it, and the spans set before
        // the failure stay.
        try{
            style.setSpan(colorNameSpan,0,doctorInfoEntity.getName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(sizeNameSpan,0,doctorInfoEntity.getName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(sizeDepartmentSpan,doctorInfoEntity.getName().length()+1,doctorInfoEntity.getName().length()+1+doctorInfoEntity.getDepartmentName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(sizeTitleSpan,doctorInfoEntity.getName().length()+doctorInfoEntity.getDepartmentName().length()+2,doctorInfoEntity.getName().length()+doctorInfoEntity.getDepartmentName().length()+2+doctorInfoEntity.getUserTitle().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(colorDepartmentSpan,doctorInfoEntity.getName().length()+1,doctorInfoEntity.getName().length()+1+doctorInfoEntity.getDepartmentName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(colorTitleSpan,doctorInfoEntity.getName().length()+doctorInfoEntity.getDepartmentName().length()+2,doctorInfoEntity.getName().length()+doctorInfoEntity.getDepartmentName().length()+2+doctorInfoEntity.getUserTitle().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }



        // The styled line shows only when the name is non-empty; otherwise the whole line,
        // department and title included, is blank.
        if (!TextUtils.isEmpty(doctorInfoEntity.getName())){
            viewHolder.name.setText(style);
        }else {
            viewHolder.name.setText("");
        }

        if (!TextUtils.isEmpty(doctorInfoEntity.getHospitalName())){
            viewHolder.hospital.setText(doctorInfoEntity.getHospitalName());
        }else {
            viewHolder.hospital.setText("");
        }

        if (!TextUtils.isEmpty(doctorInfoEntity.getUserGoodAt())){
            viewHolder.goodAt.setText(doctorInfoEntity.getUserGoodAt());
        }else {
            viewHolder.goodAt.setText("");
        }
        // The score is shown as returned, and cleared when empty so a recycled row drops the old
        // value.
        if (!TextUtils.isEmpty(doctorInfoEntity.getScore())){
            viewHolder.heat.setText(doctorInfoEntity.getScore());
        }else {
            viewHolder.heat.setText("");
        }

        return convertView;
    }

    private class DoctorSearchViewHolder{
        ImageView avatar;
        TextView name;
        TextView department;
        TextView title;
        TextView hospital;
        TextView goodAt;
        TextView heat;
    }

    /**
     * Clears first so the view shows exactly the given entries; a null argument throws after the
     * old contents are already cleared.
     */
    public void setDoctors(List<DoctorInfoEntity> doctors) {
        this.doctors.clear();
        this.doctors.addAll(doctors);
        notifyDataSetChanged();
    }
}
