/*
 * Computes numeric addresses for a bus parameter on one channel of an effect model. computeOffset
 * gives the channel's position, chosen by the kind of bus, plus baseOffset. computeLevel adds to
 * that offset a count taken from the model and picked by the bus id. Both methods read only the
 * final fields and baseOffset, so changing baseOffset shifts every result.
 */
package blob.parameters2;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

public class ParameterCalculator extends DungeonState {
    public final EffectBase model;
    public final Bus param;
    public final int channel;
    /**
     * Added last in computeOffset; 0x1000 is 4096.
     */
    public int baseOffset = 0x1000;

    public ParameterCalculator(EffectBase model, DungeonStateView state, Bus param, int channel) {
        super(state);
        this.model = model;
        this.param = param;
        this.channel = channel;
    }

    public int computeLevel() {
        final var param = this.param;
        final int id = param.id;
        final var model = this.model;
        // Ids 0 and 1 skip the switch and use the model's channel count.
        if (id == 0 || id == 1) {
            int offset = computeOffset();
            return model.getChannelCount() + offset;
        }
        final int paramMax = switch (id) {
            case 2, 3 -> model.getAuxCount();
            case 8, -1 -> param.count;
            case 4, 5 -> {
                int outputCount = model.getOutputCount();
                // A stereo bus takes two outputs, so 16 outputs give 8.
                if (param.stereo) {
                    outputCount = outputCount / 2;
                }
                yield outputCount;
            }
            case 7 -> {
                int matrixCount = model.getMatrixCount();
                if (param.stereo) {
                    matrixCount = matrixCount / 2;
                }
                yield matrixCount;
            }
            case 6 -> model.getGroupCount();
            // Any other id throws, so a new bus kind has to be listed here before computeLevel can
            // handle it.
            default -> throw new RuntimeException("Not implemented: " + param);
        };
        return computeOffset() + paramMax;
    }

    public final int computeOffset() {
        Bus param = this.param;
        int channel = this.channel;
        int paramId = param.id;
        final var model = this.model;
        int offset;
        if (paramId == 6) {
            var lib = model.library;
            // offset relative to the first bus of the same type
            Bus firstOfType = null;
            // Scans the children of param itself and takes the first one with id 6.
            for (var p : lib.getChildren(param)) {
                if (p.id == 6) {
                    firstOfType = p;
                    break;
                }
            }
            offset = lib.getOffsetFor(channel, param) - lib.getOffsetFor(0, firstOfType);
        } else if (param == model.auxBus) {
            // Aux buses take two slots per channel after the parent's count. For example, channel
            // 3 with a parent count of 8 gives 14, which becomes 4110 after baseOffset.
            offset = channel * 2 + param.parent.count;
        } else {
            offset = channel;
        }
        offset += baseOffset;
        return offset;
    }
}
