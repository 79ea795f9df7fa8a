package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows listed in robolectric.properties so that the framework's own LocalActivityManager,
 * TabHost, TabActivity and ActivityGroup run under Robolectric, as the app's tabs and activity
 * groups need: an embedded activity knows its parent, and a group its current child.
 */
public class FrameworkShadows {

	/** LocalActivityManager.startActivity asks this; on a device it answers false for app activities. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** The parent the framework gave an embedded activity (Robolectric's own shadow forgets it). */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/** Empty shadows that replace Robolectric's fakes with the real classes. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}
}
