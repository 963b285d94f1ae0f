/*
 * Gson-mapped record pairing a package name with a flag, read and written under the JSON keys
 * "PackageName" and "ExistsApp64".
 */
package cn.dradaria.flycow.model;

import com.google.gson.annotations.SerializedName;

public class App64Exists {

    /**
     * The wire format comes from these annotation strings, so Java fields can be renamed freely,
     * but changing a string changes the JSON.
     */
    @SerializedName("PackageName")
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    @SerializedName("ExistsApp64")
    private boolean existsApp64;

    public boolean isExistsApp64() {
        return existsApp64;
    }

    public void setExistsApp64(boolean app64) {
        existsApp64 = app64;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "App64Exists{" +
                "PackageName='" + packageName + '\'' +
                ", ExistsApp64=" + existsApp64 +
                '}';
    }
}
