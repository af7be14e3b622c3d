/*
 * Stand-in for the vendor ROM's build information (the OS name and version of the vendor skin),
 * which stock Android does not have. The values come from the JVM system properties
 * "android.os.FtBuild.osName" and "android.os.FtBuild.osVersion"; without them both are null,
 * as on a device without that skin.
 */
package android.os;

public class FtBuild {
    public static String getOsName() {
        return System.getProperty("android.os.FtBuild.osName");
    }

    public static String getOsVersion() {
        return System.getProperty("android.os.FtBuild.osVersion");
    }
}
