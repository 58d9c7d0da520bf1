/*
 * Runs when the user confirms deleting a collected recipe. It posts a cancel request with the
 * row's recipe id in the path and the user id as a parameter, then hands the reply to
 * RecipeDeleteCallback. The stored position is read here and again in the callback, so it must
 * still index the same recipe.
 */
package com.elvitec.android.health.fragment;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

class RecipeDeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {

    final CollectRecipeFragment fragment;
    final int position;
    final ConfirmDialog dialog;

    RecipeDeleteConfirmListener(CollectRecipeFragment fragment, int position, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog clickedDialog) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {

            HttpRequestFactory.postApiRequest("/recipe/collect/cancel/" + fragment.recipes.get(position).getId())
                    .addParams("userId", fragment.getApp().getLoginId())
                    .build()
                    .execute(new RecipeDeleteCallback(this));
        } else {
            ToastUtil.showToastResource(fragment.getActivity(), R.string.ky_toast_net_failed_again);
        }
        // Closes the dialog at once, whether a request was sent or the network was unavailable.
        this.dialog.dismiss();
    }

}
