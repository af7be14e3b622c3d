/*
 * Stand-in for the vendor framework's feature switch table (android.util.FtFeature), absent from
 * AOSP: a feature counts as supported when the system property "persist.vivo.feature.<name>"
 * (or the Java system property of that name, for runs off a device) is "true" or "1".
 */
package android.util;

public class FtFeature {

    public static boolean isFeatureSupport(String feature) {
        String key = "persist.vivo.feature." + feature;
        String value = System.getProperty(key);
        if (value == null) {
            try {
                value = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class, String.class).invoke(null, key, "");
            } catch (Exception e) {
                value = null;
            }
        }
        return "true".equals(value) || "1".equals(value);
    }
}
