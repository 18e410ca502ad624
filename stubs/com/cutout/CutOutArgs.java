/*
 * Replacement for the cut-out library's arguments (com.cutout, not served by any registry).
 */
package com.cutout;

import android.net.Uri;

public final class CutOutArgs {
    public static final class Builder {
        public Uri source;
        public boolean bordered;
        public boolean crop;
        public boolean intro;
        public int borderColor = android.graphics.Color.WHITE;
    }
}
