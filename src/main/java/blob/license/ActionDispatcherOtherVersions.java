package blob.license;

/*
 * Code of another version that the shrinker had merged into ActionDispatcher and that nothing
 * selects. Every creator of this ActionDispatcher passes a constant kind (0, 1, 2, 4, 6, 9); no
 * creator passes kind 5, so case 5 of onIntChanged is never reached. userpresets.PresetBrowser
 * stands in no file. It stays out of the build (README).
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
        }
    }
}
