package blob.telemetry;

/*
 * Code that the shrinker had merged into ProviderFactory and that nothing of the app selects: a
 * library copy (the generated provider of Google's datatransport runtime that makes its creation
 * context factory from the application context, a wall clock and an uptime clock), whose factory
 * class stands in no file. No creator passes mode 1 (TelemetryClient passes 0, MixerItemsSource 3,
 * LauncherEnvironment the no-arg mode 2). It stays out of the build (README).
 */

import android.content.Context;

import blob.f0.MainHandler;
import blob.netheader.AppConfigurator;
import blob.proto.AppServices;
import blob.d4.SettingsCodec;

final class ProviderFactoryLibraryCopies {
    Object source;

    // ProviderFactory.get(), switch (this.mode):
    Object get(int mode) {
        switch (mode) {
            case 1: {
                // Mode 1 needs the handler field to hold a Context. A new codec and config are
                // built on every call.
                Context context = (Context) ((MainHandler) this.source).handler;
                SettingsCodec codec = new SettingsCodec();
                AppConfigurator config = new AppConfigurator();
                return new AppServices(context, codec, config);
            }
        }
        return null;
    }
}
