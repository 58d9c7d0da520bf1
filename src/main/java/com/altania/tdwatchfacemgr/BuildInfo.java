package com.altania.tdwatchfacemgr;

import com.altania.tdcommonmodel.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * What the device reports about its album watch face: how many backgrounds it takes, the chosen
 * position and style, the background format (2 bin, else PNG) and the backgrounds it holds.
 * rootPath is where watch face packages are kept on the phone.
 */
public class BuildInfo {
    public static String rootPath = BaseApplication.appContext == null ? ""
            : BaseApplication.appContext.getFilesDir() + File.separator + "watchface" + File.separator;

    public int maxBackgrounds;
    public int positionIndex;
    public int styleIndex;
    public int backgroundType;
    public boolean isSupportIntellectColor;
    public ArrayList<String> backgrounds = new ArrayList<>();
}
