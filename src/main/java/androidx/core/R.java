package androidx.core;

public final class R {
    private R() {}

    public static final class attr {

        private attr() {}

        public static final int alpha = 2130968615;

        public static final int font = 2130968831;

        public static final int fontProviderAuthority = 2130968833;

        public static final int fontProviderCerts = 2130968834;

        public static final int fontProviderFetchStrategy = 2130968835;

        public static final int fontProviderFetchTimeout = 2130968836;

        public static final int fontProviderPackage = 2130968837;

        public static final int fontProviderQuery = 2130968838;

        public static final int fontStyle = 2130968839;

        public static final int fontVariationSettings = 2130968840;

        public static final int fontWeight = 2130968841;

        public static final int ttcIndex = 2130969166;
    }
    public static final class color {

        private color() {}

        public static final int notification_action_color_filter = 2131100014;

        public static final int notification_icon_bg_color = 2131100015;

        public static final int ripple_material_light = 2131100098;

        public static final int secondary_text_default_material_light = 2131100101;
    }
    public static final class dimen {

        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165277;

        public static final int compat_button_inset_vertical_material = 2131165278;

        public static final int compat_button_padding_horizontal_material = 2131165279;

        public static final int compat_button_padding_vertical_material = 2131165280;

        public static final int compat_control_corner_material = 2131165281;

        public static final int compat_notification_large_icon_max_height = 2131165282;

        public static final int compat_notification_large_icon_max_width = 2131165283;

        public static final int notification_action_icon_size = 2131165435;

        public static final int notification_action_text_size = 2131165436;

        public static final int notification_big_circle_margin = 2131165437;

        public static final int notification_content_margin_start = 2131165438;

        public static final int notification_large_icon_height = 2131165439;

        public static final int notification_large_icon_width = 2131165440;

        public static final int notification_main_column_padding_top = 2131165441;

        public static final int notification_media_narrow_margin = 2131165442;

        public static final int notification_right_icon_size = 2131165443;

        public static final int notification_right_side_padding_top = 2131165444;

        public static final int notification_small_icon_background_padding = 2131165445;

        public static final int notification_small_icon_size_as_large = 2131165446;

        public static final int notification_subtext_size = 2131165447;

        public static final int notification_top_pad = 2131165448;

        public static final int notification_top_pad_large_text = 2131165449;
    }
    public static final class drawable {

        private drawable() {}

        public static final int notification_action_background = 2131230971;

        public static final int notification_bg = 2131230972;

        public static final int notification_bg_low = 2131230973;

        public static final int notification_bg_low_normal = 2131230974;

        public static final int notification_bg_low_pressed = 2131230975;

        public static final int notification_bg_normal = 2131230976;

        public static final int notification_bg_normal_pressed = 2131230977;

        public static final int notification_icon_background = 2131230978;

        public static final int notification_template_icon_bg = 2131230979;

        public static final int notification_template_icon_low_bg = 2131230980;

        public static final int notification_tile_bg = 2131230981;

        public static final int notify_panel_notification_icon_bg = 2131230982;
    }
    public static final class id {

        private id() {}

        public static final int action_container = 2131361818;

        public static final int action_divider = 2131361820;

        public static final int action_image = 2131361822;

        public static final int action_text = 2131361831;

        public static final int actions = 2131361832;

        public static final int async = 2131361843;

        public static final int blocking = 2131361848;

        public static final int chronometer = 2131361878;

        public static final int forever = 2131361958;

        public static final int icon = 2131361974;

        public static final int icon_group = 2131361975;

        public static final int info = 2131361988;

        public static final int italic = 2131361990;

        public static final int line1 = 2131362008;

        public static final int line3 = 2131362009;

        public static final int normal = 2131362038;

        public static final int notification_background = 2131362039;

        public static final int notification_main_column = 2131362040;

        public static final int notification_main_column_container = 2131362041;

        public static final int right_icon = 2131362070;

        public static final int right_side = 2131362071;

        public static final int tag_transition_group = 2131362125;

        public static final int tag_unhandled_key_event_manager = 2131362126;

        public static final int tag_unhandled_key_listeners = 2131362127;

        public static final int text = 2131362128;

        public static final int text2 = 2131362129;

        public static final int time = 2131362151;

        public static final int title = 2131362152;
    }
    public static final class integer {

        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131427344;
    }
    public static final class layout {

        private layout() {}

        public static final int notification_action = 2131558500;

        public static final int notification_action_tombstone = 2131558501;

        public static final int notification_template_custom_big = 2131558508;

        public static final int notification_template_icon_group = 2131558509;

        public static final int notification_template_part_chronometer = 2131558513;

        public static final int notification_template_part_time = 2131558514;
    }
    public static final class string {

        private string() {}

        public static final int status_bar_notification_info_overflow = 2131820683;
    }
    public static final class style {

        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131886369;

        public static final int TextAppearance_Compat_Notification_Info = 2131886370;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131886372;

        public static final int TextAppearance_Compat_Notification_Time = 2131886375;

        public static final int TextAppearance_Compat_Notification_Title = 2131886377;

        public static final int Widget_Compat_NotificationActionContainer = 2131886545;

        public static final int Widget_Compat_NotificationActionText = 2131886546;
    }
    public static final class styleable {

        private styleable() {}

        public static final int[] ColorStateListItem = {
            16843173, 16843551, 2130968615
        };

        public static final int ColorStateListItem_android_color = 0;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_alpha = 2;

        public static final int[] FontFamily = {
            2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968831, 2130968839, 2130968840, 2130968841, 2130969166
        };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int[] GradientColor = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };

        public static final int GradientColor_android_startColor = 0;

        public static final int GradientColor_android_endColor = 1;

        public static final int GradientColor_android_type = 2;

        public static final int GradientColor_android_centerX = 3;

        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_gradientRadius = 5;

        public static final int GradientColor_android_tileMode = 6;

        public static final int GradientColor_android_centerColor = 7;

        public static final int GradientColor_android_startX = 8;

        public static final int GradientColor_android_startY = 9;

        public static final int GradientColor_android_endX = 10;

        public static final int GradientColor_android_endY = 11;

        public static final int[] GradientColorItem = {
            16843173, 16844052
        };

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;
    }
}
