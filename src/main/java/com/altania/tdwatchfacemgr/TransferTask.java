package com.altania.tdwatchfacemgr;

import android.net.Uri;

import com.altania.tdcommonmodel.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The album watch face on the phone side: its backgrounds (directory, names, paths, the ones the
 * user selected), position, style and size; and the copy of a watch face package into the app.
 */
public class TransferTask {
    public static TransferTask instance;

    public String backgroundDir;
    public ArrayList<String> backgroundNames = new ArrayList<>();
    public List<String> backgroundPaths = new ArrayList<>();
    public ArrayList<String> selectedNames = new ArrayList<>();
    public int positionIndex;
    public int styleIndex;
    public int backgroundType;
    public int totalCount;
    public boolean supportIntellectColor;
    public int width;
    public int height;

    public static synchronized TransferTask getInstance() {
        if (instance == null) {
            instance = new TransferTask();
        }
        return instance;
    }

    /**
     * Copies the watch face package (from the uri, else from filePath) to
     * localPath/com.huawei.watchface/&lt;name of localPath&gt;. Returns the bytes copied, -2 when the
     * source may not be read and -1 on another failure.
     */
    public int transfer(String filePath, Uri fileUri, String localPath) {
        File target = new File(new File(localPath, "com.huawei.watchface"), new File(localPath).getName());
        target.getParentFile().mkdirs();
        int amount = 0;
        try (InputStream in = fileUri != null
                ? BaseApplication.appContext.getContentResolver().openInputStream(fileUri)
                : new FileInputStream(filePath);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return -1;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                amount += n;
            }
        } catch (SecurityException e) {
            return -2;
        } catch (IOException e) {
            return -1;
        }
        return amount;
    }

    @Override
    public String toString() {
        return "TransferTask{selected=" + selectedNames + ", position=" + positionIndex + ", style=" + styleIndex + "}";
    }
}
