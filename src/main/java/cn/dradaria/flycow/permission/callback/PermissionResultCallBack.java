package cn.dradaria.flycow.permission.callback;

/**
 * Result of PermissionUtil.request.
 */
public interface PermissionResultCallBack {

    /**
     * Everything was already granted, so nothing was asked.
     */
    void onPermissionGranted();

    /**
     * The user has just granted all the permissions asked.
     */
    void onPermissionGranted(String... permission);

    /**
     * Denied for good ("don't ask again"); only the settings screen can grant them now.
     */
    void onPermissionDenied(String... permission);

    /**
     * Denied this time; the system would show a rationale before asking again.
     */
    void onRationalShow(String... permission);
}
