/*
 * Works out from device system properties and app contents whether an app runs as 64-bit. A static
 * initializer reads the primary ABI and the 32-bit and 64-bit ABI lists once, by reflection on
 * SystemProperties, and both appIs64CpuAbi overloads use that data. The path overload scans an
 * APK's lib/ entries and matches them against those lists, while the package overload looks only
 * at the installed app's native library directory.
 */
package cn.dradaria.flycow.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.dradaria.flycow.common.utils.ZLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CpuAbiUtils {

    private static String mSystemCpuAbi = null;                 // 系统CPUABI
    private static final ArrayList<String> mSystem32CpuAbis = new ArrayList<String>(); // 系统32位CPUABI
    private static final ArrayList<String> mSystem64CpuAbis = new ArrayList<String>(); // 系统64位CPUABI

    static {
        try {
            ZLog.i("start query system cupabi");
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class});
            mSystemCpuAbi = (String) get.invoke(null, "ro.product.cpu.abi");
            String abilist32 = (String) get.invoke(null, "ro.product.cpu.abilist32");
            String abilist64 = (String) get.invoke(null, "ro.product.cpu.abilist64");
            ZLog.i("abilist32: " + abilist32);
            ZLog.i("abilist64: " + abilist64);
            if (abilist32 != null) {
                // Tokens are split on comma or space, so "armeabi-v7a,armeabi" gives two entries.
                // When reflection fails, the lists stay empty and the primary ABI stays null.
                StringTokenizer st = new StringTokenizer(abilist32, ", ");
                while (st.hasMoreTokens()) {
                    mSystem32CpuAbis.add(st.nextToken());
                }
            }
            if (abilist64 != null) {
                StringTokenizer st = new StringTokenizer(abilist64, ", ");
                while (st.hasMoreTokens()) {
                    mSystem64CpuAbis.add(st.nextToken());
                }
            }
            ZLog.i("mSystemCpuAbi: " + mSystemCpuAbi);
            ZLog.i("mSystem32CpuAbis: " + mSystem32CpuAbis);
            ZLog.i("mSystem64CpuAbis: " + mSystem64CpuAbis);
            ZLog.i("end query system cupabi");

        } catch ( ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            ZLog.e("query system cupabi fail!" + e);
        }
    }

    /**
     * 判断应用是否为64cpuAbi，其中对 api 24 及以上适用，读取apk中的lib条目
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean appIs64CpuAbi(String path) {
        boolean is64Cpu = true;
        File file = new File(path);
        if (file.exists()) {
            List<ZipEntry> zipEntries = new ArrayList<>();
            try (InputStream in = new BufferedInputStream(new FileInputStream(path));
                 ZipInputStream zin = new ZipInputStream(in, Charset.forName("gbk"))) {
                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null) {
                    ZLog.i("appIs64CpuAbi: " + ze.getName());
                    if (ze.getName().startsWith("lib/")) {
                        zipEntries.add(ze);
                    }
                }
                zin.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
                ZLog.e("read apk file fail! " + path + ", error:" + e);
            }
            ZLog.i("appIs64CpuAbi zipEntries: " + zipEntries);

            if (zipEntries.isEmpty()) { // 表示没有 lib 文件夹
                is64Cpu = mSystem64CpuAbis.contains(mSystemCpuAbi); // 系统不为64cpuAbi ,则不等于64
                ZLog.i("appIs64CpuAbi isEmpty: " + is64Cpu);
            } else if (isExistsDirectory(zipEntries, mSystem64CpuAbis)) {
                ZLog.i("appIs64CpuAbi mSystem64CpuAbis: " + true);
            } else if (isExistsDirectory(zipEntries, mSystem32CpuAbis)) {
                ZLog.i("appIs64CpuAbi mSystem32CpuAbis: " + false);
                is64Cpu = false;
            } else {
                ZLog.i("appIs64CpuAbi only have x86:" + false);
            }
        } else {
            ZLog.i("appIs64CpuAbi: file not exists:" + path);
        }

        return is64Cpu;
    }

    /***
     * 判断 list 是否找到目录中
     * @param zipEntryList  apk中的lib条目
     * @param cpuAbiList  查找的目录
     */
    private static boolean isExistsDirectory(List<ZipEntry> zipEntryList, ArrayList<String> cpuAbiList) {
        boolean isEmpty = false;
        if (zipEntryList.isEmpty() || cpuAbiList.isEmpty()) {
            ZLog.i("isExistsDirectory list isEmpty" + cpuAbiList.size());
            return isEmpty;
        }
        for (ZipEntry entry : zipEntryList) {
            for (String cpuAbi : cpuAbiList) {
                if (entry.getName().contains(cpuAbi)) {
                    isEmpty = true;
                    break;
                }
            }
        }
        return isEmpty;
    }

    /**
     * 通过 nativeLibraryDir 判断，是否为64cpuAbi
     */
    public static boolean appIs64CpuAbi(Context context, String packageName, int flags) {
        boolean is64Cpu = true;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    flags);
            String nativeLibraryDir = applicationInfo.nativeLibraryDir;
            ZLog.i("appIs64CpuAbi nativeLibraryDir: " + nativeLibraryDir);
            if (nativeLibraryDir != null && nativeLibraryDir.endsWith("/lib/arm")) {
                is64Cpu = false;
                ZLog.i("appIs64CpuAbi packageName:" + packageName + is64Cpu);
            } else {
                is64Cpu = true;
                ZLog.i("appIs64CpuAbi packageName:" + packageName + is64Cpu);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ZLog.e("appIs64CpuAbi getApplicationInfo error! " + packageName + ", error:" + e);
        }
        return is64Cpu;
    }
}
