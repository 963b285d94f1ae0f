package cn.dradaria.commonui;

public final class R {
    public static final class styleable {
        // Fields without an initializer are assigned in the static initializer.
        public static final int[] ActionBar;
        public static final int[] ActionBarLayout;
        public static final int[] ActionMenuItemView;
        public static final int[] ActionMenuView;
        public static final int[] ActionMode;
        public static final int[] ActivityChooserView;
        public static final int[] BackgroundStyle;
        public static final int[] CapsuleButton;
        public static final int[] CheckBoxPreference;
        public static final int[] CircleProgressBar;
        public static final int[] ColorStateListItem;
        public static final int[] CompatTextView;
        public static final int[] DialogPreference;
        public static final int[] DrawerArrowToggle;
        public static final int[] LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout;
        public static final int[] ListPopupWindow;
        public static final int[] ListPreference;
        public static final int[] MenuGroup;
        public static final int[] MenuItem;
        public static final int[] MenuView;
        public static final int[] MultiSelectListPreference;
        public static final int[] NubiaPagerTab;
        public static final int[] NubiaSearchView;
        public static final int[] NubiaSwitch;
        public static final int[] PopupWindow;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] Preference;
        public static final int[] PreferenceFragment;
        public static final int[] PreferenceFragmentCompat;
        public static final int[] PreferenceGroup;
        public static final int[] PreferenceImageView;
        public static final int[] PreferenceTheme;
        public static final int[] SeekBarPreference;
        public static final int[] Spinner;
        public static final int[] SwitchCompat;
        public static final int[] SwitchPreference;
        public static final int[] SwitchPreferenceCompat;
        public static final int[] TextAppearance;
        public static final int[] Theme;
        public static final int[] Theme_Nubia;
        public static final int[] Toolbar;
        public static final int[] TranslationListLayout;
        public static final int[] View;
        public static final int[] ViewStubCompat;
        public static final int[] nubiaDialogLinearLayout;

        public static final int nubiaDialogLinearLayout_maxHeightRatio;

        // View and sub-view styleable indices
        public static final int View_android_theme;
        public static final int View_theme;
        public static final int View_android_focusable = 1;
        public static final int View_paddingStart = 2;
        public static final int View_paddingEnd = 3;
        public static final int View_backgroundTint = 5;
        public static final int View_backgroundTintMode = 6;

        // Toolbar indices
        public static final int Toolbar_android_gravity;
        public static final int Toolbar_android_minHeight;
        public static final int Toolbar_title;
        public static final int Toolbar_subtitle;
        public static final int Toolbar_titleMargins;
        public static final int Toolbar_titleMarginStart;
        public static final int Toolbar_titleMarginEnd;
        public static final int Toolbar_titleMarginTop;
        public static final int Toolbar_titleMarginBottom;
        public static final int Toolbar_titleTextAppearance;
        public static final int Toolbar_subtitleTextAppearance;
        public static final int Toolbar_popupTheme;
        public static final int Toolbar_collapseIcon;
        public static final int Toolbar_collapseContentDescription;
        public static final int Toolbar_navigationContentDescription;
        public static final int Toolbar_navigationIcon;
        public static final int Toolbar_contentInsetStart;
        public static final int Toolbar_contentInsetEnd;
        public static final int Toolbar_contentInsetLeft;
        public static final int Toolbar_contentInsetRight;
        public static final int Toolbar_maxButtonHeight;

        // TranslationListLayout indices
        public static final int TranslationListLayout_draggedText;
        public static final int TranslationListLayout_hintMarginTop;
        public static final int TranslationListLayout_pausedDistance;
        public static final int TranslationListLayout_textColor;
        public static final int TranslationListLayout_textSize;

        // ViewStubCompat indices
        public static final int ViewStubCompat_android_id;
        public static final int ViewStubCompat_android_inflatedId;
        public static final int ViewStubCompat_android_layout;

        // Theme indices
        public static final int Theme_windowNoTitle;
        public static final int Theme_windowActionBar;
        public static final int Theme_windowActionBarOverlay;
        public static final int Theme_windowActionModeOverlay;
        public static final int Theme_windowFixedWidthMajor;
        public static final int Theme_windowFixedHeightMinor;
        public static final int Theme_windowFixedWidthMinor;
        public static final int Theme_windowFixedHeightMajor;
        public static final int Theme_panelBackground;
        public static final int Theme_panelMenuListTheme = 77;
        public static final int Theme_panelMenuListWidth = 76;
        public static final int Theme_popupMenuStyle = 57;
        public static final int Theme_popupWindowStyle = 58;
        public static final int Theme_spinnerStyle = 44;
        public static final int Theme_spinnerDropDownItemStyle = 45;
        public static final int Theme_listPopupWindowStyle = 72;
        public static final int Theme_listPreferredItemHeight = 66;
        public static final int Theme_listPreferredItemHeightLarge = 68;
        public static final int Theme_listPreferredItemHeightSmall = 67;
        public static final int Theme_listPreferredItemPaddingLeft = 69;
        public static final int Theme_listPreferredItemPaddingRight = 70;
        public static final int Theme_searchViewStyle = 65;
        public static final int Theme_selectableItemBackground = 50;
        public static final int Theme_selectableItemBackgroundBorderless = 51;
        public static final int Theme_switchStyle = 61;
        public static final int Theme_textAppearanceLargePopupMenu = 38;
        public static final int Theme_textAppearanceListItem = 73;
        public static final int Theme_textAppearanceListItemSmall = 74;
        public static final int Theme_textAppearanceSearchResultSubtitle = 63;
        public static final int Theme_textAppearanceSearchResultTitle = 62;
        public static final int Theme_textAppearanceSmallPopupMenu = 39;
        public static final int Theme_textColorSearchUrl = 64;
        public static final int Theme_toolbarStyle = 55;
        public static final int Theme_toolbarNavigationButtonStyle = 56;
    }
}
