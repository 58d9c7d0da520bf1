/*
 * Backs a ListView of recipes, each row showing the recipe name, its tag text and an icon loaded
 * by Glide. Inflated rows are reused through a holder stored in the view tag. The list passed to
 * the constructor is used directly, so addRecipes, clearRecipes and removeRecipe change the
 * caller's list too. On every getView the application's edit flag is read again. In edit mode each
 * row shows a delete icon that passes its row position to the registered RecipeDeleteListener.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.HealthRecipeItemEntity;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class DietRecipeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so this empty list only exists until
     * construction finishes.
     */
    private List<HealthRecipeItemEntity> recipes = new ArrayList<HealthRecipeItemEntity>();

    private Context context;

    private LayoutInflater inflater;

    private KYunHealthApplication app;

    /**
     * Must be set before edit mode is shown, because a tap on a delete icon calls it without a
     * null check.
     */
    protected RecipeDeleteListener deleteListener;


    public DietRecipeAdapter(Context context, List<HealthRecipeItemEntity> recipes) {
        super();
        this.context = context;
        this.recipes = recipes;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must notify before new rows
     * appear.
     */
    public void addRecipes(List<HealthRecipeItemEntity> recipes) {
        this.recipes.addAll(recipes);
    }

    /**
     * Empties the list without notifying; the view keeps its old rows until the next notify.
     */
    public void clearRecipes() {
        this.recipes.clear();
    }

    /**
     * 删除某条item
     */
    public void removeRecipe(int position) {
        // Position must be within 0..getCount()-1, or List.remove throws
        // IndexOutOfBoundsException; later rows shift up by one and the view is refreshed.
        recipes.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    public interface RecipeDeleteListener {
        public void onDelete(int position);
    }

    public void setDeleteListener(RecipeDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Shows a confirm dialog with an empty title and the delete prompt; both the cancel and
     * confirm handlers only dismiss it.
     */
    protected void showRecipeDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context);

        dialog.setTitle("");

        dialog.setMessage(
                context.getString(R.string.toast_delete));

        dialog.setCancelText(context.getString(R.string.cancel));

        dialog.setConfirmText(context.getString(R.string.ok));

        dialog.show();

        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getCount() {
        return recipes.size();
    }

    @Override
    public Object getItem(int position) {
        return recipes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids change when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read again for every row so the edit-flag check below sees the current application
        // state.
        app = KYunHealthApplication.getInstance();
        RecipeViewHolder haveViewHolder;
        // A new row is inflated once and its child views are cached in a holder on the tag; a
        // recycled row takes the cached holder instead of calling findViewById again.
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the layout parameters of
            // the item's root.
            convertView = inflater.inflate(R.layout.kyun_view_plan_diet_recipe_type_list_item,
                    null);
            haveViewHolder = new RecipeViewHolder();
            haveViewHolder.name = (TextView) convertView
                    .findViewById(R.id.recipes_name);
            haveViewHolder.steps = (TextView) convertView
                    .findViewById(R.id.recipes_steps);
            haveViewHolder.image = (ImageView) convertView
                    .findViewById(R.id.recipes_img);
            haveViewHolder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.iv_delete);
            convertView.setTag(haveViewHolder);
        } else {
            haveViewHolder = (RecipeViewHolder) convertView.getTag();
        }
        Logger.d("adapter"+recipes.size());
        haveViewHolder.name.setText(recipes.get(position).getName());
        // The second text line is filled from the recipe's getTag() value.
        haveViewHolder.steps.setText(recipes.get(position).getTag());
        // After the URL is logged, Glide loads the icon with a placeholder shown until it arrives.
        // skipMemoryCache(true) makes Glide skip the in-memory cache on each bind.
        Logger.d("imageurl"+recipes.get(position).getIcon());
        //加载图片
        Glide.with(context).load(recipes
                .get(position).getIcon())
                .apply(new RequestOptions().placeholder(R.drawable.home_img_new).skipMemoryCache(true))
                .into(haveViewHolder.image);
        /* 编辑状态下,显示删除按钮 */

        if (("1").equals(app.getEdit())) {
            // Edit mode is on only when the edit flag equals the string "1"; a null flag counts as
            // off.
            haveViewHolder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled row reports the position of
            // its current item, captured in the final parameter.
            haveViewHolder.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DietRecipeAdapter.this.deleteListener.onDelete(position);
                }
            });
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift when leaving edit
            // mode.
            haveViewHolder.deleteButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * <p>
     * recipe listVIEW item 类
     * </p>
     */
    public static class RecipeViewHolder {
        /**
         * title
         */
        public TextView name;
        /**
         * sketch
         */
        public TextView steps;
        /**
         * bitmap
         */
        public ImageView image;
        /**
         * Delete icon, made visible only in edit mode.
         */
        public ImageView deleteButton;
    }
}
