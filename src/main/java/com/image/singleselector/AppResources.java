/*
 * Gives code in this package fixed names for the app's animations, drawables, view ids, layouts
 * and strings. Each field holds the same value as the matching R field.
 * ImageSingleSelectorActivity and ImageSelectorActivity read layouts, ids and strings through
 * these nested holders instead of R. A resource that moves or changes name in R needs editing here
 * only, as long as the field name callers use stays the same.
 */
package com.image.singleselector;

import io.s21camera.galaxyx.R;

/**
 * This package's names for the app's resources.
 */
public final class AppResources {
    /**
     * Animation resources; none of the code shown here reads them.
     */
    public static final class AnimRes {
        public static final int activity_in = R.anim.activity_in;
        public static final int activity_out = R.anim.activity_out;
        public static final int push_right_in = R.anim.push_right_in;
    }

    /**
     * Drawable resources, named as in R; none of the code shown here reads them.
     */
    public static final class DrawableRes {
        public static final int beauty_icon = R.drawable.beauty_icon;
        public static final int beauty_icon_disabled = R.drawable.beauty_icon_disabled;
        public static final int camera_x_edit_icon = R.drawable.camera_x_edit_icon;
        public static final int ic_check = R.drawable.ic_check;
        public static final int ic_close = R.drawable.ic_close;
        public static final int ic_favorite_default = R.drawable.ic_favorite_default;
        public static final int ic_favorite_select = R.drawable.ic_favorite_select;
        public static final int ic_gallery_album = R.drawable.ic_gallery_album;
        public static final int ic_gallery_album_select = R.drawable.ic_gallery_album_select;
        public static final int ic_gallery_photo = R.drawable.ic_gallery_photo;
        public static final int ic_gallery_photo_select = R.drawable.ic_gallery_photo_select;
        public static final int ic_home = R.drawable.ic_home;
        public static final int ic_uncheck = R.drawable.ic_uncheck;
        public static final int unedit_icon = R.drawable.unedit_icon;
        public static final int video_loop_off = R.drawable.video_loop_off;
        public static final int video_loop_on = R.drawable.video_loop_on;
        public static final int video_pause = R.drawable.video_pause;
        public static final int video_play = R.drawable.video_play;
    }

