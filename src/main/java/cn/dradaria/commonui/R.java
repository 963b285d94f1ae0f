package cn.dradaria.commonui;

/*
 * Styleable attribute index constants for custom views, preferences and themes.
 */
public final class R {
	public static final class styleable {
		public static final int CapsuleButton_capsuleBackgroundLeft = 0;
		public static final int CapsuleButton_capsuleBackgroundMid = 1;
		public static final int CapsuleButton_capsuleBackgroundRight = 2;
		public static final int CapsuleButton_capsuleNormalTextColor = 3;
		public static final int CapsuleButton_capsuleSelectedTextColor = 4;

		public static final int CheckBoxPreference_android_disableDependentsState = 1;
		public static final int CheckBoxPreference_android_summaryOff = 2;
		public static final int CheckBoxPreference_android_summaryOn = 3;
		public static final int CheckBoxPreference_disableDependentsState = 7;
		public static final int CheckBoxPreference_summaryOff = 5;
		public static final int CheckBoxPreference_summaryOn = 6;

		public static final int CircleProgressBar_progressNubia = 0;
		public static final int CircleProgressBar_maxProgressNubia = 1;
		public static final int CircleProgressBar_progressReachedColor = 2;
		public static final int CircleProgressBar_progressUnreachedColor = 3;
		public static final int CircleProgressBar_progressCircleRadius = 4;
		public static final int CircleProgressBar_progressCircleSize = 5;
		public static final int CircleProgressBar_progressTextColor = 6;
		public static final int CircleProgressBar_progressTextSize = 7;

		public static final int DrawerArrowToggle_barSize = 5;
		public static final int DrawerArrowToggle_color = 0;
		public static final int DrawerArrowToggle_drawableSize = 6;
		public static final int DrawerArrowToggle_gapBetweenBars = 2;
		public static final int DrawerArrowToggle_middleBarArrowSize = 4;
		public static final int DrawerArrowToggle_spinBars = 1;
		public static final int DrawerArrowToggle_thickness = 7;
		public static final int DrawerArrowToggle_topBottomBarArrowSize = 3;

		public static final int NubiaSearchView_closeIcon = 7;
		public static final int NubiaSearchView_focusable = 8;
		public static final int NubiaSearchView_goIcon = 4;
		public static final int NubiaSearchView_iconifiedByDefault = 2;
		public static final int NubiaSearchView_imeOptions = 10;
		public static final int NubiaSearchView_inputType = 9;
		public static final int NubiaSearchView_layout = 6;
		public static final int NubiaSearchView_maxWidth = 11;
		public static final int NubiaSearchView_queryBackground = 0;
		public static final int NubiaSearchView_queryHint = 5;
		public static final int NubiaSearchView_searchIcon = 3;
		public static final int NubiaSearchView_submitBackground = 1;

		public static final int NubiaSwitch_nubia_showText = 6;
		public static final int NubiaSwitch_nubia_splitTrack = 9;
		public static final int NubiaSwitch_nubia_switchMinHight = 8;
		public static final int NubiaSwitch_nubia_switchMinWidth = 7;
		public static final int NubiaSwitch_nubia_switchPadding = 10;
		public static final int NubiaSwitch_nubia_switchTextAppearance = 5;
		public static final int NubiaSwitch_nubia_textOff = 1;
		public static final int NubiaSwitch_nubia_textOn = 0;
		public static final int NubiaSwitch_nubia_thumb = 2;
		public static final int NubiaSwitch_nubia_thumbTextPadding = 4;
		public static final int NubiaSwitch_nubia_track = 3;

		public static final int PreferenceFragmentCompat_allowDividerAfterLastItem = 0;
		public static final int PreferenceFragmentCompat_android_divider = 1;
		public static final int PreferenceFragmentCompat_android_dividerHeight = 2;
		public static final int PreferenceFragmentCompat_android_layout = 3;

