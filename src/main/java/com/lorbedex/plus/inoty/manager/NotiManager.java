/*
 * Holds one shared in-memory list of notification models behind a lazily created instance.
 * setNotiModels replaces the contents in place, so a list obtained earlier from getNotiModels sees
 * the new entries.
 */
package com.lorbedex.plus.inoty.manager;

import com.lorbedex.plus.inoty.model.NotiModel;

import java.util.ArrayList;

public class NotiManager {
    private ArrayList<NotiModel> notiModels = new ArrayList<>();

    private static NotiManager instance;

    public static NotiManager getInstance() {
        if (instance==null){
            instance = new NotiManager();
        }
        return instance;
    }

    public void setNotiModels(ArrayList<NotiModel> notiModelList) {
        if (notiModels!=null){
            notiModels.clear();
            notiModels.addAll(notiModelList);
        }

    }

    public ArrayList<NotiModel> getNotiModels() {
        return notiModels;
    }
}
