/*
 * A TypeToken subclass that captures BaseEntity<Object> for Gson; the stored callback is not read
 * here.
 */
package com.elvitec.android.health.activity.history;

import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.entity.BaseEntity;

class DeleteResponseType extends TypeToken<BaseEntity<Object>> {

        final DeleteResponseCallback callback;

        DeleteResponseType(DeleteResponseCallback callback) {
            this.callback = callback;
        }
    }
