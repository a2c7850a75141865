/*
 * Holds the factory plus nested menu types. MenuState listens to an integer selector and, on each
 * change, installs a new dynamics processor on its owner module: a MenuItem gate for 1 or any
 * unmatched value, nothing for 2, and a MenuDivider compressor for 3. Both processor kinds copy
 * the current MenuState binding fields when built, so those fields need to be assigned before the
 * selector fires.
 */
package blob.effects22;

import blob.send.ChannelSend;
import blob.binding4.NotBinding;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.equalizer7.IndexedEqualizer;
import blob.session9.MixerSessionBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.property.NumberProperty;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;

public final class MenuFactory extends FactoryChannel<IndexedEqualizer, MixerSessionBase> {

    public MenuFactory(ChannelStrip builder) {
        super(builder);
    }

    public static final class MenuState extends DataModelNode implements IndexedEqualizer, Callback<Integer> {

        public NotBinding layout;
        public Slot<Float> xBinding;
        public Slot<Float> yBinding;
        public Slot<Float> widthBinding;
        public Slot<Float> heightBinding;
        public Slot<Float> radiusBinding;
        public Slot<Float> alphaBinding;
        public Slot<Boolean> visibleBinding;
        public Slot<Float> scaleBinding;
        public NumberProperty indexBinding;

        public final ProcessorModule owner;

        public MenuState(ProcessorModule owner) {
            this.owner = owner;
        }

        @Override
        public void onValueChanged(Integer sender, Object value) {
            // The switch unboxes sender, so a null sender throws NullPointerException.
            switch (sender) {
                case 1: {
                    owner.setDynamics(new MenuItem(this, 4));
                    break;
                }
                case 2: {
                    // Value 2 keeps whatever dynamics the owner already has.
                    break;
                }
                case 3: {
                    MenuDivider item = new MenuDivider();
                    // Every rebuild creates a new ChannelSend.
                    item.settings = new ChannelSend();
                    // Maps x to threshold, layout to enable, y to attack, height to release, alpha
                    // to ratio and radius to gain, then applies a knee offset of 3.0 with the
                    // visible binding.
                    item.setThreshold(xBinding);
                    item.setEnabled(layout);
                    item.setAttack(yBinding);
                    item.setRelease(heightBinding);
                    item.setRatio(alphaBinding);
                    item.setGain(radiusBinding);
                    item.applyKneeOffset(3.0f, visibleBinding);
                    owner.setDynamics(item);
                    break;
                }
                default: {
                    // Covers 0, negatives and anything above 3, giving a gate whose band count is
                    // 0.
                    owner.setDynamics(new MenuItem(this, 0));
                }
            }
        }

        @Override
        public Slot<Integer> getIndex() {
            return indexBinding;
        }
    }

    public static final class MenuDivider extends Compressor {
    }

    public static final class MenuItem extends Gate {

        public final int kind;

        /**
         * Binding references are read once here, so reassigning a MenuState field later does not
         * reach an existing item; case 1 passes kind 4, the default case 0.
         */
        public MenuItem(MenuState state, int kind) {
            this.settings = new ChannelSend();
            this.kind = kind;
            setThreshold(state.xBinding);
            setEnabled(state.layout);
            setAttack(state.yBinding);
            setHold(state.widthBinding);
            setRelease(state.heightBinding);
            setRange(state.scaleBinding);
        }

        @Override
        public int getBandCount() {
            return kind;
        }
    }
}
