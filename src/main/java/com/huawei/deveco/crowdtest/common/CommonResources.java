/*
 * Holds Android colour resource IDs as int constants in a nested class, so other code can refer to
 * colours through CommonResources.Color2 instead of the generated R class. Every entry except one
 * is a fixed integer literal. The exception is common_title_gray, which is read from R.color.
 * StatusBarHelper uses common_title_gray to tint both the status bar and the navigation bar.
 */
package com.huawei.deveco.crowdtest.common;

import com.huawei.deveco.crowdtest.R;

/**
 * Declared final and holding only static nested members, it serves as a namespace for constants
 * and keeps no state.
 */
public final class CommonResources {

    /**
     * 颜色资源ID
     */
    public static final class Color2 {
        /**
         * Each literal below is copied into callers at compile time, so its value stays fixed even
         * if the resource table built from the app's resources gives that colour a different ID. A
         * mismatch would make a lookup return another colour or throw a not-found error at run
         * time.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131034156;
        public static final int abc_background_cache_hint_selector_material_light = 2131034157;
        public static final int abc_btn_colored_borderless_text_material = 2131034158;
        public static final int abc_btn_colored_text_material = 2131034159;
        public static final int abc_color_highlight_material = 2131034160;
        public static final int abc_hint_foreground_material_dark = 2131034161;
        public static final int abc_hint_foreground_material_light = 2131034162;
        public static final int abc_input_method_navigation_guard = 2131034163;
        public static final int abc_primary_text_disable_only_material_dark = 2131034164;
        public static final int abc_primary_text_disable_only_material_light = 2131034165;
        public static final int abc_primary_text_material_dark = 2131034166;
        public static final int abc_primary_text_material_light = 2131034167;
        public static final int abc_search_url_text = 2131034168;
        public static final int abc_search_url_text_normal = 2131034169;
        public static final int abc_search_url_text_pressed = 2131034170;
        public static final int abc_search_url_text_selected = 2131034171;
        public static final int abc_secondary_text_material_dark = 2131034172;
        public static final int abc_secondary_text_material_light = 2131034173;
        public static final int abc_tint_btn_checkable = 2131034174;
        public static final int abc_tint_default = 2131034175;
        public static final int abc_tint_edittext = 2131034176;
        public static final int abc_tint_seek_thumb = 2131034177;
        public static final int abc_tint_spinner = 2131034178;
        public static final int abc_tint_switch_track = 2131034179;
        /**
         * The literals rise in value down the list but are not contiguous, as the jump from
         * accent_material_light to background_floating_material_dark shows. A new entry therefore
         * cannot be given an ID by counting on from its neighbour.
         */
        public static final int accent_material_dark = 2131034180;
        public static final int accent_material_light = 2131034181;
        public static final int background_floating_material_dark = 2131034190;
        public static final int background_floating_material_light = 2131034191;
        public static final int background_material_dark = 2131034192;
        public static final int background_material_light = 2131034193;
        public static final int bright_foreground_disabled_material_dark = 2131034208;
        public static final int bright_foreground_disabled_material_light = 2131034209;
        public static final int bright_foreground_inverse_material_dark = 2131034210;
        public static final int bright_foreground_inverse_material_light = 2131034211;
        public static final int bright_foreground_material_dark = 2131034212;
        public static final int bright_foreground_material_light = 2131034213;
        public static final int button_material_dark = 2131034218;
        public static final int button_material_light = 2131034219;
        /**
         * This is the one entry taken from the generated R class, so it follows whatever ID the
         * build assigns. StatusBarHelper passes it as both the status bar and the navigation bar
         * tint, so changing it recolours both bars wherever the tinted path is taken.
         */
        public static final int common_title_gray = R.color.common_title_gray;
        public static final int dim_foreground_disabled_material_dark = 2131034271;
        public static final int dim_foreground_disabled_material_light = 2131034272;
        public static final int dim_foreground_material_dark = 2131034273;
        public static final int dim_foreground_material_light = 2131034274;
        public static final int error_color_material_dark = 2131034304;
        public static final int error_color_material_light = 2131034305;
        public static final int foreground_material_dark = 2131034312;
        public static final int foreground_material_light = 2131034313;
        public static final int highlighted_text_material_dark = 2131034325;
        public static final int highlighted_text_material_light = 2131034326;
        public static final int material_blue_grey_800 = 2131034372;
        public static final int material_blue_grey_900 = 2131034373;
        public static final int material_blue_grey_950 = 2131034374;
        public static final int material_deep_teal_200 = 2131034375;
        public static final int material_deep_teal_500 = 2131034376;
        /**
         * The grey entries are ordered by name as strings, not by shade number, which is why
         * material_grey_50 sits between material_grey_300 and material_grey_600.
         */
        public static final int material_grey_100 = 2131034378;
        public static final int material_grey_300 = 2131034379;
        public static final int material_grey_50 = 2131034380;
        public static final int material_grey_600 = 2131034381;
        public static final int material_grey_800 = 2131034382;
        public static final int material_grey_850 = 2131034383;
        public static final int material_grey_900 = 2131034384;
        public static final int notification_action_color_filter = 2131034412;
        public static final int notification_icon_bg_color = 2131034413;
        /**
         * Most names ending in _dark and _light come in pairs with consecutive IDs, dark first.
         * Code choosing between themes must pick the member by name rather than by adding one to
         * an ID.
         */
        public static final int primary_dark_material_dark = 2131034447;
        public static final int primary_dark_material_light = 2131034448;
        public static final int primary_material_dark = 2131034449;
        public static final int primary_material_light = 2131034450;
        public static final int primary_text_default_material_dark = 2131034451;
        public static final int primary_text_default_material_light = 2131034452;
        public static final int primary_text_disabled_material_dark = 2131034453;
        public static final int primary_text_disabled_material_light = 2131034454;
        public static final int ripple_material_dark = 2131034460;
        public static final int ripple_material_light = 2131034461;
        public static final int secondary_text_default_material_dark = 2131034469;
        public static final int secondary_text_default_material_light = 2131034470;
        public static final int secondary_text_disabled_material_dark = 2131034471;
        public static final int secondary_text_disabled_material_light = 2131034472;
        public static final int switch_thumb_disabled_material_dark = 2131034484;
        public static final int switch_thumb_disabled_material_light = 2131034485;
        public static final int switch_thumb_material_dark = 2131034486;
        public static final int switch_thumb_material_light = 2131034487;
        public static final int switch_thumb_normal_material_dark = 2131034488;
        public static final int switch_thumb_normal_material_light = 2131034489;
        /**
         * This is the last constant. Color2 declares no methods, so every use is a direct read of
         * one of these fields.
         */
        public static final int tooltip_background_dark = 2131034494;
        public static final int tooltip_background_light = 2131034495;
    }
}
