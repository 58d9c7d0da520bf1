/*
 * Gson type token for a BaseEntity<Object> delete reply, keeping the callback passed to it.
 */
package com.elvitec.android.health.fragment;

import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.entity.BaseEntity;

class DeleteResultTypeToken extends TypeToken<BaseEntity<Object>> {

    final RecipeDeleteCallback callback;

    DeleteResultTypeToken(RecipeDeleteCallback callback) {
        this.callback = callback;
    }

}
