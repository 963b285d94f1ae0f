/*
 * Maps known media folders under the phone storage root to string resource ids for display names,
 * keyed by an integer bucket id derived from each folder's full path. When the class loads, the
 * storage root is resolved once, then each folder suffix is appended to it and hashed into a
 * constant id, so all ids depend on that root. init() fills a shared static table from those ids
 * to resource ids, getLocalizedName() reads it, and clean() empties it; lookups return 0 unless
 * init() has run since the last clean(). Many camera mode folders exist under two spellings, and
 * init() maps both spellings to the same resource, so either one shows the same name.
 */
package cn.dradaria.flycow.utils;

import android.os.Environment;

import cn.dradaria.flycow.R;

import java.lang.reflect.Method;
import java.util.HashMap;

public class MediaSetUtils {
    /**
     * Resolved once at class load, before any bucket id below is computed, because every id hashes
     * this root plus a suffix. It must stay declared above the id fields, whose initializers read
     * it.
     */
    private static final String PATH_EXTERNAL = getPhoneStoragePath();
    /**
     * DOWNLOAD, IMPORTED and MARK have no leading slash, unlike the other suffixes, so their ids
     * are built with an explicit "/" joined in. A new suffix must follow one convention or the
     * other; otherwise the hashed path lacks or doubles the separator and gives a different id.
     */
    private static final String DOWNLOAD = "Download";
    private static final String IMPORTED = "Imported";
    /**
     * Root of the camera mode folders below, so each of their ids hashes a path of the form root +
     * "/DCIM/Camera/" + mode folder name.
     */
    private static final String CAMERA = "/DCIM/Camera";
    private static final String SNAPSHOT = "/Pictures/Screenshots";
    private static final String MARK = "Mark";
    private static final String VIRTUAL_OTHERALBUMS = "/.virtualOtherAlbumsPath";
    /**
     * Public id for a path under the root that init() never adds to the table, so
     * getLocalizedName() returns 0 for this id.
     */
    public static final int VIRTUAL_OTHERALBUMS_BUCKET_ID = getBucketId(PATH_EXTERNAL + VIRTUAL_OTHERALBUMS);
    private static final String WEIXIN = "/tencent/MicroMsg/WeiXin";
    /**
     * The QQ paths, like the others, carry no trailing slash. A trailing slash would be part of the
     * hashed string, so it would yield a different id than the same folder written without it.
     */
    private static final String QQ = "/tencent/QQ_Images";
    private static final String QQ_2 = "/tencent/QQfile_recv";
    private static final String QQ_3 = "/tencent/MobileQQ/photo";
    private static final String BLUETOOTH = "/bluetooth";
    private static final String PINTU = "/PhotoEditor/Pintu";
    private static final String ANIMATION = "/PhotoEditor/Animation";
    /**
     * The space is part of the hashed path, so a folder only matches if it is spelled exactly this
     * way, apart from letter case.
     */
    private static final String SCREEN_RECORDER = "/Pictures/Screen Recorder";

    /**
     * Second spellings of camera mode folders; init() pairs each one with an ASCII-named
     * counterpart below, and both map to the same string resource.
     */
    private static final String CAMERA_FRONT_2 = CAMERA + "/自拍";
    private static final String CAMERA_MACROCAMERA_2 = CAMERA + "/微距";
    private static final String CAMERA_MONO_2 = CAMERA + "/黑白";
    public static final String CAMERA_MULTISHOOT = CAMERA + "/连拍";
    public static final String CAMERA_MULTISHOOT_2 = CAMERA + "/multiShoot";
    private static final String CAMERA_PANO_2 = CAMERA + "/全景";
    private static final String CAMERA_PORTRAIT_2 = CAMERA + "/人像";
    private static final String CAMERA_TIME_SHUTTLE_2 = CAMERA + "/时光";
    private static final String CAMERA_SUPERNIGHT_2 = CAMERA + "/超强夜景";
    private static final String CAMERA_TRAJECTORY_2 = CAMERA + "/运动轨迹";
    private static final String CAMERA_STARTRAIL_2 = CAMERA + "/星轨";
    private static final String CAMERA_SLOWSHUTTER_2 = CAMERA + "/慢门";
    private static final String CAMERA_MULTIEXPOSURE_2 = CAMERA + "/多重曝光";
    private static final String CAMERA_ELECTRONICFNO_2 = CAMERA + "/电子光圈";
    private static final String CAMERA_3D_2 = CAMERA + "/立体";
    private static final String CAMERA_DEMISTER_2 = CAMERA + "/去雾";
    private static final String CAMERA_CLONE_2 = CAMERA + "/克隆";

