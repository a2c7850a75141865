package blob.scenes;

import blob.dynamics2.PreFilterSection;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.module.ProcessorModule;
import blob.strips3.BankBuilder;

/*
 * Code of another version that the shrinker had merged into BoundTask and that nothing selects.
 * Every creator of BoundTask passes a constant kind: 0 (SceneListScreen), 1 (ActionLayer), 2
 * (AmmMixerBank), 3 (RackControl, MainMenuScreen), 5 (DcaEditor), 6 (SendMeter) and 7
 * (RfDevicesPage). No creator passes kind 4,
 * whose case switches the filter bands and equalizer of a strips3.BankBuilder bank, a class that
 * nothing creates either. It stays out of the build (README).
 */
final class BoundTaskOtherVersions {
    Object first;
    Object second;

    // BoundTask.run(), switch (this.kind):
    void cases0(int kind) {
        switch (kind) {
            case 4:
                BankBuilder.BankNode bankNode = (BankBuilder.BankNode) first;
                Equalizer[] equalizers = bankNode.bands;
                Band[][] bands = bankNode.cells;
                // true selects index 1 of both the filter bands and the equalizers, false selects
                // index 0. Both arrays need at least two entries.
                boolean enabled = (Boolean) second;
                ProcessorModule module = bankNode.owner;
                if (enabled) {
                    PreFilterSection preFilterSection = module.settingsState;
                    // Without settings state, only the equalizer is switched.
                    if (preFilterSection != null) {
                        preFilterSection.setFilters(bands[1]);
                    }
                    module.setEq1(equalizers[1]);
                    return;
                } else {
                    PreFilterSection preFilterSection2 = module.settingsState;
                    if (preFilterSection2 != null) {
                        preFilterSection2.setFilters(bands[0]);
                    }
                    module.setEq1(equalizers[0]);
                    return;
                }
        }
    }
}
