/*
 * Helpers for region selection data: reading a whole asset file as text, and putting catch-all
 * entries at the front of a province/city list. readAssetText joins lines with no separator,
 * because readLine drops line breaks, so the result suits a single JSON blob. Any IOException is
 * printed and the text read so far is returned, which may be empty.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.elvitec.android.health.entity.PayCitySelectEntity;
import com.elvitec.android.health.entity.PayProvinceSelectEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区相关
 */
public class RegionDataUtil {

    public static String readAssetText(Context context, String fileName) {
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    /**
     * Changes and returns the same list. Each province gets a city entry with id "-1" at index 0,
     * then a nationwide province with id "-1" goes first. A null input gives a list holding only
     * that nationwide entry. Any exception, for example from an immutable list, makes it return
     * null.
     */
    public static List<PayProvinceSelectEntity> addAllOptions(List<PayProvinceSelectEntity> provinceList) {
        try {
            if (provinceList == null) {
                provinceList = new ArrayList<>();
            } else {
                for (PayProvinceSelectEntity provinceSelectEntity : provinceList) {
                    List<PayCitySelectEntity> citySelectEntities = provinceSelectEntity.getCitys();
                    if (citySelectEntities == null) {
                        citySelectEntities = new ArrayList<>();
                    }
                    citySelectEntities.add(0, new PayCitySelectEntity("-1", "全省", provinceSelectEntity.getId()));
                    provinceSelectEntity.setCitys(citySelectEntities);
                }
            }
            provinceList.add(0, new PayProvinceSelectEntity("-1", "全国", new ArrayList<>()));
            return provinceList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
