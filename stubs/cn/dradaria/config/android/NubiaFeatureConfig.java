// Stand-in for the maker's platform config: NubiaFeatureConfig, feature switches read from system properties.
package cn.dradaria.config.android;

public class NubiaFeatureConfig {

    /**
     * Returns the property named feature, or defValue when it is not set.
     */
    public static String getValue(String feature, String defValue) {
        return System.getProperty(feature, defValue);
    }

    /**
     * Returns the property named feature.subKey, or defValue when it is not set.
     */
    public static String getSubValue(String feature, String subKey, String defValue) {
        return System.getProperty(feature + "." + subKey, defValue);
    }
}
