package cn.dradaria.flycow;

/**
 * Resource constants. The nested styleable class holds the integer attribute index
 * constants, which are used to read custom view attributes from a TypedArray.
 */
public final class R {
    public static final class styleable {
        public static final int ActionBar_actionBarTittleColor = 26;
        public static final int ActionBar_actionModeCloseTextColor = 27;
        public static final int ActionBar_background = 10;
        public static final int ActionBar_backgroundSplit = 12;
        public static final int ActionBar_backgroundStacked = 11;
        public static final int ActionBar_contentInsetEnd = 21;
        public static final int ActionBar_contentInsetLeft = 22;
        public static final int ActionBar_contentInsetRight = 23;
        public static final int ActionBar_contentInsetStart = 20;
        public static final int ActionBar_customNavigationLayout = 13;
        public static final int ActionBar_displayOptions = 3;
        public static final int ActionBar_divider = 9;
        public static final int ActionBar_elevation = 24;
        public static final int ActionBar_fakeStatusBarBackground = 28;
        public static final int ActionBar_height = 0;
        public static final int ActionBar_hideOnContentScroll = 19;
        public static final int ActionBar_homeAsUpIndicator = 29;
        public static final int ActionBar_homeLayout = 14;
        public static final int ActionBar_icon = 7;
        public static final int ActionBar_indeterminateProgressStyle = 16;
        public static final int ActionBar_itemPadding = 18;
        public static final int ActionBar_logo = 8;
        public static final int ActionBar_navigationMode = 2;
        public static final int ActionBar_popupTheme = 25;
        public static final int ActionBar_progressBarPadding = 17;
        public static final int ActionBar_progressBarStyle = 15;
        public static final int ActionBar_subtitle = 4;
        public static final int ActionBar_subtitleTextStyle = 6;
        public static final int ActionBar_title = 1;
        public static final int ActionBar_titleTextStyle = 5;
        public static final int ActionBarLayout_android_layout_gravity = 0;
        public static final int ActionMenuItemView_android_minWidth = 0;
        public static final int ActionMode_background = 3;
        public static final int ActionMode_backgroundSplit = 4;
        public static final int ActionMode_closeItemLayout = 5;
        public static final int ActionMode_height = 0;
        public static final int ActionMode_hideCloseItem = 6;
        public static final int ActionMode_nubiaBottomCloseItem = 7;
        public static final int ActionMode_nubiaBottomSelectItem = 8;
        public static final int ActionMode_subtitleTextStyle = 2;
        public static final int ActionMode_titleTextStyle = 1;
        public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = 1;
        public static final int ActivityChooserView_initialActivityCount = 0;
        public static final int BackgroundStyle_android_selectableItemBackground = 0;
        public static final int BackgroundStyle_selectableItemBackground = 1;
        public static final int CapsuleButton_capsuleBackgroundLeft = 2;
        public static final int CapsuleButton_capsuleBackgroundMid = 3;
        public static final int CapsuleButton_capsuleBackgroundRight = 4;
        public static final int CapsuleButton_capsuleNormalTextColor = 1;
        public static final int CapsuleButton_capsuleSelectedTextColor = 0;
        public static final int CheckBoxPreference_android_disableDependentsState = 2;
        public static final int CheckBoxPreference_android_summaryOff = 1;
        public static final int CheckBoxPreference_android_summaryOn = 0;
        public static final int CheckBoxPreference_disableDependentsState = 5;
        public static final int CheckBoxPreference_summaryOff = 4;
        public static final int CheckBoxPreference_summaryOn = 3;
        public static final int CircleProgressBar_maxProgressNubia = 1;
        public static final int CircleProgressBar_progressCircleRadius = 6;
        public static final int CircleProgressBar_progressCircleSize = 7;
        public static final int CircleProgressBar_progressNubia = 0;
        public static final int CircleProgressBar_progressReachedColor = 3;
        public static final int CircleProgressBar_progressTextColor = 5;
        public static final int CircleProgressBar_progressTextSize = 4;
        public static final int CircleProgressBar_progressUnreachedColor = 2;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int CompatTextView_android_textAppearance = 0;
        public static final int CompatTextView_textAllCaps = 1;
        public static final int DialogPreference_android_dialogIcon = 2;
        public static final int DialogPreference_android_dialogLayout = 5;
        public static final int DialogPreference_android_dialogMessage = 1;
        public static final int DialogPreference_android_dialogTitle = 0;
        public static final int DialogPreference_android_negativeButtonText = 4;
        public static final int DialogPreference_android_positiveButtonText = 3;
        public static final int DialogPreference_dialogIcon = 8;
        public static final int DialogPreference_dialogLayout = 11;
        public static final int DialogPreference_dialogMessage = 7;
        public static final int DialogPreference_dialogTitle = 6;
        public static final int DialogPreference_negativeButtonText = 10;
        public static final int DialogPreference_positiveButtonText = 9;
        public static final int DrawerArrowToggle_barSize = 6;
        public static final int DrawerArrowToggle_color = 0;
        public static final int DrawerArrowToggle_drawableSize = 2;
        public static final int DrawerArrowToggle_gapBetweenBars = 3;
        public static final int DrawerArrowToggle_middleBarArrowSize = 5;
        public static final int DrawerArrowToggle_spinBars = 1;
        public static final int DrawerArrowToggle_thickness = 7;
        public static final int DrawerArrowToggle_topBottomBarArrowSize = 4;
        public static final int LinearLayoutCompat_android_baselineAligned = 2;
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 3;
        public static final int LinearLayoutCompat_android_gravity = 0;
        public static final int LinearLayoutCompat_android_orientation = 1;
        public static final int LinearLayoutCompat_android_weightSum = 4;
        public static final int LinearLayoutCompat_divider = 5;
        public static final int LinearLayoutCompat_dividerPadding = 8;
        public static final int LinearLayoutCompat_measureWithLargestChild = 6;
        public static final int LinearLayoutCompat_showDividers = 7;
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0;
        public static final int LinearLayoutCompat_Layout_android_layout_height = 2;
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 3;
        public static final int LinearLayoutCompat_Layout_android_layout_width = 1;
        public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0;
        public static final int ListPopupWindow_android_dropDownVerticalOffset = 1;
        public static final int ListPreference_android_entries = 0;
        public static final int ListPreference_android_entryValues = 1;
        public static final int ListPreference_entries = 2;
        public static final int ListPreference_entryValues = 3;
        public static final int MenuGroup_android_checkableBehavior = 5;
        public static final int MenuGroup_android_enabled = 0;
        public static final int MenuGroup_android_id = 1;
        public static final int MenuGroup_android_menuCategory = 3;
        public static final int MenuGroup_android_orderInCategory = 4;
        public static final int MenuGroup_android_visible = 2;
        public static final int MenuItem_actionLayout = 15;
        public static final int MenuItem_actionProviderClass = 16;
        public static final int MenuItem_android_actionViewClass = 13;
        public static final int MenuItem_android_alphabeticShortcut = 9;
        public static final int MenuItem_android_checkable = 11;
        public static final int MenuItem_android_checked = 3;
        public static final int MenuItem_android_enabled = 1;
        public static final int MenuItem_android_icon = 0;
        public static final int MenuItem_android_id = 2;
        public static final int MenuItem_android_menuCategory = 5;
        public static final int MenuItem_android_numericShortcut = 10;
        public static final int MenuItem_android_onClick = 12;
        public static final int MenuItem_android_orderInCategory = 6;
        public static final int MenuItem_android_title = 7;
        public static final int MenuItem_android_titleCondensed = 8;
        public static final int MenuItem_android_visible = 4;
        public static final int MenuItem_layout_padding = 17;
        public static final int MenuItem_showAsAction = 14;
        public static final int MenuView_android_headerBackground = 4;
        public static final int MenuView_android_horizontalDivider = 2;
        public static final int MenuView_android_itemBackground = 5;
        public static final int MenuView_android_itemIconDisabledAlpha = 6;
        public static final int MenuView_android_itemTextAppearance = 1;
        public static final int MenuView_android_verticalDivider = 3;
        public static final int MenuView_android_windowAnimationStyle = 0;
        public static final int MenuView_preserveIconSpacing = 7;
        public static final int MultiSelectListPreference_android_entries = 0;
        public static final int MultiSelectListPreference_android_entryValues = 1;
        public static final int MultiSelectListPreference_entries = 2;
        public static final int MultiSelectListPreference_entryValues = 3;
        public static final int NubiaPagerTab_tabActivatedColor = 2;
        public static final int NubiaPagerTab_tabIndicator = 1;
        public static final int NubiaPagerTab_tabIndicatorTriangle = 3;
        public static final int NubiaPagerTab_tabLabelWidth = 5;
        public static final int NubiaPagerTab_tabNormalColor = 4;
        public static final int NubiaPagerTab_tabTextSize = 0;
        public static final int NubiaSearchView_closeIcon = 6;
        public static final int NubiaSearchView_focusable = 11;
        public static final int NubiaSearchView_goIcon = 7;
        public static final int NubiaSearchView_iconifiedByDefault = 1;
        public static final int NubiaSearchView_imeOptions = 4;
        public static final int NubiaSearchView_inputType = 5;
        public static final int NubiaSearchView_layout = 0;
        public static final int NubiaSearchView_maxWidth = 2;
        public static final int NubiaSearchView_queryBackground = 9;
        public static final int NubiaSearchView_queryHint = 3;
        public static final int NubiaSearchView_searchIcon = 8;
        public static final int NubiaSearchView_submitBackground = 10;
        public static final int NubiaSwitch_nubia_showText = 10;
        public static final int NubiaSwitch_nubia_splitTrack = 9;
        public static final int NubiaSwitch_nubia_switchMinHight = 7;
        public static final int NubiaSwitch_nubia_switchMinWidth = 6;
        public static final int NubiaSwitch_nubia_switchPadding = 8;
        public static final int NubiaSwitch_nubia_switchTextAppearance = 5;
        public static final int NubiaSwitch_nubia_textOff = 3;
        public static final int NubiaSwitch_nubia_textOn = 2;
        public static final int NubiaSwitch_nubia_thumb = 0;
        public static final int NubiaSwitch_nubia_thumbTextPadding = 4;
        public static final int NubiaSwitch_nubia_track = 1;
        public static final int NubiaSwitch_showText = 21;
        public static final int NubiaSwitch_splitTrack = 20;
        public static final int NubiaSwitch_switchMinHight = 18;
        public static final int NubiaSwitch_switchMinWidth = 17;
        public static final int NubiaSwitch_switchPadding = 19;
        public static final int NubiaSwitch_switchTextAppearance = 16;
        public static final int NubiaSwitch_textOff = 14;
        public static final int NubiaSwitch_textOn = 13;
        public static final int NubiaSwitch_thumb = 11;
        public static final int NubiaSwitch_thumbTextPadding = 15;
        public static final int NubiaSwitch_track = 12;
        public static final int PopupWindow_android_popupBackground = 0;
        public static final int PopupWindow_overlapAnchor = 1;
        public static final int PopupWindowBackgroundState_state_above_anchor = 0;
        public static final int PreferenceFragment_allowDividerAfterLastItem = 3;
        public static final int PreferenceFragment_android_divider = 1;
        public static final int PreferenceFragment_android_dividerHeight = 2;
        public static final int PreferenceFragment_android_layout = 0;
        public static final int PreferenceFragmentCompat_allowDividerAfterLastItem = 3;
        public static final int PreferenceFragmentCompat_android_divider = 1;
        public static final int PreferenceFragmentCompat_android_dividerHeight = 2;
        public static final int PreferenceFragmentCompat_android_layout = 0;
        public static final int PreferenceGroup_android_orderingFromXml = 0;
        public static final int PreferenceGroup_orderingFromXml = 1;
        public static final int PreferenceImageView_android_maxHeight = 1;
        public static final int PreferenceImageView_android_maxWidth = 0;
        public static final int PreferenceImageView_maxImageHeight = 3;
        public static final int PreferenceImageView_maxImageWidth = 2;
        public static final int PreferenceTheme_checkBoxPreferenceStyle = 8;
        public static final int PreferenceTheme_dialogPreferenceStyle = 10;
        public static final int PreferenceTheme_dropdownPreferenceStyle = 13;
        public static final int PreferenceTheme_editTextPreferenceStyle = 11;
        public static final int PreferenceTheme_preferenceActivityStyle = 2;
        public static final int PreferenceTheme_preferenceCategoryStyle = 5;
        public static final int PreferenceTheme_preferenceFragmentCompatStyle = 4;
        public static final int PreferenceTheme_preferenceFragmentListStyle = 18;
        public static final int PreferenceTheme_preferenceFragmentPaddingSide = 19;
        public static final int PreferenceTheme_preferenceFragmentStyle = 3;
        public static final int PreferenceTheme_preferenceHeaderPanelStyle = 16;
        public static final int PreferenceTheme_preferenceInformationStyle = 7;
        public static final int PreferenceTheme_preferenceLayoutChild = 14;
        public static final int PreferenceTheme_preferenceListStyle = 17;
        public static final int PreferenceTheme_preferencePanelStyle = 15;
        public static final int PreferenceTheme_preferenceScreenStyle = 1;
        public static final int PreferenceTheme_preferenceStyle = 6;
        public static final int PreferenceTheme_preferenceTheme = 0;
        public static final int PreferenceTheme_ringtonePreferenceStyle = 12;
        public static final int PreferenceTheme_seekBarPreferenceStyle = 22;
        public static final int PreferenceTheme_switchPreferenceCompatStyle = 21;
        public static final int PreferenceTheme_switchPreferenceStyle = 20;
        public static final int PreferenceTheme_yesNoPreferenceStyle = 9;
        public static final int QRCodeView_qrcv_animTime = 15;
        public static final int QRCodeView_qrcv_barCodeTipText = 20;
        public static final int QRCodeView_qrcv_barcodeRectHeight = 6;
        public static final int QRCodeView_qrcv_borderColor = 14;
        public static final int QRCodeView_qrcv_borderSize = 13;
        public static final int QRCodeView_qrcv_cornerColor = 3;
        public static final int QRCodeView_qrcv_cornerDisplayType = 4;
        public static final int QRCodeView_qrcv_cornerLength = 2;
        public static final int QRCodeView_qrcv_cornerSize = 1;
        public static final int QRCodeView_qrcv_customGridScanLineDrawable = 30;
        public static final int QRCodeView_qrcv_customScanLineDrawable = 12;
        public static final int QRCodeView_qrcv_isAutoZoom = 33;
        public static final int QRCodeView_qrcv_isBarcode = 18;
        public static final int QRCodeView_qrcv_isOnlyDecodeScanBoxArea = 31;
        public static final int QRCodeView_qrcv_isScanLineReverse = 28;
        public static final int QRCodeView_qrcv_isShowDefaultGridScanLineDrawable = 29;
        public static final int QRCodeView_qrcv_isShowDefaultScanLineDrawable = 11;
        public static final int QRCodeView_qrcv_isShowLocationPoint = 32;
        public static final int QRCodeView_qrcv_isShowTipBackground = 26;
        public static final int QRCodeView_qrcv_isShowTipTextAsSingleLine = 25;
        public static final int QRCodeView_qrcv_isTipTextBelowRect = 23;
        public static final int QRCodeView_qrcv_maskColor = 7;
        public static final int QRCodeView_qrcv_qrCodeTipText = 19;
        public static final int QRCodeView_qrcv_rectWidth = 5;
        public static final int QRCodeView_qrcv_scanLineColor = 9;
        public static final int QRCodeView_qrcv_scanLineMargin = 10;
        public static final int QRCodeView_qrcv_scanLineSize = 8;
        public static final int QRCodeView_qrcv_tipBackgroundColor = 27;
        public static final int QRCodeView_qrcv_tipTextColor = 22;
        public static final int QRCodeView_qrcv_tipTextMargin = 24;
        public static final int QRCodeView_qrcv_tipTextSize = 21;
        public static final int QRCodeView_qrcv_toolbarHeight = 17;
        public static final int QRCodeView_qrcv_topOffset = 0;
        public static final int QRCodeView_qrcv_verticalBias = 16;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int SeekBarPreference_adjustable = 4;
        public static final int SeekBarPreference_android_layout = 0;
        public static final int SeekBarPreference_android_max = 1;
        public static final int SeekBarPreference_min = 2;
        public static final int SeekBarPreference_seekBarIncrement = 3;
        public static final int SeekBarPreference_showSeekBarValue = 5;
        public static final int Spinner_android_background = 1;
        public static final int Spinner_android_dropDownHorizontalOffset = 5;
        public static final int Spinner_android_dropDownSelector = 2;
        public static final int Spinner_android_dropDownVerticalOffset = 6;
        public static final int Spinner_android_dropDownWidth = 4;
        public static final int Spinner_android_gravity = 0;
        public static final int Spinner_android_popupBackground = 3;
        public static final int Spinner_disableChildrenWhenDisabled = 10;
        public static final int Spinner_popupPromptView = 9;
        public static final int Spinner_prompt = 7;
        public static final int Spinner_spinnerMode = 8;
        public static final int SwitchCompat_android_textOff = 1;
        public static final int SwitchCompat_android_textOn = 0;
        public static final int SwitchCompat_android_thumb = 2;
        public static final int SwitchCompat_showText = 9;
        public static final int SwitchCompat_splitTrack = 8;
        public static final int SwitchCompat_switchMinWidth = 6;
        public static final int SwitchCompat_switchPadding = 7;
        public static final int SwitchCompat_switchTextAppearance = 5;
        public static final int SwitchCompat_thumbTextPadding = 4;
        public static final int SwitchCompat_thumbTint = 10;
        public static final int SwitchCompat_thumbTintMode = 11;
        public static final int SwitchCompat_track = 3;
        public static final int SwitchCompat_trackTint = 12;
        public static final int SwitchCompat_trackTintMode = 13;
        public static final int SwitchPreference_android_disableDependentsState = 2;
        public static final int SwitchPreference_android_summaryOff = 1;
        public static final int SwitchPreference_android_summaryOn = 0;
        public static final int SwitchPreference_android_switchTextOff = 4;
        public static final int SwitchPreference_android_switchTextOn = 3;
        public static final int SwitchPreference_disableDependentsState = 7;
        public static final int SwitchPreference_summaryOff = 6;
        public static final int SwitchPreference_summaryOn = 5;
        public static final int SwitchPreference_switchTextOff = 9;
        public static final int SwitchPreference_switchTextOn = 8;
        public static final int SwitchPreferenceCompat_android_disableDependentsState = 2;
        public static final int SwitchPreferenceCompat_android_summaryOff = 1;
        public static final int SwitchPreferenceCompat_android_summaryOn = 0;
        public static final int SwitchPreferenceCompat_android_switchTextOff = 4;
        public static final int SwitchPreferenceCompat_android_switchTextOn = 3;
        public static final int SwitchPreferenceCompat_disableDependentsState = 7;
        public static final int SwitchPreferenceCompat_summaryOff = 6;
        public static final int SwitchPreferenceCompat_summaryOn = 5;
        public static final int SwitchPreferenceCompat_switchTextOff = 9;
        public static final int SwitchPreferenceCompat_switchTextOn = 8;
        public static final int Preference_allowDividerAbove = 30;
        public static final int Preference_allowDividerBelow = 31;
        public static final int Preference_android_defaultValue = 11;
        public static final int Preference_android_dependency = 10;
        public static final int Preference_android_enabled = 2;
        public static final int Preference_android_fragment = 13;
        public static final int Preference_android_icon = 0;
        public static final int Preference_android_iconSpaceReserved = 15;
        public static final int Preference_android_key = 6;
        public static final int Preference_android_layout = 3;
        public static final int Preference_android_order = 8;
        public static final int Preference_android_persistent = 1;
        public static final int Preference_android_selectable = 5;
        public static final int Preference_android_shouldDisableView = 12;
        public static final int Preference_android_singleLineTitle = 14;
        public static final int Preference_android_summary = 7;
        public static final int Preference_android_title = 4;
        public static final int Preference_android_widgetLayout = 9;
        public static final int Preference_defaultValue = 28;
        public static final int Preference_dependency = 26;
        public static final int Preference_enabled = 24;
        public static final int Preference_fragment = 22;
        public static final int Preference_icon = 17;
        public static final int Preference_iconSpaceReserved = 33;
        public static final int Preference_key = 19;
        public static final int Preference_layout = 18;
        public static final int Preference_order = 21;
        public static final int Preference_persistent = 27;
        public static final int Preference_selectable = 25;
        public static final int Preference_shouldDisableView = 29;
        public static final int Preference_singleLineTitle = 32;
        public static final int Preference_summary = 20;
        public static final int Preference_title = 16;
        public static final int Preference_widgetLayout = 23;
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