		public static final int PreferenceGroup_android_orderingFromXml = 0;
		public static final int PreferenceGroup_orderingFromXml = 1;

		public static final int PreferenceImageView_android_maxHeight = 1;
		public static final int PreferenceImageView_android_maxWidth = 0;
		public static final int PreferenceImageView_maxImageHeight = 2;
		public static final int PreferenceImageView_maxImageWidth = 3;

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

		public static final int SeekBarPreference_android_layout = 0;
		public static final int SeekBarPreference_android_max = 1;
		public static final int SeekBarPreference_adjustable = 2;
		public static final int SeekBarPreference_min = 3;
		public static final int SeekBarPreference_seekBarIncrement = 4;
		public static final int SeekBarPreference_showSeekBarValue = 5;

		public static final int SwitchCompat_android_textOff = 1;
		public static final int SwitchCompat_android_textOn = 0;
		public static final int SwitchCompat_android_thumb = 2;
		public static final int SwitchCompat_showText = 9;
		public static final int SwitchCompat_splitTrack = 7;
		public static final int SwitchCompat_switchMinWidth = 5;
		public static final int SwitchCompat_switchPadding = 6;
		public static final int SwitchCompat_switchTextAppearance = 4;
		public static final int SwitchCompat_thumbTextPadding = 3;
		public static final int SwitchCompat_thumbTint = 10;
		public static final int SwitchCompat_thumbTintMode = 11;
		public static final int SwitchCompat_track = 8;
		public static final int SwitchCompat_trackTint = 12;
		public static final int SwitchCompat_trackTintMode = 13;

		public static final int SwitchPreferenceCompat_android_disableDependentsState = 3;
		public static final int SwitchPreferenceCompat_android_summaryOff = 1;
		public static final int SwitchPreferenceCompat_android_summaryOn = 2;
		public static final int SwitchPreferenceCompat_android_switchTextOff = 5;
		public static final int SwitchPreferenceCompat_android_switchTextOn = 4;
		public static final int SwitchPreferenceCompat_disableDependentsState = 0;
		public static final int SwitchPreferenceCompat_summaryOff = 6;
		public static final int SwitchPreferenceCompat_summaryOn = 7;
		public static final int SwitchPreferenceCompat_switchTextOff = 9;
		public static final int SwitchPreferenceCompat_switchTextOn = 8;

		public static final int SwitchPreference_android_disableDependentsState = 3;
		public static final int SwitchPreference_android_summaryOff = 1;
		public static final int SwitchPreference_android_summaryOn = 2;
		public static final int SwitchPreference_android_switchTextOff = 5;
		public static final int SwitchPreference_android_switchTextOn = 4;
		public static final int SwitchPreference_disableDependentsState = 0;
		public static final int SwitchPreference_summaryOff = 6;
		public static final int SwitchPreference_summaryOn = 7;
		public static final int SwitchPreference_switchTextOff = 9;
		public static final int SwitchPreference_switchTextOn = 8;

		public static final int ActionBar_background = 0;
		public static final int ActionBar_divider = 9;
		public static final int ActionBar_actionBarTittleColor = 26;
		public static final int ActionBar_actionModeCloseTextColor = 27;
		public static final int ActionBar_fakeStatusBarBackground = 28;

