/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which the app calls partly under obfuscated
 * member names that no published jar offers. Written from the app's calls.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        public Builder(Context context) {
        }

        // Settings of the library's look (the dim colour, back and outside taps) that this
        // stand-in takes and does not use.
        public Builder ፌ(int color) {
            return this;
        }

        public Builder ጝ(boolean value) {
            return this;
        }

        public Builder ᛜ(boolean value) {
            return this;
        }

        public Builder ᠫ(boolean value) {
            return this;
        }

        public Builder ᢙ(boolean value) {
            return this;
        }

        // Sizes of the popup (width, height): this stand-in leaves the popup's layout its own.
        public Builder ᔸ(int width) {
            return this;
        }

        public Builder ៛(int height) {
            return this;
        }

        /** The popup to show; show it with show(). */
        public BasePopupView asCustom(BasePopupView popup) {
            // Hands the popup back untouched, so no builder setting ever reaches it; the library's
            // asCustom copies the builder's settings into the popup first.
            return popup;
        }
    }
}
