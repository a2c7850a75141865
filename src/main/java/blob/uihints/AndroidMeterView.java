/*
 * Android delegate that binds LauncherDelegate to AbstractMixerScreen and MixService, only passing
 * the launcher and service host upward.
 */
package blob.uihints;

import blob.host.LauncherDelegate;
import blob.host.ServiceHost;
import blob.mixer28.AbstractMixerScreen;
import blob.notify.MixService;

import org.dranevik.ms.android.MsAndroidLauncher;

public class AndroidMeterView extends LauncherDelegate<AbstractMixerScreen, MixService> {

	public AndroidMeterView(MsAndroidLauncher launcher, ServiceHost serviceHost) {
		super(launcher, serviceHost);
	}
}