		public static final int ActionBar_progressBarPadding = 5;
		public static final int ActionBar_itemPadding = 6;
		public static final int ActionBar_logo = 19;
		public static final int ActionBar_popupTheme = 22;
		public static final int ActionBar_indeterminateProgressStyle = 11;
		public static final int ActionBar_progressBarStyle = 3;
		public static final int ActionBar_customNavigationLayout = 4;
		public static final int ActionBar_subtitle = 8;
		public static final int ActionBar_backgroundSplit = 1;
		public static final int ActionBar_backgroundStacked = 0;
		public static final int ActionBar_height = 2;
		public static final int ActionBar_titleTextStyle = 12;
		public static final int ActionBar_subtitleTextStyle = 13;
		public static final int ActionBar_homeLayout = 7;
		public static final int ActionBar_navigationMode = 17;
		public static final int ActionBar_displayOptions = 18;
		public static final int ActionBar_hideOnContentScroll = 10;
		public static final int ActionBar_contentInsetStart = 21;
		public static final int ActionBar_title = 1;
		public static final int ActionBar_icon = 19;
		public static final int ActionBar_elevation = 10;
		public static final int ActionBar_contentInsetEnd = 6;
		public static final int ActionBar_contentInsetLeft = 22;
		public static final int ActionBar_contentInsetRight = 23;
		public static final int ActionBar_homeAsUpIndicator = 24;

		public static final int ActionMode_background = 0;
		public static final int ActionMode_titleTextStyle = 1;
		public static final int ActionMode_height = 2;
		public static final int ActionMode_subtitleTextStyle = 3;
		public static final int ActionMode_backgroundSplit = 4;
		public static final int ActionMode_hideCloseItem = 5;
		public static final int ActionMode_closeItemLayout = 6;
		public static final int ActionMode_nubiaBottomCloseItem = 7;
		public static final int ActionMode_nubiaBottomSelectItem = 8;

		public static final int ActivityChooserView_initialActivityCount = 0;
		public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = 1;

		public static final int CompatTextView_android_textAppearance = 0;
		public static final int CompatTextView_textAllCaps = 1;

		public static final int ActionBarLayout_android_layout_gravity = 0;

		public static final int ActionMenuItemView_android_minWidth = 0;

		public static final int ColorStateListItem_android_color = 0;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_alpha = 2;

		public static final int LinearLayoutCompat_android_gravity = 0;
		public static final int LinearLayoutCompat_android_orientation = 1;
		public static final int LinearLayoutCompat_android_baselineAligned = 2;
		public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 3;
		public static final int LinearLayoutCompat_android_weightSum = 4;
		public static final int LinearLayoutCompat_divider = 6;
		public static final int LinearLayoutCompat_showDividers = 7;
		public static final int LinearLayoutCompat_dividerPadding = 8;
		public static final int LinearLayoutCompat_measureWithLargestChild = 9;

		public static final int LinearLayoutCompat_Layout_android_layout_width = 1;
		public static final int LinearLayoutCompat_Layout_android_layout_height = 2;
		public static final int LinearLayoutCompat_Layout_android_layout_weight = 3;
		public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0;

		public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0;
		public static final int ListPopupWindow_android_dropDownVerticalOffset = 1;

		public static final int PopupWindow_overlapAnchor = 1;
		public static final int PopupWindow_android_popupBackground = 0;
		public static final int PopupWindowBackgroundState_state_above_anchor = 0;

		public static final int Spinner_android_dropDownWidth = 0;
		public static final int Spinner_android_background = 1;
		public static final int Spinner_android_dropDownSelector = 2;
		public static final int Spinner_android_popupBackground = 3;
		public static final int Spinner_android_dropDownVerticalOffset = 6;
		public static final int Spinner_android_dropDownHorizontalOffset = 5;
		public static final int Spinner_android_gravity = 4;
		public static final int Spinner_disableChildrenWhenDisabled = 7;
		public static final int Spinner_popupPromptView = 9;
		public static final int Spinner_prompt = 10;
		public static final int Spinner_spinnerMode = 11;

		public static final int BackgroundStyle_android_selectableItemBackground = 0;
		public static final int BackgroundStyle_selectableItemBackground = 1;

		public static final int Theme_android_windowAnimationStyle = 0;
		public static final int Theme_android_windowIsFloating = 1;

