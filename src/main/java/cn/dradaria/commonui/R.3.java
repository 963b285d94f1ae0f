package cn.dradaria.commonui;

public final class R {
    public static final class styleable {
        public static final int ActionBarLayout_android_layout_gravity = 0;
        public static final int ActionBar_background = 10;
        public static final int ActionBar_backgroundSplit = 12;
        public static final int ActionBar_backgroundStacked = 11;
        public static final int ActionBar_contentInsetEnd = 21;
        public static final int ActionBar_contentInsetStart = 20;
        public static final int ActionBar_customNavigationLayout = 13;
        public static final int ActionBar_displayOptions = 3;
        public static final int ActionBar_elevation = 24;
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
        public static final int BackgroundStyle_android_selectableItemBackground = 0;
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
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0;
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 3;
        public static final int LinearLayoutCompat_android_baselineAligned = 2;
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 3;
        public static final int LinearLayoutCompat_android_gravity = 0;
        public static final int LinearLayoutCompat_android_orientation = 1;
        public static final int LinearLayoutCompat_android_weightSum = 4;
        public static final int LinearLayoutCompat_divider = 5;
        public static final int LinearLayoutCompat_dividerPadding = 8;
        public static final int LinearLayoutCompat_measureWithLargestChild = 6;
        public static final int LinearLayoutCompat_showDividers = 7;
        public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0;

