package com.belnerio.NotificationsOff;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