		public static final int Theme_Nubia_alertDialogTitleTextAppearance = 0;
		public static final int Theme_Nubia_buttonBackground = 1;
		public static final int Theme_Nubia_nubiaSwitchStyle = 2;
		public static final int Theme_Nubia_textAppearanceExtraSmall = 3;
		public static final int Theme_Nubia_textAppearanceExtraLarge = 4;
		public static final int Theme_Nubia_titleBackgroundWithLine = 5;
		public static final int Theme_Nubia_menuItemBackground = 6;
		public static final int Theme_Nubia_menuItemBottomStyle = 7;
		public static final int Theme_Nubia_actionModeTextButtonBackground = 8;
		public static final int Theme_Nubia_colorActivatedRed = 9;
		public static final int Theme_Nubia_colorActivatedGreen = 10;
		public static final int Theme_Nubia_colorActivatedBlue = 11;
		public static final int Theme_Nubia_colorActivatedYellow = 12;
		public static final int Theme_Nubia_colorControlDisabled = 13;
		public static final int Theme_Nubia_colorControlNormalSecondary = 14;
		public static final int Theme_Nubia_disabledActivatedAlpha = 15;
		public static final int Theme_Nubia_isNubiaStyle = 16;
		public static final int Theme_Nubia_nubiaSearchViewStyle = 17;
		public static final int Theme_Nubia_nubiaSelectAllStyle = 18;
		public static final int Theme_Nubia_nubiaPagerTabStyle = 19;
		public static final int Theme_Nubia_selectAllBackground = 20;
		public static final int Theme_Nubia_preferenceRightArrow = 21;
		public static final int Theme_Nubia_nubiaPreferenceFragmentStyle = 22;
		public static final int Theme_Nubia_listPreferredItemHeightSmallSecondary = 23;
		public static final int Theme_Nubia_listPreferredItemSpace = 24;
		public static final int Theme_Nubia_listPreferredItemPaddingTop = 25;
		public static final int Theme_Nubia_listPreferredItemPaddingBottom = 26;
		public static final int Theme_Nubia_isHideActionBarTitle = 31;
		public static final int Theme_Nubia_buttonLeftBackground = 27;
		public static final int Theme_Nubia_buttonMiddleBackground = 28;
		public static final int Theme_Nubia_buttonRightBackground = 29;
		public static final int Theme_Nubia_seekbarBackgroundColor = 30;
		public static final int Theme_Nubia_alertDialogCenterButtons = 35;
		public static final int Theme_Nubia_dialogActiviyInAnim = 33;
		public static final int Theme_Nubia_dialogActiviyOutAnim = 34;
		public static final int Theme_Nubia_emptyColor = 32;
		public static final int Theme_Nubia_colorControlDisabledDark = 36;
		public static final int Theme_Nubia_colorControlNormalDark = 37;
		public static final int Theme_Nubia_colorControlNormalSecondaryDark = 38;
		public static final int Theme_Nubia_colorControlNormalDarkSelectAll = 39;
		public static final int Theme_Nubia_dialogButtonTextColor = 40;

		public static final int Theme_Nubia_textColorRed = 41;
		public static final int Theme_Nubia_textColorGreen = 42;
		public static final int Theme_Nubia_shadowDivider = 43;
		public static final int Theme_Nubia_throughDivider = 44;

		public static final int Theme_dialogTheme = 40;
		public static final int Theme_dialogPreferredPadding = 41;
		public static final int Theme_dropdownListPreferredItemHeight = 43;
		public static final int Theme_actionBarDivider = 21;
		public static final int Theme_actionBarItemBackground = 22;
		public static final int Theme_actionMenuTextAppearance = 23;
		public static final int Theme_actionMenuTextColor = 24;
		public static final int Theme_actionBarTheme = 18;
		public static final int Theme_actionBarWidgetTheme = 19;
		public static final int Theme_actionBarSize = 20;
		public static final int Theme_actionBarStyle = 16;
		public static final int Theme_actionBarSplitStyle = 17;
		public static final int Theme_actionOverflowMenuStyle = 14;
		public static final int Theme_actionBarPopupTheme = 15;
		public static final int Theme_actionOverflowButtonStyle = 13;

