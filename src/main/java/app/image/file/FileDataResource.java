/*
 * Glide resource that hands back the given File unchanged.
 */
package app.image.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileDataResource extends SimpleResource<File> {

    public FileDataResource(File data) {
        super(data);
    }
}