        public static final int Base_Animation_AppCompat_Dialog = 0x7f0e000b;
        public static final int Base_Animation_AppCompat_DropDownUp = 0x7f0e000c;
        public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f0e000e;
        public static final int Base_DialogWindowTitle_AppCompat = 0x7f0e000d;
        public static final int Base_TextAppearance_AppCompat = 0x7f0e000f;
        public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f0e0010;
        public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f0e0011;
        public static final int Base_TextAppearance_AppCompat_Button = 0x7f0e0012;
        public static final int Base_TextAppearance_AppCompat_Caption = 0x7f0e0013;
        public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f0e0014;
        public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f0e0015;
        public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f0e0016;
        public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f0e0017;
        public static final int Base_TextAppearance_AppCompat_Headline = 0x7f0e0018;
        public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f0e0019;
        public static final int Base_TextAppearance_AppCompat_Large = 0x7f0e001a;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f0e001b;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0e001c;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0e001d;
        public static final int Base_TextAppearance_AppCompat_Medium = 0x7f0e001e;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f0e001f;
        public static final int Base_TextAppearance_AppCompat_Menu = 0x7f0e0020;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f0e0021;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0e0022;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f0e0023;
        public static final int Base_TextAppearance_AppCompat_Small = 0x7f0e0024;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f0e0025;
        public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f0e0026;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f0e0027;
        public static final int Base_TextAppearance_AppCompat_Title = 0x7f0e0028;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f0e0029;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0e002a;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0e002b;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0e002c;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0e002d;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0e002e;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0e002f;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0e0030;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0e0031;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0e0032;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0e0033;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f0e0034;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0e0035;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0e0036;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0e0037;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0e0038;
        public static final int Base_Theme_AppCompat = 0x7f0e0039;
        public static final int Base_Theme_AppCompat_CompactMenu = 0x7f0e003a;
        public static final int Base_Theme_AppCompat_Dialog = 0x7f0e003b;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f0e003c;
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f0e003d;
        public static final int Base_Theme_AppCompat_Light = 0x7f0e003e;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f0e003f;
        public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f0e0040;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f0e0041;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f0e0042;
        public static final int Base_ThemeOverlay_AppCompat = 0x7f0e0043;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f0e0044;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f0e0045;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0e0046;
        public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f0e0047;
        public static final int Base_V11_Theme_AppCompat_Dialog = 0x7f0e0048;
        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 0x7f0e0049;
        public static final int Base_V21_Theme_AppCompat = 0x7f0e004a;
        public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f0e004b;
        public static final int Base_V21_Theme_AppCompat_Light = 0x7f0e004c;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f0e004d;
        public static final int Base_V7_Theme_AppCompat = 0x7f0e004e;
        public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f0e004f;
        public static final int Base_V7_Theme_AppCompat_Light = 0x7f0e0050;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f0e0051;
        public static final int Base_Widget_AppCompat_ActionBar = 0x7f0e0052;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f0e0053;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f0e0054;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f0e0055;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f0e0056;
        public static final int Base_Widget_AppCompat_ActionButton = 0x7f0e0057;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f0e0058;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f0e0059;
        public static final int Base_Widget_AppCompat_ActionMode = 0x7f0e005a;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f0e005b;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f0e005c;
        public static final int Base_Widget_AppCompat_Button = 0x7f0e005d;
        public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f0e005e;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f0e005f;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0e0060;
        public static final int Base_Widget_AppCompat_Button_Small = 0x7f0e0061;
        public static final int Base_Widget_AppCompat_ButtonBar = 0x7f0e0062;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0e0063;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f0e0064;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f0e0065;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0e0066;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f0e0067;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f0e0068;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f0e0069;
        public static final int Base_Widget_AppCompat_EditText = 0x7f0e006a;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f0e006b;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f0e006c;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0e006d;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f0e006e;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0e006f;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f0e0070;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f0e0071;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0e0072;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f0e0073;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f0e0074;
        public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f0e0075;
        public static final int Base_Widget_AppCompat_PopupMenu = 0x7f0e0076;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f0e0077;
        public static final int Base_Widget_AppCompat_PopupWindow = 0x7f0e0078;
        public static final int Base_Widget_AppCompat_ProgressBar = 0x7f0e0079;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f0e007a;
        public static final int Base_Widget_AppCompat_RatingBar = 0x7f0e007b;
        public static final int Base_Widget_AppCompat_Spinner = 0x7f0e007c;
        public static final int Base_Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0e007d;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f0e007e;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f0e007f;
        public static final int Base_Widget_AppCompat_Toolbar = 0x7f0e0080;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0e0081;
        public static final int CapsuleButtonStyle = 0x7f0e0082;
        public static final int CheckPermissionDialog = 0x7f0e0083;
        public static final int CircleProgressBarStyle = 0x7f0e0084;
        public static final int CircleProgressBarStyle_Large = 0x7f0e0085;
        public static final int CircleProgressBarStyle_Normal = 0x7f0e0086;
        public static final int CustomCheckboxTheme = 0x7f0e0087;
        public static final int DialogStyle = 0x7f0e0088;
        public static final int DialogWindowTitle = 0x7f0e0089;
        public static final int DialogWindowTitle_Nubia = 0x7f0e008a;
        public static final int Flycow_Dialog = 0x7f0e008b;
        public static final int Flycow_Widget_ProgressBar_Horizontal = 0x7f0e008c;
        public static final int FlycowButtonFixedWidthStyle = 0x7f0e008d;
        public static final int FlycowButtonStyle = 0x7f0e008e;
        public static final int FlycowSwitch = 0x7f0e008f;
        public static final int FlycowTextViewStyle = 0x7f0e0090;
        public static final int FlycowTextViewStyle_Padding = 0x7f0e0091;
        public static final int Griditem_Maintitle_Style = 0x7f0e0092;
        public static final int Griditem_Subtitle_Style = 0x7f0e0093;
        public static final int Listitem_Maintitle_Style = 0x7f0e0094;
        public static final int Listitem_Subtitle_Style = 0x7f0e0095;
        public static final int Nubia_ButtonBar = 0x7f0e0096;
        public static final int Nubia_ButtonBar_AlertDialog = 0x7f0e0097;
        public static final int NubiaFontBold = 0x7f0e0098;
        public static final int NubiaFontMedium = 0x7f0e0099;
        public static final int NubiaFontMedium_ButtonStyle = 0x7f0e009a;
        public static final int NubiaPreferenceFragment = 0x7f0e009b;
        public static final int Platform_AppCompat = 0x7f0e009c;
        public static final int Platform_AppCompat_Light = 0x7f0e009d;
        public static final int Preference = 0x7f0e009e;
        public static final int Preference_Category = 0x7f0e009f;
        public static final int Preference_Category_Material = 0x7f0e00a0;
        public static final int Preference_CheckBoxPreference = 0x7f0e00a1;
        public static final int Preference_CheckBoxPreference_Material = 0x7f0e00a2;
        public static final int Preference_DialogPreference = 0x7f0e00a3;
        public static final int Preference_DialogPreference_EditTextPreference = 0x7f0e00a4;
        public static final int Preference_DialogPreference_EditTextPreference_Material = 0x7f0e00a5;
        public static final int Preference_DialogPreference_Material = 0x7f0e00a6;
        public static final int Preference_DropDown = 0x7f0e00a7;
        public static final int Preference_DropDown_Material = 0x7f0e00a8;
        public static final int Preference_Information = 0x7f0e00a9;
        public static final int Preference_Information_Material = 0x7f0e00aa;
        public static final int Preference_Material = 0x7f0e00ab;
        public static final int Preference_Nubia = 0x7f0e00ac;
        public static final int Preference_Nubia_Category = 0x7f0e00ad;
        public static final int Preference_Nubia_CheckBoxPreference = 0x7f0e00ae;
        public static final int Preference_Nubia_DialogPreference = 0x7f0e00af;
        public static final int Preference_Nubia_DialogPreference_EditTextPreference = 0x7f0e00b0;
        public static final int Preference_Nubia_FirstCategory = 0x7f0e00b1;
        public static final int Preference_Nubia_Information = 0x7f0e00b2;
        public static final int Preference_Nubia_PreferenceScreen = 0x7f0e00b3;
        public static final int Preference_Nubia_RingtonePreference = 0x7f0e00b4;
        public static final int Preference_Nubia_SwitchPreference = 0x7f0e00b5;
        public static final int Preference_PreferenceScreen = 0x7f0e00b6;
        public static final int Preference_PreferenceScreen_Material = 0x7f0e00b7;
        public static final int Preference_SeekBarPreference = 0x7f0e00b8;
        public static final int Preference_SeekBarPreference_Material = 0x7f0e00b9;
        public static final int Preference_SwitchPreference = 0x7f0e00ba;
        public static final int Preference_SwitchPreference_Material = 0x7f0e00bb;
        public static final int Preference_SwitchPreferenceCompat = 0x7f0e00bc;
        public static final int Preference_SwitchPreferenceCompat_Material = 0x7f0e00bd;
        public static final int Preference_TextAppearanceMaterialBody2 = 0x7f0e00c2;
        public static final int Preference_TextAppearanceMaterialSubhead = 0x7f0e00c3;
        public static final int Progress_wifi_connecting = 0x7f0e00c4;
        public static final int Progress_wifi_qrcode_create = 0x7f0e00c5;
        public static final int PreferenceFragment = 0x7f0e0000;
        public static final int PreferenceFragmentList = 0x7f0e0001;
        public static final int PreferenceFragmentList_Material = 0x7f0e0002;
        public static final int PreferenceFragment_Material = 0x7f0e00be;
        public static final int PreferenceThemeOverlay = 0x7f0e00bf;
        public static final int PreferenceThemeOverlay_v14 = 0x7f0e00c0;
        public static final int PreferenceThemeOverlay_v14_Material = 0x7f0e00c1;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f0e00c6;
        public static final int RtlOverlay_Widget_AppCompat_ActionButton_Overflow = 0x7f0e00c7;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f0e00c8;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f0e00c9;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f0e00ca;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f0e00cb;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f0e00cc;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f0e00cd;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f0e00ce;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f0e00cf;
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f0e00d0;
        public static final int RtlOverlay_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0e00d1;
        public static final int Switch = 0x7f0e00d2;
        public static final int SystemEntry = 0x7f0e00d3;
        public static final int TextAppearance_AppCompat = 0x7f0e00d4;
        public static final int TextAppearance_AppCompat_Body1 = 0x7f0e00d5;
        public static final int TextAppearance_AppCompat_Body2 = 0x7f0e00d6;
        public static final int TextAppearance_AppCompat_Button = 0x7f0e00d7;
        public static final int TextAppearance_AppCompat_Caption = 0x7f0e00d8;
        public static final int TextAppearance_AppCompat_Display1 = 0x7f0e00d9;
        public static final int TextAppearance_AppCompat_Display2 = 0x7f0e00da;
        public static final int TextAppearance_AppCompat_Display3 = 0x7f0e00db;
        public static final int TextAppearance_AppCompat_Display4 = 0x7f0e00dc;
        public static final int TextAppearance_AppCompat_Headline = 0x7f0e00dd;
        public static final int TextAppearance_AppCompat_Inverse = 0x7f0e00de;
        public static final int TextAppearance_AppCompat_Large = 0x7f0e00df;
        public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f0e00e0;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0e00e1;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0e00e2;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0e00e3;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0e00e4;
        public static final int TextAppearance_AppCompat_Medium = 0x7f0e00e5;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f0e00e6;
        public static final int TextAppearance_AppCompat_Menu = 0x7f0e00e7;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0e00e8;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0e00e9;
        public static final int TextAppearance_AppCompat_Small = 0x7f0e00ea;
        public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f0e00eb;
        public static final int TextAppearance_AppCompat_Subhead = 0x7f0e00ec;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f0e00ed;
        public static final int TextAppearance_AppCompat_Title = 0x7f0e00ee;
        public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f0e00ef;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0e00f0;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0e00f1;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0e00f2;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0e00f3;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0e00f4;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0e00f5;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0e00f6;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0e00f7;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0e00f8;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0e00f9;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0e00fa;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0e00fb;
        public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f0e00fc;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0e00fd;
        public static final int TextAppearance_Flycow_Download = 0x7f0e00fe;
        public static final int TextAppearance_Flycow_Download_tip = 0x7f0e00ff;
        public static final int TextAppearance_Nubia = 0x7f0e0100;
        public static final int TextAppearance_Nubia_ActionBar_Title_BlurEffect = 0x7f0e0101;
        public static final int TextAppearance_Nubia_ActionBarTittle = 0x7f0e0102;
        public static final int TextAppearance_Nubia_ActionBarTittle_Dark = 0x7f0e0103;
        public static final int TextAppearance_Nubia_AlertDialog_CheckedTextView = 0x7f0e0104;
        public static final int TextAppearance_Nubia_AlertDialogTitle = 0x7f0e0105;
        public static final int TextAppearance_Nubia_ExtraLarge = 0x7f0e0106;
        public static final int TextAppearance_Nubia_ExtraSmall = 0x7f0e0107;
        public static final int TextAppearance_Nubia_Large = 0x7f0e0108;
        public static final int TextAppearance_Nubia_Medium = 0x7f0e0109;
        public static final int TextAppearance_Nubia_Small = 0x7f0e010a;
        public static final int TextAppearance_Nubia_Widget_ActionBar_Menu = 0x7f0e010b;
        public static final int TextAppearance_Nubia_WindowTitle = 0x7f0e010c;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0e010d;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0e010e;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0e010f;
        public static final int TextLetterDialog = 0x7f0e0110;
        public static final int TextViewColorNormal = 0x7f0e0111;
        public static final int ThemeOverlay_AppCompat = 0x7f0e012f;
        public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f0e0130;
        public static final int ThemeOverlay_AppCompat_Dark = 0x7f0e0131;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0e0132;
        public static final int ThemeOverlay_AppCompat_Light = 0x7f0e0133;
        public static final int Theme_AppCompat = 0x7f0e0112;
        public static final int Theme_AppCompat_CompactMenu = 0x7f0e0113;
        public static final int Theme_AppCompat_Dialog = 0x7f0e0114;
        public static final int Theme_AppCompat_DialogWhenLarge = 0x7f0e0115;
        public static final int Theme_AppCompat_Light = 0x7f0e0116;
        public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0e0117;
        public static final int Theme_AppCompat_Light_Dialog = 0x7f0e0118;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0e0119;
        public static final int Theme_AppCompat_Light_NoActionBar = 0x7f0e011a;
        public static final int Theme_AppCompat_NoActionBar = 0x7f0e011b;
        public static final int Theme_Nubia = 0x7f0e011c;
        public static final int Theme_Nubia_ActionBar = 0x7f0e011d;
        public static final int Theme_Nubia_ActionBar_BlurEffect = 0x7f0e011e;
        public static final int Theme_Nubia_ActionBar_Dark = 0x7f0e011f;
        public static final int Theme_Nubia_ActionBar_Tab = 0x7f0e0120;
        public static final int Theme_Nubia_BlurEffect = 0x7f0e0121;
        public static final int Theme_Nubia_Dialog = 0x7f0e0122;
        public static final int Theme_Nubia_DialogWhenLarge = 0x7f0e0125;
        public static final int Theme_Nubia_DialogWhenLarge_NoActionBar = 0x7f0e0126;
        public static final int Theme_Nubia_Dialog_Alert = 0x7f0e0123;
        public static final int Theme_Nubia_Dialog_DialogActivity = 0x7f0e0124;
        public static final int Theme_Nubia_Holo = 0x7f0e0127;
        public static final int Theme_Nubia_NoActionBar = 0x7f0e0128;
        public static final int Theme_Nubia_NoActionBar_DialogActivity = 0x7f0e0129;
        public static final int Theme_Nubia_NoActionBar_Fullscreen = 0x7f0e012a;
        public static final int Theme_Nubia_Tab = 0x7f0e012b;
        public static final int Theme_Nubia_Translucent_NoTitleBar = 0x7f0e012c;
        public static final int Theme_Nubia_Wallpaper = 0x7f0e012d;
        public static final int Theme_Nubia_Wallpaper_NoTitleBar = 0x7f0e012e;
        public static final int TransparentDialog = 0x7f0e0134;
        public static final int Widget = 0x7f0e0135;
        public static final int Widget_ActionMode = 0x7f0e0136;
        public static final int Widget_AppCompat_ActionBar = 0x7f0e0137;
        public static final int Widget_AppCompat_ActionBar_Solid = 0x7f0e0138;
        public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f0e0139;
        public static final int Widget_AppCompat_ActionBar_TabText = 0x7f0e013a;
        public static final int Widget_AppCompat_ActionBar_TabView = 0x7f0e013b;
        public static final int Widget_AppCompat_ActionButton = 0x7f0e013c;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f0e013d;
        public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f0e013e;
        public static final int Widget_AppCompat_ActionMode = 0x7f0e013f;
        public static final int Widget_AppCompat_ActivityChooserView = 0x7f0e0140;
        public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f0e0141;
        public static final int Widget_AppCompat_Button = 0x7f0e0142;
        public static final int Widget_AppCompat_ButtonBar = 0x7f0e0147;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0e0148;
        public static final int Widget_AppCompat_Button_Borderless = 0x7f0e0143;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f0e0144;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0e0145;
        public static final int Widget_AppCompat_Button_Small = 0x7f0e0146;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f0e0149;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f0e014a;
        public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f0e014b;
        public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f0e014c;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f0e014d;
        public static final int Widget_AppCompat_EditText = 0x7f0e014e;
        public static final int Widget_AppCompat_Light_ActionBar = 0x7f0e014f;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f0e0150;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f0e0151;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0e0152;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f0e0153;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f0e0154;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0e0155;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f0e0156;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f0e0157;
        public static final int Widget_AppCompat_Light_ActionButton = 0x7f0e0158;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f0e0159;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f0e015a;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f0e015b;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f0e015c;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0e015d;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f0e015e;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f0e015f;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f0e0160;
        public static final int Widget_AppCompat_Light_PopupMenu = 0x7f0e0161;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0e0162;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f0e0163;
        public static final int Widget_AppCompat_ListPopupWindow = 0x7f0e0164;
        public static final int Widget_AppCompat_ListView_DropDown = 0x7f0e0165;
        public static final int Widget_AppCompat_ListView_Menu = 0x7f0e0166;
        public static final int Widget_AppCompat_PopupMenu = 0x7f0e0167;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f0e0168;
        public static final int Widget_AppCompat_PopupWindow = 0x7f0e0169;
        public static final int Widget_AppCompat_ProgressBar = 0x7f0e016a;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f0e016b;
        public static final int Widget_AppCompat_RatingBar = 0x7f0e016c;
        public static final int Widget_AppCompat_Spinner = 0x7f0e016d;
        public static final int Widget_AppCompat_Spinner_DropDown = 0x7f0e016e;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0e016f;
        public static final int Widget_AppCompat_Spinner_Underlined = 0x7f0e0170;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f0e0171;
        public static final int Widget_AppCompat_Toolbar = 0x7f0e0172;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0e0173;
        public static final int Widget_Nubia = 0x7f0e0174;
        public static final int Widget_Nubia_ActionBar_BlurEffect = 0x7f0e0175;
        public static final int Widget_Nubia_ActionBar_Solid = 0x7f0e0176;
        public static final int Widget_Nubia_ActionBar_Tab = 0x7f0e0177;
        public static final int Widget_Nubia_ActionBar_TabText = 0x7f0e0178;
        public static final int Widget_Nubia_ActionMode = 0x7f0e0179;
        public static final int Widget_Nubia_Button = 0x7f0e017a;
        public static final int Widget_Nubia_Button_AlertDialogBorderlessButton = 0x7f0e017b;
        public static final int Widget_Nubia_Button_AlertDialogBorderlessButton_Center = 0x7f0e017c;
        public static final int Widget_Nubia_Button_Borderless = 0x7f0e017d;
        public static final int Widget_Nubia_Button_Color1 = 0x7f0e017e;
        public static final int Widget_Nubia_CompoundButton_CheckBox = 0x7f0e017f;
        public static final int Widget_Nubia_CompoundButton_NubiaSelectAll = 0x7f0e0180;
        public static final int Widget_Nubia_CompoundButton_RadioButton = 0x7f0e0181;
        public static final int Widget_Nubia_DropDownItem = 0x7f0e0182;
        public static final int Widget_Nubia_EditText = 0x7f0e0183;
        public static final int Widget_Nubia_GuideButton = 0x7f0e0184;
        public static final int Widget_Nubia_ListView = 0x7f0e0185;
        public static final int Widget_Nubia_NubiaEmptyView = 0x7f0e0186;
        public static final int Widget_Nubia_NubiaSearchView = 0x7f0e0187;
        public static final int Widget_Nubia_ProgressBar = 0x7f0e0188;
        public static final int Widget_Nubia_ProgressBar_Horizontal = 0x7f0e0189;
        public static final int Widget_Nubia_ProgressBar_Large = 0x7f0e018a;
        public static final int Widget_Nubia_ProgressBar_Small = 0x7f0e018b;
        public static final int Widget_Nubia_ProgressBar_Small_Title = 0x7f0e018c;
        public static final int Widget_Nubia_SeekBar = 0x7f0e018d;
        public static final int Widget_Nubia_Switch = 0x7f0e018e;
        public static final int Widget_Nubia_Tab = 0x7f0e018f;
        public static final int Widget_Nubia_TextView = 0x7f0e0190;
        public static final int Widget_Nubia_TextView_ListSeparator = 0x7f0e0191;
        public static final int Widget_Nubia_TextView_MenuItemBottom = 0x7f0e0192;
        public static final int Widget_Nubia_actionBarSplit = 0x7f0e0193;
        public static final int Widget_v7_ActionBar_BlurEffect = 0x7f0e0194;
        public static final int Widget_v7_ActionBar_Solid = 0x7f0e0195;
        public static final int Widget_v7_ActionBar_Solid_Dark = 0x7f0e0196;
        public static final int Widget_v7_ActionBar_Tab = 0x7f0e0197;
        public static final int Widget_v7_ActionMode = 0x7f0e0198;
        public static final int Widget_v7_ActionMode_Dark = 0x7f0e0199;
        public static final int Widget_v7_actionBarSplit = 0x7f0e019a;
        public static final int Widget_v7_actionBarSplit_Dark = 0x7f0e019b;
        public static final int WindowTitle = 0x7f0e019c;
        public static final int WindowTitle_Nubia = 0x7f0e019d;
        public static final int alertDialogTitleTextAppearance = 0x7f0e019e;
    }