		public static final int Theme_actionBarTabTextStyle = 12;
		public static final int Theme_actionBarTabBarStyle = 11;
		public static final int Theme_actionBarTabStyle = 10;
		public static final int Theme_actionDropDownStyle = 42;
		public static final int Theme_actionButtonStyle = 47;
		public static final int Theme_buttonBarStyle = 48;
		public static final int Theme_buttonBarButtonStyle = 49;
		public static final int Theme_homeAsUpIndicator = 46;
		public static final int Theme_editTextBackground = 60;
		public static final int Theme_editTextColor = 59;

		public static final int Theme_actionModeCloseButtonStyle = 26;
		public static final int Theme_actionModeStyle = 25;
		public static final int Theme_actionModeBackground = 27;
		public static final int Theme_actionModeSplitBackground = 28;
		public static final int Theme_actionModeCloseDrawable = 29;
		public static final int Theme_actionModeCutDrawable = 30;
		public static final int Theme_actionModeCopyDrawable = 31;
		public static final int Theme_actionModePasteDrawable = 32;
		public static final int Theme_actionModeSelectAllDrawable = 33;
		public static final int Theme_actionModeShareDrawable = 34;
		public static final int Theme_actionModeFindDrawable = 35;
		public static final int Theme_actionModeWebSearchDrawable = 36;
		public static final int Theme_actionModePopupWindowStyle = 37;

		public static final int Theme_activityChooserViewStyle = 54;
		public static final int Theme_dividerVertical = 52;
		public static final int Theme_dividerHorizontal = 53;

		public static final int Theme_colorPrimary = 79;
        public static final int Theme_colorPrimaryDark = 80;
        public static final int Theme_colorAccent = 81;
		public static final int Theme_colorControlNormal = 82;
		public static final int Theme_colorControlActivated = 83;
        public static final int Theme_colorControlHighlight = 84;
		public static final int Theme_colorButtonNormal = 85;
		public static final int Theme_colorSwitchThumbNormal = 86;

        public static final int Theme_listChoiceBackgroundIndicator = 78;
		public static final int Theme_dropDownListViewStyle = 71;

		public static final int Preference_android_summary = 4;
		public static final int Preference_allowDividerAbove = 10;
		public static final int Preference_android_enabled = 0;
		public static final int Preference_layout = 9;
		public static final int PreferenceFragment_android_divider = 0;
		public static final int PreferenceFragment_android_dividerHeight = 1;
		public static final int PreferenceFragment_android_layout = 2;
		public static final int Preference_android_dependency = 9;
		public static final int Preference_selectable = 12;
		public static final int Preference_android_title = 0;
		public static final int PreferenceFragment_allowDividerAfterLastItem = 3;

		public static final int Preference_android_fragment = 8;

		public static final int Preference_allowDividerBelow = 11;

		public static final int Preference_android_order = 1;

		public static final int Preference_android_persistent = 5;

		public static final int MenuGroup_android_enabled = 0;
		public static final int MenuGroup_android_id = 1;
		public static final int MenuGroup_android_visible = 2;
		public static final int MenuGroup_android_menuCategory = 3;
		public static final int MenuGroup_android_orderInCategory = 4;
		public static final int MenuGroup_android_checkableBehavior = 5;

		public static final int Preference_defaultValue = 7;

		public static final int MenuItem_android_icon = 0;
		public static final int MenuItem_android_enabled = 1;
		public static final int MenuItem_android_id = 2;
		public static final int MenuItem_android_checked = 3;
		public static final int MenuItem_android_visible = 4;
		public static final int MenuItem_android_menuCategory = 5;
		public static final int MenuItem_android_orderInCategory = 6;
		public static final int MenuItem_android_title = 7;
		public static final int MenuItem_android_titleCondensed = 8;
		public static final int MenuItem_android_alphabeticShortcut = 9;
		public static final int MenuItem_android_numericShortcut = 10;
		public static final int MenuItem_android_checkable = 11;
		public static final int MenuItem_android_onClick = 12;
		public static final int MenuItem_android_actionViewClass = 13;
		public static final int MenuItem_showAsAction = 14;
		public static final int MenuItem_actionLayout = 15;
		public static final int MenuItem_actionProviderClass = 16;
		public static final int MenuItem_layout_padding = 17;

