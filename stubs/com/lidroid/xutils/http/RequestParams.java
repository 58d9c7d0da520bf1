// Stand-in for xUtils' RequestParams (com.lidroid.xutils, not on Maven Central): the body
// parameters and files of a request, made into an okhttp3 form or multipart body.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        for (NameValuePair pair : nameValuePairs) {
            addBodyParameter(pair.getName(), pair.getValue());
        }
    }

    /** The request body: multipart/form-data when files were added, else a form. */
    public RequestBody toBody() {
        // xUtils builds an Apache HttpEntity instead; this okhttp3 body exists only in the stub.
        // Pairs with a null name or value are dropped.
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : bodyParams) {
                if (p[0] != null && p[1] != null) {
                    form.add(p[0], p[1]);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] p : bodyParams) {
            if (p[0] != null && p[1] != null) {
                multipart.addFormDataPart(p[0], p[1]);
            }
        }
        for (Map.Entry<String, File> f : fileParams.entrySet()) {
            multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
        }
        return multipart.build();
    }
}