    public static final class string {
        public static final int abc_action_bar_home_description = 0x7f0a0000;
        public static final int abc_action_bar_home_description_format = 0x7f0a0001;
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f0a0002;
        public static final int abc_action_bar_up_description = 0x7f0a0003;
        public static final int abc_action_menu_overflow_description = 0x7f0a0004;
        public static final int abc_action_mode_done = 0x7f0a0005;
        public static final int abc_activity_chooser_view_see_all = 0x7f0a0006;
        public static final int abc_activitychooserview_choose_application = 0x7f0a0007;
        public static final int abc_search_hint = 0x7f0a0008;
        public static final int abc_searchview_description_clear = 0x7f0a0009;
        public static final int abc_searchview_description_query = 0x7f0a000a;
        public static final int abc_searchview_description_search = 0x7f0a000b;
        public static final int abc_searchview_description_submit = 0x7f0a000c;
        public static final int abc_searchview_description_voice = 0x7f0a000d;
        public static final int abc_shareactionprovider_share_with = 0x7f0a000e;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0a000f;
        public static final int abc_toolbar_collapse_description = 0x7f0a0010;
        public static final int accessibility_dialog_info = 0x7f0a0011;
        public static final int accessibility_dialog_ok = 0x7f0a0012;
        public static final int accessibility_dialog_title = 0x7f0a025e;
        public static final int accessibility_done = 0x7f0a0013;
        public static final int accessibility_install = 0x7f0a0014;
        public static final int accessibility_name = 0x7f0a0015;
        public static final int accessibility_next = 0x7f0a0016;
        public static final int accessibility_ok = 0x7f0a0017;
        public static final int accessibility_service_description = 0x7f0a0018;
        public static final int action_bar_home_description = 0x7f0a0019;
        public static final int action_bar_home_description_format = 0x7f0a001a;
        public static final int action_bar_home_subtitle_description_format = 0x7f0a001b;
        public static final int action_bar_up_description = 0x7f0a001c;
        public static final int action_settings = 0x7f0a025f;
        public static final int activity_not_found = 0x7f0a001d;
        public static final int already_new_version = 0x7f0a001e;
        public static final int app32_not_install_remind = 0x7f0a001f;
        public static final int app32_not_install_suggest = 0x7f0a0020;
        public static final int app64_install_risk_remind1 = 0x7f0a0021;
        public static final int app64_install_risk_remind2 = 0x7f0a0022;
        public static final int app64_install_risk_remind3 = 0x7f0a0023;
        public static final int app_install = 0x7f0a0024;
        public static final int app_install_next = 0x7f0a0260;
        public static final int app_install_title = 0x7f0a0025;
        public static final int app_launcher_name = 0x7f0a0026;
        public static final int app_name = 0x7f0a0027;
        public static final int app_open = 0x7f0a0028;
        public static final int app_transfer_apk = 0x7f0a0029;
        public static final int app_transfer_data = 0x7f0a002a;
        public static final int app_transfer_ok = 0x7f0a002b;
        public static final int app_version_new = 0x7f0a002c;
        public static final int app_version_new_device_notinstall = 0x7f0a002d;
        public static final int app_version_new_with_app_data = 0x7f0a002e;
        public static final int app_version_notinstall = 0x7f0a002f;
        public static final int app_version_old = 0x7f0a0030;
        public static final int app_version_old_with_app_data = 0x7f0a0031;
        public static final int app_version_same = 0x7f0a0261;
        public static final int appinstall_list_empty = 0x7f0a0032;
        public static final int apps = 0x7f0a0033;
        public static final int background_recovery = 0x7f0a0034;
        public static final int background_transfer = 0x7f0a0035;
        public static final int backing_up_data = 0x7f0a0036;
        public static final int bottom_detail = 0x7f0a0262;
        public static final int cancel_send = 0x7f0a0037;
        public static final int cancel_x_category_transform = 0x7f0a0263;
        public static final int check_version = 0x7f0a0038;
        public static final int clear_log = 0x7f0a0039;
        public static final int clear_log_confirm = 0x7f0a003a;
        public static final int click_to_appstore_app64 = 0x7f0a003b;
        public static final int click_to_view = 0x7f0a003c;
        public static final int clone = 0x7f0a003d;
        public static final int close_airmode_tip = 0x7f0a003e;
        public static final int coming_soon = 0x7f0a0264;
        public static final int completed_install_app32_remind = 0x7f0a003f;
        public static final int connect_failed = 0x7f0a0265;
        public static final int connect_retry = 0x7f0a0040;
        public static final int connect_succeed = 0x7f0a0266;
        public static final int connect_to_new_device_time_out = 0x7f0a0041;
        public static final int connection_interrupt = 0x7f0a0042;
        public static final int connection_new_interrupt = 0x7f0a0267;
        public static final int connection_reconnection = 0x7f0a0043;
        public static final int contacts = 0x7f0a0268;
        public static final int continue_send = 0x7f0a0044;
        public static final int copyright = 0x7f0a02d6;
        public static final int create_failed = 0x7f0a0269;
        public static final int crystal = 0x7f0a0045;
        public static final int cts_calendar = 0x7f0a0046;
        public static final int cts_calllog = 0x7f0a0047;
        public static final int cts_camera = 0x7f0a0048;
        public static final int cts_contacts = 0x7f0a0049;
        public static final int cts_location = 0x7f0a004a;
        public static final int cts_message = 0x7f0a004b;
        public static final int cts_permisson_storage = 0x7f0a004c;
        public static final int cts_phone = 0x7f0a004d;
        public static final int cts_sms = 0x7f0a004e;
        public static final int data_usage_multi_sim_warning_body = 0x7f0a02d1;
        public static final int demister = 0x7f0a004f;
        public static final int download_immediately = 0x7f0a0050;
        public static final int download_new_version_failed = 0x7f0a0051;
        public static final int download_selector_label = 0x7f0a026a;
        public static final int download_selector_sdcard = 0x7f0a0052;
        public static final int download_selector_sdcard0 = 0x7f0a026b;
        public static final int download_selector_updiar = 0x7f0a026c;
        public static final int downloading_new_version = 0x7f0a0053;
        public static final int durationformatlong = 0x7f0a02d7;
        public static final int durationformatshort = 0x7f0a02d8;
        public static final int dynamicphoto = 0x7f0a0054;
        public static final int effect = 0x7f0a0055;
        public static final int electronicFNO = 0x7f0a0056;
        public static final int empty_no_iamge = 0x7f0a026d;
        public static final int error_string_backup_empty = 0x7f0a0246;
        public static final int error_string_backuptool_empty = 0x7f0a0247;
        public static final int error_string_no_error = 0x7f0a0248;
        public static final int error_string_restore_empty = 0x7f0a0249;
        public static final int error_string_sdcard_not_exists = 0x7f0a024a;
        public static final int error_string_unknown = 0x7f0a024b;
        public static final int exchange_receive_complete = 0x7f0a0057;
        public static final int exist_new_version_tip = 0x7f0a0058;
        public static final int exit_send = 0x7f0a0059;
        public static final int faceBeautify = 0x7f0a005a;
        public static final int file_unexist = 0x7f0a005b;
        public static final int folder_3d = 0x7f0a005c;
        public static final int folder_animation = 0x7f0a005d;
        public static final int folder_bluetooth = 0x7f0a005e;
        public static final int folder_camera = 0x7f0a005f;
        public static final int folder_dng = 0x7f0a0060;
        public static final int folder_download = 0x7f0a0061;
        public static final int folder_frontcamera = 0x7f0a0062;
        public static final int folder_imported = 0x7f0a0063;
        public static final int folder_macrocamera = 0x7f0a0064;
        public static final int folder_mark = 0x7f0a0065;
        public static final int folder_mono = 0x7f0a0066;
        public static final int folder_mulitshoot = 0x7f0a0067;
        public static final int folder_otherAlbums = 0x7f0a0068;
        public static final int folder_panocamera = 0x7f0a0069;
        public static final int folder_pintu = 0x7f0a006a;
        public static final int folder_portrait = 0x7f0a006b;
        public static final int folder_qq = 0x7f0a006c;
        public static final int folder_screen_recorder = 0x7f0a006d;
        public static final int folder_screenshot = 0x7f0a006e;
        public static final int folder_startrail = 0x7f0a006f;
        public static final int folder_time_shuttle = 0x7f0a0070;
        public static final int folder_weixin = 0x7f0a0071;
        public static final int force_upgrade = 0x7f0a0072;
        public static final int from_old_device = 0x7f0a026e;
        public static final int gridview_item_unit_ge = 0x7f0a0073;
        public static final int gridview_item_unit_tiao = 0x7f0a0074;
        public static final int gridview_item_unit_zhang = 0x7f0a0075;
        public static final int gridview_second_pass_sign = 0x7f0a0076;
        public static final int hello_world = 0x7f0a026f;
        public static final int highSpeedVideo = 0x7f0a0077;
        public static final int history_list_empty = 0x7f0a0078;
        public static final int icon_status_restore_success = 0x7f0a0079;
        public static final int imageloader_imagepath_tag = 0x7f0a0270;
        public static final int install = 0x7f0a007a;
        public static final int install_all = 0x7f0a007b;
        public static final int install_app32_risk_remind = 0x7f0a007c;
        public static final int install_continue_app32 = 0x7f0a007d;
        public static final int install_go_to_app64 = 0x7f0a007e;
        public static final int install_not_need = 0x7f0a007f;
        public static final int installed = 0x7f0a0271;
        public static final int installing = 0x7f0a0080;
        public static final int intervalometer = 0x7f0a0081;
        public static final int isContinueWaiting = 0x7f0a0272;
        public static final int is_select_cancel = 0x7f0a0273;
        public static final int is_send_true = 0x7f0a0082;
        public static final int item_go_to_install_page = 0x7f0a0083;
        public static final int item_status_restore_complete = 0x7f0a0084;
        public static final int item_status_restoring = 0x7f0a0085;
        public static final int item_status_restoring_app = 0x7f0a0086;
        public static final int item_status_wait_restore = 0x7f0a0087;
        public static final int less_one_mintes = 0x7f0a0088;
        public static final int lightDraw = 0x7f0a0089;
        public static final int list_title = 0x7f0a0274;
        public static final int more = 0x7f0a008a;
        public static final int multiExposure = 0x7f0a008b;
        public static final int network_anormally_tip = 0x7f0a008c;
        public static final int newdevice_app_installing_tip = 0x7f0a008d;
        public static final int newdevice_go_to_restore_tip = 0x7f0a008e;
        public static final int newdevice_keep_power_tip = 0x7f0a008f;
        public static final int newdevice_restoreing_tip = 0x7f0a0090;
        public static final int newdevice_transfering_tip = 0x7f0a0091;
        public static final int notepad_image_init_selected_count = 0x7f0a0092;
        public static final int notepad_image_no_sdcard = 0x7f0a0275;
        public static final int notepad_image_select_floder = 0x7f0a0276;
        public static final int notepad_image_selected_picture_count = 0x7f0a0093;
        public static final int notification_app_installed = 0x7f0a0094;
        public static final int notification_app_installing = 0x7f0a0095;
        public static final int notification_app_name = 0x7f0a0096;
        public static final int notification_continue = 0x7f0a0097;
        public static final int notification_disconnect = 0x7f0a0098;
        public static final int notification_pause = 0x7f0a0099;
        public static final int notification_receiving = 0x7f0a009a;
        public static final int notification_receiving_pause = 0x7f0a009b;
        public static final int notification_reconnecting = 0x7f0a009c;
        public static final int notification_recovering = 0x7f0a009d;
        public static final int notification_sending = 0x7f0a009e;
        public static final int notification_sending_pause = 0x7f0a009f;
        public static final int notification_show_reconect_state = 0x7f0a00a0;
        public static final int notification_transfer_pause = 0x7f0a00a1;
        public static final int notification_transfer_receive_complete = 0x7f0a00a2;
        public static final int notification_transfer_send_complete = 0x7f0a00a3;
        public static final int nubia_activity_resolver_use_always = 0x7f0a00a4;
        public static final int nubia_activity_resolver_use_once = 0x7f0a00a5;
        public static final int nubia_app_name = 0x7f0a00a6;
        public static final int nubia_back_button_label = 0x7f0a00a7;
        public static final int nubia_capital_off = 0x7f0a00a8;
        public static final int nubia_capital_on = 0x7f0a00a9;
        public static final int nubia_common_label = 0x7f0a00aa;
        public static final int nubia_common_versionName = 0x7f0a00ab;
        public static final int nubia_date_day = 0x7f0a00ac;
        public static final int nubia_date_lunar_title = 0x7f0a02d2;
        public static final int nubia_date_month = 0x7f0a00ad;
        public static final int nubia_date_solar_title = 0x7f0a02d3;
        public static final int nubia_date_year = 0x7f0a00ae;
        public static final int nubia_download = 0x7f0a00af;
        public static final int nubia_eight = 0x7f0a00b0;
        public static final int nubia_empty_message = 0x7f0a00b1;
        public static final int nubia_five = 0x7f0a00b2;
        public static final int nubia_four = 0x7f0a00b3;
        public static final int objectClear = 0x7f0a00b4;
        public static final int olddevice_keep_power_tip = 0x7f0a00b5;
        public static final int phonestorage = 0x7f0a00b6;
        public static final int preparing_for_recover = 0x7f0a00b7;
        public static final int receive_data_success = 0x7f0a00b8;
        public static final int receive_end = 0x7f0a00b9;
        public static final int receive_ok = 0x7f0a00ba;
        public static final int receive_success = 0x7f0a00bb;
        public static final int reconnect_tip_str = 0x7f0a00bc;
        public static final int resend_info_socket_disconnect = 0x7f0a00bd;
        public static final int restore_fail = 0x7f0a00be;
        public static final int restore_success = 0x7f0a00bf;
        public static final int scan_qrcode_error = 0x7f0a00c0;
        public static final int select_all = 0x7f0a00c1;
        public static final int select_file_title = 0x7f0a00c2;
        public static final int select_file_title_user_habit = 0x7f0a00c3;
        public static final int select_no = 0x7f0a00c4;
        public static final int send_data_err_click_to_view = 0x7f0a00c5;
        public static final int send_data_fail = 0x7f0a00c6;
        public static final int send_data_success = 0x7f0a00c7;
        public static final int send_done = 0x7f0a00c8;
        public static final int send_fail = 0x7f0a00c9;
        public static final int send_ok = 0x7f0a00ca;
        public static final int send_receiving = 0x7f0a00cb;
        public static final int send_waiting = 0x7f0a00cc;
        public static final int share_connection_interrupt = 0x7f0a00cd;
        public static final int share_notification_complete_tip = 0x7f0a00ce;
        public static final int share_notification_transfer_tip = 0x7f0a00cf;
        public static final int share_notify_reconnect_fail = 0x7f0a00d0;
        public static final int share_transfer_list_title_receive = 0x7f0a00d1;
        public static final int share_transfer_list_title_send = 0x7f0a00d2;
        public static final int share_wifi_scane = 0x7f0a00d3;
        public static final int share_wifi_timeout = 0x7f0a00d4;
        public static final int share_wifiap_close = 0x7f0a00d5;
        public static final int slomovideo = 0x7f0a00d6;
        public static final int slowShutter = 0x7f0a00d7;
        public static final int start_version_update_tip = 0x7f0a00d8;
        public static final int state_receive_complete_tip = 0x7f0a00d9;
        public static final int state_receiving_tip = 0x7f0a00da;
        public static final int state_restoring_apps_tip = 0x7f0a00db;
        public static final int state_restoring_systemdata_tip = 0x7f0a00dc;
        public static final int str_abandon_selected_files = 0x7f0a00dd;
        public static final int str_activity_app_confirm_size = 0x7f0a00de;
        public static final int str_apk_type = 0x7f0a00df;
        public static final int str_app = 0x7f0a00e0;
        public static final int str_app_data = 0x7f0a00e1;
        public static final int str_app_not_support_open = 0x7f0a00e2;
        public static final int str_application = 0x7f0a00e3;
        public static final int str_audio_recording = 0x7f0a00e4;
        public static final int str_audio_song = 0x7f0a00e5;
        public static final int str_browser_data = 0x7f0a00e6;
        public static final int str_caculate_size_now = 0x7f0a00e7;
        public static final int str_caculated_size_now = 0x7f0a00e8;
        public static final int str_calendar_data = 0x7f0a00e9;
        public static final int str_calllog = 0x7f0a00ea;
        public static final int str_cancel = 0x7f0a00eb;
        public static final int str_cancelSend = 0x7f0a00ec;
        public static final int str_check_cta_btn_positive = 0x7f0a00ed;
        public static final int str_check_cta_title = 0x7f0a00ee;
        public static final int str_check_cta_to_private_policy = 0x7f0a00ef;
        public static final int str_check_version_delay = 0x7f0a00f0;
        public static final int str_close_mobile_network_tip = 0x7f0a00f1;
        public static final int str_confirm_send = 0x7f0a00f2;
        public static final int str_contact = 0x7f0a00f3;
        public static final int str_contact_import = 0x7f0a00f4;
        public static final int str_contact_imported = 0x7f0a00f5;
        public static final int str_contact_importing = 0x7f0a00f6;
        public static final int str_continue_connect = 0x7f0a00f7;
        public static final int str_continue_know = 0x7f0a00f8;
        public static final int str_continue_transfer = 0x7f0a00f9;
        public static final int str_continue_transfer_btn = 0x7f0a00fa;
        public static final int str_continue_transfer_newdevice_match_failed = 0x7f0a00fb;
        public static final int str_count_unit_contact = 0x7f0a00fc;
        public static final int str_count_unit_sms = 0x7f0a00fd;
        public static final int str_deskclock_data = 0x7f0a00fe;
        public static final int str_disabled = 0x7f0a00ff;
        public static final int str_disconnect = 0x7f0a0100;
        public static final int str_disconnect_no_operation = 0x7f0a0101;
        public static final int str_disconnect_transfer_faid = 0x7f0a0102;
        public static final int str_disconnectd = 0x7f0a0103;
        public static final int str_do_not_switch_hotspot = 0x7f0a0104;
        public static final int str_document = 0x7f0a0105;
        public static final int str_download_by_code_one = 0x7f0a0106;
        public static final int str_download_by_code_tip_one = 0x7f0a0107;
        public static final int str_excel_type = 0x7f0a0108;
        public static final int str_file = 0x7f0a0109;
        public static final int str_goto_start_wifi_hotspot = 0x7f0a010a;
        public static final int str_guide_install_share = 0x7f0a010b;
        public static final int str_has_open_gps = 0x7f0a010c;
        public static final int str_history_item_send_info = 0x7f0a010d;
        public static final int str_img = 0x7f0a010e;
        public static final int str_install = 0x7f0a010f;
        public static final int str_insufficient_reselect = 0x7f0a0110;
        public static final int str_insufficient_space_ui = 0x7f0a0111;
        public static final int str_insufficient_space_ui_old = 0x7f0a0112;
        public static final int str_isGameOver = 0x7f0a0113;
        public static final int str_is_already_install = 0x7f0a0114;
        public static final int str_is_app_same_version = 0x7f0a0115;
        public static final int str_is_disconnect_link = 0x7f0a0116;
        public static final int str_is_permission = 0x7f0a0117;
        public static final int str_isee = 0x7f0a0118;
        public static final int str_launcher_data = 0x7f0a0119;
        public static final int str_local_apk_new_title = 0x7f0a011a;
        public static final int str_local_version_need_update = 0x7f0a011b;
        public static final int str_music = 0x7f0a011c;
        public static final int str_new_permission_request = 0x7f0a011d;
        public static final int str_no_install = 0x7f0a011e;
        public static final int str_no_permission = 0x7f0a011f;
        public static final int str_no_pop_up_window_permission = 0x7f0a0120;
        public static final int str_no_traffic_update = 0x7f0a0121;
        public static final int str_note_data = 0x7f0a0122;
        public static final int str_official_website = 0x7f0a0123;
        public static final int str_ok = 0x7f0a0124;
        public static final int str_open_gps = 0x7f0a0125;
        public static final int str_open_location_tip = 0x7f0a0126;
        public static final int str_other = 0x7f0a0127;
        public static final int str_paused = 0x7f0a0128;
        public static final int str_pdf_type = 0x7f0a0129;
        public static final int str_permission = 0x7f0a012a;
        public static final int str_permission_denied = 0x7f0a012b;
        public static final int str_ppt_type = 0x7f0a012c;
        public static final int str_predict_complate_duration = 0x7f0a012d;
        public static final int str_predict_prepare = 0x7f0a012e;
        public static final int str_private_policy_30 = 0x7f0a012f;
        public static final int str_private_policy_4 = 0x7f0a0130;
        public static final int str_private_policy_6 = 0x7f0a0131;
        public static final int str_private_policy_call = 0x7f0a0132;
        public static final int str_private_policy_doc = 0x7f0a0133;
        public static final int str_private_policy_mail = 0x7f0a0134;
        public static final int str_private_policy_url = 0x7f0a0135;
        public static final int str_qrcode_tip = 0x7f0a0136;
        public static final int str_received_fail = 0x7f0a0137;
        public static final int str_recieve_now = 0x7f0a0138;
        public static final int str_regular = 0x7f0a0139;
        public static final int str_reject = 0x7f0a013a;
        public static final int str_remote_apk_new = 0x7f0a013b;
        public static final int str_restart_scan = 0x7f0a013c;
        public static final int str_restart_transfer_btn = 0x7f0a013d;
        public static final int str_restore_factory = 0x7f0a013e;
        public static final int str_retry = 0x7f0a013f;
        public static final int str_return = 0x7f0a0140;
        public static final int str_scaning = 0x7f0a0141;
        public static final int str_search = 0x7f0a0142;
        public static final int str_security_data = 0x7f0a0143;
        public static final int str_security_subtitle = 0x7f0a0144;
        public static final int str_send = 0x7f0a0145;
        public static final int str_send_msg_details = 0x7f0a0146;
        public static final int str_sending_now = 0x7f0a0147;
        public static final int str_settings_data = 0x7f0a0148;
        public static final int str_share_already_transfer = 0x7f0a0149;
        public static final int str_share_by_bluetooth = 0x7f0a014a;
        public static final int str_share_transfer_timeleft = 0x7f0a014b;
        public static final int str_share_wait_add = 0x7f0a014c;
        public static final int str_share_wifi_add = 0x7f0a014d;
        public static final int str_share_wifi_ap = 0x7f0a014e;
        public static final int str_share_wifi_connection = 0x7f0a014f;
        public static final int str_share_wifi_connectioning = 0x7f0a0150;
        public static final int str_share_wifi_main = 0x7f0a0151;
        public static final int str_share_wifi_start = 0x7f0a0152;
        public static final int str_shareitem_state_selected = 0x7f0a0153;
        public static final int str_sms = 0x7f0a0154;
        public static final int str_status_complete_receive = 0x7f0a0155;
        public static final int str_status_complete_send = 0x7f0a0156;
        public static final int str_status_failed = 0x7f0a0157;
        public static final int str_status_resend = 0x7f0a0158;
        public static final int str_status_waiting = 0x7f0a0159;
        public static final int str_stop_install_title = 0x7f0a015a;
        public static final int str_stop_restore_title = 0x7f0a015b;
        public static final int str_stop_send = 0x7f0a015c;
        public static final int str_stop_transfer_title = 0x7f0a015d;
        public static final int str_sure_add = 0x7f0a015e;
        public static final int str_title_last_transfer_unfinished = 0x7f0a015f;
        public static final int str_total_size_text=0x7f0a02bd;
        public static final int str_transfer_completed=0x7f0a01f3;
        public static final int str_transfer_fail=0x7f0a01f4;
        public static final int str_transfer_fail_title=0x7f0a01f5;
        public static final int str_transfer_failed=0x7f0a02be;
        public static final int str_transfer_list_empty=0x7f0a01f6;
        public static final int str_transfer_paused_tip=0x7f0a01f7;
        public static final int str_transfering=0x7f0a01f8;
        public static final int str_transfering_wifihot_close=0x7f0a01f9;
        public static final int str_transport_not_support=0x7f0a01fa;
        public static final int str_trasfer_file=0x7f0a01fb;
        public static final int str_txt_other_type=0x7f0a01fc;
        public static final int str_txt_type=0x7f0a02e0;
        public static final int str_uncompleted=0x7f0a01fd;
        public static final int str_update=0x7f0a01fe;
        public static final int str_update_now=0x7f0a01ff;
        public static final int str_user_habit=0x7f0a0200;
        public static final int str_vedio_camera=0x7f0a0201;
        public static final int str_vedio_recording=0x7f0a0202;
        public static final int str_vername_dis=0x7f0a0203;
        public static final int str_video=0x7f0a0204;
        public static final int str_video_type=0x7f0a02bf;
        public static final int str_wait_hot_name=0x7f0a02c0;
        public static final int str_wait_importing=0x7f0a0205;
        public static final int str_wait_match=0x7f0a0206;
        public static final int str_waiting_match=0x7f0a02c1;
        public static final int str_wechat=0x7f0a0207;
        public static final int str_wechat_data_not_succeed=0x7f0a0208;
        public static final int str_wechat_data_not_succeed_content=0x7f0a0209;
        public static final int str_what_kind_of_datas_unsupport=0x7f0a020a;
        public static final int str_what_kind_of_datas_unsupport_content=0x7f0a020b;
        public static final int str_what_to_do_when_disconnectted=0x7f0a020c;
        public static final int str_what_to_do_when_disconnectted_content=0x7f0a020d;
        public static final int str_wifi_ap_ceate_successed=0x7f0a02c2;
        public static final int str_wifi_close=0x7f0a02c3;
        public static final int str_wifi_connecting=0x7f0a020e;
        public static final int str_wifi_connection_success=0x7f0a020f;
        public static final int str_wifi_current_closed=0x7f0a0210;
        public static final int str_wifi_type_data=0x7f0a0256;
        public static final int str_wifihot_close=0x7f0a02c4;
        public static final int str_wifihot_not_support=0x7f0a0211;
        public static final int str_wlan_auto_install=0x7f0a0212;
        public static final int str_word_type=0x7f0a02e1;
        public static final int str_zip_type=0x7f0a0213;
        public static final int superNight=0x7f0a0214;
        public static final int system_share_add_file_queue=0x7f0a0215;
        public static final int system_share_cannot_find=0x7f0a0216;
        public static final int system_share_current_exchange=0x7f0a0217;
        public static final int system_share_current_running=0x7f0a0218;
        public static final int system_share_current_share=0x7f0a0219;
        public static final int system_share_current_transfer=0x7f0a021a;
        public static final int system_share_denied=0x7f0a021b;
        public static final int system_share_help=0x7f0a021c;
        public static final int system_share_help_detail=0x7f0a021d;
        public static final int system_share_last_connected=0x7f0a021e;
        public static final int system_share_receive_check_tip=0x7f0a021f;
        public static final int system_share_receiving=0x7f0a0220;
        public static final int system_share_searching_now=0x7f0a0221;
        public static final int system_share_sending=0x7f0a0222;
        public static final int system_share_type_not_support=0x7f0a0223;
        public static final int system_share_wait_receive=0x7f0a0224;
        public static final int tip_cancel=0x7f0a0225;
        public static final int tip_enable=0x7f0a0226;
        public static final int title_activity_base=0x7f0a0227;
        public static final int title_activity_boot_guide=0x7f0a0228;
        public static final int title_activity_main1=0x7f0a02c5;
        public static final int title_activity_select_data=0x7f0a0229;
        public static final int title_activity_select_picture_folder=0x7f0a02c6;
        public static final int title_continue_transfer=0x7f0a02c7;
        public static final int title_devices_matching=0x7f0a02c8;
        public static final int title_find_new_devices=0x7f0a02c9;
        public static final int title_install_flycow=0x7f0a022a;
        public static final int title_main=0x7f0a022b;
        public static final int title_restore_app32=0x7f0a022c;
        public static final int title_select_music=0x7f0a022d;
        public static final int title_select_data=0x7f0a02ca;
        public static final int trajectory=0x7f0a022e;
        public static final int transfer_activity_receive=0x7f0a02cb;
        public static final int transfer_activity_send=0x7f0a02cc;
        public static final int transfer_activity_transfer_list=0x7f0a02cd;
        public static final int transfer_list=0x7f0a022f;
        public static final int transfer_one_hundred_percent=0x7f0a02ce;
        public static final int transfer_status_complete=0x7f0a0230;
        public static final int transfer_status_continue=0x7f0a0231;
        public static final int transfering_not_change_net_tip=0x7f0a0232;
        public static final int two_dimesion_code=0x7f0a0233;
        public static final int upgrade=0x7f0a0234;
        public static final int upgrade_data_title_message=0x7f0a0235;
        public static final int upgrade_title_message=0x7f0a0236;
        public static final int v7_preference_off=0x7f0a025c;
        public static final int v7_preference_on=0x7f0a025d;
        public static final int version_android=0x7f0a0237;
        public static final int version_ios=0x7f0a0238;
        public static final int version_update=0x7f0a0239;
        public static final int version_upgrade_notification_title=0x7f0a023a;
        public static final int video=0x7f0a023b;
        public static final int videoMaker=0x7f0a023c;
        public static final int wechat_transfer_apk=0x7f0a023d;
        public static final int wechat_transfer_data=0x7f0a023e;
        public static final int wechat_transfer_error=0x7f0a023f;
        public static final int wechat_transfer_ok=0x7f0a0240;
        public static final int wifi_5g_transfering_not_change_net_tip=0x7f0a0241;
        public static final int wifi_ap_start=0x7f0a02cf;
        public static final int wifi_connecting=0x7f0a0242;
        public static final int x_hours=0x7f0a0243;
        public static final int x_mintus=0x7f0a0244;
        public static final int x_seconds=0x7f0a0245;
    }

    public static final class raw {
        public static final int beep=0x7f080000;
        public static final int nubia_wheel_adjuster_tone=0x7f080001;
        public static final int realm_properties=0x7f080002;
    }

    public static final class layout {
        public static final int abc_action_bar_home=0x7f030000;
        public static final int abc_action_bar_title_item=0x7f030001;
        public static final int abc_action_bar_up_container=0x7f030002;
        public static final int abc_action_bar_view_list_nav_layout=0x7f030003;
        public static final int abc_action_menu_item_layout=0x7f030004;
        public static final int abc_action_mode_bar=0x7f030005;
        public static final int abc_action_mode_close_item_material=0x7f030006;
        public static final int abc_activity_chooser_view=0x7f030007;
        public static final int abc_activity_chooser_view_list_item=0x7f030008;
        public static final int abc_dialog_title_material=0x7f030009;
        public static final int abc_expanded_menu_layout=0x7f03000a;
        public static final int abc_list_menu_item_checkbox=0x7f03000b;
        public static final int abc_list_menu_item_icon=0x7f03000c;
        public static final int abc_list_menu_item_layout=0x7f03000d;
        public static final int abc_list_menu_item_radio=0x7f03000e;
        public static final int abc_popup_menu_item_layout=0x7f03000f;
        public static final int abc_screen_content_include=0x7f030010;
        public static final int abc_screen_simple=0x7f030011;
        public static final int abc_screen_simple_overlay_action_mode=0x7f030012;
        public static final int abc_simple_dropdown_hint=0x7f030013;
        public static final int activity_boot_guide=0x7f030014;
        public static final int activity_category_list_layout=0x7f030015;
        public static final int activity_category_list_layout_one_hand=0x7f030016;
        public static final int activity_file_picker_layout=0x7f030017;
        public static final int activity_file_picker_layout_one_hand=0x7f030018;
        public static final int activity_flycow_doc_type_layout=0x7f030019;
        public static final int activity_flycow_doc_type_layout_one_hand=0x7f03001a;
        public static final int activity_help_notification_layout=0x7f03001b;
        public static final int activity_history_list=0x7f03001c;
        public static final int activity_history_list_bottom=0x7f03001d;
        public static final int activity_install_app=0x7f03001e;
        public static final int activity_install_app32=0x7f03001f;
        public static final int activity_main=0x7f030020;
        public static final int activity_main_from_setup_wizard=0x7f030021;
        public static final int activity_main_one_hand=0x7f030022;
        public static final int activity_more_layout=0x7f030023;
        public static final int activity_no_layout=0x7f030024;
        public static final int activity_private_policy_layout=0x7f030025;
        public static final int activity_private_policy_web=0x7f030026;
        public static final int activity_receive_success=0x7f030027;
        public static final int activity_regular_type_layout=0x7f030028;
        public static final int activity_regular_type_layout_one_hand=0x7f030029;
        public static final int activity_select_app=0x7f03002a;
        public static final int activity_select_app_one_hand=0x7f03002b;
        public static final int activity_select_data=0x7f03002c;
        public static final int activity_select_picture=0x7f03002d;
        public static final int activity_select_picture_one_hand=0x7f03002e;
        public static final int activity_select_video_audio=0x7f03002f;
        public static final int activity_select_video_audio_classify=0x7f030030;
        public static final int activity_select_video_audio_one_hand=0x7f030031;
        public static final int activity_system_entry_main=0x7f030032;
        public static final int activity_system_share_help=0x7f030033;
        public static final int activity_tab_select=0x7f030034;
        public static final int activity_tab_select_one_hand=0x7f030035;
        public static final int activity_version_upgrade=0x7f030036;
        public static final int activity_wait_old_device_match=0x7f0300da;
        public static final int activity_wifi=0x7f0300db;
        public static final int activity_wifi_main=0x7f0300dc;
        public static final int activity_wifi_match_successed_animation=0x7f0300dd;
        public static final int activity_zipfile_list_layout=0x7f030037;
        public static final int activity_zipfile_list_layout_one_hand=0x7f030038;
        public static final int alertdialog_two_button_style=0x7f030039;
        public static final int android_version_layout=0x7f03003a;
        public static final int app_select_card=0x7f03003b;
        public static final int audio_child_item=0x7f03003c;
        public static final int category_list_item=0x7f03003d;
        public static final int circle_dialog=0x7f0300de;
        public static final int cts_warning_permission=0x7f03003e;
        public static final int custom_notification=0x7f03003f;
        public static final int data_child_item=0x7f030040;
        public static final int dialog_cta_message_layout=0x7f030041;
        public static final int dialog_update_apk_message_layout=0x7f030042;
        public static final int doc_type_item=0x7f030043;
        public static final int downloading_apk_dialog=0x7f030044;
        public static final int flycow_bottom_layout=0x7f030045;
        public static final int flycow_title_bar=0x7f030046;
        public static final int fragment_app_layout=0x7f030047;
        public static final int fragment_category_list=0x7f030048;
        public static final int fragment_data_layout=0x7f030049;
        public static final int fragment_flycow_doc_type=0x7f03004a;
        public static final int fragment_image_container=0x7f03004b;
        public static final int fragment_image_pick=0x7f03004c;
        public static final int fragment_one_key_exchange_select_data=0x7f03004d;
        public static final int fragment_one_key_exchange_select_data_one_hand=0x7f03004e;
        public static final int fragment_receive_now=0x7f03004f;
        public static final int fragment_regular_type=0x7f030050;
        public static final int fragment_select_data_for_send=0x7f030051;
        public static final int fragment_select_data_for_send_one_hand=0x7f030052;
        public static final int fragment_select_file_list=0x7f030053;
        public static final int fragment_send_now=0x7f030054;
        public static final int fragment_tab_media=0x7f030055;
        public static final int fragment_tab_video=0x7f030056;
        public static final int fragment_wifi_devices_match_successed=0x7f0300df;
        public static final int fragment_wifi_near_devices_list=0x7f0300e0;
        public static final int heads_display_layout=0x7f030057;
        public static final int heads_layout=0x7f030058;
        public static final int horizontal_scroll_addview=0x7f030059;
        public static final int image_floder_list=0x7f0300e1;
        public static final int image_floder_list_item=0x7f0300e2;
        public static final int image_folder_grid=0x7f03005a;
        public static final int image_folder_grid_item=0x7f03005b;
        public static final int image_picker_item=0x7f03005c;
        public static final int ios_version_layout=0x7f03005d;
        public static final int item_breakpoint_list=0x7f03005e;
        public static final int layout_headportrait=0x7f03005f;
        public static final int list_divider=0x7f030060;
        public static final int list_file_list_item=0x7f030061;
        public static final int list_history_item_padding=0x7f030062;
        public static final int list_history_item_padding_large=0x7f030063;
        public static final int list_item_history_info=0x7f030064;
        public static final int list_item_history_info_date_header=0x7f030065;
        public static final int list_item_history_info_device_header=0x7f030066;
        public static final int list_item_install_application=0x7f030067;
        public static final int list_item_install_application_with_intent=0x7f030068;
        public static final int list_item_one_key_exchange_select_data=0x7f030069;
        public static final int list_item_select_application=0x7f03006a;
        public static final int list_item_select_application_and_data=0x7f03006b;
        public static final int list_item_select_application_with_cpu32=0x7f03006c;
        public static final int list_item_sending_categary=0x7f03006d;
        public static final int more_list_item=0x7f03006e;
        public static final int notepad_image_list=0x7f0300e3;
        public static final int notepad_image_list_item=0x7f0300e4;
        public static final int notification_system_share=0x7f03006f;
        public static final int nubia_abc_action_menu_layout=0x7f030070;
        public static final int nubia_abc_screen_toolbar=0x7f030071;
        public static final int nubia_action_bar_home=0x7f030072;
        public static final int nubia_action_mode_close_item=0x7f030073;
        public static final int nubia_alert_dialog=0x7f030074;
        public static final int nubia_alert_dialog_holo=0x7f030075;
        public static final int nubia_alert_dialog_holo_center=0x7f030076;
        public static final int nubia_alert_dialog_progress=0x7f030077;
        public static final int nubia_bottom_action_mode_close_item=0x7f030078;
        public static final int nubia_bottom_action_mode_select_item=0x7f030079;
        public static final int nubia_bottom_bar_layout=0x7f03007a;
        public static final int nubia_capsule_button=0x7f03007b;
        public static final int nubia_char_list_view_item=0x7f03007c;
        public static final int nubia_date_picker=0x7f03007d;
        public static final int nubia_date_picker_dialog=0x7f03007e;
        public static final int nubia_dialog_activity_layout=0x7f03007f;
        public static final int nubia_double_card_view=0x7f030080;
        public static final int nubia_dynamic_layout=0x7f030081;
        public static final int nubia_floatging_view=0x7f030082;
        public static final int nubia_letterdialog=0x7f030083;
        public static final int nubia_list_content_simple=0x7f030084;
        public static final int nubia_loading_dialog=0x7f030085;
        public static final int nubia_lunar_time_picker=0x7f030086;
        public static final int nubia_lunar_time_picker_dialog=0x7f030087;
        public static final int nubia_more_popup=0x7f030088;
        public static final int nubia_more_popup_fade_popup=0x7f030089;
        public static final int nubia_more_popup_list_item=0x7f03008a;
        public static final int nubia_preference=0x7f03008b;
        public static final int nubia_preference_category_holo=0x7f03008c;
        public static final int nubia_preference_child_holo=0x7f03008d;
        public static final int nubia_preference_dialog_edittext=0x7f03008e;
        public static final int nubia_preference_first_category=0x7f03008f;
        public static final int nubia_preference_holo=0x7f030090;
        public static final int nubia_preference_information_holo=0x7f030091;
        public static final int nubia_preference_list_content_single=0x7f030092;
        public static final int nubia_preference_recyclerview=0x7f030093;
        public static final int nubia_preference_widget_arrow=0x7f030094;
        public static final int nubia_preference_widget_checkbox=0x7f030095;
        public static final int nubia_preference_widget_seekbar=0x7f030096;
        public static final int nubia_preference_widget_switch=0x7f030097;
        public static final int nubia_preferencecategory=0x7f030098;
        public static final int nubia_progress_dialog=0x7f030099;
        public static final int nubia_right_summary_preference=0x7f03009a;
        public static final int nubia_search_view=0x7f03009b;
        public static final int nubia_seekbar_dialog=0x7f03009c;
        public static final int nubia_select_dialog_holo=0x7f03009d;
        public static final int nubia_select_dialog_item_holo=0x7f03009e;
        public static final int nubia_select_dialog_multichoice_holo=0x7f03009f;
        public static final int nubia_select_dialog_singlechoice_holo=0x7f0300a0;
        public static final int nubia_tab_bar_layout=0x7f0300a1;
        public static final int nubia_tab_item=0x7f0300a2;
        public static final int nubia_time_picker=0x7f0300a3;
        public static final int nubia_time_picker_dialog=0x7f0300a4;
        public static final int path_text_layout=0x7f0300a5;
        public static final int preference=0x7f0300a6;
        public static final int preference_category=0x7f0300a7;
        public static final int preference_category_material=0x7f0300a8;
        public static final int preference_dialog_edittext=0x7f0300a9;
        public static final int preference_dropdown=0x7f0300aa;
        public static final int preference_dropdown_material=0x7f0300ab;
        public static final int preference_information=0x7f0300ac;
        public static final int preference_information_material=0x7f0300ad;
        public static final int preference_list_fragment=0x7f0300ae;
        public static final int preference_material=0x7f0300af;
        public static final int preference_material_sup=0x7f0300b0;
        public static final int preference_right_summary_material=0x7f0300b1;
        public static final int preference_widget_checkbox=0x7f0300b2;
        public static final int preference_widget_seekbar=0x7f0300b3;
        public static final int preference_widget_seekbar_material=0x7f0300b4;
        public static final int preference_widget_switch=0x7f0300b5;
        public static final int preference_widget_switch_compat=0x7f0300b6;
        public static final int scan_code=0x7f0300e5;
        public static final int scan_code_one_hand=0x7f0300b7;
        public static final int select_data_grid_view_layout=0x7f0300b8;
        public static final int select_data_grid_view_middle_layout=0x7f0300b9;
        public static final int share_activity_transfer_list=0x7f0300ba;
        public static final int share_bottom_layout=0x7f0300bb;
        public static final int share_bottom_layout_one_hand=0x7f0300bc;
        public static final int share_list_item_transfer_info=0x7f0300bd;
        public static final int share_list_item_transfer_line=0x7f0300be;
        public static final int share_list_item_transfer_padding=0x7f0300bf;
        public static final int share_list_item_transfer_title=0x7f0300c0;
        public static final int share_tab_bar=0x7f0300c1;
        public static final int share_tab_bar_one_hand=0x7f0300c2;
        public static final int share_title_bar=0x7f0300c3;
        public static final int share_wifi_add_layout=0x7f0300c4;
        public static final int share_wifi_main=0x7f0300c5;
        public static final int share_wifi_main_one_hand=0x7f0300c6;
        public static final int share_wifi_start_layout=0x7f0300c7;
        public static final int share_wifi_title=0x7f0300c8;
        public static final int splash_screen=0x7f0300c9;
        public static final int system_send_title_layout=0x7f0300ca;
        public static final int title_bar=0x7f0300cb;
        public static final int title_bar_inverse=0x7f0300cc;
        public static final int title_bar_left=0x7f0300cd;
        public static final int title_bar_select_one_hand=0x7f0300ce;
        public static final int title_bar_transfer_media=0x7f0300cf;
        public static final int title_bar_transfer_style=0x7f0300d0;
        public static final int toast_window=0x7f0300d1;
        public static final int transfer_failitems_dialog=0x7f0300d2;
        public static final int video_child_item=0x7f0300d3;
        public static final int widget_layout_list_item_near_devices=0x7f0300d4;
        public static final int wifi_connection_successed=0x7f0300d5;
        public static final int wifi_list_item=0x7f0300d6;
        public static final int wifi_main=0x7f0300d7;
        public static final int wifi_new_layout=0x7f0300d8;
        public static final int wifi_old_layout=0x7f0300d9;
    }

