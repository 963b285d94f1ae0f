package cn.dradaria.flycow.utils;

/**
 * Screens and steps a fragment asks its host activity to switch to (BaseFragment.Callback).
 */
public enum FragmentEnum {
    NULL_FRAGMENT,
    SECONDACTIVITY,
    THIRDACTIVITY,
    STARTSCANACTIVITY,
    MATCHSUCESSED,
    CREATEHOTSPOT,
    BACKTOABOVE,
    BACKTOMAIN,
    BACKTOSELECT,
    TOIMAGELIST,
    TOAPP,
    TOMUSIC,
    TOVIDEO
}
