/*
 * Holds one share target's package name; ImageUtil.loadShareApps fills it.
 */
package com.base.common;

/**
 * An installed app that takes a shared image.
 */
public class AppInfo {
    public String packageName;
}
