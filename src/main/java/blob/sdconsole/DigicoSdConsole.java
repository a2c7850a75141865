/*
 * Describes one console model: it exposes four buses and answers stereo queries from a stored
 * configuration. applyConfig must first run with a nonzero group count before isStereo is asked
 * about types 0, 4 or 5, because those read arrays from config.
 */
package blob.sdconsole;

import blob.consolemodel.MixerLayouts;
import blob.netheader.NetHeaderBase;
import blob.mixer6.MixerModel;
import blob.mixer20.Bus;

import java.util.Arrays;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.digico.sd.network.Dsd_ConsoleConfig;

public final class DigicoSdConsole extends MixerModel {
    public int selectedGroup;
    public Dsd_ConsoleConfig config;

    @Override
    public final NetHeaderBase createLayout() {
        return new MixerLayouts(2);
    }

    @Override
    public final String getModelName() {
        return "dsd";
    }

    @Override
    public final List<Bus> getBuses() {
        return Arrays.asList(this.inputBus, this.mixBus, this.groupBus, this.dcaBus);
    }

    // True when the channel at the given index of the given bus type carries more than one audio channel.
    public final boolean isStereo(int type, int index) {
        // Type 0 reads the input array, 4 the mix array and 5 the group array; any other type
        // answers false. An index past the array's end also answers false instead of throwing.
        int[] audioChannels;
        if (type == 0) {
            audioChannels = this.config.inputAudioChannels;
        } else {
            if (type == 4) {
                audioChannels = this.config.mixAudioChannels;
            } else {
                if (type != 5) {
                    return false;
                }

                audioChannels = this.config.groupAudioChannels;
            }
        }

        if (index >= audioChannels.length) {
            return false;
        } else {
            return audioChannels[index] > 1;
        }
    }

    public final void applyConfig(Dsd_ConsoleConfig config) {
        // A configuration with zero groups is ignored, which leaves the earlier config and bus
        // counts in place.
        if (config.groups != 0) {
            this.config = config;
            this.inputBus.count = config.inputChannels;
            this.mixBus.count = config.mixes;
            Bus groupRange = this.groupBus;
            groupRange.count = config.groups;
            this.dcaBus.count = config.dcas;

            // Runs before the loop because the loop reads groupBus.offset. If no group has exactly
            // two channels, selectedGroup keeps its previous value. For example, offset 40 with
            // groupAudioChannels {1, 2, 2} gives 41.
            this.rebuildOffsets();

            // Overall index of the first stereo group.
            for (int i = 0; i < config.groupAudioChannels.length; ++i) {
                if (config.groupAudioChannels[i] == 2) {
                    this.selectedGroup = groupRange.offset + i;
                    break;
                }
            }

        }
    }
}