    public static final class interpolator {
        public static final int nubia_activity_close_exit_interpolator=0x7f060000;
        public static final int nubia_activity_open_enter_interpolator=0x7f060001;
        public static final int nubia_alert_dialog_middle_enter_interpolator=0x7f060002;
        public static final int nubia_alert_dialog_middle_exit_interpolator=0x7f060003;
        public static final int nubia_dialog_activity_close_interpolator=0x7f060004;
        public static final int nubia_dialog_enter_interpolator=0x7f060005;
        public static final int nubia_dialog_exit_interpolator=0x7f060006;
        public static final int nubia_ease_out_cubic=0x7f060007;
        public static final int nubia_trim_end_interpolator=0x7f060008;
        public static final int nubia_trim_start_interpolator=0x7f060009;
    }

    public static final class integer {
        public static final int abc_config_activityDefaultDur=0x7f100000;
        public static final int abc_config_activityShortDur=0x7f100001;
        public static final int abc_max_action_buttons=0x7f100002;
        public static final int card_flip_time_full=0x7f100003;
        public static final int card_flip_time_half=0x7f100004;
        public static final int half_slide_up_down_duration=0x7f100005;
        public static final int nubia_preference_fragment_scrollbarStyle=0x7f100006;
        public static final int qrcv_corner_display_type=0x7f100007;
        public static final int slide_up_down_duration=0x7f100008;
        public static final int slide_up_down_final_value=0x7f100009;
    }

    public static final class id {
        public static final int FILL=0x7f0f0044;
        public static final int STROKE=0x7f0f0045;
        public static final int Useless=0x7f0f0220;
        public static final int action_bar=0x7f0f0189;
        public static final int action_bar_activity_content=0x7f0f0000;
        public static final int action_bar_container=0x7f0f0188;
        public static final int action_bar_root=0x7f0f005d;
        public static final int action_bar_spinner=0x7f0f0001;
        public static final int action_bar_subtitle=0x7f0f0050;
        public static final int action_bar_title=0x7f0f004f;
        public static final int action_context_bar=0x7f0f018a;
        public static final int action_menu_divider=0x7f0f0002;
        public static final int action_menu_presenter=0x7f0f0003;
        public static final int action_mode_bar=0x7f0f005f;
        public static final int action_mode_bar_stub=0x7f0f005e;
        public static final int action_mode_close_button=0x7f0f0051;
        public static final int activity_chooser_view_content=0x7f0f0052;
        public static final int add=0x7f0f0048;
        public static final int add_file=0x7f0f0137;
        public static final int add_file_gap=0x7f0f0125;
        public static final int add_file_layout=0x7f0f0124;
        public static final int alertChoiceTitle=0x7f0f018f;
        public static final int alertTitle=0x7f0f018e;
        public static final int always=0x7f0f003d;
        public static final int android_version_include=0x7f0f01fb;
        public static final int android_version_layout=0x7f0f01f9;
        public static final int app32_go_install_page_layout=0x7f0f016e;
        public static final int app32_install_count=0x7f0f0094;
        public static final int app32_install_count_layout=0x7f0f0093;
        public static final int app_checkbox=0x7f0f017c;
        public static final int app_checkbox_tv=0x7f0f00db;
        public static final int app_have_cpu32_remind=0x7f0f0182;
        public static final int app_info_list=0x7f0f0096;
        public static final int app_layout=0x7f0f00d9;
        public static final int app_list=0x7f0f0122;
        public static final int app_list_tv=0x7f0f00d4;
        public static final int app_select_all_checkbox=0x7f0f00da;
        public static final int app_select_card=0x7f0f0103;
        public static final int app_select_img=0x7f0f00f9;
        public static final int app_tab_layout=0x7f0f021c;
        public static final int app_type=0x7f0f00f7;
        public static final int app_type_tv=0x7f0f00f8;
        public static final int appdata_select_img=0x7f0f00fd;
        public static final int appdata_type=0x7f0f00fb;
        public static final int appdata_type_tv=0x7f0f00fc;
        public static final int apple_devices=0x7f0f0075;
        public static final int apple_devices_content=0x7f0f0076;
        public static final int audio_list=0x7f0f00de;
        public static final int audio_tab_layout=0x7f0f021b;
        public static final int auto_focus=0x7f0f0004;
        public static final int back_button=0x7f0f01d5;
        public static final int background_relativelayout=0x7f0f012a;
        public static final int backupRelativeLayout=0x7f0f0027;
        public static final int backupView=0x7f0f0028;
        public static final int beginning=0x7f0f003a;
        public static final int bgaqrcode_camera_preview=0x7f0f0005;
        public static final int black_20_divider=0x7f0f00e3;
        public static final int body=0x7f0f01de;
        public static final int bottom=0x7f0f01bf;
        public static final int bottom_bar=0x7f0f0029;
        public static final int bottom_layout=0x7f0f006c;
        public static final int bt_ensure_match=0x7f0f002a;
        public static final int btn_next=0x7f0f002b;
        public static final int btn_send=0x7f0f011e;
        public static final int btn_send_file=0x7f0f020d;
        public static final int button1=0x7f0f0197;
        public static final int button2=0x7f0f0195;
        public static final int button3=0x7f0f0196;
        public static final int buttonPanel=0x7f0f0194;
        public static final int button_bar=0x7f0f01d4;
        public static final int cancel=0x7f0f0243;
        public static final int cancel_all=0x7f0f0244;
        public static final int cancel_select=0x7f0f002c;
        public static final int cannot_change_wifi_state=0x7f0f0079;
        public static final int cannot_change_wifi_state_content=0x7f0f007a;
        public static final int categary=0x7f0f0180;
        public static final int categary_icon=0x7f0f017f;
        public static final int category_list=0x7f0f0123;
        public static final int category_tip_view=0x7f0f014e;
        public static final int center=0x7f0f0042;
        public static final int change_name_notify=0x7f0f0072;
        public static final int change_name_notify_content=0x7f0f0073;
        public static final int check_version_btn=0x7f0f00f6;
        public static final int checkbox=0x7f0f005a;
        public static final int checkbox_wrapper=0x7f0f0154;
        public static final int classification_capsule_btn=0x7f0f00e1;
        public static final int classify_button=0x7f0f00e2;
        public static final int clear_log_btn=0x7f0f0083;
        public static final int click_go_to_download_app64=0x7f0f016f;
        public static final int click_to_help=0x7f0f00e5;
        public static final int code=0x7f0f0100;
        public static final int code_text=0x7f0f00a6;
        public static final int code_text_content=0x7f0f00a7;
        public static final int collapseActionView=0x7f0f003e;
        public static final int complete_button=0x7f0f0143;
        public static final int completed_remind_app32_img=0x7f0f00ca;
        public static final int completed_remind_app32_layout=0x7f0f00c9;
        public static final int completed_remind_app32_tips=0x7f0f00cb;
        public static final int container=0x7f0f0128;
        public static final int content=0x7f0f015d;
        public static final int contentPanel=0x7f0f0190;
        public static final int content_layout=0x7f0f010d;
        public static final int continue_app32_remind_img=0x7f0f008e;
        public static final int continue_app32_remind_layout=0x7f0f008d;
        public static final int continue_app32_remind_tips=0x7f0f008f;
        public static final int continue_app64_remind_img=0x7f0f0091;
        public static final int continue_app64_remind_layout=0x7f0f0090;
        public static final int continue_app64_remind_tips=0x7f0f0092;
        public static final int continue_transfer=0x7f0f00a1;
        public static final int cts_permission_body=0x7f0f010a;
        public static final int cts_title=0x7f0f0109;
        public static final int current_paused_tip=0x7f0f0209;
        public static final int current_progress=0x7f0f020a;
        public static final int current_version_tv=0x7f0f00f5;
        public static final int custom=0x7f0f0193;
        public static final int customPanel=0x7f0f0192;
        public static final int data_checkbox=0x7f0f0175;
        public static final int data_checkbox_tv=0x7f0f00d8;
        public static final int data_description=0x7f0f0089;
        public static final int data_description_imageview=0x7f0f00f2;
        public static final int data_description_text=0x7f0f00f1;
        public static final int data_layout=0x7f0f00d5;
        public static final int data_list=0x7f0f0126;
        public static final int data_select_all_checkbox=0x7f0f00d6;
        public static final int data_type=0x7f0f0203;
        public static final int data_type_layout=0x7f0f0202;
        public static final int data_viewpager=0x7f0f00f3;
        public static final int decode=0x7f0f0006;
        public static final int decode_failed=0x7f0f0007;
        public static final int decode_image_failed=0x7f0f0008;
        public static final int decode_image_succeeded=0x7f0f0009;
        public static final int decode_succeeded=0x7f0f000a;
        public static final int decor_content_parent=0x7f0f0187;
        public static final int default_activity_button=0x7f0f0055;
        public static final int description=0x7f0f00a0;
        public static final int description_content=0x7f0f00a3;
        public static final int devices_check=0x7f0f0247;
        public static final int devices_title=0x7f0f0246;
        public static final int devider_line=0x7f0f00fa;
        public static final int dialog=0x7f0f0046;
        public static final int disableHome=0x7f0f0033;
        public static final int divider=0x7f0f0133;
        public static final int doc_tab_layout=0x7f0f021d;
        public static final int doc_tab_tv=0x7f0f0218;
        public static final int doc_type_grid=0x7f0f0127;
        public static final int download_button=0x7f0f01bd;
        public static final int download_by_bluetooth=0x7f0f0102;
        public static final int download_by_bluetooth_tip=0x7f0f0101;
        public static final int download_by_code=0x7f0f00fe;
        public static final int download_by_code_tip=0x7f0f00ff;
        public static final int dropdown=0x7f0f0047;
        public static final int empty_grid_layout=0x7f0f0152;
        public static final int empty_layout=0x7f0f020f;
        public static final int empty_list_layout=0x7f0f0087;
        public static final int empty_view=0x7f0f006a;
        public static final int encode_failed=0x7f0f000b;
        public static final int encode_succeeded=0x7f0f000c;
        public static final int end=0x7f0f003b;
        public static final int enter_flycow=0x7f0f0061;
        public static final int exchange_machine=0x7f0f00a4;
        public static final int expand_activities_button=0x7f0f0053;
        public static final int expanded_menu=0x7f0f0059;
        public static final int failitem_flag=0x7f0f015c;
        public static final int faillist=0x7f0f0245;
        public static final int file_list=0x7f0f0069;
        public static final int file_name=0x7f0f0162;
        public static final int file_path_container=0x7f0f014f;
        public static final int filename_tv=0x7f0f0178;
        public static final int files_list=0x7f0f008a;
        public static final int files_right_arrow=0x7f0f0113;
        public static final int filesize_tv=0x7f0f0179;
        public static final int filetips_tv=0x7f0f017a;
        public static final int finish_button=0x7f0f00ce;
        public static final int flycow_bottom_layout=0x7f0f0064;
        public static final int flycow_capsule_btn=0x7f0f01fe;
        public static final int flycow_data_description=0x7f0f024a;
        public static final int flycow_title_bar=0x7f0f0062;
        public static final int fragment_container=0x7f0f0071;
        public static final int gv_img=0x7f0f002d;
        public static final int gv_imgfloder=0x7f0f002e;
        public static final int gv_select_data_for_send=0x7f0f0132;
        public static final int head=0x7f0f015f;
        public static final int headPortraitView=0x7f0f015e;
        public static final int header_date_text=0x7f0f0168;
        public static final int header_date_uncompleted_text=0x7f0f0169;
        public static final int headers=0x7f0f01d2;
        public static final int heads_display_layout=0x7f0f00e9;
        public static final int help_hint_big=0x7f0f00ed;
        public static final int help_hint_small=0x7f0f00ee;
        public static final int help_notify=0x7f0f0074;
        public static final int history=0x7f0f00a2;
        public static final int history_list=0x7f0f0084;
        public static final int history_list_item_title_tv=0x7f0f016a;
        public static final int home=0x7f0f000d;
        public static final int homeAsUp=0x7f0f0034;
        public static final int horizontal_add_path=0x7f0f0067;
        public static final int ic_launcher=0x7f0f00f4;
        public static final int icon=0x7f0f0057;
        public static final int icon_frame=0x7f0f01f5;
        public static final int icon_img=0x7f0f0172;
        public static final int icon_layout=0x7f0f0171;
        public static final int ifRoom=0x7f0f003f;
        public static final int im_restart_scan=0x7f0f002f;
        public static final int image=0x7f0f0054;
        public static final int image_check=0x7f0f015a;
        public static final int image_folder_tag_position=0x7f0f000e;
        public static final int image_folder_tag_status=0x7f0f000f;
        public static final int image_grid=0x7f0f0129;
        public static final int image_icon=0x7f0f0159;
        public static final int image_tab_layout=0x7f0f0219;
        public static final int image_tab_tv=0x7f0f0214;
        public static final int images_folder_check=0x7f0f0155;
        public static final int images_folder_icon=0x7f0f0153;
        public static final int img_floder=0x7f0f016b;
        public static final int img_item=0x7f0f0065;
        public static final int img_select=0x7f0f006d;
        public static final int img_shade=0x7f0f0207;
        public static final int imgfloder_grid=0x7f0f0151;
        public static final int include_title_bar=0x7f0f008c;
        public static final int inside=0x7f0f0043;
        public static final int install_progress=0x7f0f016d;
        public static final int ios_version_include=0x7f0f01fd;
        public static final int ios_version_layout=0x7f0f01fc;
        public static final int is_select=0x7f0f016c;
        public static final int item_app_layout=0x7f0f017b;
        public static final int item_data_layout=0x7f0f0173;
        public static final int item_description=0x7f0f0106;
        public static final int item_icon=0x7f0f0104;
        public static final int item_layout=0x7f0f0170;
        public static final int item_name=0x7f0f0105;
        public static final int item_select_layout=0x7f0f0114;
        public static final int item_selected=0x7f0f0108;
        public static final int item_selected_layout=0x7f0f011c;
        public static final int item_state=0x7f0f0107;
        public static final int item_tag=0x7f0f0183;
        public static final int iv_animation_logo=0x7f0f023d;
        public static final int iv_data_categary_icon=0x7f0f0201;
        public static final int iv_help_img=0x7f0f00ec;
        public static final int iv_match_waiting=0x7f0f0248;
        public static final int iv_qr_image=0x7f0f0257;
        public static final int launch_product_query=0x7f0f0010;
        public static final int layout=0x7f0f010b;
        public static final int layout_a=0x7f0f0146;
        public static final int layout_b=0x7f0f0147;
        public static final int layout_c=0x7f0f0148;
        public static final int layout_d=0x7f0f0149;
        public static final int layout_e=0x7f0f014a;
        public static final int layout_f=0x7f0f014b;
        public static final int layout_g=0x7f0f014c;
        public static final int layout_h=0x7f0f014d;
        public static final int left_btn_wrap=0x7f0f0251;
        public static final int line=0x7f0f01dd;
        public static final int linearTop=0x7f0f00e0;
        public static final int list=0x7f0f01d8;
        public static final int listMode=0x7f0f0030;
        public static final int list_footer=0x7f0f01d3;
        public static final int list_fragment_container=0x7f0f0063;
        public static final int list_item=0x7f0f0056;
        public static final int list_view=0x7f0f00ab;
        public static final int ll_data_type=0x7f0f01ff;
        public static final int loading=0x7f0f0086;
        public static final int loading_data=0x7f0f00d7;
        public static final int loading_icon=0x7f0f01c0;
        public static final int loading_layout=0x7f0f0085;
        public static final int loading_message=0x7f0f01c1;
        public static final int loading_text=0x7f0f00dd;
        public static final int loading_tips=0x7f0f0256;
        public static final int loading_view=0x7f0f008b;
        public static final int lv_match_devices_list=0x7f0f022d;
        public static final int main_layout=0x7f0f0200;
        public static final int match_waiting_layout=0x7f0f025a;
        public static final int matchingview=0x7f0f007b;
        public static final int media_list=0x7f0f0144;
        public static final int media_tab_tv=0x7f0f0216;
        public static final int message=0x7f0f011b;
        public static final int mid_title=0x7f0f023f;
        public static final int middle=0x7f0f003c;
        public static final int more=0x7f0f00a9;
        public static final int more_tag=0x7f0f00aa;
        public static final int multiply=0x7f0f0049;
        public static final int myPhoneName=0x7f0f0221;
        public static final int my_list_view_2=0x7f0f01be;
        public static final int name=0x7f0f01ab;
        public static final int navi_bar=0x7f0f00a8;
        public static final int never=0x7f0f0040;
        public static final int next_button=0x7f0f01d7;
        public static final int next_level=0x7f0f0204;
        public static final int none=0x7f0f0035;
        public static final int normal=0x7f0f0031;
        public static final int not_pressed=0x7f0f025e;
        public static final int notification_btn_layout=0x7f0f010e;
        public static final int notification_content=0x7f0f0185;
        public static final int notification_divider=0x7f0f0111;
        public static final int notification_image=0x7f0f0184;
        public static final int notification_intent=0x7f0f0110;
        public static final int notification_title=0x7f0f010f;
        public static final int notificationbtn=0x7f0f0112;
        public static final int notificationimage=0x7f0f010c;
        public static final int nubia_ampm_spinner=0x7f0f01f3;
        public static final int nubia_animPanel=0x7f0f018b;
        public static final int nubia_blank_region=0x7f0f0011;
        public static final int nubia_bottom_action_mode_close_button=0x7f0f019f;
        public static final int nubia_bottom_action_mode_select_button=0x7f0f01a0;
        public static final int nubia_bottom_bar_left_divider=0x7f0f01a3;
        public static final int nubia_bottom_bar_left_image=0x7f0f01a2;
        public static final int nubia_bottom_bar_left_layout=0x7f0f01a1;
        public static final int nubia_bottom_bar_mid_btn=0x7f0f0099;
        public static final int nubia_bottom_bar_right_divider=0x7f0f01a5;
        public static final int nubia_bottom_bar_right_image=0x7f0f01a6;
        public static final int nubia_bottom_bar_right_layout=0x7f0f01a4;
        public static final int nubia_button_bg=0x7f0f019a;
        public static final int nubia_button_left=0x7f0f01a7;
        public static final int nubia_button_mid1=0x7f0f01a8;
        public static final int nubia_button_mid2=0x7f0f01a9;
        public static final int nubia_button_right=0x7f0f01aa;
        public static final int nubia_cancel_area=0x7f0f01e8;
        public static final int nubia_card1=0x7f0f01ba;
        public static final int nubia_card2=0x7f0f01bb;
        public static final int nubia_center_title_content_divider=0x7f0f019b;
        public static final int nubia_completed_transfer=0x7f0f009f;
        public static final int nubia_datePickerView=0x7f0f0012;
        public static final int nubia_date_picker_dialog_divider=0x7f0f01b0;
        public static final int nubia_date_picker_view=0x7f0f01af;
        public static final int nubia_day_label=0x7f0f01ae;
        public static final int nubia_day_spinner=0x7f0f0013;
        public static final int nubia_dialog_activity_cancel=0x7f0f01b8;
        public static final int nubia_dialog_activity_content=0x7f0f01b6;
        public static final int nubia_dialog_activity_ok=0x7f0f01b9;
        public static final int nubia_dialog_activity_panel=0x7f0f01b4;
        public static final int nubia_dialog_activity_title=0x7f0f01b5;
        public static final int nubia_dialog_animate_view=0x7f0f0014;
        public static final int nubia_divider=0x7f0f01b7;
        public static final int nubia_edittext_container=0x7f0f01d0;
        public static final int nubia_fake_status_bar=0x7f0f0186;
        public static final int nubia_hour_spinner=0x7f0f0015;
        public static final int nubia_left_image=0x7f0f01ee;
        public static final int nubia_lettertext=0x7f0f0016;
        public static final int nubia_lunar_date_layout=0x7f0f01b1;
        public static final int nubia_lunar_date_picker_dialog_divider=0x7f0f01c5;
        public static final int nubia_lunar_textview=0x7f0f01b2;
        public static final int nubia_lunar_time_layout=0x7f0f01c6;
        public static final int nubia_lunar_time_picker_view=0x7f0f01c4;
        public static final int nubia_message=0x7f0f01d1;
        public static final int nubia_mid_tab=0x7f0f01ed;
        public static final int nubia_minute_spinner=0x7f0f0017;
        public static final int nubia_month_day_spinner=0x7f0f01c2;
        public static final int nubia_month_label=0x7f0f01ad;
        public static final int nubia_month_spinner=0x7f0f0018;
        public static final int nubia_more_popup_bottom_View=0x7f0f01ce;
        public static final int nubia_more_popup_bottom_divider=0x7f0f01cd;
        public static final int nubia_more_popup_dropdown=0x7f0f01cb;
        public static final int nubia_more_popup_list=0x7f0f01cc;
        public static final int nubia_more_popup_mock_status_bar=0x7f0f01c8;
        public static final int nubia_more_popup_panel=0x7f0f01c7;
        public static final int nubia_more_popup_text=0x7f0f01cf;
        public static final int nubia_more_popup_top_View=0x7f0f01c9;
        public static final int nubia_more_popup_top_divider=0x7f0f01ca;
        public static final int nubia_off=0x7f0f025c;
        public static final int nubia_on=0x7f0f025b;
        public static final int nubia_parentPanel=0x7f0f0019;
        public static final int nubia_pcenterPanel=0x7f0f001a;
        public static final int nubia_preference_category_right_layout=0x7f0f01dc;
        public static final int nubia_progressBar=0x7f0f01bc;
        public static final int nubia_right_image=0x7f0f01ef;
        public static final int nubia_search_button=0x7f0f01df;
        public static final int nubia_search_cancel_divider=0x7f0f01e9;
        public static final int nubia_search_cancel_text=0x7f0f01ea;
        public static final int nubia_search_close_btn=0x7f0f01e5;
        public static final int nubia_search_edit_frame=0x7f0f01e0;
        public static final int nubia_search_go_btn=0x7f0f01e7;
        public static final int nubia_search_mag_icon=0x7f0f01e1;
        public static final int nubia_search_plate=0x7f0f01e2;
        public static final int nubia_search_src_text=0x7f0f01e3;
        public static final int nubia_seekbar=0x7f0f01d9;
        public static final int nubia_submit_area=0x7f0f01e6;
        public static final int nubia_switchWidget=0x7f0f01da;
        public static final int nubia_switch_button=0x7f0f01b3;
        public static final int nubia_tab_image=0x7f0f01f0;
        public static final int nubia_tab_label=0x7f0f01f2;
        public static final int nubia_tab_title=0x7f0f01f1;
        public static final int nubia_timePickerView=0x7f0f001b;
        public static final int nubia_time_hour_textview=0x7f0f01c3;
        public static final int nubia_title_content_bg=0x7f0f0198;
        public static final int nubia_title_content_divider=0x7f0f0199;
        public static final int nubia_total=0x7f0f01e4;
        public static final int nubia_year_label=0x7f0f01ac;
        public static final int nubia_year_spinner=0x7f0f001c;
        public static final int off=0x7f0f025f;
        public static final int ok=0x7f0f0138;
        public static final int ok32_button_container=0x7f0f0098;
        public static final int ok64_button_container=0x7f0f009c;
        public static final int ok_button=0x7f0f00dc;
        public static final int ok_button_container=0x7f0f0097;
        public static final int ok_button_continue=0x7f0f009b;
        public static final int ok_button_continue64=0x7f0f009e;
        public static final int old_devices_no_room_for_backup=0x7f0f0077;
        public static final int old_devices_no_room_for_backup_content=0x7f0f0078;
        public static final int on=0x7f0f0260;
        public static final int other_tab_tv=0x7f0f0217;
        public static final int parent_scan_layout=0x7f0f00e4;
        public static final int pb_qrcode_create=0x7f0f0255;
        public static final int pb_wifi_searching=0x7f0f007c;
        public static final int phoneName=0x7f0f0160;
        public static final int predict_complate_duration=0x7f0f007f;
        public static final int pressed=0x7f0f025d;
        public static final int progress=0x7f0f019c;
        public static final int progress_bar=0x7f0f0135;
        public static final int progress_circular=0x7f0f001d;
        public static final int progress_horizontal=0x7f0f001e;
        public static final int progress_num=0x7f0f0080;
        public static final int progress_number=0x7f0f019e;
        public static final int progress_percent=0x7f0f019d;
        public static final int progress_tv=0x7f0f012d;
        public static final int quit=0x7f0f001f;
        public static final int radio=0x7f0f005c;
        public static final int receive_completed_img=0x7f0f00c7;
        public static final int receive_data_info=0x7f0f012e;
        public static final int received_data_info_layout=0x7f0f012c;
        public static final int red_dot=0x7f0f006e;
        public static final int restart_preview=0x7f0f0020;
        public static final int restart_preview_for_exception=0x7f0f0021;
        public static final int restore_factory_layout=0x7f0f0141;
        public static final int restore_factory_tv=0x7f0f0142;
        public static final int restore_fail_layout=0x7f0f00cc;
        public static final int restore_fail_tv=0x7f0f00cd;
        public static final int restore_install_32cpu_layout=0x7f0f009a;
        public static final int restore_install_64cpu_layout=0x7f0f009d;
        public static final int restore_success_layout=0x7f0f013d;
        public static final int restore_success_tv=0x7f0f00c8;
        public static final int return_scan_result=0x7f0f0022;
        public static final int right_btn_wrap=0x7f0f0253;
        public static final int role_img=0x7f0f0164;
        public static final int role_name=0x7f0f024b;
        public static final int role_text=0x7f0f0165;
        public static final int root_path=0x7f0f0150;
        public static final int scan_img=0x7f0f00e8;
        public static final int scan_layout=0x7f0f00e7;
        public static final int scan_qrcode_tip=0x7f0f0258;
        public static final int screen=0x7f0f004a;
        public static final int scrollView=0x7f0f0191;
        public static final int search_book_contents_failed=0x7f0f0023;
        public static final int search_book_contents_succeeded=0x7f0f0024;
        public static final int second_pass_layout=0x7f0f00d0;
        public static final int second_pass_switch=0x7f0f00d2;
        public static final int second_pass_switch_layout=0x7f0f00d1;
        public static final int seekbar=0x7f0f01eb;
        public static final int seekbar_value=0x7f0f01f7;
        public static final int select_all=0x7f0f0240;
        public static final int select_all_files=0x7f0f0121;
        public static final int select_file_info_layout=0x7f0f017e;
        public static final int select_file_item_layout=0x7f0f017d;
        public static final int select_files=0x7f0f0120;
        public static final int select_new_device=0x7f0f0081;
        public static final int select_old_device=0x7f0f0082;
        public static final int selected=0x7f0f0163;
        public static final int selected_layout=0x7f0f0177;
        public static final int selected_num=0x7f0f0205;
        public static final int send_anim=0x7f0f006b;
        public static final int send_data_success=0x7f0f0140;
        public static final int send_data_success_iv=0x7f0f013f;
        public static final int send_data_view=0x7f0f0139;
        public static final int send_desc=0x7f0f013a;
        public static final int send_file_layout=0x7f0f020c;
        public static final int send_list=0x7f0f0130;
        public static final int send_status=0x7f0f0167;
        public static final int send_success_layout=0x7f0f013e;
        public static final int separate_line_bottom=0x7f0f0070;
        public static final int separate_line_top=0x7f0f006f;
        public static final int share_bottom_layout=0x7f0f0068;
        public static final int share_tab_bar=0x7f0f00f0;
        public static final int share_title_bar=0x7f0f00cf;
        public static final int share_title_layout=0x7f0f0066;
        public static final int share_wifi_title_layout=0x7f0f022c;
        public static final int shortcut=0x7f0f005b;
        public static final int showCustom=0x7f0f0036;
        public static final int showHome=0x7f0f0037;
        public static final int showTitle=0x7f0f0038;
        public static final int signText=0x7f0f0088;
        public static final int size=0x7f0f0181;
        public static final int skip_button=0x7f0f01d6;
        public static final int skip_flycow=0x7f0f0060;
        public static final int some_datas_may_be_failed=0x7f0f007d;
        public static final int some_datas_may_be_failed_content=0x7f0f007e;
        public static final int spinner=0x7f0f01f6;
        public static final int splash_screen=0x7f0f023c;
        public static final int split_action_bar=0x7f0f0025;
        public static final int split_line=0x7f0f0241;
        public static final int src_atop=0x7f0f004b;
        public static final int src_in=0x7f0f004c;
        public static final int src_over=0x7f0f004d;
        public static final int startTransferList=0x7f0f022e;
        public static final int start_httpServer=0x7f0f0095;
        public static final int start_timeout=0x7f0f00a5;
        public static final int start_waterRipplesSearchLayout=0x7f0f0233;
        public static final int start_waterRipplesView=0x7f0f0234;
        public static final int str_check_cta_1=0x7f0f0115;
        public static final int str_check_cta_2=0x7f0f0116;
        public static final int str_check_cta_3=0x7f0f0117;
        public static final int str_check_cta_4=0x7f0f0118;
        public static final int str_check_cta_5=0x7f0f0119;
        public static final int str_private_policy_1=0x7f0f00ac;
        public static final int str_private_policy_10=0x7f0f00b5;
        public static final int str_private_policy_11=0x7f0f00b6;
        public static final int str_private_policy_12=0x7f0f00b7;
        public static final int str_private_policy_13=0x7f0f00b8;
        public static final int str_private_policy_14=0x7f0f00b9;
        public static final int str_private_policy_15=0x7f0f00ba;
        public static final int str_private_policy_2=0x7f0f00ad;
        public static final int str_private_policy_20=0x7f0f00bb;
        public static final int str_private_policy_21=0x7f0f00bc;
        public static final int str_private_policy_22=0x7f0f00bd;
        public static final int str_private_policy_23=0x7f0f00be;
        public static final int str_private_policy_24=0x7f0f00bf;
        public static final int str_private_policy_25=0x7f0f00c0;
        public static final int str_private_policy_30=0x7f0f00ae;
        public static final int str_private_policy_4=0x7f0f00af;
        public static final int str_private_policy_6=0x7f0f00b0;
        public static final int subtitle=0x7f0f00b1;
        public static final int sync_apk_waiting=0x7f0f00b2;
        public static final int system_share_tip=0x7f0f00b3;
        public static final int tint_tv=0x7f0f00b4;
        public static final int tip=0x7f0f00c1;
        public static final int title=0x7f0f0058;
        public static final int title_connect=0x7f0f00c2;
        public static final int to_private_policy=0x7f0f00c3;
        public static final int transfer_list=0x7f0f00c4;
        public static final int transfer_list_item_title_tv=0x7f0f00c5;
        public static final int transfer_size=0x7f0f00c6;
        public static final int transfer_tip_tv=0x7f0f00d3;
        public static final int transfer_title=0x7f0f00df;
        public static final int transfer_type=0x7f0f00e6;
        public static final int transfered_amount=0x7f0f00ea;
        public static final int trasfer_file=0x7f0f00eb;
        public static final int tv_flodername=0x7f0f00ef;
        public static final int tv_foldername=0x7f0f011a;
        public static final int tv_issend=0x7f0f011d;
        public static final int tv_item_select_count=0x7f0f011f;
        public static final int tv_match_instructions=0x7f0f012b;
        public static final int tv_no_content=0x7f0f012f;
        public static final int tv_prepare_to_recover=0x7f0f0131;
        public static final int tv_preparing_data=0x7f0f0134;
        public static final int tv_search=0x7f0f0136;
        public static final int tv_send_msg_details=0x7f0f013b;
        public static final int tv_sending_now=0x7f0f013c;
        public static final int tv_wait_match=0x7f0f0145;
        public static final int two_dimension_code=0x7f0f0156;
        public static final int type_grid=0x7f0f0157;
        public static final int video_list=0x7f0f0158;
        public static final int video_tab_tv=0x7f0f015b;
        public static final int viewpager=0x7f0f0161;
        public static final int waiting_add=0x7f0f0166;
        public static final int waiting_match_view=0x7f0f0174;
        public static final int waterRipplesSearchLayout=0x7f0f0176;
        public static final int waterRipplesView=0x7f0f01f4;
        public static final int web_view=0x7f0f01fa;
        public static final int widget=0x7f0f0206;
        public static final int wifi_add_layout=0x7f0f0208;
        public static final int wifi_add_switch_layout=0x7f0f020b;
        public static final int wifi_capsule_btn=0x7f0f020e;
        public static final int wifi_closed_layout=0x7f0f0210;
        public static final int wifi_five=0x7f0f0211;
        public static final int wifi_four=0x7f0f0212;
        public static final int wifi_hot_name=0x7f0f0213;
        public static final int wifi_main_layout=0x7f0f0215;
        public static final int wifi_new_bt=0x7f0f021a;
        public static final int wifi_new_layout=0x7f0f021e;
        public static final int wifi_old_bt=0x7f0f021f;
        public static final int wifi_old_layout=0x7f0f0222;
        public static final int wifi_one=0x7f0f0223;
        public static final int wifi_search_bar=0x7f0f0224;
        public static final int wifi_six=0x7f0f0225;
        public static final int wifi_start_layout=0x7f0f0226;
        public static final int wifi_start_main=0x7f0f0227;
        public static final int wifi_start_tip=0x7f0f0228;
        public static final int wifi_start_tip2=0x7f0f0229;
        public static final int wifi_three=0x7f0f022a;
        public static final int wifi_two=0x7f0f022b;
        public static final int zbar_scan_view=0x7f0f022f;
    }

