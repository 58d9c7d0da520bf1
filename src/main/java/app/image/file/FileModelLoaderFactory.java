/*
 * Glide decoder from File to File that accepts every file and wraps it as a resource without
 * reading it.
 */
package app.image.file;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;


import java.io.File;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored, so no scaling happens.
        return new FileDataResource(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        return true;
    }
}
