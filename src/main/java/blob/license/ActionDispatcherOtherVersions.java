package blob.license;

/*
 * Code of another version that the shrinker had merged into ActionDispatcher and that nothing
 * selects. Every creator of this ActionDispatcher passes a constant kind (0, 1, 2, 3, 4, 6, 7, 9); no
 * creator passes kind 5, so case 5 of onIntChanged is never reached. The kinds that reach
 * onIntChanged (0, 1, 2, 3, 9: dialog buttons and TcpTunnel's config) all have their own case; 4
 * is only a walk visitor and 6, 7 only menu callbacks, so the default body (a menu3.MenuWidget
 * running a strip.NavigatorAction) is never reached either. userpresets.PresetBrowser,
 * menu3.MenuWidget and strip.NavigatorAction stand in no file. It stays out of the build (README).
 */

import blob.userpresets.PresetBrowser;

final class ActionDispatcherOtherVersions {
    // ActionDispatcher.onIntChanged(int), switch (this.kind):
    void cases0(int kind) {
        switch (this.kind) {
            case 5:
                PresetBrowser presetBrowser = (PresetBrowser) this.target;
                presetBrowser.userLibrary.select((blob.presets7.PresetEntry) this.payload);
                return;
            default:
                blob.ui3.Widget widget = (blob.menu3.MenuWidget) this.target;
                ((blob.strip.NavigatorAction) this.payload).run(widget.context);
                return;
        }
    }
}
