package com.appsflyer.adx.utils;

import io.monsterx.sdk.banner.R;

/**
 * Drawable ids of the blank icon and default background, used as image placeholders.
 */
public class ResourceUtils {
    public static final int DEFAULT_BLANK_ICON = R.drawable.ic_blank_icon;
    public static final int DEFAULT_BACKGOUND = R.drawable.ic_default_background;
}
