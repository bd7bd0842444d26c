// Stand-in for the TopOn ads SDK: the native banner's sizes.
package com.anythink.nativead.banner.api;

public enum ATNativeBannerSize {
    BANNER_SIZE_AUTO
}
