/*
 * Stand-in for the vendor ROM's build information (the OS name and version of the vendor skin),
 * which stock Android does not have. The values come from the JVM system properties
 * "android.os.FtBuild.osName", "android.os.FtBuild.osVersion" and "android.os.FtBuild.romVersion";
 * without them the names are null and the ROM version 0, as on a device without that skin.
 */
package android.os;

public class FtBuild {
    public static String getOsName() {
        return System.getProperty("android.os.FtBuild.osName");
    }

    public static String getOsVersion() {
        return System.getProperty("android.os.FtBuild.osVersion");
    }

    public static float getRomVersion() {
        String version = System.getProperty("android.os.FtBuild.romVersion");
        return version == null ? 0f : Float.parseFloat(version);
    }
}
