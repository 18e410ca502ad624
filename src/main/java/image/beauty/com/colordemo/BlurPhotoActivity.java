package image.beauty.com.colordemo;

import com.blur.blurphoto.activity.BlurMainActivity;

/**
 * The blur editor under the home page's second name: BlurPhotoActivity.start opens
 * BlurMainActivity.
 */
public class BlurPhotoActivity extends BlurMainActivity {
}
