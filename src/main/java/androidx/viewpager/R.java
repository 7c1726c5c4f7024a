package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int alpha = 2130968619;
    public static final int font = 2130968792;
    public static final int fontProviderAuthority = 2130968794;
    public static final int fontProviderCerts = 2130968795;
    public static final int fontProviderFetchStrategy = 2130968797;
    public static final int fontProviderFetchTimeout = 2130968798;
    public static final int fontProviderPackage = 2130968799;
    public static final int fontProviderQuery = 2130968800;
    public static final int fontStyle = 2130968802;
    public static final int fontVariationSettings = 2130968803;
    public static final int fontWeight = 2130968804;
    public static final int ttcIndex = 2130969121;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131099713;
    public static final int notification_icon_bg_color = 2131099714;
    public static final int ripple_material_light = 2131099725;
    public static final int secondary_text_default_material_light = 2131099727;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165265;
    public static final int compat_button_inset_vertical_material = 2131165266;
    public static final int compat_button_padding_horizontal_material = 2131165267;
    public static final int compat_button_padding_vertical_material = 2131165268;
    public static final int compat_control_corner_material = 2131165269;
    public static final int compat_notification_large_icon_max_height = 2131165270;
    public static final int compat_notification_large_icon_max_width = 2131165271;
    public static final int notification_action_icon_size = 2131165281;
    public static final int notification_action_text_size = 2131165282;
    public static final int notification_big_circle_margin = 2131165283;
    public static final int notification_content_margin_start = 2131165284;
    public static final int notification_large_icon_height = 2131165285;
    public static final int notification_large_icon_width = 2131165286;
    public static final int notification_main_column_padding_top = 2131165287;
    public static final int notification_media_narrow_margin = 2131165288;
    public static final int notification_right_icon_size = 2131165289;
    public static final int notification_right_side_padding_top = 2131165290;
    public static final int notification_small_icon_background_padding = 2131165291;
    public static final int notification_small_icon_size_as_large = 2131165292;
    public static final int notification_subtext_size = 2131165293;
    public static final int notification_top_pad = 2131165294;
    public static final int notification_top_pad_large_text = 2131165295;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131230881;
    public static final int notification_bg = 2131230882;
    public static final int notification_bg_low = 2131230883;
    public static final int notification_bg_low_normal = 2131230884;
    public static final int notification_bg_low_pressed = 2131230885;
    public static final int notification_bg_normal = 2131230886;
    public static final int notification_bg_normal_pressed = 2131230887;
    public static final int notification_icon_background = 2131230888;
    public static final int notification_template_icon_bg = 2131230890;
    public static final int notification_template_icon_low_bg = 2131230891;
    public static final int notification_tile_bg = 2131230892;
    public static final int notify_panel_notification_icon_bg = 2131230893;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131296311;
    public static final int action_divider = 2131296313;
    public static final int action_image = 2131296314;
    public static final int action_text = 2131296320;
    public static final int actions = 2131296321;
    public static final int async = 2131296334;
    public static final int blocking = 2131296346;
    public static final int chronometer = 2131296375;
    public static final int forever = 2131296425;
    public static final int icon = 2131296440;
    public static final int icon_group = 2131296441;
    public static final int info = 2131296448;
    public static final int italic = 2131296452;
    public static final int line1 = 2131296461;
    public static final int line3 = 2131296462;
    public static final int normal = 2131296479;
    public static final int notification_background = 2131296481;
    public static final int notification_main_column = 2131296482;
    public static final int notification_main_column_container = 2131296483;
    public static final int right_icon = 2131296504;
    public static final int right_side = 2131296505;
    public static final int tag_transition_group = 2131296573;
    public static final int tag_unhandled_key_event_manager = 2131296574;
    public static final int tag_unhandled_key_listeners = 2131296575;
    public static final int text = 2131296577;
    public static final int text2 = 2131296578;
    public static final int time = 2131296582;
    public static final int title = 2131296583;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131361796;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131492903;
    public static final int notification_action_tombstone = 2131492904;
    public static final int notification_template_custom_big = 2131492911;
    public static final int notification_template_icon_group = 2131492912;
    public static final int notification_template_part_chronometer = 2131492916;
    public static final int notification_template_part_time = 2131492917;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131624072;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131689708;
    public static final int TextAppearance_Compat_Notification_Info = 2131689709;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131689711;
    public static final int TextAppearance_Compat_Notification_Time = 2131689714;
    public static final int TextAppearance_Compat_Notification_Title = 2131689716;
    public static final int Widget_Compat_NotificationActionContainer = 2131689825;
    public static final int Widget_Compat_NotificationActionText = 2131689826;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ColorStateListItem = {
      16843173, 16843551, 16844359, 2130968619, 2130968830
    };
    public static final int ColorStateListItem_alpha = 3;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int ColorStateListItem_android_lStar = 2;
    public static final int ColorStateListItem_lStar = 4;
    public static final int[] FontFamily = {
      2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFallbackQuery = 2;
    public static final int FontFamily_fontProviderFetchStrategy = 3;
    public static final int FontFamily_fontProviderFetchTimeout = 4;
    public static final int FontFamily_fontProviderPackage = 5;
    public static final int FontFamily_fontProviderQuery = 6;
    public static final int FontFamily_fontProviderSystemFontFamily = 7;
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130968792, 2130968802, 2130968803,
      2130968804, 2130969121
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
      16844048, 16844049, 16844050, 16844051
    };
    public static final int[] GradientColorItem = {
      16843173, 16844052
    };
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
  }
}