    public static final class drawable {
        public static final int anim_arrowcircle = 0x7f020056;
        public static final int anim_disc = 0x7f020057;
        public static final int anim_fail = 0x7f020058;
        public static final int anim_matching = 0x7f020059;
        public static final int anim_phone_left = 0x7f02005a;
        public static final int anim_phone_right = 0x7f02005b;
        public static final int anim_ring1 = 0x7f02005c;
        public static final int anim_ring2 = 0x7f02005d;
        public static final int anim_ring3 = 0x7f02005e;
        public static final int anim_success = 0x7f02005f;
        public static final int anim_wait_image = 0x7f020060;
        public static final int bright = 0x7f020061;
        public static final int gray = 0x7f020062;
        public static final int help_img = 0x7f020063;
        public static final int help_img_cc_up = 0x7f020064;
        public static final int historylist_item_status_textcolor = 0x7f020065;
        public static final int ic_launcher = 0x7f020066;
        public static final int icon_app = 0x7f020067;
        public static final int icon_browser = 0x7f020068;
        public static final int icon_calendar = 0x7f020069;
        public static final int icon_calllog = 0x7f02006a;
        public static final int icon_contact = 0x7f02006b;
        public static final int icon_deskclock = 0x7f02006c;
        public static final int icon_dir = 0x7f02006d;
        public static final int icon_doc = 0x7f02006e;
        public static final int icon_document = 0x7f02006f;
        public static final int icon_exchange_machine = 0x7f020070;
        public static final int icon_grid_setting = 0x7f020071;
        public static final int icon_launcher = 0x7f020072;
        public static final int icon_music = 0x7f020073;
        public static final int icon_note = 0x7f020074;
        public static final int icon_other = 0x7f020075;
        public static final int icon_pdf = 0x7f020076;
        public static final int icon_pic = 0x7f020077;
        public static final int icon_pick_floder = 0x7f020078;
        public static final int icon_pick_img = 0x7f020079;
        public static final int icon_ppt = 0x7f02007a;
        public static final int icon_security = 0x7f02007b;
        public static final int icon_setting = 0x7f02007c;
        public static final int icon_sms = 0x7f02007d;
        public static final int icon_txt = 0x7f02007e;
        public static final int icon_video = 0x7f02007f;
        public static final int icon_video_load_default = 0x7f020080;
        public static final int icon_wechat = 0x7f020081;
        public static final int icon_wifi = 0x7f020082;
        public static final int icon_wps = 0x7f020083;
        public static final int icon_xls = 0x7f020084;
        public static final int icon_xml = 0x7f020085;
        public static final int icon_zip = 0x7f020086;
        public static final int indicator = 0x7f020087;
        public static final int new_transfer_failed = 0x7f020088;
        public static final int nubia_btn_check_mtrl_000 = 0x7f020089;
        public static final int nubia_btn_check_mtrl_016 = 0x7f02008a;
        public static final int nubia_btn_select_all_background = 0x7f0200fb;
        public static final int nubia_btn_select_all_circle_background = 0x7f0200fc;
        public static final int nubia_btn_selector = 0x7f0200fd;
        public static final int nubia_capsule_btn_background = 0x7f0200fe;
        public static final int nubia_capsule_btn_text_color = 0x7f0200ff;
        public static final int nubia_capsule_button_light_bg = 0x7f020100;
        public static final int nubia_capsule_button_light_selected = 0x7f020101;
        public static final int nubia_center_alert_dialog_btn_default_material = 0x7f020102;
        public static final int nubia_center_alert_dialog_btn_default_normal_mtrl_bg = 0x7f020103;
        public static final int nubia_center_alert_dialog_btn_default_pressed_mtrl_bg = 0x7f020104;
        public static final int nubia_center_alert_dialog_left_btn_default_material = 0x7f020105;
        public static final int nubia_center_alert_dialog_left_btn_default_normal = 0x7f020106;
        public static final int nubia_center_alert_dialog_left_btn_default_press = 0x7f020107;
        public static final int nubia_center_alert_dialog_mid_btn_default_disable = 0x7f020108;
        public static final int nubia_center_alert_dialog_mid_btn_default_mask = 0x7f020109;
        public static final int nubia_center_alert_dialog_mid_btn_default_material = 0x7f02010a;
        public static final int nubia_center_alert_dialog_mid_btn_default_normal = 0x7f02010b;
        public static final int nubia_center_alert_dialog_mid_btn_default_press = 0x7f02010c;
        public static final int nubia_center_alert_dialog_right_btn_default_material = 0x7f02010d;
        public static final int nubia_center_alert_dialog_right_btn_default_normal = 0x7f02010e;
        public static final int nubia_center_alert_dialog_right_btn_default_press = 0x7f02010f;
        public static final int nubia_char_background = 0x7f020110;
        public static final int nubia_char_bottom = 0x7f020111;
        public static final int nubia_char_float_star = 0x7f020112;
        public static final int nubia_char_head = 0x7f020113;
        public static final int nubia_char_item_background_default = 0x7f020114;
        public static final int nubia_char_item_background_press = 0x7f020115;
        public static final int nubia_char_item_selector = 0x7f020116;
        public static final int nubia_char_popup_star = 0x7f020117;
        public static final int nubia_char_star_small = 0x7f020118;
        public static final int nubia_dialog_activity_background = 0x7f020119;
        public static final int nubia_dialog_activity_ok_background = 0x7f02011a;
        public static final int nubia_dialog_appanddata_select = 0x7f02011b;
        public static final int nubia_dialog_background = 0x7f02011c;
        public static final int nubia_dialog_background_bottom = 0x7f02011d;
        public static final int nubia_dialog_background_center = 0x7f02011e;
        public static final int nubia_dialog_background_transparent = 0x7f02011f;
        public static final int nubia_dialog_left_btn_default_disabled = 0x7f020120;
        public static final int nubia_dialog_left_btn_default_disabled_borderless = 0x7f020121;
        public static final int nubia_dialog_left_btn_default_material = 0x7f020122;
        public static final int nubia_dialog_left_btn_default_material_borderless = 0x7f020123;
        public static final int nubia_dialog_left_btn_default_normal = 0x7f020124;
        public static final int nubia_dialog_left_btn_default_normal_borderless = 0x7f020125;
        public static final int nubia_dialog_left_btn_default_pressed = 0x7f020126;
        public static final int nubia_dialog_left_btn_default_pressed_borderless = 0x7f020127;
        public static final int nubia_dialog_left_btn_mask = 0x7f020128;
        public static final int nubia_dialog_left_btn_mask_borderless = 0x7f020129;
        public static final int nubia_dialog_mid_btn_default_disabled = 0x7f02012a;
        public static final int nubia_dialog_mid_btn_default_disabled_borderless = 0x7f02012b;
        public static final int nubia_dialog_mid_btn_default_material = 0x7f02012c;
        public static final int nubia_dialog_mid_btn_default_material_borderless = 0x7f02012d;
        public static final int nubia_dialog_mid_btn_default_normal = 0x7f02012e;
        public static final int nubia_dialog_mid_btn_default_normal_borderless = 0x7f02012f;
        public static final int nubia_dialog_mid_btn_default_pressed = 0x7f020130;
        public static final int nubia_dialog_mid_btn_default_pressed_borderless = 0x7f020131;
        public static final int nubia_dialog_mid_btn_mask = 0x7f020132;
        public static final int nubia_dialog_mid_btn_mask_borderless = 0x7f020133;
        public static final int nubia_dialog_right_btn_default_disabled = 0x7f020134;
        public static final int nubia_dialog_right_btn_default_disabled_borderless = 0x7f020135;
        public static final int nubia_dialog_right_btn_default_material = 0x7f020136;
        public static final int nubia_dialog_right_btn_default_material_borderless = 0x7f020137;
        public static final int nubia_dialog_right_btn_default_normal = 0x7f020138;
        public static final int nubia_dialog_right_btn_default_normal_borderless = 0x7f020139;
        public static final int nubia_dialog_right_btn_default_pressed = 0x7f02013a;
        public static final int nubia_dialog_right_btn_default_pressed_borderless = 0x7f02013b;
        public static final int nubia_dialog_right_btn_mask = 0x7f02013c;
        public static final int nubia_dialog_right_btn_mask_borderless = 0x7f02013d;
        public static final int nubia_dynamic_background = 0x7f02013e;
        public static final int nubia_dynamic_default_material = 0x7f02013f;
        public static final int nubia_dynamic_progress = 0x7f020140;
        public static final int nubia_edit_text_material = 0x7f020141;
        public static final int nubia_empty_icon = 0x7f020142;
        public static final int nubia_fab_ripple_color = 0x7f020143;
        public static final int nubia_fastscroll_bg = 0x7f020144;
        public static final int nubia_guide_btn_default_material = 0x7f020145;
        public static final int nubia_guide_btn_default_normal_mtrl_bg = 0x7f020146;
        public static final int nubia_ic_ab_back_actionbar_blureffect = 0x7f020147;
        public static final int nubia_ic_ab_back_material = 0x7f020148;
        public static final int nubia_ic_ab_back_material_dark = 0x7f020149;
        public static final int nubia_ic_ab_back_material_dark_new = 0x7f02014a;
        public static final int nubia_ic_ab_back_material_new = 0x7f02014b;
        public static final int nubia_ic_clear_material = 0x7f02014c;
        public static final int nubia_ic_commit_search_api_holo_dark = 0x7f02014d;
        public static final int nubia_ic_default_contact_image = 0x7f02014e;
        public static final int nubia_ic_default_contact_image_large = 0x7f02014f;
        public static final int nubia_ic_default_contact_image_small = 0x7f020150;
        public static final int nubia_ic_double_card_card1_primary = 0x7f020151;
        public static final int nubia_ic_double_card_card1_secondary = 0x7f020152;
        public static final int nubia_ic_double_card_card2_primary = 0x7f020153;
        public static final int nubia_ic_double_card_card2_secondary = 0x7f020154;
        public static final int nubia_ic_double_card_divider = 0x7f020155;
        public static final int nubia_ic_go_search_api_material = 0x7f020156;
        public static final int nubia_ic_menu_copy_material = 0x7f020157;
        public static final int nubia_ic_menu_cut_material = 0x7f020158;
        public static final int nubia_ic_menu_paste_material = 0x7f020159;
        public static final int nubia_ic_menu_search_material = 0x7f02015a;
        public static final int nubia_ic_menu_selectall_material = 0x7f02015b;
        public static final int nubia_ic_menu_share_material = 0x7f02015c;
        public static final int nubia_ic_photo_card1_indicator = 0x7f02015d;
        public static final int nubia_ic_photo_card1_indicator_large = 0x7f02015e;
        public static final int nubia_ic_photo_card2_indicator = 0x7f02015f;
        public static final int nubia_ic_photo_card2_indicator_large = 0x7f020160;
        public static final int nubia_ic_photo_card_indicator = 0x7f020161;
        public static final int nubia_ic_photo_card_indicator_large = 0x7f020162;
        public static final int nubia_ic_search_api_material = 0x7f020163;
        public static final int nubia_ic_search_query_background = 0x7f020164;
        public static final int nubia_ic_voice_search_api_holo_light = 0x7f020165;
        public static final int nubia_indicator_dot_current = 0x7f020166;
        public static final int nubia_indicator_dot_other = 0x7f020167;
        public static final int nubia_item_background_material = 0x7f020168;
        public static final int nubia_list_divider_material = 0x7f020169;
        public static final int nubia_list_divider_through = 0x7f02016a;
        public static final int nubia_list_item_background_press = 0x7f02016b;
        public static final int nubia_loading_dialog_background = 0x7f02016c;
        public static final int nubia_loading_dialog_icon = 0x7f02016d;
        public static final int nubia_loading_dialog_icon_circle = 0x7f02016e;
        public static final int nubia_magnifier = 0x7f02016f;
        public static final int nubia_magnifier_mask = 0x7f020170;
        public static final int nubia_menu_item_background = 0x7f020171;
        public static final int nubia_menu_item_background_dark = 0x7f020172;
        public static final int nubia_menu_item_background_normal = 0x7f020173;
        public static final int nubia_menu_item_background_pressed = 0x7f020174;
        public static final int nubia_menu_item_bottom_background_dark = 0x7f020175;
        public static final int nubia_menu_item_bottom_background_disabled = 0x7f020176;
        public static final int nubia_menu_item_bottom_background_disabled_dark = 0x7f020177;
        public static final int nubia_menu_item_bottom_background_normal = 0x7f020178;
        public static final int nubia_menu_item_bottom_background_normal_dark = 0x7f020179;
        public static final int nubia_menu_item_bottom_background_pressed = 0x7f02017a;
        public static final int nubia_menu_item_bottom_background_pressed_dark = 0x7f02017b;
        public static final int nubia_menu_item_top_background_normal = 0x7f02017c;
        public static final int nubia_menu_item_top_background_normal_dark = 0x7f02017d;
        public static final int nubia_menu_item_top_background_pressed = 0x7f02017e;
        public static final int nubia_menu_item_top_background_pressed_dark = 0x7f02017f;
        public static final int nubia_more_popup_background_normal = 0x7f020180;
        public static final int nubia_more_popup_background_pressed = 0x7f020181;
        public static final int nubia_more_popup_icon = 0x7f020182;
        public static final int nubia_more_popup_operation_background = 0x7f020183;
        public static final int nubia_more_popup_operation_icon = 0x7f020184;
        public static final int nubia_popup_background = 0x7f020185;
        public static final int nubia_preference_category_bottom_divider = 0x7f020186;
        public static final int nubia_progress_activityed = 0x7f020187;
        public static final int nubia_progress_background = 0x7f020188;
        public static final int nubia_progress_dialog_background = 0x7f020189;
        public static final int nubia_progress_horizontal_material = 0x7f02018a;
        public static final int nubia_progress_large_material = 0x7f02018b;
        public static final int nubia_progress_medium_material = 0x7f02018c;
        public static final int nubia_progress_mtrl_background = 0x7f02018d;
        public static final int nubia_progress_mtrl_progress = 0x7f02018e;
        public static final int nubia_progress_mtrl_secondaryprogress = 0x7f02018f;
        public static final int nubia_progress_selector = 0x7f020190;
        public static final int nubia_progress_small_material = 0x7f020191;
        public static final int nubia_receive_success_status = 0x7f020192;
        public static final int nubia_right_arrow = 0x7f020193;
        public static final int nubia_scroll_view_thumb_vertical = 0x7f020194;
        public static final int nubia_scrollbar_handle_horizontal = 0x7f020195;
        public static final int nubia_scrollbar_handle_vertical = 0x7f020196;
        public static final int nubia_scrubber_control_from_pressed_mtrl_000 = 0x7f020197;
        public static final int nubia_scrubber_control_from_pressed_mtrl_001 = 0x7f020198;
        public static final int nubia_scrubber_control_from_pressed_mtrl_002 = 0x7f020199;
        public static final int nubia_scrubber_control_from_pressed_mtrl_003 = 0x7f02019a;
        public static final int nubia_scrubber_control_from_pressed_mtrl_004 = 0x7f02019b;
        public static final int nubia_scrubber_control_from_pressed_mtrl_005 = 0x7f02019c;
        public static final int nubia_scrubber_control_material_anim = 0x7f02019d;
        public static final int nubia_scrubber_control_off_mtrl_disabled = 0x7f02019e;
        public static final int nubia_scrubber_control_to_pressed_mtrl_000 = 0x7f02019f;
        public static final int nubia_scrubber_control_to_pressed_mtrl_001 = 0x7f0201a0;
        public static final int nubia_scrubber_control_to_pressed_mtrl_002 = 0x7f0201a1;
        public static final int nubia_scrubber_control_to_pressed_mtrl_003 = 0x7f0201a2;
        public static final int nubia_scrubber_control_to_pressed_mtrl_004 = 0x7f0201a3;
        public static final int nubia_scrubber_control_to_pressed_mtrl_005 = 0x7f0201a4;
        public static final int nubia_scrubber_progress_horizontal_material = 0x7f0201a5;
        public static final int nubia_scrubber_progress_mtrl_background = 0x7f0201a6;
        public static final int nubia_scrubber_progress_mtrl_disabled = 0x7f0201a7;
        public static final int nubia_scrubber_progress_mtrl_progress = 0x7f0201a8;
        public static final int nubia_scrubber_progress_mtrl_secondaryprogress = 0x7f0201a9;
        public static final int nubia_search_cancel_divider = 0x7f0201aa;
        public static final int nubia_search_edit_text_material = 0x7f0201ab;
        public static final int nubia_search_layout_bac = 0x7f0201ac;
        public static final int nubia_seekbar_background = 0x7f0201ad;
        public static final int nubia_select_all_icon = 0x7f0201ae;
        public static final int nubia_select_cancel = 0x7f0201af;
        public static final int nubia_select_none_icon = 0x7f0201b0;
        public static final int nubia_shadow_divider = 0x7f0201b1;
        public static final int nubia_status_bar_background = 0x7f0201b2;
        public static final int nubia_switch_thumb_material = 0x7f0201b3;
        public static final int nubia_switch_thumb_material_anim = 0x7f0201b4;
        public static final int nubia_switch_thumb_mtrl_off = 0x7f0201b5;
        public static final int nubia_switch_thumb_mtrl_off_disable = 0x7f0201b6;
        public static final int nubia_switch_thumb_mtrl_on = 0x7f0201b7;
        public static final int nubia_switch_thumb_mtrl_on_disable = 0x7f0201b8;
        public static final int nubia_switch_track_material = 0x7f0201b9;
        public static final int nubia_switch_track_mtrl_disabled = 0x7f0201ba;
        public static final int nubia_switch_track_mtrl_on = 0x7f0201bb;
        public static final int nubia_tab_indicator_line = 0x7f0201bc;
        public static final int nubia_tab_indicator_upline = 0x7f0201bd;
        public static final int nubia_tab_label_background = 0x7f0201be;
        public static final int nubia_tab_mark = 0x7f0201bf;
        public static final int nubia_text_cursor = 0x7f0201c0;
        public static final int nubia_text_select_handle_left = 0x7f0201c1;
        public static final int nubia_text_select_handle_middle = 0x7f0201c2;
        public static final int nubia_text_select_handle_right = 0x7f0201c3;
        public static final int nubia_textfield_activated_mtrl_alpha = 0x7f0201c4;
        public static final int nubia_textfield_search_right_default_holo_light = 0x7f0201c5;
        public static final int nubia_textfield_search_right_selected_holo_light = 0x7f0201c6;
        public static final int nubia_textfield_searchview_right_holo_light = 0x7f0201c7;
        public static final int nubia_vector_drawable_dialog_cancel = 0x7f0201c8;
        public static final int nubia_vector_drawable_dialog_done = 0x7f0201c9;
        public static final int nubia_vector_drawable_progress_bar_large = 0x7f0201ca;
        public static final int nubia_vector_drawable_progress_bar_medium = 0x7f0201cb;
        public static final int nubia_vector_drawable_progress_bar_small = 0x7f0201cc;
        public static final int nubia_vertical_divider = 0x7f0201cd;
        public static final int nubia_window_background = 0x7f0201ce;
        public static final int old_transfer_failed = 0x7f0201cf;
        public static final int preference_list_divider_material = 0x7f0201d0;
        public static final int progress = 0x7f0201d1;
        public static final int progress_flycow = 0x7f0201d2;
        public static final int progress_indeterminate = 0x7f0201d3;
        public static final int progress_wifi_connecting = 0x7f0201d4;
        public static final int progress_wifi_qrcode_create = 0x7f0201d5;
        public static final int qpath_item_bg = 0x7f0201d6;
        public static final int qrcode2 = 0x7f0201d7;
        public static final int restore_app_continue_next_img = 0x7f0201d8;
        public static final int restore_app_continue_remind_img = 0x7f0201d9;
        public static final int scan_drawable = 0x7f0201da;
        public static final int second_tip_divider = 0x7f0201db;
        public static final int select_all_icon_selector = 0x7f02008b;
        public static final int select_app_folder_item_divider = 0x7f0201dc;
        public static final int select_cancel = 0x7f0201dd;
        public static final int select_cancel_disabled = 0x7f0201de;
        public static final int select_cancel_selector = 0x7f0201df;
        public static final int select_doc_item_divider = 0x7f0201e0;
        public static final int select_image_folder_item_divider = 0x7f0201e1;
        public static final int send_data_abnormal = 0x7f0201e2;
        public static final int send_data_normal = 0x7f0201e3;
        public static final int send_progress_drawable = 0x7f0201e4;
        public static final int send_progress_fail_drawable = 0x7f0201e5;
        public static final int send_status_cancel = 0x7f0201e6;
        public static final int send_status_fail = 0x7f0201e7;
        public static final int send_status_pause = 0x7f0201e8;
        public static final int share_data_description = 0x7f0201e9;
        public static final int share_data_description_background = 0x7f020232;
        public static final int share_tab_app_selector = 0x7f0201ea;
        public static final int share_tab_audio_selector = 0x7f0201eb;
        public static final int share_tab_file_selector = 0x7f0201ec;
        public static final int share_tab_image_selector = 0x7f0201ed;
        public static final int share_tab_select_slider = 0x7f0201ee;
        public static final int share_tab_slider = 0x7f0201ef;
        public static final int share_tab_video_selector = 0x7f0201f0;
        public static final int share_transfer_send = 0x7f0201f1;
        public static final int share_wifi_add_bt = 0x7f0201f2;
        public static final int share_wifi_add_bt_selected = 0x7f0201f3;
        public static final int share_wifi_add_bt_unselected = 0x7f0201f4;
        public static final int share_wifi_head_portrait = 0x7f0201f5;
        public static final int share_wifi_new_device_bt = 0x7f0201f6;
        public static final int share_wifi_new_device_checked = 0x7f0201f7;
        public static final int share_wifi_new_device_unchecked = 0x7f0201f8;
        public static final int share_wifi_old_device_bt = 0x7f0201f9;
        public static final int share_wifi_old_device_check = 0x7f0201fa;
        public static final int share_wifi_old_device_unchecked = 0x7f0201fb;
        public static final int share_wifi_ring = 0x7f0201fc;
        public static final int share_wifi_scan = 0x7f0201fd;
        public static final int share_wifi_sign = 0x7f0201fe;
        public static final int share_wifi_start_bt = 0x7f0201ff;
        public static final int share_wifi_start_bt_selected = 0x7f020200;
        public static final int share_wifi_start_bt_unselected = 0x7f020201;
        public static final int shortcuts_icon_scan = 0x7f020202;
        public static final int splash_icon = 0x7f020203;
        public static final int system_entry_head_photo = 0x7f020204;
        public static final int system_share_icon = 0x7f020205;
        public static final int title_click_color_inverse = 0x7f020206;
        public static final int toast_frame = 0x7f020207;
        public static final int transfer_anim_state_one = 0x7f020208;
        public static final int transfer_anim_state_three = 0x7f020209;
        public static final int transfer_anim_state_two = 0x7f02020a;
        public static final int transfer_btn_bg = 0x7f02020b;
        public static final int transfer_btn_normal = 0x7f02020c;
        public static final int transfer_btn_pressed = 0x7f02020d;
        public static final int two_dimension_code_line = 0x7f020233;
        public static final int two_dimension_code_line_inverse = 0x7f020234;
        public static final int two_dimension_text_color = 0x7f02020e;
        public static final int unselect_all_icon_disabled = 0x7f02020f;
        public static final int unselect_all_icon_normal = 0x7f020210;
        public static final int unselect_all_icon_selector = 0x7f02008c;
        public static final int up = 0x7f020211;
        public static final int up_inverse = 0x7f020212;
        public static final int up_inverse_selector = 0x7f020213;
        public static final int up_to_back_normal = 0x7f020214;
        public static final int up_to_back_pressed = 0x7f020215;
        public static final int video_default = 0x7f020216;
        public static final int video_gv_selector = 0x7f020217;
        public static final int video_type_select = 0x7f020218;
        public static final int video_type_unselect = 0x7f020219;
        public static final int wifi_anim_connection_loading = 0x7f02021a;
        public static final int wifi_anim_create_qrcode_loading = 0x7f02021b;
        public static final int wifi_closed_img = 0x7f02021c;
        public static final int wifi_connect_failed = 0x7f02021d;
        public static final int wifi_connect_succeed = 0x7f02021e;
        public static final int wifi_list_item_divider = 0x7f02021f;
        public static final int wifi_new_device_bt = 0x7f020220;
        public static final int wifi_new_device_checked = 0x7f020221;
        public static final int wifi_new_device_unchecked = 0x7f020222;
        public static final int wifi_old_device_bt = 0x7f020223;
        public static final int wifi_old_device_check = 0x7f020224;
        public static final int wifi_old_device_unchecked = 0x7f020225;
        public static final int wifi_old_match = 0x7f020226;
        public static final int wifi_qrcode_background = 0x7f020227;
        public static final int wifi_qrcode_bk = 0x7f020228;
        public static final int wifi_scan_rect = 0x7f020229;
        public static final int wifi_scan_striation = 0x7f02022a;
    }

