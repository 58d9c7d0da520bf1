/*
 * Copies one file to a target path, creating the target's folders first and overwriting any file
 * already there; an I/O failure is logged and reported as false instead of thrown.
 */
package com.altania.tdwatchfacemgr;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import log.Logger;

/**
 * Copies background files of the album watch face.
 */
public class FileUtils {
    public static boolean copyFile(String source, String target) {
        try {
            File to = new File(target);
            to.getParentFile().mkdirs();
            Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Logger.error("FileUtils", "copyFile failed");
            return false;
        }
    }
}
