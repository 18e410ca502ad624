/*
 * Builds and looks up the three resolution choices offered when saving an image.
 * buildResolutionOptions reads only the image bounds and corrects them for rotation. It passes
 * them to createResolutionOptions, which always yields an Original, a 1080-wide and a 720-wide
 * option. resolutionNameOf turns a chosen option into "Original", "1080" or "720".
 * findResolutionOption maps such a name back to an entry in a three-item list.
 */
package com.base.common.helper;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.base.common.R;
import com.base.common.save.QualityOption;
import com.base.common.save.SaveOption;

import java.util.ArrayList;

public final class ResolutionUtils {

    public static ArrayList<QualityOption> buildResolutionOptions(Resources resources, String inputFile) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels. An undecodable
        // file leaves both at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputFile, options);

        int inputWidth, inputHeight;

        int orientation = ImageUtil.getRotationDegrees(inputFile);
        // With a 90 or 270 degree rotation the stored sides are swapped, so the upright width is
        // the stored height.
        if (orientation == 90 || orientation == 270) {
            inputWidth = options.outHeight;
            inputHeight = options.outWidth;
        } else {
            inputWidth = options.outWidth;
            inputHeight = options.outHeight;
        }

        return createResolutionOptions(resources, inputWidth, inputHeight);
    }

    /**
     * Builds three resolution options: the original size plus 1080 and 720 wide
     * versions keeping the aspect ratio. Labels depend on the input width.
     *
     * @param resources must be a valid reference.
     */
    public static ArrayList<QualityOption> createResolutionOptions(Resources resources, int inputWidth, int inputHeight) {
        ArrayList<QualityOption> resolutionOptions = new ArrayList<>();

        // Scaled heights keep the aspect ratio and are truncated to int. For 2160x1080 the ratio
        // is 2.0, giving 1080x540 and 720x360. A failed decode of -1x-1 gives ratio 1 and takes
        // the narrowest branch.
        float ratio = (float) inputWidth / inputHeight;
        // Only the labels change with width. Below 1080 the 1080 option is labelled High, and
        // below 720 the 720 option becomes Middle.
        if (inputWidth >= 1080) {
            resolutionOptions.add(new QualityOption(resources.getString(R.string.Original), inputWidth, inputHeight));
            resolutionOptions.add(new QualityOption(resources.getString(R.string.Middle), 1080, (int) (1080 / ratio)));
            resolutionOptions.add(new QualityOption(resources.getString(R.string.Normal), 720, (int) (720 / ratio)));

        } else if (inputWidth >= 720 && inputWidth < 1080) {
            resolutionOptions.add(new QualityOption(resources.getString(R.string.Original), inputWidth, inputHeight));
            resolutionOptions.add(new QualityOption(resources.getString(R.string.High), 1080, (int) (1080 / ratio)));
            resolutionOptions.add(new QualityOption(resources.getString(R.string.Normal), 720, (int) (720 / ratio)));

        } else if (inputWidth < 720) {
            resolutionOptions.add(new QualityOption(resources.getString(R.string.Original), inputWidth, inputHeight));
            resolutionOptions.add(new QualityOption(resources.getString(R.string.High), 1080, (int) (1080 / ratio)));
            resolutionOptions.add(new QualityOption(resources.getString(R.string.Middle), 720, (int) (720 / ratio)));
        }
        return resolutionOptions;
    }

    /**
     * resolution name of SaveOption
     *
     * @param saveOption the save option
     * @return resolution name
     * @throws RuntimeException if the save option or its resolution is null
     */
    public static String resolutionNameOf(SaveOption saveOption) {
        if (saveOption == null) {
            throw new RuntimeException("saveOption = null");
        }
        if (saveOption.quality == null) {
            throw new RuntimeException("saveOption.getResolution() = null");
        }
        String resolutionName = null;

        // The literal "Original" is checked first. Otherwise the width decides, and any width
        // other than 1080 or 720 gives null.
        if ("Original".equals(saveOption.quality.name)) {
            resolutionName = "Original";
        } else if (1080 == saveOption.quality.width) {
            resolutionName = "1080";
        } else if (720 == saveOption.quality.width) {
            resolutionName = "720";
        }
        return resolutionName;
    }

    public static QualityOption findResolutionOption(ArrayList<QualityOption> resolutionOptions, String resolutionName) {
        // Only a list of exactly three options is accepted, the size createResolutionOptions
        // always builds.
        if (resolutionOptions == null || resolutionOptions.size() != 3 || resolutionName == null) {
            return null;
        }
        for (int index = 0; index < 3; ++index) {
            QualityOption resolutionOption = resolutionOptions.get(index);
            // The name is checked before the width on each entry, so "1080" returns the first
            // entry that is 1080 wide. For a 1080-wide image that is the Original entry. A name
            // that matches no label must be numeric, or parseInt throws NumberFormatException.
            if (resolutionName.equals(resolutionOption.name)) {
                return resolutionOption;
            }
            if (Integer.parseInt(resolutionName) == resolutionOption.width) {
                return resolutionOption;
            }
        }
        return null;
    }
}
