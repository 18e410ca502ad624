/*
 * Builds fixed name lists for the files of each filter group: one array of LUT image names per
 * group, and a parallel array of thumbnail names. Both arrays are FILTERS_PER_GROUP long, so index
 * i in a filters array and index i in the matching thumbs array name the same filter. Every array
 * is filled once, when the class is first loaded, by the one helper files.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import java.io.File;

/**
 * The files inside each filter group's zip, which unpacks flat into
 * filesDir/groupDirPrefix/group: the LUT images ("group_N.png", 512x512, 64 levels a channel)
 * and their thumbnails ("group_N_thumb.png"), in list order.
 */
public final class FilterGroupAssets {
    /**
     * Sets the length of every array below, so changing it changes which numbered files each group
     * is expected to hold.
     */
    public static final int FILTERS_PER_GROUP = 4;

    /**
     * Relative folder, ending in the platform separator, that each group's folder sits under.
     */
    public static String groupDirPrefix = "filter" + File.separator;

    public static String[] outsideRFilters = files("outside_r", ".png");
    public static String[] blackwhiteFilters = files("blackwhite", ".png");
    public static String[] lifeFilters = files("life", ".png");
    public static String[] portraitBFilters = files("portrait_b", ".png");
    public static String[] portraitMFilters = files("portrait_m", ".png");
    public static String[] seasideAFilters = files("seaside_a", ".png");
    public static String[] foodieAFilters = files("foodie_a", ".png");
    public static String[] stilllifeCFilters = files("stilllife_c", ".png");
    public static String[] architectureMFilters = files("architecture_m", ".png");
    public static String[] outsideVFilters = files("outside_v", ".png");
    public static String[] seasonFilters = files("season", ".png");

    public static String[] outsideRThumbs = files("outside_r", "_thumb.png");
    public static String[] blackwhiteThumbs = files("blackwhite", "_thumb.png");
    public static String[] lifeThumbs = files("life", "_thumb.png");
    public static String[] portraitBThumbs = files("portrait_b", "_thumb.png");
    public static String[] portraitMThumbs = files("portrait_m", "_thumb.png");
    public static String[] seasideAThumbs = files("seaside_a", "_thumb.png");
    public static String[] foodieAThumbs = files("foodie_a", "_thumb.png");
    public static String[] stilllifeCThumbs = files("stilllife_c", "_thumb.png");
    public static String[] architectureMThumbs = files("architecture_m", "_thumb.png");
    public static String[] outsideVThumbs = files("outside_v", "_thumb.png");
    public static String[] seasonThumbs = files("season", "_thumb.png");

    /**
     * Numbers start from 1, not 0: files("life", "_thumb.png") gives life_1_thumb.png through
     * life_4_thumb.png.
     */
    private static String[] files(String group, String suffix) {
        String[] names = new String[FILTERS_PER_GROUP];
        for (int i = 0; i < names.length; i++) {
            names[i] = group + "_" + (i + 1) + suffix;
        }
        return names;
    }
}
