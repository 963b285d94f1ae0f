package cn.dradaria.flycow.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.App64Exists;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Client of the maker's app-information server, whose address is the system property
 * "flycow.app64.url".
 */
public class HttpURLConUtils {
    public static final String APP64_URL_PROPERTY = "flycow.app64.url";
    private static final int TIME_OUT = 10000;

    /**
     * Asks which of the comma-separated packages have a 64-bit build: GET &lt;url&gt;?packageNames=a,b answered by a
     * JSON array such as [{"PackageName":"a","ExistsApp64":true}]. Returns null (unknown) when the property is
     * unset or the request fails. Blocks, so it must run off the main thread.
     */
    public List<App64Exists> queryApp64ByPackageNames(String pkgs) {
        String url = System.getProperty(APP64_URL_PROPERTY);
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url + "?packageNames=" + URLEncoder.encode(pkgs, "UTF-8")).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            try {
                return new Gson().fromJson(reader, new TypeToken<List<App64Exists>>() {}.getType());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            ZLog.e("queryApp64ByPackageNames failed:" + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
