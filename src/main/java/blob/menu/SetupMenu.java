/*
 * A menu whose items and event handling change with a mode fixed at construction. Mode 1 adds
 * folder, routing, scene and delay entries and routes their event codes in handleEvent, mostly to
 * app components through the navigator. Mode 0 changes only the automix items and the delay check.
 * Other modes defer to MixerMenu, except in addAutomix, which gives every mode but 0 its longer
 * list. The second argument of each me.add call matches a code that handleEvent switches on, so a
 * code added here with no case there falls through to super.
 */
package blob.menu;

import blob.devson.DevsonObject;
import blob.xa0.EventPoster;
import blob.filelibrary.MixerMenu;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.popup.MuteGroupsPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SetupMenu extends MixerMenu {
    /**
     * Selects the behaviour of every override; only the values 0 and 1 have cases.
     */
    public final int mode;

    public SetupMenu(ActivityNavigator nav, int mode) {
        super(nav);
        this.mode = mode;
    }

    @Override
    public boolean handleEvent(int event, Widget target) {
        // Outside mode 1 every event goes straight to super. Inside it, a matched code returns
        // true, so super never sees that event.
        return switch(this.mode) {
            case 1 -> {
                MixerBase mixer = (MixerBase) this.store;
                ActivityNavigator nav = (ActivityNavigator) this.rootDir;
                yield switch(event) {
                    case 3 -> {
                        new MuteGroupsPanel(mixer, nav).removeFromParent();
                        yield true;
                    }
                    case 14 -> {
                        nav.navigate(nav.app.getComponent(114));
                        yield true;
                    }
                    case 20 -> {
                        nav.navigate(nav.app.getComponent(105));
                        yield true;
                    }
                    case 28 -> {
                        nav.navigate(nav.app.getComponent(67));
                        yield true;
                    }
                    case 35 -> {
                        nav.navigate(nav.app.getComponent(75));
                        yield true;
                    }
                    case 40 -> {
                        nav.navigate(nav.app.getComponent(129));
                        yield true;
                    }
                    case 55 -> {
                        nav.navigate(nav.app.getComponent(120));
                        yield true;
                    }
                    case 51 -> {
                        nav.navigate(nav.app.getComponent(123));
                        yield true;
                    }
                    case 52 -> {
                        nav.navigate(nav.app.getComponent(116));
                        yield true;
                    }
                    // Events 31 and 32 check sends again here. When it is null they post a
                    // firmware message instead of navigating, while 33 does neither, and all three
                    // still return true.
                    case 31 -> {
                        if(mixer.sends != null) {
                            nav.navigate(nav.app.getComponent(57));
                        } else {
                            EventPoster.post(1, "Update your firmware to use this feature");
                        }
                        yield true;
                    }
                    case 32 -> {
                        if(mixer.sends != null) {
                            nav.navigate(nav.app.getComponent(111));
                        } else {
                            EventPoster.post(1, "Update your firmware to use this feature");
                        }
                        yield true;
                    }
                    case 33 -> {
                        if(mixer.sends != null) nav.navigate(nav.app.getComponent(113));
                        yield true;
                    }
                    // Codes this menu adds without a case here, such as 50 (Automix), 34 (Offline
                    // Scenes) and 26 (Input Matrix), reach super.
                    default -> super.handleEvent(event, target);
                };
            }
            default -> super.handleEvent(event, target);
        };
    }

    @Override
    public void addChannelDelay(MenuEntry me) {
        switch(this.mode) {
            case 1 -> {
                // Output Delay comes before the entries super adds; its code 55 navigates to
                // component 120.
                me.add("Output Delay", 55, 2, "delay");
                super.addChannelDelay(me);
            }
            default -> super.addChannelDelay(me);
        }
    }

    @Override
    public boolean supportsDelay() {
        return switch(this.mode) {
            // Mode 0 reports delay support only when the first channel has params.
            case 0 -> ((MixerBase) this.store).channels[0].params != null;
            default -> super.supportsDelay();
        };

    }

    @Override
    public void addFolderItems(MenuEntry me) {
        switch(this.mode) {
            case 1 -> {
                // In mode 1 super is not called, so when sends is null no folder items are added
                // at all.
                if(((MixerBase) this.store).sends != null) {
                    me.add("Cue", 32, 2, null);
                    me.add("Scene", 31, 2, null);
                    me.add("Snippets", 33, 2, null);
                    me.add("Safes", 14, 2, null);
                }
            }
            default -> super.addFolderItems(me);
        }
    }

    @Override
    public final void addAutomix(MenuEntry me) {
        switch(this.mode) {
            case 0 -> {
                me.add("Mixer Setup", 35, 2, "wing_ch_0005");
                me.add("USB Player", 28, 2, "usb_stick");
            }
            default -> {
                MixerBase mixer = (MixerBase) this.store;
                // Automix appears only when the "amix" setting is true, with false passed to
                // getBoolean as the fallback.
                if(mixer.context.settings.getBoolean("amix", false)) {
                    me.add("Automix", 50, 2, null);
                }
                me.add("USB Player", 28, 2, "usb_stick");
                me.add("XLive", 51, 2, "card");
                me.add("Mixer Setup", 35, 2, "wing_ch_0005");
            }
        }
    }

    @Override
    public void addSceneItems(MenuEntry me) {
        switch(this.mode) {
            case 1 -> {
                super.addSceneItems(me);
                // Offline Scenes is appended after super's scene items.
                me.add("Offline Scenes", 34, 2, null);
            }
            default -> super.addSceneItems(me);
        }
    }

    @Override
    public void addRoutingItems(MenuEntry me) {
        switch(this.mode) {
            case 1 -> {
                DevsonObject mixerSettings = ((MixerBase) this.store).context.settings;
                me.add("Input Matrix", 26, 2, "routing");
                me.add("Input Blocks", 52, 2, null);
                me.add("Output Matrix", 20, 2, "routing");
                // User Routing shows only when the "usrrout" setting is true, with false as the
                // fallback. Unlike the matrix entries, it has no icon name.
                if(mixerSettings.getBoolean("usrrout", false)) {
                    me.add("User Routing", 40, 2, null);
                }
            }
            default -> super.addRoutingItems(me);
        }
    }
}
