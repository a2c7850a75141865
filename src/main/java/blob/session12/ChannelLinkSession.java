/*
 * Session variant that supplies a SnapshotModel as its sends menu and, once the inherited
 * configuration chain has run, attaches a LinkSrcBinder to each channel module that declares link
 * taps.
 */
package blob.session12;

import blob.eq3.LinkSrcBinder;
import blob.menu2.MenuItemList;
import blob.module.ProcessorModule;
import blob.net.Binding;
import blob.snapshot3.SnapshotModel;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class ChannelLinkSession extends ExtraSession {

    @Override
    public final MenuItemList createSends() {
        return new SnapshotModel(this);
    }

    @Override
    public final void configure(MixerSessionSettings command) {
        super.configure(command);
        for (ProcessorModule module : channels) {
            // only modules that have link sources get a binder
            if (module.settings.taps.length > 0)
                new LinkSrcBinder(module, this);
        }
    }

    public ChannelLinkSession(Binding binding) {
        super(binding);
    }
}