		public static final int Preference_android_icon = 0;

		public static final int Preference_android_widgetLayout = 14;
		public static final int Preference_android_layout = 3;
		public static final int Preference_android_key = 6;
		public static final int Preference_android_defaultValue = 13;
		public static final int Preference_android_selectable = 15;
		public static final int Preference_android_shouldDisableView = 16;
		public static final int Preference_android_singleLineTitle = 17;
		public static final int Preference_android_iconSpaceReserved = 18;
		public static final int Preference_dependency = 19;
		public static final int Preference_enabled = 20;
		public static final int Preference_fragment = 21;
		public static final int Preference_icon = 22;
		public static final int Preference_iconSpaceReserved = 23;
		public static final int Preference_key = 24;
		public static final int Preference_order = 25;
		public static final int Preference_persistent = 26;
		public static final int Preference_shouldDisableView = 27;
		public static final int Preference_singleLineTitle = 28;
		public static final int Preference_summary = 29;
		public static final int Preference_title = 30;
		public static final int Preference_widgetLayout = 31;

		public static final int MenuView_android_windowAnimationStyle = 0;
		public static final int MenuView_android_itemTextAppearance = 1;
		public static final int MenuView_android_horizontalDivider = 2;
		public static final int MenuView_android_verticalDivider = 3;
		public static final int MenuView_android_headerBackground = 4;
		public static final int MenuView_android_itemBackground = 5;
		public static final int MenuView_android_itemIconDisabledAlpha = 6;
		public static final int MenuView_preserveIconSpacing = 7;

		public static final int DialogPreference_android_dialogTitle = 0;
		public static final int DialogPreference_android_dialogMessage = 1;
		public static final int DialogPreference_android_dialogIcon = 2;
		public static final int DialogPreference_android_positiveButtonText = 3;
		public static final int DialogPreference_android_negativeButtonText = 4;
		public static final int DialogPreference_android_dialogLayout = 5;
		public static final int DialogPreference_dialogTitle = 6;
		public static final int DialogPreference_dialogMessage = 7;
		public static final int DialogPreference_dialogIcon = 8;
		public static final int DialogPreference_positiveButtonText = 9;
		public static final int DialogPreference_negativeButtonText = 10;
		public static final int DialogPreference_dialogLayout = 11;

		public static final int ListPreference_android_entries = 0;
		public static final int ListPreference_android_entryValues = 1;
		public static final int ListPreference_entries = 2;
		public static final int ListPreference_entryValues = 3;

		public static final int MultiSelectListPreference_android_entries = 0;
		public static final int MultiSelectListPreference_android_entryValues = 1;
		public static final int MultiSelectListPreference_entries = 2;
		public static final int MultiSelectListPreference_entryValues = 3;

		public static final int NubiaPagerTab_tabTextSize = 0;
		public static final int NubiaPagerTab_tabIndicator = 1;
		public static final int NubiaPagerTab_tabNormalColor = 2;
		public static final int NubiaPagerTab_tabIndicatorTriangle = 3;
		public static final int NubiaPagerTab_tabActivatedColor = 4;
		public static final int NubiaPagerTab_tabLabelWidth = 5;

		public static final int TextAppearance_android_textSize = 0;
		public static final int TextAppearance_android_typeface = 1;
		public static final int TextAppearance_android_textStyle = 2;
		public static final int TextAppearance_android_textColor = 3;
		public static final int TextAppearance_textAllCaps = 4;
	}
}
