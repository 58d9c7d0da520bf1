/*
 * Thin wrappers that turn a path into a File and open plain byte streams on it.
 */
package com.altania.tdcommonmodel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Opens the files the device sends and the app writes.
 */
public class FileHelper {
    public static File getFile(String path) {
        return new File(path);
    }

    public static FileInputStream openInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /**
     * Creates the file or truncates an existing one; throws FileNotFoundException when it cannot
     * be opened, such as when the parent directory is missing.
     */
    public static FileOutputStream openOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
