/*
 * Sends the item currently shown in the gallery pager to the beauty editor, but only when its path
 * looks like an image file. The click handler takes the position from the fragment's tracker and
 * picks the path from the fragment's list. It then builds a timestamped output path under DCIM and
 * stores it on the fragment, where onActivityResult later looks for the saved result. The handler
 * shares the fragment's 500 ms click gate with every other button on the page.
 */
package io.s21camera.galaxyx.home;

import android.os.Environment;
import android.view.View;

import com.base.common.helper.ImageUtil;
import com.camera.Analytics;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public final class BeautyClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public BeautyClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            // lastClickTime lives on the fragment, so a tap on any button of the page also holds
            // this one back. For example, a tap at 1000 ms followed by one at 1400 ms is dropped
            // (400 is not over 500), while a tap at 1501 ms passes.
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                int curSelected = fragment.snapHelper.position;
                if (curSelected >= 0 && curSelected < fragment.imagePaths.size()) {
                    fragment.selectedPath = fragment.imagePaths.get(curSelected);
                    // A substring test on the whole path, in lower case, so ".Jpg" and ".jpeg"
                    // match too.
                    String[] formats = new String[]{".jpg", ".jpeg", ".png", ".bmp", ".gif"};
                    boolean isImageFormat = false;
                    for (int m = 0; m < formats.length; m++) {
                        if (fragment.selectedPath.toLowerCase(Locale.ROOT).contains(formats[m])) {
                            isImageFormat = true;
                            break;
                        }
                    }
                    // Returning here skips both the analytics event and the lastClickTime update,
                    // so tapping on a video does not start the 500 ms gate.
                    if (!isImageFormat) {
                        return;
                    }
                    String fileFolder;
                    // The flag chooses between DCIM/Camera and the second DCIM folder name exactly
                    // as written; mkdirs below creates whichever one is missing.
                    if (ImageUtil.useDefaultCameraFolder()) {
                        fileFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                    } else {
                        fileFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera S21 ";
                    }
                    File folder = new File(fileFolder);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // fileNameFormat is yyyyMMdd_HHmmss, so the output name changes once per
                    // second.
                    String timeStamp = fragment.fileNameFormat.format(new Date());
                    String filename = ("IMG_" + timeStamp + ".jpg");
                    File outputFile = new File(folder, filename);
                    // Kept on the fragment so that onActivityResult can check whether this file
                    // exists, and try the .png variant when it does not.
                    fragment.editedOutputPath = outputFile.getAbsolutePath();

                    // Started from the gallery, not from home: it returns to the camera.
                    ImageUtil.showHomeTab = false;
                    BeautyActivity.start(fragment.getActivity(), fragment.selectedPath, fragment.editedOutputPath, 2, "single_image_to_beauty");
                }
                // Logged both for an in-range and an out-of-range position, but not for a
                // non-image path, which returned above.
                Analytics.onEvent(fragment.getActivity(), "gallery_cilck_beauty");
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }
}