    /**
     * View ids for findViewById; the picker screens use tv_folder_name, btn_done, album_list, grid
     * and btn_back.
     */
    public static final class IdRes {
        public static final int address = R.id.address;
        public static final int album = R.id.album;
        public static final int album_count = R.id.album_count;
        public static final int album_cover = R.id.album_cover;
        public static final int album_list = R.id.album_list;
        public static final int album_name = R.id.album_name;
        public static final int back_to_main = R.id.back_to_main;
        public static final int back_to_main_icon = R.id.back_to_main_icon;
        public static final int back_up_gallery = R.id.back_up_gallery;
        public static final int beauty = R.id.beauty;
        public static final int beauty_icon = R.id.beauty_icon;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_close = R.id.btn_close;
        public static final int btn_done = R.id.btn_done;
        public static final int btn_info = R.id.btn_info;
        public static final int btn_loop = R.id.btn_loop;
        public static final int btn_play = R.id.btn_play;
        public static final int btn_shoot = R.id.btn_shoot;
        public static final int cancel = R.id.cancel;
        public static final int check = R.id.check;
        public static final int close = R.id.close;
        public static final int content = R.id.content;
        public static final int delete = R.id.delete;
        public static final int delete_image = R.id.delete_image;
        public static final int delete_msg = R.id.delete_msg;
        public static final int detail = R.id.detail;
        public static final int down_btn = R.id.down_btn;
        public static final int duration = R.id.duration;
        public static final int edit = R.id.edit;
        public static final int edit_icon = R.id.edit_icon;
        public static final int edit_icon_bg = R.id.edit_icon_bg;
        public static final int favorite = R.id.favorite;
        public static final int favorite_icon = R.id.favorite_icon;
        public static final int favorite_image = R.id.favorite_image;
        public static final int grid = R.id.grid;
        public static final int height = R.id.height;
        public static final int later = R.id.later;
        public static final int my_snackbar = R.id.my_snackbar;
        public static final int ok = R.id.ok;
        public static final int path = R.id.path;
        public static final int photo = R.id.photo;
        public static final int play = R.id.play;
        public static final int rate = R.id.rate;
        public static final int rate_image = R.id.rate_image;
        public static final int recyclerview = R.id.recyclerview;
        public static final int select_count_text = R.id.select_count_text;
        public static final int share = R.id.share;
        public static final int share_facebook = R.id.share_facebook;
        public static final int share_image = R.id.share_image;
        public static final int share_instagram = R.id.share_instagram;
        public static final int share_linkedin = R.id.share_linkedin;
        public static final int share_more = R.id.share_more;
        public static final int share_twitter = R.id.share_twitter;
        public static final int share_whatsapp = R.id.share_whatsapp;
        public static final int shoot_delete = R.id.shoot_delete;
        public static final int shoot_image = R.id.shoot_image;
        public static final int shoot_save = R.id.shoot_save;
        public static final int shoot_share = R.id.shoot_share;
        public static final int size = R.id.size;
        public static final int smooth_to_top = R.id.smooth_to_top;
        public static final int speed_0_5 = R.id.speed_0_5;
        public static final int speed_0_75 = R.id.speed_0_75;
        public static final int speed_1 = R.id.speed_1;
        public static final int speed_1_25 = R.id.speed_1_25;
        public static final int speed_1_5 = R.id.speed_1_5;
        public static final int speed_2 = R.id.speed_2;
        public static final int surface_view = R.id.surface_view;
        public static final int tabs = R.id.tabs;
        public static final int thumb = R.id.thumb;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int tv_folder_name = R.id.tv_folder_name;
        public static final int video_duration_text = R.id.video_duration_text;
        public static final int video_frame = R.id.video_frame;
        public static final int video_position_text = R.id.video_position_text;
        public static final int video_sb = R.id.video_sb;
        public static final int viewPager = R.id.viewPager;
        public static final int width = R.id.width;
    }

    /**
     * Layout resources; activity_image_selector is the screen that both selector activities set as
     * their content.
     */
    public static final class LayoutRes {
        public static final int activity_image_selector = R.layout.activity_image_selector;
        public static final int activity_show_production_image_camera_x = R.layout.activity_show_production_image_camera_x;
        public static final int activity_video = R.layout.activity_video;
        public static final int activity_video_info = R.layout.activity_video_info;
        public static final int dialog_delete_x = R.layout.dialog_delete_x;
        public static final int dialog_detail_x = R.layout.dialog_detail_x;
        public static final int dialog_shoot = R.layout.dialog_shoot;
        public static final int item_gallery_album = R.layout.item_gallery_album;
        public static final int item_gallery_header = R.layout.item_gallery_header;
        public static final int item_gallery_image = R.layout.item_gallery_image;
        public static final int item_gallery_photo = R.layout.item_gallery_photo;
        public static final int production_activity_image_select = R.layout.production_activity_image_select;
    }

    /**
     * String resources; selector_done is a format string that takes the selection count, as Done's
     * label in ImageSelectorActivity shows.
     */
    public static final class StringRes {
        public static final int albums = R.string.albums;
        public static final int all_photos = R.string.all_photos;
        public static final int delete_photo = R.string.delete_photo;
        public static final int delete_video = R.string.delete_video;
        public static final int error = R.string.error;
        public static final int gallery_delete_more_tips = R.string.gallery_delete_more_tips;
        public static final int gallery_delete_one_tips = R.string.gallery_delete_one_tips;
        public static final int image_height = R.string.image_height;
        public static final int image_path = R.string.image_path;
        public static final int image_selected = R.string.image_selected;
        public static final int image_share = R.string.image_share;
        public static final int image_size = R.string.image_size;
        public static final int image_time = R.string.image_time;
        public static final int image_title = R.string.image_title;
        public static final int image_width = R.string.image_width;
        public static final int my_favorite = R.string.my_favorite;
        public static final int selector_done = R.string.selector_done;
        public static final int video_duration = R.string.video_duration;
    }
}