    /**
     * ASCII-named camera mode folders; some of them, such as Dng, Video or Effect, have no second
     * spelling and are mapped on their own.
     */
    private static final String CAMERA_FRONT = CAMERA + "/FrontCamera";
    private static final String CAMERA_MACROCAMERA = CAMERA + "/MacroCamera";
    private static final String CAMERA_MONO = CAMERA + "/Mono";
    private static final String CAMERA_PANO = CAMERA + "/Panorama";
    private static final String CAMERA_PORTRAIT = CAMERA + "/Portrait";
    private static final String CAMERA_TIME_SHUTTLE = CAMERA + "/TimeShuttle";

    private static final String CAMERA_SUPERNIGHT = CAMERA+"/SuperNight";
    private static final String CAMERA_TRAJECTORY = CAMERA + "/Trajectory";
    private static final String CAMERA_STARTRAIL = CAMERA + "/StarTrail";
    private static final String CAMERA_SLOWSHUTTER = CAMERA + "/SlowShutter";
    private static final String CAMERA_CRYSTAL = CAMERA + "/Crystal";
    private static final String CAMERA_EFFECT = CAMERA + "/Effect";
    private static final String CAMERA_FACEBEAUTIFY = CAMERA + "/FaceBeautify";
    private static final String CAMERA_OBJECTCLEAR = CAMERA + "/ObjectClear";
    private static final String CAMERA_VIDEO = CAMERA + "/Video";
    private static final String CAMERA_DYNAMICPHOTO = CAMERA + "/DynamicPhoto";
    private static final String CAMERA_LIGHTDRAW = CAMERA + "/LightDraw";
    private static final String CAMERA_MULTIEXPOSURE = CAMERA + "/MultiExposure";
    private static final String CAMERA_INTERVALOMETER = CAMERA + "/Intervalometer";
    private static final String CAMERA_VIDEOMAKER = CAMERA + "/VideoMaker";
    private static final String CAMERA_DNG = CAMERA + "/Dng";
    private static final String CAMERA_ELECTRONICFNO = CAMERA + "/ElectronicFNO";
    private static final String CAMERA_SLOMOVIDEO = CAMERA + "/SlomoVideo";
    private static final String CAMERA_3D = CAMERA + "/3D";
    private static final String CAMERA_DEMISTER = CAMERA + "/Demister";
    private static final String CAMERA_CLONE = CAMERA + "/Clone";

