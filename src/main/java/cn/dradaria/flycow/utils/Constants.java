package cn.dradaria.flycow.utils;

import android.Manifest;

/**
 * Runtime permission sets. The NECESSARY sets decide whether a screen may go on; the others are
 * what gets requested. ZTE_WRITE_MSG is dropped from a request on phones that are not ZTE nubia.
 */
public class Constants {

    public static final String[] APP_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.ZTE_WRITE_MSG"
    };

    public static final String[] APP_PERMISSIONS_NO_CAMERA = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.ZTE_WRITE_MSG"
    };

    public static final String[] APP_PERMISSIONS_NECESSARY = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String[] APP_PERMISSIONS_NECESSARY_NO_CAMERA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
