/*
 * Page that shows the first USB transport source as a channel strip and offers a single Setup menu
 * entry that opens another component. show builds the strip and hide disposes it, so each
 * show/hide pair owns exactly one strip.
 */
package blob.usbplayer3;

import blob.mixsession.MixerBase;
import blob.uihints.AndroidMeterView;
import blob.player.ChannelStrip;
import blob.mixer28.AbstractMixerScreen;
import blob.transport2.TransportSource;
import blob.config.Config2;
import blob.ui3.Widget;
import blob.menu3.MenuEntry;

public final class UsbPlayerPage extends Config2 {
    public UsbPlayerPage(AndroidMeterView view, int type) {
        super(view, type);
    }

    @Override
    public final void createMenu(MenuEntry menu) {
        menu.add("Setup", 0, 0, "gear");
    }

    @Override
    public final boolean onMenuItem(int id, Widget widget) {
        switch (id) {
            case 0:
                // Menu id 0 is the Setup entry added in createMenu.
                this.navigator.navigate(this.screen.createComponent(119));
                return true;
        }
        return false;
    }

    @Override
    public final void show() {
        MixerBase<?> m2 = this.mixer;
        // The timer restarts before the empty check, so it runs even when the page closes at once.
        m2.engine.getTimer().restart(true);

        this.navigator.setTitle("USB Player");
        this.navigator.setSubtitle(null);

        final TransportSource[] recPlayers = m2.meters;
        // With no sources there is nothing to show, so the navigator closes and player stays null.
        if (recPlayers.length == 0) {
            navigator.close();
            return;
        }
        player = new ChannelStrip(navigator);
        player.setSource(recPlayers[0]);
        navigator.setContent(player);
    }

    @Override
    public final void hide() {
        // The null check makes a second hide, or a hide after an early close, do nothing.
        if (player != null) {
            player.dispose();
            player = null;
        }
    }

    public ChannelStrip player;
}
