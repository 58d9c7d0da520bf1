/*
 * Queries the media store for all external images, newest modified first, and groups them into
 * buckets by folder display name in first-seen order, so the bucket holding the newest image comes
 * first. The singleton caches the grouped result after the first load and reloads only when asked
 * to refresh. Each call returns a new list of the same bucket objects, so callers share their
 * contents and any changes to them.
 */
package com.elvitec.android.health.utils.photoUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elvitec.android.health.photoUtils.item.ImageBucket;
import com.elvitec.android.health.photoUtils.item.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读取图片，按相册分组
 */
public class PhotoDataManager {

    private static PhotoDataManager instance;
    private final ContentResolver resolver;
    /**
     * Insertion order is kept, which is the order in which buckets were first seen in the
     * newest-first cursor.
     */
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
    private boolean loaded = false;

    private PhotoDataManager(Context context) {
        // Keeps only the resolver from the first context passed to getInstance; later contexts are
        // ignored.
        resolver = context.getContentResolver();
    }

    public static synchronized PhotoDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoDataManager(context);
        }
        return instance;
    }

    /**
     * @param refresh true 时重新读取媒体库
     */
    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || !loaded) {
            // Cleared before querying, so a refresh rebuilds every bucket from scratch. A null
            // cursor leaves the map empty but still marks it loaded.
            buckets.clear();
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection order: 0 is the id, 1 the bucket name,
                    // 2 the file path.
                    String name = cursor.getString(1);
                    ImageBucket bucket = buckets.get(name);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = name;
                        bucket.imageList = new ArrayList<PhotoItem>();
                        buckets.put(name, bucket);
                    }
                    PhotoItem item = new PhotoItem();
                    item.imageId = cursor.getString(0);
                    // path and imagePath both get the same file path.
                    item.path = item.imagePath = cursor.getString(2);
                    bucket.imageList.add(item);
                    // count grows together with imageList, so it equals that list's size.
                    bucket.count++;
                }
                cursor.close();
            }
            loaded = true;
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
