// Stand-in for xUtils 2's BitmapUtils: hands images on to universal-image-loader; not the original library.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** ImageLoader must be initialised first (the app's Application does it). */
public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    /** Shows the image at uri in container when it is an ImageView; other views are left as they are. */
    public <T extends View> void display(T container, String uri) {
        // Unlike xUtils, containers that are not ImageViews get no background image.
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) container);
        }
    }
}
