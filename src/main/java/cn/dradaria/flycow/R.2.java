package cn.dradaria.flycow;

public final class R {
    public static final class styleable {
        public static final int TextAppearance_android_textColor =
                0x00000003;
        public static final int TextAppearance_android_textSize =
                0x00000000;
        public static final int TextAppearance_android_textStyle =
                0x00000002;
        public static final int TextAppearance_android_typeface =
                0x00000001;
        public static final int TextAppearance_textAllCaps =
                0x00000004;
        public static final int Theme_Nubia_actionModeTextButtonBackground =
                0x00000008;
        public static final int Theme_Nubia_alertDialogCenterButtons =
                0x00000023;
        public static final int Theme_Nubia_alertDialogTitleTextAppearance =
                0x00000000;
        public static final int Theme_Nubia_buttonBackground =
                0x00000001;
        public static final int Theme_Nubia_buttonLeftBackground =
                0x0000001b;
        public static final int Theme_Nubia_buttonMiddleBackground =
                0x0000001c;
        public static final int Theme_Nubia_buttonRightBackground =
                0x0000001d;
        public static final int Theme_Nubia_colorActivatedBlue =
                0x0000000b;
        public static final int Theme_Nubia_colorActivatedGreen =
                0x0000000a;
        public static final int Theme_Nubia_colorActivatedRed =
                0x00000009;
        public static final int Theme_Nubia_colorActivatedYellow =
                0x0000000c;
        public static final int Theme_Nubia_colorControlDisabled =
                0x0000000d;
        public static final int Theme_Nubia_colorControlDisabledDark =
                0x00000024;
        public static final int Theme_Nubia_colorControlNormalDark =
                0x00000025;
        public static final int Theme_Nubia_colorControlNormalDarkSelectAll =
                0x00000027;
        public static final int Theme_Nubia_colorControlNormalSecondary =
                0x0000000e;
        public static final int Theme_Nubia_colorControlNormalSecondaryDark =
                0x00000026;
        public static final int Theme_Nubia_dialogActiviyInAnim =
                0x00000021;
        public static final int Theme_Nubia_dialogActiviyOutAnim =
                0x00000022;
        public static final int Theme_Nubia_dialogButtonTextColor =
                0x00000028;
        public static final int Theme_Nubia_disabledActivatedAlpha =
                0x0000000f;
        public static final int Theme_Nubia_emptyColor =
                0x00000020;
        public static final int Theme_Nubia_isHideActionBarTitle =
                0x0000001f;
        public static final int Theme_Nubia_isNubiaStyle =
                0x00000010;
        public static final int Theme_Nubia_listPreferredItemHeightSmallSecondary =
                0x00000017;
        public static final int Theme_Nubia_listPreferredItemPaddingBottom =
                0x0000001a;
        public static final int Theme_Nubia_listPreferredItemPaddingTop =
                0x00000019;
        public static final int Theme_Nubia_listPreferredItemSpace =
                0x00000018;
        public static final int Theme_Nubia_menuItemBackground =
                0x00000006;
        public static final int Theme_Nubia_menuItemBottomStyle =
                0x00000007;
        public static final int Theme_Nubia_nubiaPagerTabStyle =
                0x00000013;
        public static final int Theme_Nubia_nubiaPreferenceFragmentStyle =
                0x00000016;
        public static final int Theme_Nubia_nubiaSearchViewStyle =
                0x00000011;
        public static final int Theme_Nubia_nubiaSelectAllStyle =
                0x00000012;
        public static final int Theme_Nubia_nubiaSwitchStyle =
                0x00000002;
        public static final int Theme_Nubia_preferenceRightArrow =
                0x00000015;
        public static final int Theme_Nubia_seekbarBackgroundColor =
                0x0000001e;
        public static final int Theme_Nubia_selectAllBackground =
                0x00000014;
        public static final int Theme_Nubia_shadowDivider =
                0x0000002b;
        public static final int Theme_Nubia_textAppearanceExtraLarge =
                0x00000004;
        public static final int Theme_Nubia_textAppearanceExtraSmall =
                0x00000003;
        public static final int Theme_Nubia_textColorGreen =
                0x0000002a;
        public static final int Theme_Nubia_textColorRed =
                0x00000029;
        public static final int Theme_Nubia_throughDivider =
                0x0000002c;
        public static final int Theme_Nubia_titleBackgroundWithLine =
                0x00000005;
        public static final int Theme_actionBarDivider =
                0x00000015;
        public static final int Theme_actionBarItemBackground =
                0x00000016;
        public static final int Theme_actionBarPopupTheme =
                0x0000000f;
        public static final int Theme_actionBarSize =
                0x00000014;
        public static final int Theme_actionBarSplitStyle =
                0x00000011;
        public static final int Theme_actionBarStyle =
                0x00000010;
        public static final int Theme_actionBarTabBarStyle =
                0x0000000b;
        public static final int Theme_actionBarTabStyle =
                0x0000000a;
        public static final int Theme_actionBarTabTextStyle =
                0x0000000c;
        public static final int Theme_actionBarTheme =
                0x00000012;
        public static final int Theme_actionBarWidgetTheme =
                0x00000013;
        public static final int Theme_actionButtonStyle =
                0x0000002f;
        public static final int Theme_actionDropDownStyle =
                0x0000002a;
        public static final int Theme_actionMenuTextAppearance =
                0x00000017;
        public static final int Theme_actionMenuTextColor =
                0x00000018;
        public static final int Theme_actionModeBackground =
                0x0000001b;
        public static final int Theme_actionModeCloseButtonStyle =
                0x0000001a;
        public static final int Theme_actionModeCloseDrawable =
                0x0000001d;
        public static final int Theme_actionModeCopyDrawable =
                0x0000001f;
        public static final int Theme_actionModeCutDrawable =
                0x0000001e;
        public static final int Theme_actionModeFindDrawable =
                0x00000023;
        public static final int Theme_actionModePasteDrawable =
                0x00000020;
        public static final int Theme_actionModePopupWindowStyle =
                0x00000025;
        public static final int Theme_actionModeSelectAllDrawable =
                0x00000021;
        public static final int Theme_actionModeShareDrawable =
                0x00000022;
        public static final int Theme_actionModeSplitBackground =
                0x0000001c;
        public static final int Theme_actionModeStyle =
                0x00000019;
        public static final int Theme_actionModeWebSearchDrawable =
                0x00000024;
        public static final int Theme_actionOverflowButtonStyle =
                0x0000000d;
        public static final int Theme_actionOverflowMenuStyle =
                0x0000000e;
        public static final int Theme_activityChooserViewStyle =
                0x00000036;
        public static final int Theme_android_windowAnimationStyle =
                0x00000001;
        public static final int Theme_android_windowIsFloating =
                0x00000000;
        public static final int Theme_buttonBarButtonStyle =
                0x00000031;
        public static final int Theme_buttonBarStyle =
                0x00000030;
        public static final int Theme_colorAccent =
                0x00000051;
        public static final int Theme_colorButtonNormal =
                0x00000055;
        public static final int Theme_colorControlActivated =
                0x00000053;
        public static final int Theme_colorControlHighlight =
                0x00000054;
        public static final int Theme_colorControlNormal =
                0x00000052;
        public static final int Theme_colorPrimary =
                0x0000004f;
        public static final int Theme_colorPrimaryDark =
                0x00000050;
        public static final int Theme_colorSwitchThumbNormal =
                0x00000056;
        public static final int Theme_dialogPreferredPadding =
                0x00000029;
        public static final int Theme_dialogTheme =
                0x00000028;
        public static final int Theme_dividerHorizontal =
                0x00000035;
        public static final int Theme_dividerVertical =
                0x00000034;
        public static final int Theme_dropDownListViewStyle =
                0x00000047;
        public static final int Theme_dropdownListPreferredItemHeight =
                0x0000002b;
        public static final int Theme_editTextBackground =
                0x0000003c;
        public static final int Theme_editTextColor =
                0x0000003b;
        public static final int Theme_homeAsUpIndicator =
                0x0000002e;
        public static final int Theme_listChoiceBackgroundIndicator =
                0x0000004e;
        public static final int Theme_listPopupWindowStyle =
                0x00000048;
        public static final int Theme_listPreferredItemHeight =
                0x00000042;
        public static final int Theme_listPreferredItemHeightLarge =
                0x00000044;
        public static final int Theme_listPreferredItemHeightSmall =
                0x00000043;
        public static final int Theme_listPreferredItemPaddingLeft =
                0x00000045;
        public static final int Theme_listPreferredItemPaddingRight =
                0x00000046;
        public static final int Theme_panelBackground =
                0x0000004b;
        public static final int Theme_panelMenuListTheme =
                0x0000004d;
        public static final int Theme_panelMenuListWidth =
                0x0000004c;
        public static final int Theme_popupMenuStyle =
                0x00000039;
        public static final int Theme_popupWindowStyle =
                0x0000003a;
        public static final int Theme_searchViewStyle =
                0x00000041;
        public static final int Theme_selectableItemBackground =
                0x00000032;
        public static final int Theme_selectableItemBackgroundBorderless =
                0x00000033;
        public static final int Theme_spinnerDropDownItemStyle =
                0x0000002d;
        public static final int Theme_spinnerStyle =
                0x0000002c;
        public static final int Theme_switchStyle =
                0x0000003d;
        public static final int Theme_textAppearanceLargePopupMenu =
                0x00000026;
        public static final int Theme_textAppearanceListItem =
                0x00000049;
        public static final int Theme_textAppearanceListItemSmall =
                0x0000004a;
        public static final int Theme_textAppearanceSearchResultSubtitle =
                0x0000003f;
        public static final int Theme_textAppearanceSearchResultTitle =
                0x0000003e;
        public static final int Theme_textAppearanceSmallPopupMenu =
                0x00000027;
        public static final int Theme_textColorSearchUrl =
                0x00000040;
        public static final int Theme_toolbarNavigationButtonStyle =
                0x00000038;
        public static final int Theme_toolbarStyle =
                0x00000037;
        public static final int Theme_windowActionBar =
                0x00000002;
        public static final int Theme_windowActionBarOverlay =
                0x00000004;
        public static final int Theme_windowActionModeOverlay =
                0x00000005;
        public static final int Theme_windowFixedHeightMajor =
                0x00000009;
        public static final int Theme_windowFixedHeightMinor =
                0x00000007;
        public static final int Theme_windowFixedWidthMajor =
                0x00000006;
        public static final int Theme_windowFixedWidthMinor =
                0x00000008;
        public static final int Theme_windowNoTitle =
                0x00000003;
        public static final int Toolbar_android_gravity =
                0x00000000;
        public static final int Toolbar_android_minHeight =
                0x00000001;
        public static final int Toolbar_collapseContentDescription =
                0x00000012;
        public static final int Toolbar_collapseIcon =
                0x00000011;
        public static final int Toolbar_contentInsetEnd =
                0x00000005;
        public static final int Toolbar_contentInsetLeft =
                0x00000006;
        public static final int Toolbar_contentInsetRight =
                0x00000007;
        public static final int Toolbar_contentInsetStart =
                0x00000004;
        public static final int Toolbar_maxButtonHeight =
                0x00000010;
        public static final int Toolbar_navigationContentDescription =
                0x00000014;
        public static final int Toolbar_navigationIcon =
                0x00000013;
        public static final int Toolbar_popupTheme =
                0x00000008;
        public static final int Toolbar_subtitle =
                0x00000003;
        public static final int Toolbar_subtitleTextAppearance =
                0x0000000a;
        public static final int Toolbar_title =
                0x00000002;
        public static final int Toolbar_titleMarginBottom =
                0x0000000f;
        public static final int Toolbar_titleMarginEnd =
                0x0000000d;
        public static final int Toolbar_titleMarginStart =
                0x0000000c;
        public static final int Toolbar_titleMarginTop =
                0x0000000e;
        public static final int Toolbar_titleMargins =
                0x0000000b;
        public static final int Toolbar_titleTextAppearance =
                0x00000009;
        public static final int TranslationListLayout_draggedText = 2;
        public static final int TranslationListLayout_hintMarginTop = 3;
        public static final int TranslationListLayout_pausedDistance = 4;
        public static final int TranslationListLayout_textColor = 0;
        public static final int TranslationListLayout_textSize = 1;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle =
                0x00000000;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle =
                0x00000001;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle =
                0x00000002;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle =
                0x00000004;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle =
                0x00000003;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle =
                0x00000005;
        public static final int ViewStubCompat_android_id =
                0x00000000;
        public static final int ViewStubCompat_android_inflatedId =
                0x00000002;
        public static final int ViewStubCompat_android_layout =
                0x00000001;
        public static final int View_android_focusable =
                0x00000001;
        public static final int View_android_theme =
                0x00000000;
        public static final int View_backgroundTint =
                0x00000005;
        public static final int View_backgroundTintMode =
                0x00000006;
        public static final int View_paddingEnd =
                0x00000003;
        public static final int View_paddingStart =
                0x00000002;
        public static final int View_theme =
                0x00000004;
        public static final int nubiaDialogLinearLayout_maxHeightRatio =
                0x00000000;
        public static final int[] ActionBar =
                {
                        2130771974, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
                        2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990,
                        2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996,
                        2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002,
                        2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772240
                };
        public static final int[] ActionBarLayout =
                {
                        16842931
                };
        public static final int[] ActionMenuItemView =
                {
                        16843071
                };
        public static final int[] ActionMenuView = new int[0];
        public static final int[] ActionMode =
                {
                        2130771974, 2130771984, 2130771985, 2130771989, 2130771991, 2130772008,
                        2130772009, 2130772010, 2130772011
                };
        public static final int[] ActivityChooserView =
                {
                        2130772012, 2130772013
                };
        public static final int[] BackgroundStyle =
                {
                        16843534, 2130772244
                };
        public static final int[] CapsuleButton =
                {
                        2130772014, 2130772015, 2130772016, 2130772017, 2130772018
                };
        public static final int[] CheckBoxPreference =
                {
                        16843247, 16843248, 16843249, 2130772019, 2130772020, 2130772021
                };
        public static final int[] CircleProgressBar =
                {
                        2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
                        2130772028, 2130772029
                };
        public static final int[] ColorStateListItem =
                {
                        16843173, 16843551, 2130772030
                };
        public static final int[] CompatTextView =
                {
                        16842804, 2130772031
                };
        public static final int[] DialogPreference =
                {
                        16843250, 16843251, 16843252, 16843253, 16843254, 16843255,
                        2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037
                };
        public static final int[] DrawerArrowToggle =
                {
                        2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043,
                        2130772044, 2130772045
                };
        public static final int[] LinearLayoutCompat =
                {
                        16842927, 16842948, 16843046, 16843047, 16843048, 2130771988,
                        2130772046, 2130772047, 2130772048
                };
        public static final int[] LinearLayoutCompat_Layout =
                {
                        16842931, 16842996, 16842997, 16843137
                };
        public static final int[] ListPopupWindow =
                {
                        16843436, 16843437
                };
        public static final int[] ListPreference =
                {
                        16842930, 16843256, 2130772049, 2130772050
                };
        public static final int[] MenuGroup =
                {
                        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
                };
        public static final int[] MenuItem =
                {
                        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
                        16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 16843516,
                        2130772051, 2130772052, 2130772053, 2130772054
                };
        public static final int[] MenuView =
                {
                        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
                        2130772055
                };
        public static final int[] MultiSelectListPreference =
                {
                        16842930, 16843256, 2130772049, 2130772050
                };
        public static final int[] NubiaPagerTab =
                {
                        2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061
                };
        public static final int[] NubiaSearchView =
                {
                        2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067,
                        2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073
                };
        public static final int[] NubiaSwitch =
                {
                        2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
                        2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085,
                        2130772086, 2130772087, 2130772088, 2130772089, 2130772090, 2130772091,
                        2130772092, 2130772093, 2130772094, 2130772095
                };
        public static final int[] PopupWindow =
                {
                        16843126, 2130772096
                };
        public static final int[] PopupWindowBackgroundState =
                {
                        2130772097
                };
        public static final int[] Preference =
                {
                        16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240,
                        16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491,
                        16844124, 16844129, 2130771980, 2130771986, 2130772062, 2130772098,
                        2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104,
                        2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110,
                        2130772111, 2130772112
                };
        public static final int[] PreferenceFragment =
                {
                        16842994, 16843049, 16843050, 2130772113
                };
        public static final int[] PreferenceFragmentCompat =
                {
                        16842994, 16843049, 16843050, 2130772113
                };
        public static final int[] PreferenceGroup =
                {
                        16843239, 2130772114
                };
        public static final int[] PreferenceImageView =
                {
                        16843039, 16843040, 2130772115, 2130772116
                };
        public static final int[] PreferenceTheme =
                {
                        2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122,
                        2130772123, 2130772124, 2130772125, 2130772126, 2130772127, 2130772128,
                        2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134,
                        2130772135, 2130772136, 2130772137, 2130772138, 2130772139
                };
        public static final int[] QRCodeView =
                {
                        2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145,
                        2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151,
                        2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157,
                        2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163,
                        2130772164, 2130772165, 2130772166, 2130772167, 2130772168, 2130772169,
                        2130772170, 2130772171, 2130772172, 2130772173
                };
        public static final int[] RoundProgressBar =
                {
                        2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179,
                        2130772180, 2130772181
                };
        public static final int[] SeekBarPreference =
                {
                        16842994, 16843062, 2130772182, 2130772183, 2130772184, 2130772185
                };
        public static final int[] Spinner =
                {
                        16842927, 16842964, 16843125, 16843126, 16843362, 16843436, 16843437,
                        2130772186, 2130772187, 2130772188, 2130772189
                };
        public static final int[] SwitchCompat =
                {
                        16843044, 16843045, 16843074, 2130772086, 2130772089, 2130772090,
                        2130772091, 2130772093, 2130772094, 2130772095, 2130772190, 2130772191,
                        2130772192, 2130772193
                };
        public static final int[] SwitchPreference =
                {
                        16843247, 16843248, 16843249, 16843627, 16843628, 2130772019,
                        2130772020, 2130772021, 2130772194, 2130772195
                };
        public static final int[] SwitchPreferenceCompat =
                {
                        16843247, 16843248, 16843249, 16843627, 16843628, 2130772019,
                        2130772020, 2130772021, 2130772194, 2130772195
                };
        public static final int[] TextAppearance =
                {
                        16842901, 16842902, 16842903, 16842904, 2130772031
                };
        public static final int[] Theme =
                {
                        16842839, 16842926, 2130772196, 2130772197, 2130772198, 2130772199,
                        2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205,
                        2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211,
                        2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217,
                        2130772218, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223,
                        2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229,
                        2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235,
                        2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241,
                        2130772242, 2130772243, 2130772244, 2130772245, 2130772246, 2130772247,
                        2130772248, 2130772249, 2130772250, 2130772251, 2130772252, 2130772253,
                        2130772254, 2130772255, 2130772256, 2130772257, 2130772258, 2130772259,
                        2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265,
                        2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271,
                        2130772272, 2130772273, 2130772274, 2130772275, 2130772276, 2130772277,
                        2130772278, 2130772279, 2130772280
                };
        public static final int[] Theme_Nubia =
                {
                        2130771968, 2130771969, 2130771976, 2130771979, 2130772281, 2130772282,
                        2130772283, 2130772284, 2130772285, 2130772286, 2130772287, 2130772288,
                        2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294,
                        2130772295, 2130772296, 2130772297, 2130772298, 2130772299, 2130772300,
                        2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306,
                        2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312,
                        2130772313, 2130772314, 2130772315, 2130772316, 2130772317, 2130772318,
                        2130772319, 2130772320, 2130772321
                };
        public static final int[] Toolbar =
                {
                        16842927, 16843072, 2130771980, 2130771983, 2130771999, 2130772000,
                        2130772001, 2130772002, 2130772004, 2130772322, 2130772323, 2130772324,
                        2130772325, 2130772326, 2130772327, 2130772328, 2130772329, 2130772330,
                        2130772331, 2130772332, 2130772333
                };
        public static final int[] TranslationListLayout =
                {
                        2130772177, 2130772178, 2130772334, 2130772335, 2130772336
                };
        public static final int[] View =
                {
                        16842752, 16842970, 2130772337, 2130772338, 2130772339, 2130772340,
                        2130772341
                };
        public static final int[] ViewPagerIndicator =
                {
                        2130772342, 2130772343, 2130772344, 2130772345, 2130772346, 2130772347
                };
        public static final int[] ViewStubCompat =
                {
                        16842960, 16842994, 16842995
                };
        public static final int[] nubiaDialogLinearLayout =
                {
                        2130772348
                };
    }

    public static final class xml {
        public static final int accessibility_service_config = 0x7f070000;
        public static final int filepaths = 0x7f070001;
        public static final int shortcuts = 0x7f070002;
        public static final int trans_info_map = 0x7f070003;
    }

    public static final class style {
        public static final int ActivityTitleStyle = 0x7f0e0003;
        public static final int Animation_AppCompat_Dialog = 0x7f0e0004;
        public static final int Animation_AppCompat_DropDownUp = 0x7f0e0005;
        public static final int Animation_NubiaDialog = 0x7f0e0008;
        public static final int Animation_NubiaDialog_AlertInCenter = 0x7f0e0009;
        public static final int Animation_Nubia_Activity = 0x7f0e0006;
        public static final int Animation_Nubia_Dialog = 0x7f0e0007;
        public static final int AppTheme = 0x7f0e000a;
    }
}
