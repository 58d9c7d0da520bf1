package fileio;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    /** Writes data to the file, appended or in its place; false when it fails. */
    public static boolean writeFile(File file, byte[] data, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.w("FileHelper", "write failed " + e.getMessage());
            return false;
        }
    }
}
