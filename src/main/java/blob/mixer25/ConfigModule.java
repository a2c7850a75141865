/*
 * Config page whose model is the engine's createDecoder result; its menu adds a Settings item
 * carrying action 35, which onAction turns into a ReGainPanel over the user app settings, and all
 * other actions go to the superclass.
 */
package blob.mixer25;

import blob.effects10.EffectBase;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.batchedit.ReGainPanel;
import blob.mixer28.AbstractMixerScreen;
import blob.ui3.Widget;

public final class ConfigModule extends ProcessorModule<EffectBase> {
    public ConfigModule(final AndroidMeterView painter, final int index, final int unused) {
        super(painter, index, unused);
    }

    @Override
    public final void buildMenu(final MenuEntry root) {
        // In multi-select mode the page returns before even the inherited entries are added.
        if (multiSelect) return;
        root.addItem("Settings", 35, 0, "gear");
        super.buildMenu(root);
    }

    @Override
    public final int getChannelType() {
        return 130;
    }

    @Override
    public final EffectBase createModel() {
        return (context).engine.createDecoder(navigator);
    }

    @Override
    public final String getTitle() {
        return "Config";
    }

    @Override
    public final boolean onAction(final int action, final Widget view) {
        switch (action) {
            case 35: {
                new ReGainPanel(navigator, stripModel.globalSettings.userAppSettings).show();
                return true;
            }
        }
        return super.onAction(action, view);
    }
}