        static {
            ListPopupWindow_android_dropDownVerticalOffset = 1;
            ListPreference_android_entries = 0;
            ListPreference_android_entryValues = 1;
            ListPreference_entries = 2;
            ListPreference_entryValues = 3;
            MenuGroup_android_checkableBehavior = 5;
            MenuGroup_android_enabled = 0;
            MenuGroup_android_id = 1;
            MenuGroup_android_menuCategory = 3;
            MenuGroup_android_orderInCategory = 4;
            MenuGroup_android_visible = 2;
            MenuItem_actionLayout = 15;
            MenuItem_actionProviderClass = 16;
            MenuItem_android_actionViewClass = 13;
            MenuItem_android_alphabeticShortcut = 9;
            MenuItem_android_checkable = 11;
            MenuItem_android_checked = 3;
            MenuItem_android_enabled = 1;
            MenuItem_android_icon = 0;
            MenuItem_android_id = 2;
            MenuItem_android_menuCategory = 5;
            MenuItem_android_numericShortcut = 10;
            MenuItem_android_onClick = 12;
            MenuItem_android_orderInCategory = 6;
            MenuItem_android_title = 7;
            MenuItem_android_titleCondensed = 8;
            MenuItem_android_visible = 4;
            MenuItem_layout_padding = 17;
            MenuItem_showAsAction = 14;
            MenuView_android_itemBackground = 5;
            MenuView_android_itemTextAppearance = 1;
            MenuView_preserveIconSpacing = 7;
            MultiSelectListPreference_android_entries = 0;
            MultiSelectListPreference_android_entryValues = 1;
            MultiSelectListPreference_entries = 2;
            MultiSelectListPreference_entryValues = 3;
            NubiaPagerTab_tabActivatedColor = 2;
            NubiaPagerTab_tabLabelWidth = 5;
            NubiaPagerTab_tabNormalColor = 4;
            NubiaSearchView_closeIcon = 6;
            NubiaSearchView_focusable = 11;
            NubiaSearchView_goIcon = 7;
            NubiaSearchView_iconifiedByDefault = 1;
            NubiaSearchView_imeOptions = 4;
            NubiaSearchView_inputType = 5;
            NubiaSearchView_layout = 0;
            NubiaSearchView_maxWidth = 2;
            NubiaSearchView_queryBackground = 9;
            NubiaSearchView_queryHint = 3;
            NubiaSearchView_searchIcon = 8;
            NubiaSearchView_submitBackground = 10;
            NubiaSwitch_nubia_showText = 10;
            NubiaSwitch_nubia_splitTrack = 9;
            NubiaSwitch_nubia_switchMinHight = 7;
            NubiaSwitch_nubia_switchMinWidth = 6;
            NubiaSwitch_nubia_switchPadding = 8;
            NubiaSwitch_nubia_switchTextAppearance = 5;
            NubiaSwitch_nubia_textOff = 3;
            NubiaSwitch_nubia_textOn = 2;
            NubiaSwitch_nubia_thumb = 0;
            NubiaSwitch_nubia_thumbTextPadding = 4;
            NubiaSwitch_nubia_track = 1;
            PopupWindow_android_popupBackground = 0;
            PopupWindow_overlapAnchor = 1;
            PreferenceFragmentCompat_allowDividerAfterLastItem = 3;
            PreferenceFragmentCompat_android_divider = 1;
            PreferenceFragmentCompat_android_dividerHeight = 2;
            PreferenceFragmentCompat_android_layout = 0;
            PreferenceFragment_allowDividerAfterLastItem = 3;
            PreferenceFragment_android_divider = 1;
            PreferenceFragment_android_dividerHeight = 2;
            PreferenceFragment_android_layout = 0;
            PreferenceGroup_orderingFromXml = 1;
            PreferenceImageView_maxImageHeight = 3;
            PreferenceImageView_maxImageWidth = 2;
            Preference_allowDividerAbove = 30;
            Preference_allowDividerBelow = 31;
            Preference_android_defaultValue = 11;
            Preference_android_dependency = 10;
            Preference_android_enabled = 2;
            Preference_android_fragment = 13;
            Preference_android_icon = 0;
            Preference_android_iconSpaceReserved = 15;
            Preference_android_key = 6;
            Preference_android_layout = 3;
            Preference_android_order = 8;
            Preference_android_persistent = 1;
            Preference_android_selectable = 5;
            Preference_android_shouldDisableView = 12;
            Preference_android_singleLineTitle = 14;
            Preference_android_summary = 7;
            Preference_android_title = 4;
            Preference_android_widgetLayout = 9;
            Preference_defaultValue = 28;
            Preference_dependency = 26;
            Preference_enabled = 24;
            Preference_fragment = 22;
            Preference_icon = 17;
            Preference_iconSpaceReserved = 33;
            Preference_key = 19;
            Preference_layout = 18;
            Preference_order = 21;
            Preference_persistent = 27;
            Preference_selectable = 25;
            Preference_shouldDisableView = 29;
            Preference_singleLineTitle = 32;
            Preference_summary = 20;
            Preference_title = 16;
            Preference_widgetLayout = 23;
            SeekBarPreference_adjustable = 4;
            SeekBarPreference_android_max = 1;
            SeekBarPreference_min = 2;
            SeekBarPreference_seekBarIncrement = 3;
            SeekBarPreference_showSeekBarValue = 5;
            Spinner_android_background = 1;
            Spinner_android_dropDownWidth = 4;
            Spinner_android_gravity = 0;
            Spinner_android_popupBackground = 3;
            Spinner_disableChildrenWhenDisabled = 10;
            Spinner_prompt = 7;
            Spinner_spinnerMode = 8;
            SwitchCompat_android_textOff = 1;
            SwitchCompat_android_textOn = 0;
            SwitchCompat_android_thumb = 2;
            SwitchCompat_splitTrack = 8;
            SwitchCompat_switchMinWidth = 6;
            SwitchCompat_switchPadding = 7;
            SwitchCompat_switchTextAppearance = 5;
            SwitchCompat_thumbTextPadding = 4;
            SwitchCompat_thumbTint = 10;
            SwitchCompat_thumbTintMode = 11;
            SwitchCompat_track = 3;
            SwitchCompat_trackTint = 12;
            SwitchCompat_trackTintMode = 13;
            SwitchPreferenceCompat_android_disableDependentsState = 2;
            SwitchPreferenceCompat_android_summaryOff = 1;
            SwitchPreferenceCompat_android_summaryOn = 0;
            SwitchPreferenceCompat_android_switchTextOff = 4;
            SwitchPreferenceCompat_android_switchTextOn = 3;
            SwitchPreferenceCompat_disableDependentsState = 7;
            SwitchPreferenceCompat_summaryOff = 6;
            SwitchPreferenceCompat_summaryOn = 5;
            SwitchPreferenceCompat_switchTextOff = 9;
            SwitchPreferenceCompat_switchTextOn = 8;
            SwitchPreference_android_disableDependentsState = 2;
            SwitchPreference_android_summaryOff = 1;
            SwitchPreference_android_summaryOn = 0;
            SwitchPreference_android_switchTextOff = 4;
            SwitchPreference_android_switchTextOn = 3;
            SwitchPreference_disableDependentsState = 7;
            SwitchPreference_summaryOff = 6;
            SwitchPreference_summaryOn = 5;
            SwitchPreference_switchTextOff = 9;
            SwitchPreference_switchTextOn = 8;
            TextAppearance_android_textColor = 3;
            TextAppearance_android_textSize = 0;
            TextAppearance_android_textStyle = 2;
            TextAppearance_android_typeface = 1;
            TextAppearance_textAllCaps = 4;
            Theme_android_windowAnimationStyle = 1;
            Theme_android_windowIsFloating = 0;
            Theme_panelBackground = 75;
            Theme_windowActionBar = 2;
            Theme_windowActionBarOverlay = 4;
            Theme_windowActionModeOverlay = 5;
            Theme_windowFixedHeightMajor = 9;
            Theme_windowFixedHeightMinor = 7;
            Theme_windowFixedWidthMajor = 6;
            Theme_windowFixedWidthMinor = 8;
            Theme_windowNoTitle = 3;
            Toolbar_android_gravity = 0;
            Toolbar_android_minHeight = 1;
            Toolbar_collapseContentDescription = 18;
            Toolbar_collapseIcon = 17;
            Toolbar_contentInsetEnd = 5;
            Toolbar_contentInsetLeft = 6;
            Toolbar_contentInsetRight = 7;
            Toolbar_contentInsetStart = 4;
            Toolbar_maxButtonHeight = 16;
            Toolbar_navigationContentDescription = 20;
            Toolbar_navigationIcon = 19;
            Toolbar_popupTheme = 8;
            Toolbar_subtitle = 3;
            Toolbar_subtitleTextAppearance = 10;
            Toolbar_title = 2;
            Toolbar_titleMarginBottom = 15;
            Toolbar_titleMarginEnd = 13;
            Toolbar_titleMarginStart = 12;
            Toolbar_titleMarginTop = 14;
            Toolbar_titleMargins = 11;
            Toolbar_titleTextAppearance = 9;
            TranslationListLayout_draggedText = 2;
            TranslationListLayout_hintMarginTop = 3;
            TranslationListLayout_pausedDistance = 4;
            TranslationListLayout_textColor = 0;
            TranslationListLayout_textSize = 1;
            ViewStubCompat_android_id = 0;
            ViewStubCompat_android_inflatedId = 2;
            ViewStubCompat_android_layout = 1;
            View_android_theme = 0;
            View_theme = 4;
            nubiaDialogLinearLayout_maxHeightRatio = 0;
            ActionBar = new int[]{2130771974, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
                    2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
                    2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
                    2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772240};
            ActionBarLayout = new int[]{16842931};
            ActionMenuItemView = new int[]{16843071};
            ActionMenuView = new int[0];
            ActionMode = new int[]{2130771974, 2130771984, 2130771985, 2130771989, 2130771991, 2130772008, 2130772009,
                    2130772010, 2130772011};
            ActivityChooserView = new int[]{2130772012, 2130772013};
            BackgroundStyle = new int[]{16843534, 2130772244};
            CapsuleButton = new int[]{2130772014, 2130772015, 2130772016, 2130772017, 2130772018};
            CheckBoxPreference = new int[]{16843247, 16843248, 16843249, 2130772019, 2130772020, 2130772021};
            CircleProgressBar = new int[]{2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
                    2130772028, 2130772029};
            ColorStateListItem = new int[]{16843173, 16843551, 2130772030};
            CompatTextView = new int[]{16842804, 2130772031};
            DialogPreference = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130772032,
                    2130772033, 2130772034, 2130772035, 2130772036, 2130772037};
            DrawerArrowToggle = new int[]{2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043,
                    2130772044, 2130772045};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130771988, 2130772046,
                    2130772047, 2130772048};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            ListPreference = new int[]{16842930, 16843256, 2130772049, 2130772050};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                    16843234, 16843235, 16843236, 16843237, 16843375, 16843516, 2130772051, 2130772052, 2130772053,
                    2130772054};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130772055};
            MultiSelectListPreference = new int[]{16842930, 16843256, 2130772049, 2130772050};
            NubiaPagerTab = new int[]{2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061};
            NubiaSearchView = new int[]{2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067,
                    2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073};
            NubiaSwitch = new int[]{2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080,
                    2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088,
                    2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095};
            PopupWindow = new int[]{16843126, 2130772096};
            PopupWindowBackgroundState = new int[]{2130772097};
            Preference = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
                    16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130771980,
                    2130771986, 2130772062, 2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103,
                    2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111,
                    2130772112};
            PreferenceFragment = new int[]{16842994, 16843049, 16843050, 2130772113};
            PreferenceFragmentCompat = new int[]{16842994, 16843049, 16843050, 2130772113};
            PreferenceGroup = new int[]{16843239, 2130772114};
            PreferenceImageView = new int[]{16843039, 16843040, 2130772115, 2130772116};
            PreferenceTheme = new int[]{2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122,
                    2130772123, 2130772124, 2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130,
                    2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138,
                    2130772139};
            SeekBarPreference = new int[]{16842994, 16843062, 2130772182, 2130772183, 2130772184, 2130772185};
            Spinner = new int[]{16842927, 16842964, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772186,
                    2130772187, 2130772188, 2130772189};
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130772086, 2130772089, 2130772090, 2130772091,
                    2130772093, 2130772094, 2130772095, 2130772190, 2130772191, 2130772192, 2130772193};
            SwitchPreference = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130772019, 2130772020,
                    2130772021, 2130772194, 2130772195};
            SwitchPreferenceCompat = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130772019, 2130772020,
                    2130772021, 2130772194, 2130772195};
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 2130772031};
            Theme = new int[]{16842839, 16842926, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200,
                    2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208,
                    2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216,
                    2130772217, 2130772218, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224,
                    2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232,
                    2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240,
                    2130772241, 2130772242, 2130772243, 2130772244, 2130772245, 2130772246, 2130772247, 2130772248,
                    2130772249, 2130772250, 2130772251, 2130772252, 2130772253, 2130772254, 2130772255, 2130772256,
                    2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264,
                    2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272,
                    2130772273, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280};
            Theme_Nubia = new int[]{2130771968, 2130771969, 2130771976, 2130771979, 2130772281, 2130772282, 2130772283,
                    2130772284, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291,
                    2130772292, 2130772293, 2130772294, 2130772295, 2130772296, 2130772297, 2130772298, 2130772299,
                    2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307,
                    2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313, 2130772314, 2130772315,
                    2130772316, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321};
            Toolbar = new int[]{16842927, 16843072, 2130771980, 2130771983, 2130771999, 2130772000, 2130772001,
                    2130772002, 2130772004, 2130772322, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327,
                    2130772328, 2130772329, 2130772330, 2130772331, 2130772332, 2130772333};
            TranslationListLayout = new int[]{2130772177, 2130772178, 2130772334, 2130772335, 2130772336};
            View = new int[]{16842752, 16842970, 2130772337, 2130772338, 2130772339, 2130772340, 2130772341};
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
            nubiaDialogLinearLayout = new int[]{2130772348};
        }
    }
}
