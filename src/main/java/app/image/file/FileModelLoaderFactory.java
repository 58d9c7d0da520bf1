package app.image.file;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import d.i0_2;

import java.io.File;

/**
 * Passes the File through unchanged; width, height and options are ignored.
 */
public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(@i0_2 File model, int width, int height, @i0_2 Options options) {
        return new FileDataResource(model);
    }

    /**
     * Accepts every File, so this decoder never declines a source.
     */
    @Override
    public boolean handles(@i0_2 File model, @i0_2 Options options) {
        return true;
    }
}