    public static final class dimen {
        public static final int WaterRipplesLayout_marginTop = 0x7f0c0008;
        public static final int abc_action_bar_content_inset_material = 0x7f0c0009;
        public static final int abc_action_bar_default_height_material = 0x7f0c0000;
        public static final int abc_action_bar_default_padding_material = 0x7f0c0001;
        public static final int abc_action_bar_icon_vertical_padding = 0x7f0c000a;
        public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0c000b;
        public static final int abc_action_bar_navigation_padding_start_material = 0x7f0c000c;
        public static final int abc_action_bar_overflow_padding_end_material = 0x7f0c000d;
        public static final int abc_action_bar_overflow_padding_start_material = 0x7f0c000e;
        public static final int abc_action_bar_progress_bar_size = 0x7f0c0002;
        public static final int abc_action_bar_stacked_max_height = 0x7f0c000f;
        public static final int abc_action_bar_stacked_tab_max_width = 0x7f0c0010;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0c0011;
        public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0c0012;
        public static final int abc_action_button_min_height_material = 0x7f0c0013;
        public static final int abc_action_button_min_width_material = 0x7f0c0014;
        public static final int abc_action_button_min_width_overflow_material = 0x7f0c0015;
        public static final int abc_alert_dialog_button_bar_height = 0x7f0c0016;
        public static final int abc_button_inset_horizontal_material = 0x7f0c0017;
        public static final int abc_button_inset_vertical_material = 0x7f0c0018;
        public static final int abc_button_padding_horizontal_material = 0x7f0c0019;
        public static final int abc_text_size_subtitle_material_toolbar = 0x7f0c0003;

        public static final int abc_text_size_title_material_toolbar = 0x7f0c0004;

        public static final int abc_button_padding_vertical_material = 0x7f0c001a;

        public static final int abc_config_prefDialogWidth = 0x7f0c001b;

        public static final int abc_control_corner_material = 0x7f0c001c;

        public static final int abc_control_inset_material = 0x7f0c001d;

        public static final int abc_control_padding_material = 0x7f0c001e;

        public static final int abc_dialog_padding_material = 0x7f0c001f;

        public static final int abc_dialog_padding_top_material = 0x7f0c0020;

        public static final int abc_disabled_alpha_material_dark = 0x7f0c0021;

        public static final int abc_disabled_alpha_material_light = 0x7f0c0022;

        public static final int abc_dropdownitem_icon_width = 0x7f0c0023;

        public static final int abc_dropdownitem_text_padding_left = 0x7f0c0024;

        public static final int abc_dropdownitem_text_padding_right = 0x7f0c0025;

        public static final int abc_edit_text_inset_bottom_material = 0x7f0c0026;

        public static final int abc_edit_text_inset_horizontal_material = 0x7f0c0027;

        public static final int abc_edit_text_inset_top_material = 0x7f0c0028;

        public static final int abc_floating_window_z = 0x7f0c0029;

        public static final int abc_list_item_padding_horizontal_material = 0x7f0c002a;

        public static final int abc_panel_menu_list_width = 0x7f0c002b;

        public static final int abc_progress_bar_height_material = 0x7f0c002c;

        public static final int abc_search_view_preferred_width = 0x7f0c002d;

        public static final int abc_search_view_text_min_width = 0x7f0c002e;

        public static final int abc_switch_padding = 0x7f0c002f;

        public static final int abc_text_size_body_1_material = 0x7f0c0030;

        public static final int abc_text_size_body_2_material = 0x7f0c0031;

        public static final int abc_text_size_button_material = 0x7f0c0032;

        public static final int abc_text_size_caption_material = 0x7f0c0033;

        public static final int abc_text_size_display_1_material = 0x7f0c0034;

        public static final int abc_text_size_display_2_material = 0x7f0c0035;

        public static final int abc_text_size_display_3_material = 0x7f0c0036;

        public static final int abc_text_size_display_4_material = 0x7f0c0037;

        public static final int abc_text_size_headline_material = 0x7f0c0038;

        public static final int abc_text_size_large_material = 0x7f0c0039;

        public static final int abc_text_size_medium_material = 0x7f0c003a;

        public static final int abc_text_size_menu_material = 0x7f0c003b;

        public static final int abc_text_size_small_material = 0x7f0c003c;

        public static final int abc_text_size_subhead_material = 0x7f0c003d;

        public static final int abc_text_size_title_material = 0x7f0c003e;

        public static final int activity_app_install_content_layout_width = 0x7f0c003f;

        public static final int activity_app_select_app_list_checkbox_width = 0x7f0c0040;

        public static final int activity_app_select_app_list_tv_margin_left = 0x7f0c0041;

        public static final int activity_app_select_content_layout_width = 0x7f0c0042;

        public static final int activity_app_select_data_select_layout_height = 0x7f0c0043;

        public static final int activity_app_select_data_select_layout_width = 0x7f0c0044;

        public static final int activity_app_select_title_select_height = 0x7f0c0045;

        public static final int activity_horizontal_margin = 0x7f0c0046;

        public static final int activity_image_picker_horizontalscrolladdview_height = 0x7f0c0047;

        public static final int activity_image_picker_select_all_margin_right = 0x7f0c0048;

        public static final int activity_title_marginLeft = 0x7f0c0049;

        public static final int activity_transparent_view_height = 0x7f0c004a;

        public static final int activity_vertical_margin = 0x7f0c004b;

        public static final int app_install_selected_all_margin_top = 0x7f0c004c;

        public static final int app_install_title_margin_left = 0x7f0c004d;

        public static final int app_install_title_margin_top = 0x7f0c004e;

        public static final int app_list_item_height = 0x7f0c004f;

        public static final int app_list_item_height_with_remind = 0x7f0c0050;

        public static final int app_select_card_height = 0x7f0c0051;

        public static final int app_select_card_marginBottom = 0x7f0c0052;

        public static final int app_select_card_marginLeft = 0x7f0c0053;

        public static final int app_select_card_width = 0x7f0c0054;

        public static final int array_right_margin_left = 0x7f0c0055;

        public static final int array_right_size = 0x7f0c0056;

        public static final int bottom_bar_height_only_button = 0x7f0c0057;

        public static final int bottom_button_height = 0x7f0c0058;

        public static final int bottom_button_layout_height = 0x7f0c0059;

        public static final int bottom_button_layout_width = 0x7f0c005a;

        public static final int button_bigger_width = 0x7f0c005b;

        public static final int button_container_magin_top = 0x7f0c005c;

        public static final int button_default_height = 0x7f0c005d;

        public static final int button_default_width = 0x7f0c005e;

        public static final int button_max_width = 0x7f0c005f;

        public static final int button_primary_height = 0x7f0c0060;

        public static final int button_primary_width = 0x7f0c0061;

        public static final int code_margin_top = 0x7f0c0062;

        public static final int code_size = 0x7f0c0063;

        public static final int content_title_height = 0x7f0c0064;

        public static final int continue_button_margin_left = 0x7f0c0065;

        public static final int continue_transfer_height = 0x7f0c0066;

        public static final int correct_offsetX = 0x7f0c0067;

        public static final int correct_offsetY = 0x7f0c0068;

        public static final int correct_total_length = 0x7f0c0069;

        public static final int cta_text_size1 = 0x7f0c006a;

        public static final int cta_text_size2 = 0x7f0c006b;

        public static final int cts_permission_body_marginBottom = 0x7f0c006c;

        public static final int cts_permission_body_marginEnd = 0x7f0c006d;

        public static final int cts_permission_body_marginStart = 0x7f0c006e;

        public static final int cts_permission_body_marginTop = 0x7f0c006f;

        public static final int cts_permission_item_margin = 0x7f0c0070;

        public static final int cts_textSize = 0x7f0c0071;

        public static final int cts_title_layout_marginEnd = 0x7f0c0072;

        public static final int cts_title_layout_marginStart = 0x7f0c0073;

        public static final int cts_title_layout_marginTop = 0x7f0c0074;

        public static final int cts_title_textSize = 0x7f0c0075;

        public static final int data_categary_icon_size = 0x7f0c0076;

        public static final int data_description_divider_height = 0x7f0c0077;

        public static final int data_description_height = 0x7f0c0078;

        public static final int data_description_margin_left = 0x7f0c0079;

        public static final int data_description_margin_right = 0x7f0c007a;

        public static final int description_content_margin_bottom = 0x7f0c007b;

        public static final int description_height = 0x7f0c007c;

        public static final int device_height = 0x7f0c007d;

        public static final int device_text_margin = 0x7f0c007e;

        public static final int dialog_fixed_height_major = 0x7f0c007f;

        public static final int dialog_fixed_height_minor = 0x7f0c0080;

        public static final int dialog_fixed_width_major = 0x7f0c0081;

        public static final int dialog_fixed_width_minor = 0x7f0c0082;

        public static final int dialog_loadingview_height = 0x7f0c0083;

        public static final int disabled_alpha_material_dark = 0x7f0c0084;

        public static final int disabled_alpha_material_light = 0x7f0c0085;

        public static final int divider_height = 0x7f0c0086;

        public static final int download_by_bluetooth_btn_height = 0x7f0c0087;

        public static final int download_by_bluetooth_btn_margin_top = 0x7f0c0088;

        public static final int download_by_bluetooth_btn_width = 0x7f0c0089;

        public static final int download_by_bluetooth_tip_margin_top = 0x7f0c008a;

        public static final int download_by_code_tip_top_margin = 0x7f0c008b;

        public static final int download_by_code_top_margin = 0x7f0c008c;

        public static final int download_by_website_margin_top = 0x7f0c008d;

        public static final int edge_left_right = 0x7f0c008e;

        public static final int empty_list_layout_text_magintop = 0x7f0c008f;

        public static final int exchange_capsule_button_width = 0x7f0c0090;

        public static final int exchange_machine_magin_bottom = 0x7f0c0091;

        public static final int exit_button_margin_left = 0x7f0c0092;

        public static final int fab_shader = 0x7f0c0093;

        public static final int flycow_0dp = 0x7f0c0094;

        public static final int flycow_105dp = 0x7f0c0095;

        public static final int flycow_10dp = 0x7f0c0096;

        public static final int flycow_113dp = 0x7f0c0097;

        public static final int flycow_11dp = 0x7f0c0098;

        public static final int flycow_120dp = 0x7f0c0099;

        public static final int flycow_122dp = 0x7f0c009a;

        public static final int flycow_12dp = 0x7f0c009b;

        public static final int flycow_13dp = 0x7f0c009c;

        public static final int flycow_14dp = 0x7f0c009d;

        public static final int flycow_15dp = 0x7f0c009e;

        public static final int flycow_16dp = 0x7f0c009f;

        public static final int flycow_17dp = 0x7f0c00a0;

        public static final int flycow_183dp = 0x7f0c00a1;

        public static final int flycow_18dp = 0x7f0c00a2;

        public static final int flycow_190dp = 0x7f0c00a3;

        public static final int flycow_19dp = 0x7f0c00a4;

        public static final int flycow_1dp = 0x7f0c00a5;

        public static final int flycow_1px = 0x7f0c00a6;

        public static final int flycow_20dp = 0x7f0c00a7;

        public static final int flycow_21dp = 0x7f0c00a8;

        public static final int flycow_22dp = 0x7f0c00a9;

        public static final int flycow_23dp = 0x7f0c00aa;

        public static final int flycow_24dp = 0x7f0c00ab;

        public static final int flycow_26dp = 0x7f0c00ac;

        public static final int flycow_28dp = 0x7f0c00ad;

        public static final int flycow_29dp = 0x7f0c00ae;

        public static final int flycow_2dp = 0x7f0c00af;

        public static final int flycow_30dp = 0x7f0c00b0;

        public static final int flycow_31dp = 0x7f0c00b1;

        public static final int flycow_32dp = 0x7f0c00b2;

        public static final int flycow_33dp = 0x7f0c00b3;

        public static final int flycow_35dp = 0x7f0c00b4;

        public static final int flycow_36dp = 0x7f0c00b5;

        public static final int flycow_37dp = 0x7f0c00b6;

        public static final int flycow_3dp = 0x7f0c00b7;

        public static final int flycow_40dp = 0x7f0c00b8;

        public static final int flycow_45dp = 0x7f0c00b9;

        public static final int flycow_47dp = 0x7f0c00ba;

        public static final int flycow_4dp = 0x7f0c00bb;

        public static final int flycow_50dp = 0x7f0c00bc;

        public static final int flycow_52dp = 0x7f0c00bd;

        public static final int flycow_56dp = 0x7f0c00be;

        public static final int flycow_59dp = 0x7f0c00bf;

        public static final int flycow_5dp = 0x7f0c00c0;

        public static final int flycow_66dp = 0x7f0c00c1;

        public static final int flycow_6dp = 0x7f0c00c2;

        public static final int flycow_71dp = 0x7f0c00c3;

        public static final int flycow_72dp = 0x7f0c00c4;

        public static final int flycow_77dp = 0x7f0c00c5;

        public static final int flycow_7dp = 0x7f0c00c6;

        public static final int flycow_80dp = 0x7f0c00c7;

        public static final int flycow_8dp = 0x7f0c00c8;

        public static final int flycow_9dp = 0x7f0c00c9;

        public static final int flycow_alert_dialog_animview_limit = 0x7f0c00ca;

        public static final int flycow_alert_dialog_button_distance = 0x7f0c00cb;

        public static final int flycow_alert_dialog_button_layout_height = 0x7f0c00cc;

        public static final int flycow_alert_dialog_context_padding_left = 0x7f0c00cd;

        public static final int flycow_alert_dialog_context_padding_left_right = 0x7f0c00ce;

        public static final int flycow_alert_dialog_context_padding_right = 0x7f0c00cf;

        public static final int flycow_alert_dialog_list_item_min_height = 0x7f0c00d0;

        public static final int flycow_alert_dialog_round_padding = 0x7f0c00d1;

        public static final int flycow_alert_dialog_title_layout_height = 0x7f0c00d2;

        public static final int flycow_alert_dialog_title_panel_height = 0x7f0c00d3;

        public static final int flycow_capsule_height = 0x7f0c00d4;

        public static final int flycow_capsule_width = 0x7f0c00d5;

        public static final int flycow_center_dialog_horizontal_margin = 0x7f0c00d6;

        public static final int flycow_center_dialog_min_height = 0x7f0c00d7;

        public static final int flycow_center_dialog_vertical_margin = 0x7f0c00d8;

        public static final int flycow_dialog_title_text_size = 0x7f0c00d9;

        public static final int flycow_title_bar_height = 0x7f0c00da;

        public static final int fragment_receive_predict_duration_margin_bottom = 0x7f0c00db;

        public static final int fragment_receive_send_textview_margin_bottom = 0x7f0c00dc;

        public static final int fragment_receive_top_layout_height = 0x7f0c00dd;

        public static final int grid_image_folder_length = 0x7f0c00de;

        public static final int grid_view_item_min_height = 0x7f0c00df;

        public static final int gridview_Spacing = 0x7f0c00e0;

        public static final int gridview_item_height = 0x7f0c00e1;

        public static final int gridview_middle_item_width = 0x7f0c00e2;

        public static final int gridview_side_item_width = 0x7f0c00e3;

        public static final int gv_select_data_magin = 0x7f0c00e4;

        public static final int gv_select_data_spacing = 0x7f0c00e5;

        public static final int heads_display_layout_height = 0x7f0c00e6;

        public static final int help_hint_size_big = 0x7f0c00e7;

        public static final int help_hint_size_small = 0x7f0c00e8;

        public static final int history_height = 0x7f0c00e9;

        public static final int history_list_item_progressbar_height = 0x7f0c00ea;

        public static final int history_list_item_progressbar_marginbottom = 0x7f0c00eb;

        public static final int history_list_item_progressbar_margintop = 0x7f0c00ec;

        public static final int history_list_item_send_status_layout_width = 0x7f0c00ed;

        public static final int history_list_item_transfer_date_marginleft = 0x7f0c00ee;

        public static final int history_marginTop = 0x7f0c00ef;

        public static final int history_marginright = 0x7f0c00f0;

        public static final int history_title_margin_left = 0x7f0c00f1;

        public static final int history_title_margin_top = 0x7f0c00f2;

        public static final int icon_img_marginleft_and_marginright = 0x7f0c00f3;

        public static final int icon_img_width_and_height = 0x7f0c00f4;

        public static final int ios_download_by_code_top_margin = 0x7f0c00f5;

        public static final int list_item_height = 0x7f0c00f6;

        public static final int list_item_icon_width = 0x7f0c00f7;

        public static final int list_item_padding_height = 0x7f0c00f8;

        public static final int listitem_icon_size = 0x7f0c00f9;

        public static final int loadingview_text_size = 0x7f0c00fa;

        public static final int locationOffset = 0x7f0c00fb;

        public static final int margin_left = 0x7f0c00fc;

        public static final int margin_right = 0x7f0c00fd;

        public static final int maxDistance = 0x7f0c00fe;

        public static final int medium_textsize = 0x7f0c00ff;

        public static final int minDistance = 0x7f0c0100;

        public static final int navi_bar_height = 0x7f0c0101;

        public static final int next_button_container_height = 0x7f0c0102;

        public static final int next_button_padding = 0x7f0c0103;

        public static final int notepad_editor_actionbar_height = 0x7f0c0104;

        public static final int notepad_editor_actionbar_padding_right = 0x7f0c0105;

        public static final int notepad_image_floder_list_horizontal_spacing = 0x7f0c0106;

        public static final int notepad_image_floder_list_item_flodername_margin_top = 0x7f0c0107;

        public static final int notepad_image_floder_list_item_flodername_size = 0x7f0c0108;

        public static final int notepad_image_floder_list_item_layout_margin_bottom = 0x7f0c0109;

        public static final int notepad_image_floder_list_item_layout_margin_left = 0x7f0c010a;

        public static final int notepad_image_floder_list_item_photo_layout_margin_bottom = 0x7f0c010b;

        public static final int notepad_image_floder_list_item_piccount_size = 0x7f0c010c;

        public static final int notepad_image_floder_list_padding_left = 0x7f0c010d;

        public static final int notepad_image_floder_list_padding_right = 0x7f0c010e;

        public static final int notepad_image_floder_list_vertical_spacing = 0x7f0c010f;

        public static final int notepad_image_list_actionbar_selected_image_size = 0x7f0c0110;

        public static final int notepad_image_list_horizontal_spacing = 0x7f0c0111;

        public static final int notepad_image_list_item_margin = 0x7f0c0112;

        public static final int notepad_image_list_vertical_spacing = 0x7f0c0113;

        public static final int notepad_image_selector_margin = 0x7f0c0114;

        public static final int notepad_image_selector_margin_left = 0x7f0c0115;

        public static final int notepad_image_selector_margin_little = 0x7f0c0116;

        public static final int notepad_list_actionbar_title_size = 0x7f0c0117;

        public static final int notepad_list_item_height = 0x7f0c0118;

        public static final int notepad_list_item_image_height = 0x7f0c0119;

        public static final int notepad_list_item_image_line_height = 0x7f0c011a;

        public static final int notepad_list_item_image_width = 0x7f0c011b;

        public static final int notepad_list_item_margin = 0x7f0c011c;

        public static final int notepad_list_item_margin_left = 0x7f0c011d;

        public static final int notepad_list_item_margin_right = 0x7f0c011e;

        public static final int notepad_list_item_rectangle_radius = 0x7f0c011f;

        public static final int notepad_list_item_speartor_height = 0x7f0c0120;

        public static final int notepad_list_item_summary_size = 0x7f0c0121;

        public static final int notepad_list_item_title_line_height = 0x7f0c0122;

        public static final int notepad_list_item_title_margin_top_more = 0x7f0c0123;

        public static final int notepad_list_item_title_size = 0x7f0c0124;

        public static final int notification_button_textsize = 0x7f0c0125;

        public static final int notification_height = 0x7f0c0126;

        public static final int notification_icon_marginLeft = 0x7f0c0127;

        public static final int notification_icon_marginRight = 0x7f0c0128;

        public static final int notification_icon_marginTop = 0x7f0c0129;

        public static final int notification_icon_size = 0x7f0c012a;

        public static final int notification_intent_textsize = 0x7f0c012b;

        public static final int notification_intent_textsize1 = 0x7f0c012c;

        public static final int notification_text_margin = 0x7f0c012d;

        public static final int notification_title_textsize = 0x7f0c012e;

        public static final int notification_title_textsize1 = 0x7f0c012f;

        public static final int nubia_action_bar_default_height = 0x7f0c0130;

        public static final int nubia_action_bar_home_title_margin_left = 0x7f0c0131;

        public static final int nubia_action_bar_home_title_padding_top_bottom = 0x7f0c0132;

        public static final int nubia_action_bar_menu_default_height = 0x7f0c0133;

        public static final int nubia_action_bar_menu_item_layout_padding = 0x7f0c0134;

        public static final int nubia_action_bar_menu_item_layout_width = 0x7f0c0135;

        public static final int nubia_action_bar_menu_min_size = 0x7f0c0136;

        public static final int nubia_action_bar_menu_size = 0x7f0c0137;

        public static final int nubia_action_bar_menu_text_size = 0x7f0c0138;

        public static final int nubia_action_bar_split_height = 0x7f0c0139;

        public static final int nubia_action_bar_title_margin_left = 0x7f0c013a;

        public static final int nubia_action_bar_title_size = 0x7f0c013b;

        public static final int nubia_action_menu_drawable_padding = 0x7f0c013c;

        public static final int nubia_action_menu_height = 0x7f0c013d;

        public static final int nubia_action_menu_width = 0x7f0c013e;

        public static final int nubia_action_mode_close_button_default_width = 0x7f0c013f;

        public static final int nubia_action_mode_close_button_max_width = 0x7f0c0140;

        public static final int nubia_action_mode_close_button_width = 0x7f0c0141;

        public static final int nubia_action_mode_close_item_padding_start = 0x7f0c0142;

        public static final int nubia_alert_dialog_animview_limit = 0x7f0c0143;

        public static final int nubia_alert_dialog_button_bar_height = 0x7f0c0144;

        public static final int nubia_alert_dialog_button_distance = 0x7f0c0145;

        public static final int nubia_alert_dialog_button_height = 0x7f0c0146;

        public static final int nubia_alert_dialog_button_horizontal_margin_1 = 0x7f0c0147;

        public static final int nubia_alert_dialog_button_horizontal_margin_2 = 0x7f0c0148;

        public static final int nubia_alert_dialog_button_layout_height = 0x7f0c0149;

        public static final int nubia_alert_dialog_button_vertical_margin = 0x7f0c014a;

        public static final int nubia_alert_dialog_button_width_1 = 0x7f0c014b;

        public static final int nubia_alert_dialog_button_width_2 = 0x7f0c014c;

        public static final int nubia_alert_dialog_choice_title_text_size = 0x7f0c014d;

        public static final int nubia_alert_dialog_context_margin_bottom = 0x7f0c014e;

        public static final int nubia_alert_dialog_context_notitle_margin_top = 0x7f0c014f;

        public static final int nubia_alert_dialog_context_padding_left = 0x7f0c0150;

        public static final int nubia_alert_dialog_context_padding_left_right = 0x7f0c0151;

        public static final int nubia_alert_dialog_context_padding_right = 0x7f0c0152;

        public static final int nubia_alert_dialog_land_width = 0x7f0c0153;

        public static final int nubia_alert_dialog_list_item_min_height = 0x7f0c0154;

        public static final int nubia_alert_dialog_message_horizontal_margin = 0x7f0c0155;

        public static final int nubia_alert_dialog_message_text_size = 0x7f0c0156;

        public static final int nubia_alert_dialog_message_vertical_margin_bottom = 0x7f0c0157;

        public static final int nubia_alert_dialog_round_padding = 0x7f0c0158;

        public static final int nubia_alert_dialog_scrollview_horizontal_margin = 0x7f0c0159;

        public static final int nubia_alert_dialog_title_choice_horizontal_margin = 0x7f0c015a;

        public static final int nubia_alert_dialog_title_choice_text_size = 0x7f0c015b;

        public static final int nubia_alert_dialog_title_choice_vertical_margin_bottom = 0x7f0c015c;

        public static final int nubia_alert_dialog_title_choice_vertical_margin_top = 0x7f0c015d;

        public static final int nubia_alert_dialog_title_horizontal_margin = 0x7f0c015e;

        public static final int nubia_alert_dialog_title_panel_height = 0x7f0c015f;

        public static final int nubia_alert_dialog_title_text_size = 0x7f0c0160;

        public static final int nubia_alert_dialog_title_vertical_margin_bottom = 0x7f0c0161;

        public static final int nubia_alert_dialog_title_vertical_margin_top = 0x7f0c0162;

        public static final int nubia_blur_arc_height = 0x7f0c0163;

        public static final int nubia_bottom_bar_button_max_width = 0x7f0c0164;

        public static final int nubia_bottom_bar_button_min_width = 0x7f0c0165;

        public static final int nubia_bottom_bar_height = 0x7f0c0166;

