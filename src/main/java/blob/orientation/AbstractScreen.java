/*
 * Base for app screens. The constructor copies the app's context, config and touch controller into
 * final fields. Subclasses supply onCreateScreen and onDestroyScreen, and the remaining hooks
 * default to doing nothing or returning false. applyOrientation maps the screen's own orientation
 * code to an Android activity orientation and requests it. matchesState compares a saved state
 * with the one buildState would write now.
 */
package blob.orientation;

import android.os.Build;

import blob.notify.MixService;
import blob.devson.DevsonObject;
import blob.dialog.DialogFactory;
import blob.host.LauncherDelegate;
import blob.host.ServiceHost;
import blob.menu3.MenuEntry;
import blob.jv.ReconnectScreen;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public abstract class AbstractScreen<APP extends LauncherDelegate<CONTEXT, SERVICE>, CONTEXT extends ServiceHost<SERVICE>, SERVICE> implements ScreenCallback {
	public final MixService resources;
	public final CONTEXT context;
	public final APP app;
    public final DialogFactory host;
    public final int screenId;
	public int lockMode = 0;
	/**
	 * The constructor does not set this. DefaultScreen dereferences it in onCreateScreen, so it
	 * must be assigned before that call.
	 */
	public ActivityNavigator controller;

	public AbstractScreen(APP app, int i) {
		this.screenId = i;
		this.app = app;
		this.context = app.context;
		this.resources = app.config;
		this.host = app.launcher.touchController;
	}

	public abstract void onCreateScreen();

	public abstract void onDestroyScreen();

	public void onBind(MenuEntry menuEntry) {
	}

	public boolean isLocked() {
		return false;
	}

	/**
	 * The back key, when no popup took it; true when the screen handled it and the navigator
	 * should not go back.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onStart(DevsonObject state) {
	}

	public void setSteps(int... iArr) {
	}

	@Override
	public boolean handleEvent(int action, Widget view) {
		return false;
	}

	public boolean canRotate() {
		return true;
	}

	public final void applyOrientation() {
		// With the default code 0 and fixed orientation, the switch picks 10. Codes outside 0 to 6
		// return early without calling setRequestedOrientation.
		int requestedOrientation = this.getRequestedOrientation();
		int value = 0;
		boolean fixedOrientation;
		// From API 36 on, screens with a smallest width of 600dp or more keep the system orientation
		if (Build.VERSION.SDK_INT < 36) {
			fixedOrientation = true;
        } else {
			fixedOrientation = this.host.activity.getResources().getConfiguration().smallestScreenWidthDp < 600;
		}

		if (fixedOrientation) {
			switch (requestedOrientation) {
				case 0 -> // SCREEN_ORIENTATION_FULL_SENSOR
						value = 10;
				case 1 -> // SCREEN_ORIENTATION_SENSOR_LANDSCAPE
						value = 6;
				case 2 -> // SCREEN_ORIENTATION_SENSOR_PORTRAIT
						value = 7;
				case 3 -> // SCREEN_ORIENTATION_LANDSCAPE
						value = 0;
				case 4 -> // SCREEN_ORIENTATION_REVERSE_LANDSCAPE
						value = 8;
				case 5 -> // SCREEN_ORIENTATION_PORTRAIT
						value = 1;
				case 6 -> // SCREEN_ORIENTATION_REVERSE_PORTRAIT
						value = 9;
				default -> {
					return;
				}
			}
			this.host.activity.setRequestedOrientation(value);
		}
	}

	public int getRequestedOrientation() {
		return 0;
	}

	public int getDefaultOrientation() {
		return -1;
	}

	public boolean isSupported(int i) {
		return false;
	}

	public boolean isAllowed(int i) {
		return false;
	}

	public boolean isPortrait() {
		// isPortrait and isTablet are exact opposites unless overridden: a ReconnectScreen is
		// tablet and not portrait, and any other screen is the reverse.
		return !(this instanceof ReconnectScreen);
	}

	public void buildState(DevsonObject devsonObject) {
	}

	public final boolean matchesState(DevsonObject devsonObject) {
		// A fresh state is filled by buildState and compared with equals. With a null argument,
		// the screen matches only when buildState writes no entries, as the empty default does.
		DevsonObject buildState = new DevsonObject();
		buildState(buildState);
		if (devsonObject == null) {
			return buildState.entries.size() == 0;
		}
		return buildState.equals(devsonObject);
	}

	public boolean isTablet() {
		return this instanceof ReconnectScreen;
	}
}
