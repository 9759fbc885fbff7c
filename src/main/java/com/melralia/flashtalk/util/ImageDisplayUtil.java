/*
 * Declares a static loadImage entry point that takes a scheme URI and Universal Image Loader
 * display options.
 */
package com.melralia.flashtalk.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageDisplayUtil {

    public static void loadImage(String schemeUri, DisplayImageOptions options) {
    }
}