        public static final int nubia_bottom_bar_image_size = 0x7f0c0167;

        public static final int nubia_bottom_bar_padding_end = 0x7f0c0168;

        public static final int nubia_bottom_bar_padding_start = 0x7f0c0169;

        public static final int nubia_btn_background_inset_horizontal = 0x7f0c016a;

        public static final int nubia_btn_background_inset_vertical = 0x7f0c016b;

        public static final int nubia_btn_control_corner_material = 0x7f0c016c;

        public static final int nubia_btn_default_pressed_alpha_light = 0x7f0c016d;

        public static final int nubia_btn_inset_horizontal_material = 0x7f0c016e;

        public static final int nubia_btn_inset_vertical_material = 0x7f0c016f;

        public static final int nubia_btn_padding_horizontal_material = 0x7f0c0170;

        public static final int nubia_btn_stroke_width = 0x7f0c0171;

        public static final int nubia_btn_text_size = 0x7f0c0172;

        public static final int nubia_capsule_button_layout_width_default = 0x7f0c0173;

        public static final int nubia_capsule_button_margin_default = 0x7f0c0174;

        public static final int nubia_capsule_button_padding_default = 0x7f0c0175;

        public static final int nubia_capsule_button_padding_inner = 0x7f0c0176;

        public static final int nubia_capsule_button_text_size_default = 0x7f0c0177;

        public static final int nubia_center_alert_dialog_button_height = 0x7f0c0178;

        public static final int nubia_center_alert_dialog_button_horizontal_margin = 0x7f0c0179;

        public static final int nubia_center_alert_dialog_button_vertical_margin_bottom = 0x7f0c017a;
        
        public static final int nubia_center_alert_dialog_button_vertical_margin_top = 0x7f0c017b;
        
        public static final int nubia_center_alert_dialog_button_width_1 = 0x7f0c017c;
        
        public static final int nubia_center_alert_dialog_button_width_2 = 0x7f0c017d;
        
        public static final int nubia_center_alert_dialog_message_horizontal_margin = 0x7f0c017e;
        
        public static final int nubia_center_alert_dialog_message_text_size = 0x7f0c017f;
        
        public static final int nubia_center_alert_dialog_message_vertical_margin_bottom = 0x7f0c0180;
        
        public static final int nubia_center_alert_dialog_scrollview_horizontal_margin = 0x7f0c0181;
        
        public static final int nubia_center_alert_dialog_title_horizontal_margin = 0x7f0c0182;
        
        public static final int nubia_center_alert_dialog_title_text_size = 0x7f0c0183;
        
        public static final int nubia_center_alert_dialog_title_vertical_margin_bottom = 0x7f0c0184;
        
        public static final int nubia_center_alert_dialog_title_vertical_margin_top = 0x7f0c0185;
        
        public static final int nubia_center_dialog_horizontal_margin = 0x7f0c0186;
        
        public static final int nubia_center_dialog_min_height = 0x7f0c0187;
        
        public static final int nubia_center_dialog_vertical_margin = 0x7f0c0188;
        
        public static final int nubia_character_list_item_height = 0x7f0c0189;
        
        public static final int nubia_character_list_view_max_height = 0x7f0c018a;
        
        public static final int nubia_character_list_view_text_size = 0x7f0c018b;
        
        public static final int nubia_character_list_view_text_size_small = 0x7f0c018c;
        
        public static final int nubia_character_popup_x_location = 0x7f0c018d;
        
        public static final int nubia_character_window_height = 0x7f0c018e;
        
        public static final int nubia_circle_progress_radius_default = 0x7f0c018f;
        
        public static final int nubia_circle_progress_radius_large = 0x7f0c0190;
        
        public static final int nubia_circle_progress_width_default = 0x7f0c0191;
        
        public static final int nubia_circle_progress_width_large = 0x7f0c0192;
        
        public static final int nubia_dialog_activity_button_height = 0x7f0c0193;
        
        public static final int nubia_dialog_activity_button_layout_height = 0x7f0c0194;
        
        public static final int nubia_dialog_activity_button_margin = 0x7f0c0195;
        
        public static final int nubia_dialog_activity_button_width = 0x7f0c0196;
        
        public static final int nubia_dialog_title_text_size = 0x7f0c0197;
        
        public static final int nubia_dialog_window_top_padding = 0x7f0c0198;
        
        public static final int nubia_disabled_activated_alpha_light = 0x7f0c0199;
        
        public static final int nubia_disabled_alpha_light = 0x7f0c019a;
        
        public static final int nubia_double_card_view_margin = 0x7f0c019b;
        
        public static final int nubia_dropdownitem_icon_width = 0x7f0c019c;
        
        public static final int nubia_dropdownitem_text_padding_left = 0x7f0c019d;
        
        public static final int nubia_dropdownitem_text_padding_right = 0x7f0c019e;
        
        public static final int nubia_empty_view_text_size = 0x7f0c019f;
        
        public static final int nubia_guide_btn_max_width = 0x7f0c01a0;
        
        public static final int nubia_guide_btn_min_height = 0x7f0c01a1;
        
        public static final int nubia_guide_btn_min_width = 0x7f0c01a2;
        
        public static final int nubia_guide_btn_padding_end = 0x7f0c01a3;
        
        public static final int nubia_guide_btn_padding_start = 0x7f0c01a4;
        
        public static final int nubia_guide_btn_text_size = 0x7f0c01a5;
        
        public static final int nubia_indicator_margin = 0x7f0c01a6;
        
        public static final int nubia_list_preferred_item_height_large = 0x7f0c01a7;
        
        public static final int nubia_list_preferred_item_height_normal = 0x7f0c01a8;
        
        public static final int nubia_list_preferred_item_height_small = 0x7f0c01a9;
        
        public static final int nubia_list_preferred_item_height_small_secondary = 0x7f0c01aa;
        
        public static final int nubia_list_preferred_item_pandding = 0x7f0c01ab;
        
        public static final int nubia_list_preferred_item_pandding_side = 0x7f0c01ac;
        
        public static final int nubia_list_preferred_item_space = 0x7f0c01ad;
        
        public static final int nubia_listdivider_height = 0x7f0c01ae;
        
        public static final int nubia_more_popup_bottom_view_left_margin = 0x7f0c01af;
        
        public static final int nubia_more_popup_distance = 0x7f0c01b0;
        
        public static final int nubia_more_popup_listview_width_land = 0x7f0c01b1;
        
        public static final int nubia_more_popup_right_padding_land = 0x7f0c01b2;
        
        public static final int nubia_more_popup_text_top_padding = 0x7f0c01b3;
        
        public static final int nubia_more_popup_top_view_right_margin = 0x7f0c01b4;
        
        public static final int nubia_more_popup_top_width = 0x7f0c01b5;
        
        public static final int nubia_more_popup_width = 0x7f0c01b6;
        
        public static final int nubia_preference_category_divider_height = 0x7f0c01b7;
        
        public static final int nubia_preference_category_height = 0x7f0c01b8;
        
        public static final int nubia_preference_category_layout_height = 0x7f0c01b9;
        
        public static final int nubia_preference_category_padding_side = 0x7f0c01ba;
        
        public static final int nubia_preference_category_text_size = 0x7f0c01bb;
        
        public static final int nubia_preference_first_category_height = 0x7f0c01bc;
        
        public static final int nubia_preference_fragment_padding_side_material = 0x7f0c01bd;
        
        public static final int nubia_preference_icon_minWidth = 0x7f0c01be;
        
        public static final int nubia_preference_item_icon_size = 0x7f0c01bf;
        
        public static final int nubia_preference_item_padding_inner = 0x7f0c01c0;
        
        public static final int nubia_preference_item_padding_side = 0x7f0c01c1;
        
        public static final int nubia_preference_right_text_maxWidth = 0x7f0c01c2;
        
        public static final int nubia_preference_summary_text_margin_top = 0x7f0c01c3;
        
        public static final int nubia_preference_widget_width = 0x7f0c01c4;
        
        public static final int nubia_progress_dialog_body_height = 0x7f0c01c5;
        
        public static final int nubia_progress_dialog_body_margin_bottom = 0x7f0c01c6;
        
        public static final int nubia_progress_dialog_progress_height = 0x7f0c01c7;
        
        public static final int nubia_progress_dialog_progress_margin_end = 0x7f0c01c8;
        
        public static final int nubia_progress_dialog_progress_width = 0x7f0c01c9;
        
        public static final int nubia_progress_dialog_text_size = 0x7f0c01ca;
        
        public static final int nubia_search_view_cacel_text_margin_left = 0x7f0c01cb;
        
        public static final int nubia_search_view_cancel_divider_height = 0x7f0c01cc;
        
        public static final int nubia_search_view_cancel_divider_width = 0x7f0c01cd;
        
        public static final int nubia_search_view_cancel_text_margin_right = 0x7f0c01ce;
        
        public static final int nubia_search_view_canceltext_padding_right = 0x7f0c01cf;
        
        public static final int nubia_search_view_canceltext_size = 0x7f0c01d0;
        
        public static final int nubia_search_view_edittext_height = 0x7f0c01d1;
        
        public static final int nubia_search_view_fake_text_size = 0x7f0c01d2;
        
        public static final int nubia_search_view_fake_width = 0x7f0c01d3;
        
        public static final int nubia_search_view_layout_height = 0x7f0c01d4;
        
        public static final int nubia_search_view_preferred_width = 0x7f0c01d5;
        
        public static final int nubia_search_view_real_margin_left = 0x7f0c01d6;
        
        public static final int nubia_search_view_text_min_width = 0x7f0c01d7;
        
        public static final int nubia_second_pass_layout_height = 0x7f0c01d8;
        
        public static final int nubia_second_pass_nubia_switc_margin_top = 0x7f0c01d9;
        
        public static final int nubia_second_pass_nubia_switch_height = 0x7f0c01da;
        
        public static final int nubia_second_pass_nubia_switch_width = 0x7f0c01db;
        
        public static final int nubia_second_pass_subtitle_margin_top = 0x7f0c01dc;
        
        public static final int nubia_second_pass_subtitle_text_size = 0x7f0c01dd;
        
        public static final int nubia_second_pass_text_padding_left = 0x7f0c01de;
        
        public static final int nubia_second_pass_text_padding_right = 0x7f0c01df;
        
        public static final int nubia_second_pass_title_margin_top = 0x7f0c01e0;
        
        public static final int nubia_second_pass_title_text_size = 0x7f0c01e1;
        
        public static final int nubia_status_bar_height = 0x7f0c01e2;
        
        public static final int nubia_switch_min_width = 0x7f0c01e3;
        
        public static final int nubia_switch_padding = 0x7f0c01e4;
        
        public static final int nubia_switch_text_padding = 0x7f0c01e5;
        
        public static final int nubia_switch_text_size = 0x7f0c01e6;
        
        public static final int nubia_switch_thumb_offset_track = 0x7f0c01e7;
        
        public static final int nubia_tab_bar_height = 0x7f0c01e8;
        
        public static final int nubia_tab_bar_image_size = 0x7f0c01e9;
        
        public static final int nubia_tab_bar_padding = 0x7f0c01ea;
        
        public static final int nubia_tab_image_margin_top = 0x7f0c01eb;
        
        public static final int nubia_tab_image_size = 0x7f0c01ec;
        
        public static final int nubia_tab_label_margin_start = 0x7f0c01ed;
        
        public static final int nubia_tab_label_margin_top = 0x7f0c01ee;
        
        public static final int nubia_tab_label_width = 0x7f0c01ef;
        
        public static final int nubia_tab_margin = 0x7f0c0005;
        
        public static final int nubia_tab_padding = 0x7f0c01f0;
        
        public static final int nubia_tab_textview_max_width = 0x7f0c01f1;
        
        public static final int nubia_tab_width = 0x7f0c01f2;
        
        public static final int nubia_text_size_15dp = 0x7f0c01f3;
        
        public static final int nubia_text_size_21dp = 0x7f0c01f4;
        
        public static final int nubia_text_size_50dp = 0x7f0c01f5;
        
        public static final int nubia_text_size_extralarge = 0x7f0c01f6;
        
        public static final int nubia_text_size_extrasmall = 0x7f0c01f7;
        
        public static final int nubia_text_size_large = 0x7f0c01f8;
        
        public static final int nubia_text_size_medium = 0x7f0c01f9;
        
        public static final int nubia_text_size_medium_no_change = 0x7f0c01fa;
        
        public static final int nubia_text_size_medium_plus = 0x7f0c01fb;
        
        public static final int nubia_text_size_small = 0x7f0c01fc;
        
        public static final int nubia_text_size_small_plus = 0x7f0c01fd;
        
        public static final int nubia_text_size_verysmall = 0x7f0c01fe;
        
        public static final int nubia_wheel_adjust_pos = 0x7f0c01ff;
        
        public static final int nubia_wheel_hight = 0x7f0c0200;
        
        public static final int nubia_wheel_text_size = 0x7f0c0201;
        
        public static final int nubia_wheel_textview_padding_left = 0x7f0c0202;
        
        public static final int nubia_wheel_textview_padding_right = 0x7f0c0203;
        
        public static final int nubia_wheel_textview_padding_top = 0x7f0c0204;
        
        public static final int nubia_wheel_width = 0x7f0c0205;
        
        public static final int numSize = 0x7f0c0206;
        
        public static final int official_website_margin_top = 0x7f0c0207;
        
        public static final int padding_top_size = 0x7f0c0006;
        
        public static final int pause_button_container_height = 0x7f0c0208;
        
        public static final int pause_button_padding = 0x7f0c0209;
        
        public static final int pb_qrcode_create_size = 0x7f0c020a;
        
        public static final int permision_dialog_margin_left = 0x7f0c020b;
        
        public static final int predict_complate_duration_margin_top = 0x7f0c020c;
        
        public static final int predict_complate_duration_width = 0x7f0c020d;
        
        public static final int preference_icon_minWidth = 0x7f0c020e;
        
        public static final int preference_seekbar_padding_end = 0x7f0c020f;
        
        public static final int preference_seekbar_padding_start = 0x7f0c0210;
        
        public static final int preference_seekbar_value_width = 0x7f0c0211;
        
        public static final int private_policy_text_size1 = 0x7f0c0212;
        
        public static final int private_policy_text_size2 = 0x7f0c0213;
        
        public static final int progress_bar_height = 0x7f0c0214;
        
        public static final int progress_bar_width = 0x7f0c0215;
        
        public static final int qrcode_tip_margin = 0x7f0c0216;
        
        public static final int recover_view_circle_margin = 0x7f0c0217;
        
        public static final int recover_view_circle_radius = 0x7f0c0218;
        
        public static final int recover_view_numTextSize = 0x7f0c0219;
        
        public static final int recover_view_num_text_x_offset = 0x7f0c021a;
        
        public static final int recover_view_receive_margin_top = 0x7f0c021b;
        
        public static final int recover_view_signSize = 0x7f0c021c;
        
        public static final int recoverprogressview_layout_height = 0x7f0c021d;
        
        public static final int recoverprogressview_margin_top = 0x7f0c021e;
        
        public static final int scan_layout_bigcircle_radius = 0x7f0c021f;
        
        public static final int scan_layout_smallcircle_radius = 0x7f0c0220;
        
        public static final int select_all_max_width = 0x7f0c0221;
        
        public static final int send_data_desc_view_margin_top = 0x7f0c0222;
        
        public static final int send_data_success_view_height = 0x7f0c0223;
        
        public static final int send_data_success_view_margin_top = 0x7f0c0224;
        
        public static final int send_data_success_view_width = 0x7f0c0225;
        
        public static final int send_desc_margin_top = 0x7f0c0226;
        
        public static final int send_item_height = 0x7f0c0227;
        
        public static final int send_view_numTextSize = 0x7f0c0228;
        
        public static final int send_view_signSize = 0x7f0c0229;
        
        public static final int sendprogressview_layout_height = 0x7f0c022a;
        
        public static final int sendprogressview_margin_top = 0x7f0c022b;
        
        public static final int separate_line_height = 0x7f0c022c;
        
        public static final int settings_margin_left = 0x7f0c022d;
        
        public static final int share_bottom_button_height = 0x7f0c022e;
        
        public static final int share_bottom_button_width = 0x7f0c022f;
        
        public static final int share_bottom_layout_width = 0x7f0c0230;
        
        public static final int share_bottom_marginTop = 0x7f0c0231;
        
        public static final int share_bottom_transferbtn_height = 0x7f0c0232;
        
        public static final int share_grid_height = 0x7f0c0233;
        
        public static final int share_griditem_checkbox_marginRight = 0x7f0c0234;
        
        public static final int share_list_height = 0x7f0c0235;
        
        public static final int share_list_withgap_height = 0x7f0c0236;
        
        public static final int share_listitem_checkbox_height = 0x7f0c0237;
        
        public static final int share_listitem_checkbox_marginRight = 0x7f0c0238;
        
        public static final int share_listitem_description_height = 0x7f0c0239;
        
        public static final int share_listitem_icon_marginLeft = 0x7f0c023a;
        
        public static final int share_listitem_icon_marginRight = 0x7f0c023b;
        
        public static final int share_listitem_icon_size = 0x7f0c023c;
        
        public static final int share_listitem_name_height = 0x7f0c023d;
        
        public static final int share_listitem_name_marginBottom = 0x7f0c023e;
        
        public static final int share_tab_bar_height = 0x7f0c023f;
        
        public static final int share_tab_height = 0x7f0c0240;
        
        public static final int share_tab_marginBottom = 0x7f0c0241;
        
        public static final int share_tab_space = 0x7f0c0242;
        
        public static final int share_title_bar_height = 0x7f0c0243;
        
        public static final int share_title_bar_link_title_width = 0x7f0c0244;
        
        public static final int share_wifi_main_startTransferList_height = 0x7f0c0245;
        
        public static final int share_wifi_start_margin_top = 0x7f0c0246;
        
        public static final int signTextSize = 0x7f0c0247;
        
        public static final int split_line_height = 0x7f0c0248;
        
        public static final int split_line_margin_edge = 0x7f0c0249;
        
        public static final int split_line_margin_top = 0x7f0c024a;
        
        public static final int switch_net_tip_TextView_marginTop = 0x7f0c024b;
        
        public static final int text_size_small = 0x7f0c024c;
        
        public static final int title_bar_size = 0x7f0c0007;
        
        public static final int title_margin_left = 0x7f0c024d;
        
        public static final int title_padding_bottom = 0x7f0c024e;
        
        public static final int title_padding_left = 0x7f0c024f;
        
        public static final int title_padding_right = 0x7f0c0250;
        
        public static final int title_padding_top = 0x7f0c0251;
        
        public static final int title_widht = 0x7f0c0252;
        
        public static final int titlebar_select_text_max_width = 0x7f0c0253;
        
        public static final int titlebar_title_text_max_width = 0x7f0c0254;
        
        public static final int tv_sending_now_max_width = 0x7f0c0255;
        
        public static final int tween_button_default_width = 0x7f0c0256;
        
        public static final int two_dimension_height = 0x7f0c0257;
        
        public static final int two_dimension_layout_paddingBottom = 0x7f0c0258;
        
        public static final int two_dimension_padding = 0x7f0c0259;
        
        public static final int wifi_add_marginTop = 0x7f0c025a;
        
        public static final int wifi_bigRadius = 0x7f0c025b;
        
        public static final int wifi_closed_img_magin_top = 0x7f0c025c;
        
        public static final int wifi_closed_layout_height = 0x7f0c025d;
        
        public static final int wifi_five_marginRight = 0x7f0c025e;
        
        public static final int wifi_five_marginTop = 0x7f0c025f;
        
        public static final int wifi_four_marginLeft = 0x7f0c0260;
        
        public static final int wifi_four_paddingTop = 0x7f0c0261;
        
        public static final int wifi_hot_name_size = 0x7f0c0262;
        
        public static final int wifi_iv_match_waiting_height = 0x7f0c0263;
        
        public static final int wifi_iv_match_waiting_width = 0x7f0c0264;
        
        public static final int wifi_iv_qr_image_height = 0x7f0c0265;
        
        public static final int wifi_iv_qr_image_marginTop = 0x7f0c0266;
        
        public static final int wifi_iv_qr_image_width = 0x7f0c0267;
        
        public static final int wifi_list_item_imageview_margin_right = 0x7f0c0268;
        
        public static final int wifi_list_item_layout_height = 0x7f0c0269;
        
        public static final int wifi_list_item_textview_margin_left = 0x7f0c026a;
        
        public static final int wifi_list_item_textview_width = 0x7f0c026b;
        
        public static final int wifi_main_marginTop = 0x7f0c026c;
        
        public static final int wifi_main_textSize = 0x7f0c026d;
        
        public static final int wifi_marginTop = 0x7f0c026e;
        
        public static final int wifi_match_instructions_paddingTop = 0x7f0c026f;
        
        public static final int wifi_maxHeadCircleRadius = 0x7f0c0270;
        
        public static final int wifi_maxRadius = 0x7f0c0271;
        
        public static final int wifi_minHeadCircleRadius = 0x7f0c0272;
        
        public static final int wifi_minRadius = 0x7f0c0273;
        
        public static final int wifi_new_logo_width = 0x7f0c0274;
        
        public static final int wifi_old_new_logo_marginTop = 0x7f0c0275;
        
        public static final int wifi_old_new_logo_width = 0x7f0c0276;
        
        public static final int wifi_one_marginTop = 0x7f0c0277;
        
        public static final int wifi_pb_qrcode_create_marginTop = 0x7f0c0278;
        
        public static final int wifi_pb_wifi_connecting_paddingBottom = 0x7f0c0279;
        
        public static final int wifi_pb_wifi_connecting_paddingTop = 0x7f0c027a;
        
        public static final int wifi_pr_iv_match_waiting_height = 0x7f0c027b;
        
        public static final int wifi_pr_iv_match_waiting_width = 0x7f0c027c;
        
        public static final int wifi_pr_tv_connecting_tip_paddingTop = 0x7f0c027d;
        
        public static final int wifi_pr_tv_connecting_tip_textSize = 0x7f0c027e;
        
        public static final int wifi_qrcode_bk_height = 0x7f0c027f;
        
        public static final int wifi_qrcode_bk_line = 0x7f0c0280;
        
        public static final int wifi_qrcode_bk_line_marginbottom = 0x7f0c0281;
        
        public static final int wifi_qrcode_bk_margintop = 0x7f0c0282;
        
        public static final int wifi_qrcode_bk_width = 0x7f0c0283;
        
        public static final int wifi_qrcode_tip_marginTop = 0x7f0c0284;
        
        public static final int wifi_qrcode_tip_textSize = 0x7f0c0285;
        
        public static final int wifi_scan_bk_height = 0x7f0c0286;
        
        public static final int wifi_scan_bk_margintop = 0x7f0c0287;
        
        public static final int wifi_scan_marginBottom = 0x7f0c0288;
        
        public static final int wifi_scanlist_marginTop = 0x7f0c0289;
        
        public static final int wifi_six_marginTop = 0x7f0c028a;
        
        public static final int wifi_smallRadius = 0x7f0c028b;
        
        public static final int wifi_start_main_marginTop = 0x7f0c028c;
        
        public static final int wifi_textSize = 0x7f0c028d;
        
        public static final int wifi_three_marginRight = 0x7f0c028e;
        
        public static final int wifi_three_marginTop = 0x7f0c028f;
        
        public static final int wifi_title_bar_margintop = 0x7f0c0290;
        
        public static final int wifi_title_bar_width = 0x7f0c0291;
        
        public static final int wifi_title_marginBottom = 0x7f0c0292;
        
        public static final int wifi_title_marginLeft = 0x7f0c0293;
        
        public static final int wifi_title_marginTop = 0x7f0c0294;
        
        public static final int wifi_tv_connecting_tip_paddingTop = 0x7f0c0295;
        
        public static final int wifi_tv_connecting_tip_textSize = 0x7f0c0296;
        
        public static final int wifi_tv_new_marginTop = 0x7f0c0297;
        
        public static final int wifi_tv_new_textSize = 0x7f0c0298;
        
        public static final int wifi_tv_new_text_marginTop = 0x7f0c0299;
        
        public static final int wifi_tv_new_width = 0x7f0c029a;
        
        public static final int wifi_tv_old_marginLeft = 0x7f0c029b;
        
        public static final int wifi_tv_old_marginTop = 0x7f0c029c;
        
        public static final int wifi_tv_old_textSize = 0x7f0c029d;
        
        public static final int wifi_tv_old_title_marginTop = 0x7f0c029e;
        
        public static final int wifi_tv_old_title_paddingBottom = 0x7f0c029f;
        
        public static final int wifi_tv_old_width = 0x7f0c02a0;
        
        public static final int wifi_tv_old_width_marginTop = 0x7f0c02a1;
        
        public static final int wifi_tv_old_width_text = 0x7f0c02a2;
        
        public static final int wifi_two_marginTop = 0x7f0c02a3;
        
        public static final int wifi_two_paddingLeft = 0x7f0c02a4;
        
        public static final int wifi_wifi_qrcode_bk_line_height = 0x7f0c02a5;
        
        public static final int wifi_wifi_qrcode_bk_line_marginTop = 0x7f0c02a6;
        
        public static final int wifi_zbar_scan_view = 0x7f0c02a7;
        
        public static final int wifi_zbar_scan_view_TextView_marginTop = 0x7f0c02a8;
        
        public static final int wifi_zbar_scan_view_TextView_size = 0x7f0c02a9;
        
        public static final int wifisignTextSize = 0x7f0c02aa;
    }

    public static final class color {
        
        public static final int abc_input_method_navigation_guard = 0x7f0d002f;
        
        public static final int abc_search_url_text = 0x7f0d01b2;
        
        public static final int abc_search_url_text_normal = 0x7f0d0030;
        
        public static final int abc_search_url_text_pressed = 0x7f0d0031;
        
        public static final int abc_search_url_text_selected = 0x7f0d0032;
        
        public static final int abc_tint_btn_checkable = 0x7f0d01b3;
        
        public static final int abc_tint_default = 0x7f0d01b4;
        
        public static final int abc_tint_edittext = 0x7f0d01b5;
        
        public static final int abc_tint_seek_thumb = 0x7f0d01b6;
        
        public static final int abc_tint_spinner = 0x7f0d01b7;
        
        public static final int abc_tint_switch_track = 0x7f0d01b8;
        
        public static final int accent_material_dark = 0x7f0d0033;
        
        public static final int accent_material_light = 0x7f0d0034;
        
        public static final int action_bar_bg_color = 0x7f0d0035;
        
        public static final int activity_title__press_color = 0x7f0d0036;
        
        public static final int activity_title_center_color = 0x7f0d0037;
        
        public static final int activity_title_color = 0x7f0d0038;
        
        public static final int activity_title_layout_bg = 0x7f0d0039;
        
        public static final int activity_title_text_color = 0x7f0d003a;
        
        public static final int activity_title_text_color_click = 0x7f0d003b;
        
        public static final int aliceblue = 0x7f0d003c;
        
        public static final int antiquewhite = 0x7f0d003d;
        
        public static final int aqua = 0x7f0d003e;
        
        public static final int aquamarine = 0x7f0d003f;
        
        public static final int azure = 0x7f0d0040;
        
        public static final int background_floating_material_dark = 0x7f0d0041;
        
        public static final int background_floating_material_light = 0x7f0d0042;
        
        public static final int background_material_dark = 0x7f0d0043;
        
        public static final int background_material_light = 0x7f0d0044;
        
        public static final int beige = 0x7f0d0045;
        
        public static final int bg_color = 0x7f0d0046;
        
        public static final int bisque = 0x7f0d0047;
        
        public static final int black = 0x7f0d0048;
        
        public static final int black_100_transparent = 0x7f0d0049;
        
        public static final int black_10_transparent = 0x7f0d004a;
        
        public static final int black_15_transparent = 0x7f0d004b;
        
        public static final int black_20_transparent = 0x7f0d004c;
        
        public static final int black_25_transparent = 0x7f0d004d;
        
        public static final int black_30_transparent = 0x7f0d004e;
        
        public static final int black_40_transparent = 0x7f0d004f;
        
        public static final int black_46_transparent = 0x7f0d0050;
        
        public static final int black_50_transparent = 0x7f0d0051;
        
        public static final int black_56_transparent = 0x7f0d0052;
        
        public static final int black_57_transparent = 0x7f0d0000;
        
