package com.belnerio.NotificationsOff.model;

import android.content.Context;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class Profile extends SugarRecord {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Profile() {
    }

    public Profile(Context context) {
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Not stored as a column; filled and saved separately.
     */
    @Ignore
    private List<BlockedApp> apps;

    public List<BlockedApp> getBlockedApps() {
        return apps;
    }

    public void setBlockedApps(List<BlockedApp> apps) {
        this.apps = apps;
    }

    public void addBlockedApp(BlockedApp blockedApp) {

    }

    /**
     * Replaces this profile's stored apps. It needs a saved profile, because getId() must be
     * non-null. Clearing each id makes saveInTx insert fresh rows.
     */
    public void saveProfile() {
        deleteAll(BlockedApp.class, "Profile_Id = ?", getId().toString());
        for (BlockedApp blockedApp : apps) {
            blockedApp.setId(null);
        }
        saveInTx(getBlockedApps());
    }
}
