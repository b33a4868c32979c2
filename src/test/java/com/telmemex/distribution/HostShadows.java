package com.telmemex.distribution;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Host configuration, listed in robolectric.properties. For MainActivity's TabActivity:
 * Robolectric's own shadows of these classes never start the tab activities, so pass-through
 * shadows let the real TabHost and LocalActivityManager run. The others make Robolectric answer
 * as a device does for this app's target SDK (20).
 */
public class HostShadows {

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ShadowActivity {
    }

    /** The tab children call getParent(): answer the real parent. */
    @Implements(Activity.class)
    public static class ParentActivityShadow extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        @Override
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SandboxAuthorityShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** As the platform does, an implicit service intent is refused only from target SDK 21 on. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ContextImplShadow extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
                super.validateServiceIntent(service);
            }
        }
    }

    /** A device's network always has a type name; Robolectric's default one has none. */
    @Implements(NetworkInfo.class)
    public static class NetworkInfoShadow extends ShadowNetworkInfo {
        @RealObject
        private NetworkInfo realInfo;

        @Implementation
        protected String getTypeName() {
            return realInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        }
    }

    /**
     * As the platform does, a public folder other than the standard ones is refused only from
     * target SDK 29 on; Robolectric's own shadow refuses it whatever the target.
     */
    @Implements(DownloadManager.Request.class)
    public static class DownloadRequestShadow extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request realRequest;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 29) {
                return super.setDestinationInExternalPublicDir(dirType, subPath);
            }
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + dir.getAbsolutePath());
            }
            setDestinationFromBase(dir, subPath);
            return realRequest;
        }
    }
}
