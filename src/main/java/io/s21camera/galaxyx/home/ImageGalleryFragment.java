/*
 * Adds public view fields to ProductionImageShowFragment under a new type. The class itself never
 * assigns them, so each one stays null until it is set from outside.
 */
package io.s21camera.galaxyx.home;

import android.view.View;

/**
 * The pager's gallery page under the name MainPageController uses: ProductionImageShowFragment
 * with the views that the controller looks up and wires on the first visit to page 2.
 */
public class ImageGalleryFragment extends ProductionImageShowFragment {
    public View topLayout;
    public View albumLayout;
    public View backToMainLayout;
    public View favoriteLayout;
    public View shareLayout;
    public View deleteLayout;
    public View beautyLayout;
    public View editLayout;
    public View detailLayout;
    public View rateLayout;
    public View moreShareLayout;
    public View downButton;
    public View primeBannerClose;

    /**
     * Plain construction, with no arguments bundle.
     */
    public static ImageGalleryFragment newInstance() {
        return new ImageGalleryFragment();
    }
}