        public static final int black_60_transparent = 0x7f0d0053;
        public static final int black_69_transparent = 0x7f0d0001;
        public static final int black_90_transparent = 0x7f0d0003;
        public static final int contents_text = 0x7f0d0004;
        public static final int flycow_dialog_text_color = 0x7f0d0005;
        public static final int flycow_text_color3 = 0x7f0d0006;
        public static final int flycow_text_color4 = 0x7f0d0007;
        public static final int nubia_appinstall_loading_view_color = 0x7f0d0008;
        public static final int nubia_historylist_gray = 0x7f0d0009;
        public static final int nubia_historylist_red = 0x7f0d000a;
        public static final int nubia_primary_text_default_enabled_light = 0x7f0d000b;
        public static final int nubia_primary_text_default_material_light = 0x7f0d001e;
        public static final int nubia_receive_data_circle_color = 0x7f0d000c;
        public static final int nubia_secondary_text_default_material_light_title = 0x7f0d000d;
        public static final int nubia_secondary_text_material_light = 0x7f0d01c6;
        public static final int qrcode_text_select = 0x7f0d000e;
        public static final int qrcode_text_unselect = 0x7f0d000f;
        public static final int status_bar_text_color_black_inverse = 0x7f0d0010;
        public static final int status_bar_text_color_inverse = 0x7f0d0014;
        public static final int status_bar_text_color_white_inverse = 0x7f0d001c;
        public static final int text_color_activated = 0x7f0d0024;
        public static final int text_primary_color = 0x7f0d0025;
        public static final int text_with_mask = 0x7f0d0026;
        public static final int transparent = 0x7f0d0027;
        public static final int white = 0x7f0d0028;
        public static final int white_50_transparent = 0x7f0d0029;
        public static final int whitesmoke=0x7f0d002c;
        public static final int wifi_animation_big_color=0x7f0d01ac;
        public static final int wifi_list_bg_color=0x7f0d01ad;
        public static final int wifi_qrcode_bk_line=0x7f0d01ae;
        public static final int wifi_select_text=0x7f0d01af;
        public static final int wifi_unselect_text=0x7f0d01b0;
        public static final int yellow=0x7f0d01b1;
    }

    public static final class attr {
        public static final int actionBarDivider=0x7f0100f7;
        public static final int actionBarItemBackground=0x7f0100f8;
        public static final int actionBarPopupTheme=0x7f0100f1;
        public static final int actionBarSize=0x7f0100f6;
        public static final int actionBarSplitStyle=0x7f0100f3;
        public static final int actionBarStyle=0x7f0100f2;
        public static final int actionBarTabBarStyle=0x7f0100ed;
        public static final int actionBarTabStyle=0x7f0100ec;
        public static final int actionBarTabTextStyle=0x7f0100ee;
        public static final int actionBarTheme=0x7f0100f4;
        public static final int actionBarTittleColor=0x7f010025;
        public static final int actionBarWidgetTheme=0x7f0100f5;
        public static final int actionButtonStyle=0x7f010111;
        public static final int actionDropDownStyle=0x7f01010c;
        public static final int actionLayout=0x7f010054;
        public static final int actionMenuTextAppearance=0x7f0100f9;
        public static final int actionMenuTextColor=0x7f0100fa;
        public static final int actionModeBackground=0x7f0100fd;
        public static final int actionModeCloseButtonStyle=0x7f0100fc;
        public static final int actionModeCloseDrawable=0x7f0100ff;
        public static final int actionModeCloseTextColor=0x7f010026;
        public static final int actionModeCopyDrawable=0x7f010101;
        public static final int actionModeCutDrawable=0x7f010100;
        public static final int actionModeFindDrawable=0x7f010105;
        public static final int actionModePasteDrawable=0x7f010102;
        public static final int actionModePopupWindowStyle=0x7f010107;
        public static final int actionModeSelectAllDrawable=0x7f010103;
        public static final int actionModeShareDrawable=0x7f010104;
        public static final int actionModeSplitBackground=0x7f0100fe;
        public static final int actionModeStyle=0x7f0100fb;
        public static final int actionModeTextButtonBackground=0x7f01013d;
        public static final int actionModeWebSearchDrawable=0x7f010106;
        public static final int actionOverflowButtonStyle=0x7f0100ef;
        public static final int actionOverflowMenuStyle=0x7f0100f0;
        public static final int actionProviderClass=0x7f010055;
        public static final int activityChooserViewStyle=0x7f010118;
        public static final int adjustable=0x7f0100d8;
        public static final int alertDialogCenterButtons=0x7f010158;
        public static final int alertDialogTitleTextAppearance=0x7f010000;
        public static final int allowDividerAbove=0x7f01008d;
        public static final int allowDividerAfterLastItem=0x7f010091;
        public static final int allowDividerBelow=0x7f01008e;
        public static final int alpha=0x7f01003e;
        public static final int background=0x7f010015;
        public static final int backgroundSplit=0x7f010017;
        public static final int backgroundStacked=0x7f010016;
        public static final int backgroundTint=0x7f010174;
        public static final int backgroundTintMode=0x7f010175;
        public static final int barSize=0x7f01004c;
        public static final int buttonBackground=0x7f010001;
        public static final int buttonBarButtonStyle=0x7f010113;
        public static final int buttonBarStyle=0x7f010112;
        public static final int buttonLeftBackground=0x7f010150;
        public static final int buttonMiddleBackground=0x7f010151;
        public static final int buttonRightBackground=0x7f010152;
        public static final int capsuleBackgroundLeft=0x7f010030;
        public static final int capsuleBackgroundMid=0x7f010031;
        public static final int capsuleBackgroundRight=0x7f010032;
        public static final int capsuleButtonStyle=0x7f010002;
        public static final int capsuleNormalTextColor=0x7f01002f;
        public static final int capsuleSelectedTextColor=0x7f01002e;
        public static final int checkBoxPreferenceStyle=0x7f01009d;
        public static final int circleProgressBarStyle=0x7f010003;
        public static final int circleProgressBarStyleLarge=0x7f010004;
        public static final int closeIcon=0x7f010064;
        public static final int closeItemLayout=0x7f010028;
        public static final int collapseContentDescription=0x7f01016b;
        public static final int collapseIcon=0x7f01016a;
        public static final int color=0x7f010046;
        public static final int colorAccent=0x7f010133;
        public static final int colorActivatedBlue=0x7f010140;
        public static final int colorActivatedGreen=0x7f01013f;
        public static final int colorActivatedRed=0x7f01013e;
        public static final int colorActivatedYellow=0x7f010141;
        public static final int colorButtonNormal=0x7f010137;
        public static final int colorControlActivated=0x7f010135;
        public static final int colorControlDisabled=0x7f010142;
        public static final int colorControlDisabledDark=0x7f010159;
        public static final int colorControlHighlight=0x7f010136;
        public static final int colorControlNormal=0x7f010134;
        public static final int colorControlNormalDark=0x7f01015a;
        public static final int colorControlNormalDarkSelectAll=0x7f01015c;
        public static final int colorControlNormalSecondary=0x7f010143;
        public static final int colorControlNormalSecondaryDark=0x7f01015b;
        public static final int colorPrimary=0x7f010131;
        public static final int colorPrimaryDark=0x7f010132;
        public static final int colorSwitchThumbNormal=0x7f010138;
        public static final int contentInsetEnd=0x7f010020;
        public static final int contentInsetLeft=0x7f010021;
        public static final int contentInsetRight=0x7f010022;
        public static final int contentInsetStart=0x7f01001f;
        public static final int customNavigationLayout=0x7f010018;
        public static final int defaultValue=0x7f01008b;
        public static final int dependency=0x7f010089;
        public static final int dialogActiviyInAnim=0x7f010156;
        public static final int dialogActiviyOutAnim=0x7f010157;
        public static final int dialogButtonTextColor=0x7f01015d;
        public static final int dialogIcon=0x7f010042;
        public static final int dialogLayout=0x7f010045;
        public static final int dialogMessage=0x7f010041;
        public static final int dialogPreferenceStyle=0x7f01009f;
        public static final int dialogPreferredPadding=0x7f01010b;
        public static final int dialogTheme=0x7f01010a;
        public static final int dialogTitle=0x7f010040;
        public static final int disableChildrenWhenDisabled=0x7f0100dd;
        public static final int disableDependentsState=0x7f010035;
        public static final int disabledActivatedAlpha=0x7f010144;
        public static final int displayOptions=0x7f01000e;
        public static final int divider=0x7f010014;
        public static final int dividerHorizontal=0x7f010117;
        public static final int dividerPadding=0x7f010050;
        public static final int dividerVertical=0x7f010116;
        public static final int draggedText=0x7f01016e;
        public static final int drawableSize=0x7f010048;
        public static final int drawerArrowStyle=0x7f010005;
        public static final int dropDownListViewStyle=0x7f010129;
        public static final int dropdownListPreferredItemHeight=0x7f01010d;
        public static final int dropdownPreferenceStyle=0x7f0100a2;
        public static final int editTextBackground=0x7f01011e;
        public static final int editTextColor=0x7f01011d;
        public static final int editTextPreferenceStyle=0x7f0100a0;
        public static final int elevation=0x7f010023;
        public static final int emptyColor=0x7f010155;
        public static final int enabled=0x7f010087;
        public static final int entries=0x7f010051;
        public static final int entryValues=0x7f010052;
        public static final int expandActivityOverflowButtonDrawable=0x7f01002d;
        public static final int fakeStatusBarBackground=0x7f010027;
        public static final int focusable=0x7f010069;
        public static final int fragment=0x7f010085;
        public static final int gapBetweenBars=0x7f010049;
        public static final int goIcon=0x7f010065;
        public static final int height=0x7f010006;
        public static final int hideCloseItem=0x7f010029;
        public static final int hideOnContentScroll=0x7f01001e;
        public static final int hintMarginTop=0x7f01016f;
        public static final int homeAsUpIndicator=0x7f010110;
        public static final int homeLayout=0x7f010019;
        public static final int icon=0x7f010012;
        public static final int iconSpaceReserved=0x7f010090;
        public static final int iconifiedByDefault=0x7f01005f;
        public static final int imeOptions=0x7f010062;
        public static final int indeterminateProgressStyle=0x7f01001b;
        public static final int initialActivityCount=0x7f01002c;
        public static final int inputType=0x7f010063;
        public static final int isHideActionBarTitle=0x7f010154;
        public static final int isLightTheme=0x7f010007;
        public static final int isNubiaStyle=0x7f010145;
        public static final int itemPadding=0x7f01001d;
        public static final int key=0x7f010082;
        public static final int layout=0x7f01005e;
        public static final int layout_padding=0x7f010056;
        public static final int listChoiceBackgroundIndicator=0x7f010130;
        public static final int listPopupWindowStyle=0x7f01012a;
        public static final int listPreferredItemHeight=0x7f010124;
        public static final int listPreferredItemHeightLarge=0x7f010126;
        public static final int listPreferredItemHeightSmall=0x7f010125;
        public static final int listPreferredItemHeightSmallSecondary=0x7f01014c;
        public static final int listPreferredItemPaddingBottom=0x7f01014f;
        public static final int listPreferredItemPaddingLeft=0x7f010127;
        public static final int listPreferredItemPaddingRight=0x7f010128;
        public static final int listPreferredItemPaddingTop=0x7f01014e;
        public static final int listPreferredItemSpace=0x7f01014d;
        public static final int logo=0x7f010013;
        public static final int max=0x7f0100d3;
        public static final int maxButtonHeight=0x7f010169;
        public static final int maxHeightRatio=0x7f01017c;
        public static final int maxImageHeight=0x7f010094;
        public static final int maxImageWidth=0x7f010093;
        public static final int maxProgressNubia=0x7f010037;
        public static final int maxWidth=0x7f010060;
        public static final int measureWithLargestChild=0x7f01004e;
        public static final int menuItemBackground=0x7f01013b;
        public static final int menuItemBottomStyle=0x7f01013c;
        public static final int middleBarArrowSize=0x7f01004b;
        public static final int min=0x7f0100d6;
        public static final int navigationContentDescription=0x7f01016d;
        public static final int navigationIcon=0x7f01016c;
        public static final int navigationMode=0x7f01000d;
        public static final int negativeButtonText=0x7f010044;
        public static final int nubiaBottomCloseItem=0x7f01002a;
        public static final int nubiaBottomSelectItem=0x7f01002b;
        public static final int nubiaPagerTabStyle=0x7f010148;
        public static final int nubiaPreferenceFragmentStyle=0x7f01014b;
        public static final int nubiaSearchViewStyle=0x7f010146;
        public static final int nubiaSelectAllStyle=0x7f010147;
        public static final int nubiaSwitchStyle=0x7f010008;
        public static final int nubia_showText=0x7f010074;
        public static final int nubia_splitTrack=0x7f010073;
        public static final int nubia_switchMinHight=0x7f010071;
        public static final int nubia_switchMinWidth=0x7f010070;
        public static final int nubia_switchPadding=0x7f010072;
        public static final int nubia_switchTextAppearance=0x7f01006f;
        public static final int nubia_textOff=0x7f01006d;
        public static final int nubia_textOn=0x7f01006c;
        public static final int nubia_thumb=0x7f01006a;
        public static final int nubia_thumbTextPadding=0x7f01006e;
        public static final int nubia_track=0x7f01006b;
        public static final int order=0x7f010084;
        public static final int orderingFromXml=0x7f010092;
        public static final int overlapAnchor=0x7f010080;
        public static final int paddingEnd=0x7f010172;
        public static final int paddingStart=0x7f010171;
        public static final int panelBackground=0x7f01012d;
        public static final int panelMenuListTheme=0x7f01012f;
        public static final int panelMenuListWidth=0x7f01012e;
        public static final int pausedDistance=0x7f010170;
        public static final int persistent=0x7f01008a;
        public static final int popupMenuStyle=0x7f01011b;
        public static final int popupPromptView=0x7f0100dc;
        public static final int popupTheme=0x7f010024;
        public static final int popupWindowStyle=0x7f01011c;
        public static final int positiveButtonText=0x7f010043;
        public static final int preferenceActivityStyle=0x7f010097;
        public static final int preferenceCategoryStyle=0x7f01009a;
        public static final int preferenceCategoryTextColor=0x7f010009;
        public static final int preferenceCategoryTextSize=0x7f01000a;
        public static final int preferenceFragmentCompatStyle=0x7f010099;
        public static final int preferenceFragmentListStyle=0x7f0100a7;
        public static final int preferenceFragmentPaddingSide=0x7f0100a8;
        public static final int preferenceFragmentStyle=0x7f010098;
        public static final int preferenceHeaderPanelStyle=0x7f0100a5;
        public static final int preferenceInformationStyle=0x7f01009c;
        public static final int preferenceLayoutChild=0x7f0100a3;
        public static final int preferenceListStyle=0x7f0100a6;
        public static final int preferencePanelStyle=0x7f0100a4;
        public static final int preferenceRightArrow=0x7f01014a;
        public static final int preferenceScreenStyle=0x7f010096;
        public static final int preferenceStyle=0x7f01009b;
        public static final int preferenceTheme=0x7f010095;
        public static final int preserveIconSpacing=0x7f010057;
        public static final int progressBarPadding=0x7f01001c;
        public static final int progressBarStyle=0x7f01001a;
        public static final int progressCircleRadius=0x7f01003c;
        public static final int progressCircleSize=0x7f01003d;
        public static final int progressNubia=0x7f010036;
        public static final int progressReachedColor=0x7f010039;
        public static final int progressTextColor=0x7f01003b;
        public static final int progressTextSize=0x7f01003a;
        public static final int progressUnreachedColor=0x7f010038;
        public static final int prompt=0x7f0100da;
        public static final int qrcv_animTime=0x7f0100bb;
        public static final int qrcv_barCodeTipText=0x7f0100c0;
        public static final int qrcv_barcodeRectHeight=0x7f0100b2;
        public static final int qrcv_borderColor=0x7f0100ba;
        public static final int qrcv_borderSize=0x7f0100b9;
        public static final int qrcv_cornerColor=0x7f0100af;
        public static final int qrcv_cornerDisplayType=0x7f0100b0;
        public static final int qrcv_cornerLength=0x7f0100ae;
        public static final int qrcv_cornerSize=0x7f0100ad;
        public static final int qrcv_customGridScanLineDrawable=0x7f0100ca;
        public static final int qrcv_customScanLineDrawable=0x7f0100b8;
        public static final int qrcv_isAutoZoom=0x7f0100cd;
        public static final int qrcv_isBarcode=0x7f0100be;
        public static final int qrcv_isOnlyDecodeScanBoxArea=0x7f0100cb;
        public static final int qrcv_isScanLineReverse=0x7f0100c8;
        public static final int qrcv_isShowDefaultGridScanLineDrawable=0x7f0100c9;
        public static final int qrcv_isShowDefaultScanLineDrawable=0x7f0100b7;
        public static final int qrcv_isShowLocationPoint=0x7f0100cc;
        public static final int qrcv_isShowTipBackground=0x7f0100c6;
        public static final int qrcv_isShowTipTextAsSingleLine=0x7f0100c5;
        public static final int qrcv_isTipTextBelowRect=0x7f0100c3;
        public static final int qrcv_maskColor=0x7f0100b3;
        public static final int qrcv_qrCodeTipText=0x7f0100bf;
        public static final int qrcv_rectWidth=0x7f0100b1;
        public static final int qrcv_scanLineColor=0x7f0100b5;
        public static final int qrcv_scanLineMargin=0x7f0100b6;
        public static final int qrcv_scanLineSize=0x7f0100b4;
        public static final int qrcv_tipBackgroundColor=0x7f0100c7;
        public static final int qrcv_tipTextColor=0x7f0100c2;
        public static final int qrcv_tipTextMargin=0x7f0100c4;
        public static final int qrcv_tipTextSize=0x7f0100c1;
        public static final int qrcv_toolbarHeight=0x7f0100bd;
        public static final int qrcv_topOffset=0x7f0100ac;
        public static final int qrcv_verticalBias=0x7f0100bc;
        public static final int queryBackground=0x7f010067;
        public static final int queryHint=0x7f010061;
        public static final int ringtonePreferenceStyle=0x7f0100a1;
        public static final int roundColor=0x7f0100ce;
        public static final int roundProgressColor=0x7f0100cf;
        public static final int roundWidth=0x7f0100d0;
        public static final int searchIcon=0x7f010066;
        public static final int searchViewStyle=0x7f010123;
        public static final int seekBarIncrement=0x7f0100d7;
        public static final int seekBarPreferenceStyle=0x7f0100ab;
        public static final int seekbarBackgroundColor=0x7f010153;
        public static final int selectAllBackground=0x7f010149;
        public static final int selectable=0x7f010088;
        public static final int selectableItemBackground=0x7f010114;
        public static final int selectableItemBackgroundBorderless=0x7f010115;
        public static final int shadowDivider=0x7f010160;
        public static final int shouldDisableView=0x7f01008c;
        public static final int showAsAction=0x7f010053;
        public static final int showDividers=0x7f01004f;
        public static final int showSeekBarValue=0x7f0100d9;
        public static final int showText=0x7f01007f;
        public static final int singleLineTitle=0x7f01008f;
        public static final int spinBars=0x7f010047;
        public static final int spinnerDropDownItemStyle=0x7f01010f;
        public static final int spinnerMode=0x7f0100db;
        public static final int spinnerStyle=0x7f01010e;
        public static final int splitTrack=0x7f01007e;
        public static final int state_above_anchor=0x7f010081;
        public static final int style=0x7f0100d5;
        public static final int submitBackground=0x7f010068;
        public static final int subtitle=0x7f01000f;
        public static final int subtitleTextAppearance=0x7f010163;
        public static final int subtitleTextStyle=0x7f010011;
        public static final int summary=0x7f010083;
        public static final int summaryOff=0x7f010034;
        public static final int summaryOn=0x7f010033;
        public static final int switchMinHight=0x7f01007c;
        public static final int switchMinWidth=0x7f01007b;
        public static final int switchPadding=0x7f01007d;
        public static final int switchPreferenceCompatStyle=0x7f0100aa;
        public static final int switchPreferenceStyle=0x7f0100a9;
        public static final int switchStyle=0x7f01011f;
        public static final int switchTextAppearance=0x7f01007a;
        public static final int switchTextOff=0x7f0100e3;
        public static final int switchTextOn=0x7f0100e2;
        public static final int tabActivatedColor=0x7f01005a;
        public static final int tabIndicator=0x7f010059;
        public static final int tabIndicatorTriangle=0x7f01005b;
        public static final int tabLabelWidth=0x7f01005d;
        public static final int tabNormalColor=0x7f01005c;
        public static final int tabTextSize=0x7f010058;
        public static final int textAllCaps=0x7f01003f;
        public static final int textAppearanceExtraLarge=0x7f010139;
        public static final int textAppearanceExtraSmall=0x7f01000b;
        public static final int textAppearanceLargePopupMenu=0x7f010108;
        public static final int textAppearanceListItem=0x7f01012b;
        public static final int textAppearanceListItemSmall=0x7f01012c;
        public static final int textAppearanceSearchResultSubtitle=0x7f010121;
        public static final int textAppearanceSearchResultTitle=0x7f010120;
        public static final int textAppearanceSmallPopupMenu=0x7f010109;
        public static final int textColor=0x7f0100d1;
        public static final int textColorGreen=0x7f01015f;
        public static final int textColorRed=0x7f01015e;
        public static final int textColorSearchUrl=0x7f010122;
        public static final int textIsDisplayable=0x7f0100d4;
        public static final int textOff=0x7f010078;
        public static final int textOn=0x7f010077;
        public static final int textSize=0x7f0100d2;
        public static final int theme=0x7f010173;
        public static final int thickness=0x7f01004d;
        public static final int throughDivider=0x7f010161;
        public static final int thumb=0x7f010075;
        public static final int thumbTextPadding=0x7f010079;
        public static final int thumbTint=0x7f0100de;
        public static final int thumbTintMode=0x7f0100df;
        public static final int title=0x7f01000c;
        public static final int titleBackgroundWithLine=0x7f01013a;
        public static final int titleMarginBottom=0x7f010168;
        public static final int titleMarginEnd=0x7f010166;
        public static final int titleMarginStart=0x7f010165;
        public static final int titleMarginTop=0x7f010167;
        public static final int titleMargins=0x7f010164;
        public static final int titleTextAppearance=0x7f010162;
        public static final int titleTextStyle=0x7f010010;
        public static final int toolbarNavigationButtonStyle=0x7f01011a;
        public static final int toolbarStyle=0x7f010119;
        public static final int topBottomBarArrowSize=0x7f01004a;
        public static final int track=0x7f010076;
        public static final int trackTint=0x7f0100e0;
        public static final int trackTintMode=0x7f0100e1;
        public static final int vpiCirclePageIndicatorStyle=0x7f010176;
        public static final int vpiIconPageIndicatorStyle=0x7f010177;
        public static final int vpiLinePageIndicatorStyle=0x7f010178;
        public static final int vpiTabPageIndicatorStyle=0x7f01017a;
        public static final int vpiTitlePageIndicatorStyle=0x7f010179;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f01017b;
        public static final int widgetLayout=0x7f010086;
        public static final int windowActionBar=0x7f0100e4;
        public static final int windowActionBarOverlay=0x7f0100e6;
        public static final int windowActionModeOverlay=0x7f0100e7;
        public static final int windowFixedHeightMajor=0x7f0100eb;
        public static final int windowFixedHeightMinor=0x7f0100e9;
        public static final int windowFixedWidthMajor=0x7f0100e8;
        public static final int windowFixedWidthMinor=0x7f0100ea;
        public static final int windowNoTitle=0x7f0100e5;
        public static final int yesNoPreferenceStyle=0x7f01009e;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f0b0005;
        public static final int abc_action_bar_embed_tabs_pre_jb=0x7f0b0000;
        public static final int abc_action_bar_expanded_action_views_exclusive=0x7f0b0006;
        public static final int abc_config_actionMenuItemAllCaps=0x7f0b0007;
        public static final int abc_config_allowActionMenuItemTextWithIcon=0x7f0b0001;
        public static final int abc_config_closeDialogWhenTouchOutside=0x7f0b0008;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent=0x7f0b0009;
        public static final int abc_split_action_bar_is_narrow=0x7f0b0002;
        public static final int action_bar_expanded_action_views_exclusive=0x7f0b000a;
        public static final int isLightStatusBar=0x7f0b0004;
        public static final int nubia_config_closeDialogWhenTouchOutside=0x7f0b000b;
        public static final int nubia_split_action_bar_is_narrow=0x7f0b0003;
        public static final int nubia_statusbar_text_color=0x7f0b000c;
    }

    public static final class animator {
        public static final int nubia_fragment_close_enter=0x7f050000;
        public static final int nubia_fragment_close_exit=0x7f050001;
        public static final int nubia_fragment_open_enter=0x7f050002;
        public static final int nubia_fragment_open_exit=0x7f050003;
    }

    public static final class anim {
        public static final int abc_fade_in=0x7f040000;
        public static final int abc_fade_out=0x7f040001;
        public static final int abc_grow_fade_in_from_bottom=0x7f040002;
        public static final int abc_popup_enter=0x7f040003;
        public static final int abc_popup_exit=0x7f040004;
        public static final int abc_shrink_fade_out_from_bottom=0x7f040005;
        public static final int abc_slide_in_bottom=0x7f040006;
        public static final int abc_slide_in_top=0x7f040007;
        public static final int abc_slide_out_bottom=0x7f040008;
        public static final int abc_slide_out_top=0x7f040009;
        public static final int anim_flycow_checkbox=0x7f04000a;
        public static final int anim_flycow_radio=0x7f04000b;
        public static final int nubia_activity_close_enter=0x7f04000c;
        public static final int nubia_activity_close_exit=0x7f04000d;
        public static final int nubia_activity_open_enter=0x7f04000e;
        public static final int nubia_activity_open_exit=0x7f04000f;
        public static final int nubia_alert_dialog_item_in=0x7f040010;
        public static final int nubia_center_alert_dialog_enter=0x7f040011;
        public static final int nubia_center_alert_dialog_exit=0x7f040012;
        public static final int nubia_dialog_activity_closed_anim_in=0x7f040013;
        public static final int nubia_dialog_activity_closed_anim_out=0x7f040014;
        public static final int nubia_dialog_activity_open_anim_in=0x7f040015;
        public static final int nubia_dialog_activity_open_anim_out=0x7f040016;
        public static final int nubia_dialog_bottom_exit=0x7f040017;
        public static final int nubia_dialog_enter=0x7f040018;
        public static final int nubia_dialog_exit=0x7f040019;
        public static final int nubia_edge_bottom_in=0x7f04001a;
        public static final int nubia_edge_bottom_out=0x7f04001b;
        public static final int nubia_edge_bottom_to_top_enter=0x7f04001c;
        public static final int nubia_edge_bottom_to_top_exit=0x7f04001d;
        public static final int nubia_edge_top_in=0x7f04001e;
        public static final int nubia_edge_top_out=0x7f04001f;
        public static final int nubia_edge_top_to_bottom_enter=0x7f040020;
        public static final int nubia_edge_top_to_bottom_exit=0x7f040021;
        public static final int nubia_guide_button_enter_anim=0x7f040022;
        public static final int nubia_guide_button_exit_anim=0x7f040023;
        public static final int nubia_lock_screen_behind_enter_wallpaper=0x7f040024;
        public static final int nubia_progress_indeterminate_material=0x7f040025;
        public static final int nubia_progress_indeterminate_rotation_material=0x7f040026;
        public static final int nubia_task_close_enter=0x7f040027;
        public static final int nubia_task_close_exit=0x7f040028;
        public static final int nubia_task_open_enter=0x7f040029;
        public static final int nubia_task_open_exit=0x7f04002a;
        public static final int one_key_transfer_main_checkbox=0x7f04002b;
    }

    public static final class array {
        public static final int flycow_picture_display_album_name=0x7f090000;
        public static final int nubia_months_full=0x7f090001;
        public static final int nubia_months_short=0x7f090002;
        public static final int nubia_weeks_full=0x7f090003;
        public static final int nubia_weeks_short=0x7f090004;
        public static final int lunar=0x7f090005;
        public static final int more_items=0x7f090006;
        public static final int system_app_type=0x7f090007;
        public static final int trans_msg_map_keys=0x7f090008;
        public static final int trans_msg_map_values=0x7f090009;
    }
}