    /**
     * The root itself gets an id, so media stored directly in the storage root resolves to
     * R.string.phonestorage.
     */
    private static final int ROOT_BUCKET_ID = getBucketId(PATH_EXTERNAL);
    private static final int CAMERA_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA);
    /**
     * The "/" is joined in here because the DOWNLOAD suffix has none.
     */
    private static final int DOWNLOAD_BUCKET_ID = getBucketId(PATH_EXTERNAL + "/" + DOWNLOAD);
    private static final int IMPORTED_BUCKET_ID = getBucketId(PATH_EXTERNAL + "/" + IMPORTED);
    private static final int SNAPSHOT_BUCKET_ID = getBucketId(PATH_EXTERNAL + SNAPSHOT);
    private static final int MARK_BUCKET_ID = getBucketId(PATH_EXTERNAL + "/" + MARK);
    private static final int WEIXIN_BUCKET_ID = getBucketId(PATH_EXTERNAL + WEIXIN);
    private static final int QQ_BUCKET_ID = getBucketId(PATH_EXTERNAL + QQ);
    private static final int QQ_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + QQ_2);
    private static final int QQ_BUCKET_ID_3 = getBucketId(PATH_EXTERNAL + QQ_3);
    private static final int BLUETOOTH_BUCKET_ID = getBucketId(PATH_EXTERNAL + BLUETOOTH);
    private static final int ANIMATION_BUCKET_ID = getBucketId(PATH_EXTERNAL + ANIMATION);
    private static final int PINTU_BUCKET_ID = getBucketId(PATH_EXTERNAL + PINTU);
    private static final int SCREEN_RECORDER_BUCKET_ID = getBucketId(PATH_EXTERNAL + SCREEN_RECORDER);

    /**
     * Mode folder ids come in pairs where both spellings exist: the plain field hashes the ASCII
     * path and the _2 field hashes the second spelling.
     */
    private static final int MERGED_CAMERA_PANO_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_PANO);
    private static final int MERGED_CAMERA_PANO_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_PANO_2);
    private static final int MERGED_CAMERA_FRONT_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_FRONT);
    private static final int MERGED_CAMERA_FRONT_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_FRONT_2);
    private static final int MERGED_CAMERA_PORTRAIT_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_PORTRAIT);
    private static final int MERGED_CAMERA_PORTRAIT_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_PORTRAIT_2);
    private static final int MERGED_CAMERA_TIME_SHUTTLE_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_TIME_SHUTTLE);
    private static final int MERGED_CAMERA_TIME_SHUTTLE_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_TIME_SHUTTLE_2);
    private static final int MERGED_CAMERA_3D_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_3D);
    private static final int MERGED_CAMERA_3D_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_3D_2);
    private static final int MERGED_CAMERA_DNG_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_DNG);
    private static final int MERGED_CAMERA_TRAJECTORY_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_TRAJECTORY);
    private static final int MERGED_CAMERA_TRAJECTORY_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_TRAJECTORY_2);
    private static final int MERGED_CAMERA_STARTRAIL_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_STARTRAIL);
    private static final int MERGED_CAMERA_STARTRAIL_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_STARTRAIL_2);
    private static final int MERGED_CAMERA_CRYSTAL_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_CRYSTAL);
    private static final int MERGED_CAMERA_EFFECT_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_EFFECT);
    private static final int MERGED_CAMERA_FACEBEAUTIFY_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_FACEBEAUTIFY);
    private static final int MERGED_CAMERA_SLOWSHUTTER_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_SLOWSHUTTER);
    private static final int MERGED_CAMERA_SLOWSHUTTER_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_SLOWSHUTTER_2);
    private static final int MERGED_CAMERA_OBJECTCLEAR_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_OBJECTCLEAR);
    private static final int MERGED_CAMERA_VIDEO_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_VIDEO);
    private static final int MERGED_CAMERA_INTERVALOMETER_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_INTERVALOMETER);
    private static final int MERGED_CAMERA_LIGHTDRAW_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_LIGHTDRAW);

    private static final int MERGED_CAMERA_MULTIEXPOSURE_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_MULTIEXPOSURE);
    private static final int MERGED_CAMERA_MULTIEXPOSURE_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_MULTIEXPOSURE_2);
    private static final int MERGED_CAMERA_VIDEOMAKER_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_VIDEOMAKER);
    private static final int MERGED_CAMERA_ELECTRONICFNO_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_ELECTRONICFNO);
    private static final int MERGED_CAMERA_ELECTRONICFNO_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_ELECTRONICFNO_2);
    private static final int MERGED_CAMERA_SUPERNIGHT_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_SUPERNIGHT);
    private static final int MERGED_CAMERA_SUPERNIGHT_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_SUPERNIGHT_2);
    private static final int MERGED_CAMERA_SLOMOVIDEO_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_SLOMOVIDEO);
    private static final int MERGED_CAMERA_DEMISTER_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_DEMISTER);
    private static final int MERGED_CAMERA_DEMISTER_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_DEMISTER_2);
    public static final int MERGED_CAMERA_MULTISHOOT_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_MULTISHOOT);
    private static final int MERGED_CAMERA_MULTISHOOT_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_MULTISHOOT_2);
    private static final int MERGED_CAMERA_CLONE_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_CLONE);
    private static final int MERGED_CAMERA_CLONE_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_CLONE_2);
    private static final int MERGED_CAMERA_DYNAMICPHOTO_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_DYNAMICPHOTO);

    /**
     * These two hash the CAMERA_MACROCAMERA paths, and init() maps them to
     * R.string.folder_macrocamera.
     */
    private static final int MERGED_CAMERA_MICROSPUR_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_MACROCAMERA);
    private static final int MERGED_CAMERA_MICROSPUR_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_MACROCAMERA_2);
    private static final int MERGED_CAMERA_MONO_BUCKET_ID = getBucketId(PATH_EXTERNAL + CAMERA_MONO);
    private static final int MERGED_CAMERA_MONO_BUCKET_ID_2 = getBucketId(PATH_EXTERNAL + CAMERA_MONO_2);

    /**
     * Shared static table from bucket id to string resource id, filled only by init() and read by
     * getLocalizedName(). HashMap.put replaces any earlier value for an equal key, so if two paths
     * ever hash to the same id, the entry put later in init() wins.
     */
    private static HashMap<Integer, Integer> sBulketIdNameMap = new HashMap<Integer, Integer>();

    /**
     * Rebuilds the table from scratch. Clearing first makes repeated calls leave the same entries
     * as a single call.
     */
    public static void init() {
        if(sBulketIdNameMap != null) {
            sBulketIdNameMap.clear();
        }
        // Keys are int ids boxed to Integer; the values are resource ids from the generated R
        // class.
        sBulketIdNameMap.put(CAMERA_BUCKET_ID, R.string.folder_camera);
        sBulketIdNameMap.put(DOWNLOAD_BUCKET_ID, R.string.folder_download);
        sBulketIdNameMap.put(IMPORTED_BUCKET_ID, R.string.folder_imported);
        sBulketIdNameMap.put(SNAPSHOT_BUCKET_ID, R.string.folder_screenshot);
        // Both multishoot spellings share one resource id, which makes the two folders display
        // under the same name.
        sBulketIdNameMap.put(MERGED_CAMERA_MULTISHOOT_BUCKET_ID, R.string.folder_mulitshoot);
        sBulketIdNameMap.put(MERGED_CAMERA_MULTISHOOT_BUCKET_ID_2, R.string.folder_mulitshoot);
        sBulketIdNameMap.put(MERGED_CAMERA_FRONT_BUCKET_ID, R.string.folder_frontcamera);
        sBulketIdNameMap.put(MERGED_CAMERA_FRONT_BUCKET_ID_2, R.string.folder_frontcamera);
        sBulketIdNameMap.put(MERGED_CAMERA_PORTRAIT_BUCKET_ID, R.string.folder_portrait);
        sBulketIdNameMap.put(MERGED_CAMERA_PORTRAIT_BUCKET_ID_2, R.string.folder_portrait);
        sBulketIdNameMap.put(MERGED_CAMERA_TIME_SHUTTLE_BUCKET_ID, R.string.folder_time_shuttle);
        sBulketIdNameMap.put(MERGED_CAMERA_TIME_SHUTTLE_BUCKET_ID_2, R.string.folder_time_shuttle);

        sBulketIdNameMap.put(MERGED_CAMERA_3D_BUCKET_ID, R.string.folder_3d);
        sBulketIdNameMap.put(MERGED_CAMERA_3D_BUCKET_ID_2, R.string.folder_3d);
        sBulketIdNameMap.put(MERGED_CAMERA_DNG_BUCKET_ID, R.string.folder_dng);

        sBulketIdNameMap.put(MERGED_CAMERA_PANO_BUCKET_ID, R.string.folder_panocamera);
        sBulketIdNameMap.put(MERGED_CAMERA_PANO_BUCKET_ID_2, R.string.folder_panocamera);
        sBulketIdNameMap.put(MARK_BUCKET_ID, R.string.folder_mark);
        sBulketIdNameMap.put(MERGED_CAMERA_SUPERNIGHT_BUCKET_ID, R.string.superNight);
        sBulketIdNameMap.put(MERGED_CAMERA_SUPERNIGHT_BUCKET_ID_2, R.string.superNight);
        sBulketIdNameMap.put(MERGED_CAMERA_ELECTRONICFNO_BUCKET_ID, R.string.electronicFNO);
        sBulketIdNameMap.put(MERGED_CAMERA_ELECTRONICFNO_BUCKET_ID_2 , R.string.electronicFNO);
        sBulketIdNameMap.put(MERGED_CAMERA_TRAJECTORY_BUCKET_ID, R.string.trajectory);
        sBulketIdNameMap.put(MERGED_CAMERA_TRAJECTORY_BUCKET_ID_2, R.string.trajectory);

        sBulketIdNameMap.put(MERGED_CAMERA_STARTRAIL_BUCKET_ID, R.string.folder_startrail);
        sBulketIdNameMap.put(MERGED_CAMERA_STARTRAIL_BUCKET_ID_2, R.string.folder_startrail);
        sBulketIdNameMap.put(MERGED_CAMERA_CRYSTAL_BUCKET_ID, R.string.crystal);
        sBulketIdNameMap.put(MERGED_CAMERA_EFFECT_BUCKET_ID, R.string.effect);
        sBulketIdNameMap.put(MERGED_CAMERA_FACEBEAUTIFY_BUCKET_ID, R.string.faceBeautify);
        sBulketIdNameMap.put(MERGED_CAMERA_SLOWSHUTTER_BUCKET_ID, R.string.slowShutter);
        sBulketIdNameMap.put(MERGED_CAMERA_SLOWSHUTTER_BUCKET_ID_2, R.string.slowShutter);
        sBulketIdNameMap.put(MERGED_CAMERA_OBJECTCLEAR_BUCKET_ID, R.string.objectClear);
        sBulketIdNameMap.put(MERGED_CAMERA_VIDEO_BUCKET_ID, R.string.video);
        sBulketIdNameMap.put(MERGED_CAMERA_LIGHTDRAW_BUCKET_ID, R.string.lightDraw);
        sBulketIdNameMap.put(MERGED_CAMERA_MULTIEXPOSURE_BUCKET_ID, R.string.multiExposure);
        sBulketIdNameMap.put(MERGED_CAMERA_MULTIEXPOSURE_BUCKET_ID_2, R.string.multiExposure);
        sBulketIdNameMap.put(MERGED_CAMERA_VIDEOMAKER_BUCKET_ID, R.string.videoMaker);
        sBulketIdNameMap.put(MERGED_CAMERA_DEMISTER_BUCKET_ID, R.string.demister);
        sBulketIdNameMap.put(MERGED_CAMERA_DEMISTER_BUCKET_ID_2, R.string.demister);
        sBulketIdNameMap.put(MERGED_CAMERA_INTERVALOMETER_BUCKET_ID, R.string.intervalometer);
        sBulketIdNameMap.put(MERGED_CAMERA_SLOMOVIDEO_BUCKET_ID, R.string.slomovideo);
        sBulketIdNameMap.put(MERGED_CAMERA_CLONE_BUCKET_ID, R.string.clone);
        sBulketIdNameMap.put(MERGED_CAMERA_CLONE_BUCKET_ID_2, R.string.clone);
        sBulketIdNameMap.put(MERGED_CAMERA_DYNAMICPHOTO_BUCKET_ID, R.string.dynamicphoto);

        sBulketIdNameMap.put(MERGED_CAMERA_MICROSPUR_BUCKET_ID, R.string.folder_macrocamera);
        sBulketIdNameMap.put(MERGED_CAMERA_MICROSPUR_BUCKET_ID_2, R.string.folder_macrocamera);
        sBulketIdNameMap.put(MERGED_CAMERA_MONO_BUCKET_ID, R.string.folder_mono);
        sBulketIdNameMap.put(MERGED_CAMERA_MONO_BUCKET_ID_2, R.string.folder_mono);

        // Folders outside the camera folder: the storage root, messaging, bluetooth and editor
        // folders. The three QQ paths share one resource.
        sBulketIdNameMap.put(ROOT_BUCKET_ID, R.string.phonestorage);
        sBulketIdNameMap.put(WEIXIN_BUCKET_ID, R.string.folder_weixin);
        sBulketIdNameMap.put(QQ_BUCKET_ID, R.string.folder_qq);
        sBulketIdNameMap.put(QQ_BUCKET_ID_2, R.string.folder_qq);
        sBulketIdNameMap.put(QQ_BUCKET_ID_3, R.string.folder_qq);
        sBulketIdNameMap.put(BLUETOOTH_BUCKET_ID, R.string.folder_bluetooth);
        sBulketIdNameMap.put(PINTU_BUCKET_ID, R.string.folder_pintu);
        sBulketIdNameMap.put(ANIMATION_BUCKET_ID, R.string.folder_animation);
        sBulketIdNameMap.put(SCREEN_RECORDER_BUCKET_ID, R.string.folder_screen_recorder);
    }

    /**
     * Returns the string resource id for a bucket id, or 0 when the table has no entry for it.
     * That happens before init() has run, after clean(), and for ids never added, such as
     * VIRTUAL_OTHERALBUMS_BUCKET_ID. Android resource ids are never 0, so callers can treat 0 as
     * "no localized name".
     */
    public static int getLocalizedName(int bulketId) {
        int id = 0;
        // containsKey is checked before get because unboxing the null that get returns for a
        // missing key would throw NullPointerException.
        if (sBulketIdNameMap != null && sBulketIdNameMap.containsKey(bulketId)) {
            id = sBulketIdNameMap.get(bulketId);
        }
        return id;
    }

    /**
     * When the primary external storage is removable, the secondary storage path is used as the
     * phone storage root instead, when it can be found.
     */
    private static String getPhoneStoragePath() {
        // isExternalStorageRemovable() reports on the primary external storage. Only when it is
        // removable is a secondary location tried; otherwise path stays null.
        String path = Environment.isExternalStorageRemovable() ? getSecondaryStorageDirectory() : null;
        // A null from the secondary lookup falls through to the primary external storage path.
        // That covers a non-removable primary, a null return from the reflected method, and a
        // failed reflection with no environment variable set.
        return path != null ? path : Environment
                .getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Calls Environment's getSecondaryStorageDirectory by reflection. If anything in that attempt
     * throws, it falls back to the SECONDARY_STORAGE environment variable. If the method exists
     * and returns null, the result is null and the fallback is not tried.
     */
    private static String getSecondaryStorageDirectory() {
        String secondaryStorageDirectory = null;
        try {
            // Not part of the public SDK, so it is looked up by reflection
            Class<?> cls = Class.forName("android.os.Environment");
            // getMethod throws NoSuchMethodException when the method is absent, rather than
            // returning null, and that sends control to the catch block and the environment
            // fallback.
            Method declaredMethod = cls.getMethod("getSecondaryStorageDirectory");
            if (declaredMethod != null) {
                // A null receiver works only for a static method; an instance method would throw
                // NullPointerException. That exception, like a ClassCastException from the String
                // cast, lands in the catch block.
                secondaryStorageDirectory = (String) declaredMethod.invoke(null);
            }
        } catch (Exception e) {
            // Only records the current stack in the exception object, which is then dropped; the
            // failure is reported nowhere.
            e.fillInStackTrace();
            // Reached on any failure in the reflection attempt: a missing method, an access error,
            // a bad cast, or an exception thrown by the invoked method.
            secondaryStorageDirectory = getLevelSecondaryStorageDirectory();
        }
        return secondaryStorageDirectory;
    }

    /**
     * Reads the SECONDARY_STORAGE environment variable as is. System.getenv returns null when the
     * variable is unset. A SecurityException from getenv is swallowed, so the result is null in
     * that case too.
     */
    private static String getLevelSecondaryStorageDirectory() {
        String str = null;
        try {
            str = System.getenv("SECONDARY_STORAGE");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Bucket ids are the Java String hash of the lower-cased full path, so matching ignores letter
     * case: "A" and "a" both give 97. The hash is a fixed formula, so the same path gives the same
     * id in every run, but distinct paths can collide. toLowerCase() with no argument folds case
     * by the default locale.
     */
    private static int getBucketId(String path) {
        return path.toLowerCase().hashCode();
    }

    /**
     * Empties the table without rebuilding it, so every lookup returns 0 until init() is called
     * again.
     */
    public static void clean() {
        if(sBulketIdNameMap != null) {
            sBulketIdNameMap.clear();
        }
    }
}
