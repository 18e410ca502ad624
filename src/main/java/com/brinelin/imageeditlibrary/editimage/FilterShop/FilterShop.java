/*
 * Maps a filter group's localDirectory string to the file-name arrays in FilterGroupAssets and
 * turns them into download URLs and local file paths. Matching uses exact string equality against
 * the FilterGroupLocalDirectory constant names. An unknown or null name makes getFilterFiles
 * return null, which getFilterUrls passes on as null, while getFilterPaths and getThumbPaths throw
 * RuntimeException. Local files sit under filtersDir, then a separator, then groupDirPrefix plus
 * the group name, then the file name.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.base.common.helper.DesDecryptor;

import java.io.File;
import java.util.ArrayList;

public final class FilterShop {

    /**
     * Each constant's name is the localDirectory string it matches, since an enum's toString
     * returns its name when not overridden; all eleven are mapped in both getFilterFiles and
     * getThumbPaths.
     */
    public enum FilterGroupLocalDirectory{
        outside_r,
        blackwhite,
        life,
        portrait_b,
        portrait_m,
        foodie_a,
        seaside_a,
        stilllife_c,

        architecture_m,
        outside_v,
        season
    }

    /**
     * Holds whatever DesDecryptor.decryptDes returns for the literal, computed once when the class
     * loads.
     */
    public static final String FILTER_BASE_URL =
            DesDecryptor.decryptDes("http://203.0.113.2/camera_filter/s20_camera/Lut/");

    /**
     * A null argument matches no branch, because equals(null) is false, and falls through to null
     * like an unknown name.
     */
    private static String[] getFilterFiles(String filterGroupLocalDirectory){
        final String[] filterGroup;
        if(FilterGroupLocalDirectory.foodie_a.toString().equals(filterGroupLocalDirectory)) {
            filterGroup = FilterGroupAssets.foodieAFilters;
        } else if(FilterGroupLocalDirectory.portrait_b.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.portraitBFilters;
        } else if(FilterGroupLocalDirectory.seaside_a.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.seasideAFilters;
        } else if(FilterGroupLocalDirectory.stilllife_c.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.stilllifeCFilters;

        } else if(FilterGroupLocalDirectory.architecture_m.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.architectureMFilters;
        } else if(FilterGroupLocalDirectory.outside_v.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.outsideVFilters;
        } else if(FilterGroupLocalDirectory.season.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.seasonFilters;

        }else if(FilterGroupLocalDirectory.portrait_m.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.portraitMFilters;
        } else if(FilterGroupLocalDirectory.outside_r.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.outsideRFilters;
        } else if(FilterGroupLocalDirectory.blackwhite.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.blackwhiteFilters;
        } else if(FilterGroupLocalDirectory.life.toString().equals(filterGroupLocalDirectory)){
            filterGroup = FilterGroupAssets.lifeFilters;
        } else {
            filterGroup = null;
        }
        return filterGroup;
    }

    /**
     * Each URL is FILTER_BASE_URL + group name + separator + file name, one per entry of the
     * group's file array and in the same order; an empty file array gives an empty list.
     */
    public static ArrayList<String> getFilterUrls(FilterGroupInfo filterGroupInfo){
        if(filterGroupInfo == null){
            throw new RuntimeException("filterGroupInfo = null !");
        }

        final String filterGroupLocalDirectory = filterGroupInfo.localDirectory;

        final String[] filterGroup = getFilterFiles(filterGroupLocalDirectory);

        if(filterGroup == null){
            return null;
        }

        final  ArrayList<String> filterGroupUrl = new ArrayList<String>();

        for(String filterFileName : filterGroup){
            final String filterUrl =
                    FILTER_BASE_URL + filterGroupLocalDirectory + File.separator + filterFileName;
            if(filterUrl != null){
                filterGroupUrl.add(filterUrl);
            }
        }
       
        return filterGroupUrl;
    }

    /**
     * Only null is rejected; the name is not checked against FilterGroupLocalDirectory. For
     * filtersDir "/files" and "life", the result is "/files" + separator + groupDirPrefix +
     * "life".
     */
    public static String getGroupDirectory(String filtersDir, String filterGroupLocalDirectory){
        if(filterGroupLocalDirectory == null){
            throw new RuntimeException("filterGroupLocalDirectory = null !");
        }
        return filtersDir + File.separator + FilterGroupAssets.groupDirPrefix + filterGroupLocalDirectory;
    }


    /**
     * Uses the same directory layout as getGroupDirectory; path i is for file i of the group's
     * filter array, so callers can index both arrays alike.
     */
    public static String[] getFilterPaths(String filtersDir, String filterGroupLocalDirectory){
        final String[] filterGroup = getFilterFiles(filterGroupLocalDirectory);
        if(filterGroup == null){
            throw new RuntimeException("filterGroup = null");
        }
        final String groupDir = FilterGroupAssets.groupDirPrefix + filterGroupLocalDirectory;
        final String[] filterPaths = new String[filterGroup.length];
        for(int i = 0 ; i < filterPaths.length ; i++){
            // filtersDir is used as given, so a value ending in a separator yields a doubled
            // separator in each path.
            filterPaths[i] = filtersDir + File.separator + groupDir + File.separator +filterGroup[i];
        }
        return filterPaths;
    }

    /**
     * Repeats the name matching of getFilterFiles against the thumbnail arrays; thumbnails sit in
     * the same group directory as the filters, and an unknown name throws instead of returning
     * null.
     */
    public static String[] getThumbPaths(String filtersDir, String filterGroupLocalDirectory){
        final String[] filterGroupThumb;
        if(FilterGroupLocalDirectory.foodie_a.toString().equals(filterGroupLocalDirectory)) {
            filterGroupThumb = FilterGroupAssets.foodieAThumbs;
        } else if(FilterGroupLocalDirectory.portrait_b.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.portraitBThumbs;
        } else if(FilterGroupLocalDirectory.seaside_a.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.seasideAThumbs;
        } else if(FilterGroupLocalDirectory.stilllife_c.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.stilllifeCThumbs;

        } else if(FilterGroupLocalDirectory.architecture_m.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.architectureMThumbs;
        } else if(FilterGroupLocalDirectory.outside_v.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.outsideVThumbs;
        } else if(FilterGroupLocalDirectory.season.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.seasonThumbs;

        }else if(FilterGroupLocalDirectory.portrait_m.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.portraitMThumbs;
        } else if(FilterGroupLocalDirectory.outside_r.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.outsideRThumbs;
        } else if(FilterGroupLocalDirectory.blackwhite.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.blackwhiteThumbs;
        } else if(FilterGroupLocalDirectory.life.toString().equals(filterGroupLocalDirectory)){
            filterGroupThumb = FilterGroupAssets.lifeThumbs;
        } else {
            filterGroupThumb = null;
        }
        if(filterGroupThumb == null){
            throw new RuntimeException("filterGroupThumb = null");
        }

        final String groupDir = FilterGroupAssets.groupDirPrefix + filterGroupLocalDirectory;
        final String[] filterThumbPaths = new String[filterGroupThumb.length];
        for(int i = 0 ; i < filterThumbPaths.length ; i++){
            filterThumbPaths[i] = filtersDir + File.separator + groupDir + File.separator +filterGroupThumb[i];
        }
        return filterThumbPaths;
    }
}
