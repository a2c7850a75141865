package blob.queue;

/*
 * A case of another version that the shrinker had merged into EventTask and that nothing selects.
 * Every creator of EventTask passes a constant kind (0 LoadOpRunner and Device, 2 MixerConnection
 * and ConnectScreen, 3 SeriesGroup, 4 MidiDeviceManager, 5 ChannelModeControl): none passes kind 1,
 * so case 1 of run() is never reached. Its type stands in no file. It stays out of the build
 * (README).
 */

import blob.gesture.SimpleActorGroup;
import blob.pages.PageSwitcher;
import blob.ui3.Widget;

final class EventTaskOtherVersions {
    // EventTask.run(), switch (this.type):
    void cases0(int kind) {
        switch (kind) {
            case 1:
                PageSwitcher pageSwitcher = (PageSwitcher) this.target;
                Integer num = (Integer) this.argument;
                SimpleActorGroup simpleActorGroup = pageSwitcher.group;
                Widget widget = pageSwitcher.current;
                // The old page is removed before the new one is created, so only one page is ever
                // a child.
                if (widget != null) {
                    pageSwitcher.removeChild(widget);
                }
                pageSwitcher.current = ((PageSwitcher.Factory) simpleActorGroup).createPage(num);
                pageSwitcher.addChild(pageSwitcher.current);
                // Invalidation is skipped until the switcher has a positive width.
                if (pageSwitcher.boundsWidth > 0.0f) {
                    ((PageSwitcher.Factory) simpleActorGroup).invalidate();
                    return;
                }
                return;
        }
    }
}
