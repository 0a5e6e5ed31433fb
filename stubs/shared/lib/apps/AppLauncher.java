// Stand-in for the maker's shared app-launch helper: asks the PackageManager whether an app is installed and
// starts its launch intent.
package shared.lib.apps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class AppLauncher {
    private static final String TAG = "AppLauncher";

    public static boolean isInstalled(FragmentActivity activity, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launch(FragmentActivity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w(TAG, packageName + " has no launch intent");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
