/* Stand-in for AndroidX's API 33 package lookup (obfuscated name): the package info of com.melvovio.global. */
package androidx.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class e_2 {
    public static PackageInfo c(PackageManager packageManager, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo("com.melvovio.global", flags);
    }
}
