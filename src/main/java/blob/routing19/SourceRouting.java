/*
 * Holds helpers for channel source selection. SourceOption exposes an extra boolean slot as column
 * 2. SourceKeyBinder turns a (type, index) pair held in a ValueSourceFactory into a path string
 * written to a key slot. SourceSwitchSetting presents a boolean source plus a flag as one
 * three-state value. The key binder writes a path only when the index slot changes with a non-null
 * origin, so applyPair can load both slots without producing a write.
 */
package blob.routing19;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.surface.ControlSetter;
import blob.wing.ForwardingSource;
import blob.console5.ControlHelpers;
import blob.scales.SourceSelectList;
import blob.paths.PathMapper;
import blob.param4.Parameter2;
import blob.zr.Sources;
import blob.routing13.ValueSourceFactory;
import blob.strips4.ChannelStrip;
import blob.validate.MaxLengthValidator;

public final class SourceRouting extends FactoryChannel<ChannelSection, ChannelStrip<?>>  {

    protected SourceRouting() {
        super( null );
    }

    public static final MaxLengthValidator SOURCE_CACHE = new MaxLengthValidator( 30 );

    public static final class SourceOption extends ChannelSection {
        public Slot<Boolean> slot;
        @Override
        public Slot<Boolean> colorMatches( int indexColumn ) {
            // Column 2 maps to the slot field; every other column falls back to ChannelSection.
            return indexColumn == 2 ? slot	 : super.colorMatches( indexColumn );
        }
    }

    public static final class SourceKeyBinder implements Callback<Integer> {

        public final Slot<String> keySlot;
        public final ValueSourceFactory factory;
        public final PathMapper mapper;

        public SourceKeyBinder( ValueSourceFactory binding, Slot<String> keySlot, PathMapper mapper ) {
            this.keySlot = keySlot;
            this.factory = binding;
            this.mapper = mapper;
            this.keySlot.addListener(new ControlSetter(4, this));

            // Only the index slot is watched here, so a change to the type slot alone writes no
            // path until the index slot changes.
            binding.secondSlot().addListener(this);
        }


        @Override
        public void onValueChanged( Integer arg0, Object arg1 ) {
            if (arg1 != null) {
                // The type comes from the first slot and arg0 is the new index. Types 27 to 29,
                // types above 37 and negative types write nothing.
                int type = factory.firstSlot().get();
                Slot<String> outBinding = keySlot;
                switch (type) {
                    case 0:
                        outBinding.set(PathMapper.buildPath("enKey", "Silence", "Source"), arg1);
                        break;

                    case 1:
                        if (arg0 >= 8) {
                            // Indexes 8 and up address monitor IO counted from 8, so index 10
                            // gives MonitorIO 2. Lower indexes address SurfaceIO directly.
                            outBinding.set(PathMapper.buildIndexedPath("enKey", "MonitorIO", arg0 - 8, "Source"), arg1);
                        } else {
                            outBinding.set(PathMapper.buildIndexedPath("enKey", "SurfaceIO", arg0, "Source"), arg1);
                        }
                        break;

                    case 2:
                        // Two consecutive indexes share one Aes3 entry; for example, index 5 gives
                        // entry 2, Source/1.
                        outBinding.set(PathMapper.buildIndexedPath("enKey", "Aes3", arg0 / 2, "Source/" + (arg0 % 2)), arg1);
                        break;

                    case 30:
                        outBinding.set(PathMapper.buildIndexedPath("enKey", "enVirtualSubMixes", arg0, "Source"), arg1);
                        break;

                    case 31:
                        outBinding.set(PathMapper.buildIndexedPath("enKey", "enVirtualMainOuts", arg0, "Source"), arg1);
                        break;

                    case 32:
                        outBinding.set(PathMapper.buildIndexedPath("enKey", "enVirtualMasters", arg0, "Source"), arg1);
                        break;

                    case 33:
                        outBinding.set(PathMapper.buildIndexedPath("enKey", "enVirtualMicInputs", arg0, "DirectOutput"), arg1);
                        break;

                    case 34:
                        // Index 0 is the external talk destination, and 1 and 2 select
                        // MonitorOutputA/0 and /1. Any other index selects MonitorOutputB counted
                        // from 3, so 4 gives MonitorOutputB/1.
                        if (arg0 == 0)
                            outBinding.set(PathMapper.buildPath("enKey", "enVirtualMonitors", "MonitorExtTalkDest"), arg1);
                        else if (arg0 == 1 || arg0 == 2)
                            outBinding.set(PathMapper.buildPath("enKey", "enVirtualMonitors", "MonitorOutputA/" + (arg0 - 1)), arg1);
                        else
                            outBinding.set(PathMapper.buildPath("enKey", "enVirtualMonitors", "MonitorOutputB/" + (arg0 - 3)), arg1);
                        break;

                    case 35:
                        outBinding.set(PathMapper.buildPath("enKey", "enVirtualMonitors", "ShoutOutSource/" + arg0), arg1);
                        break;

                    case 36:
                        outBinding.set(PathMapper.buildIndexedPath("enKey", "OutputSwitch", arg0, "Source"), arg1);
                        break;

                    case 37:
                        outBinding.set(PathMapper.buildIndexedPath("enKey", "InputSwitch", arg0, "Source"), arg1);
                        break;

                    default:
                        // Types 3 to 26 each name one AesDevice, numbered from type minus 3, with
                        // arg0 as the source number. For example, type 5 with index 1 gives
                        // AesDevice 2, Source/1.
                        if (type >= 3 && type < 27)
                            outBinding.set(PathMapper.buildIndexedPath("enKey", "AesDevice", type - 3, "Source/" + arg0), arg1);
                        break;
                }
            }
        }

        public void applyPair( int pathType, int destIndex ) {
            // Integer.MIN_VALUE marks no destination, and both slots are then left as they were.
            if (destIndex == Integer.MIN_VALUE)
                return;

            ValueSourceFactory binding = factory;
            // Both writes use a null origin, so onValueChanged ignores them and the key slot is
            // not rewritten.
            binding.firstSlot().set(pathType, null);
            binding.secondSlot().set(destIndex, null);
        }
    }

    public static final class SourceSwitchSetting extends ForwardingSource {

        public final Slot<Boolean> flag;
        public final SourceSelectList selectList;

        public SourceSwitchSetting( Slot<Boolean> nullName, Slot<Boolean> flag, SourceSelectList selectList ) {
            super( nullName );
            this.flag = flag;
            this.selectList = selectList;
        }

        @Override
        public void register() {
            // Also subscribes this object to flag, alongside the base registration; unregister
            // drops both.
            super.register();
            flag.addListener(this);
        }

        @Override
        public void unregister() {
            super.unregister();
            flag.removeListener(this);
        }

        @Override
        public Object get() {
            // The flag takes priority: with flag true the value is 2 whatever the source holds.
            // Otherwise the value is 1 or 0, following the source boolean.
            if (flag.get())
                return 2;
            else if ((boolean) source.get())
                return 1;
            else
                return 0;
        }

        @Override
        public void set( Object value, Object origin ) {
            // value must be an Integer. A value of 1 sets the source true, and 0 or any value
            // other than 1 and 2 sets it false.
            int result = (int) value;
            if (result == 2)
                //send from binary flag
                return;

            boolean target = result == 1;
            ControlHelpers.setIfChanged( target, this, source );
        }

        @Override
        public Parameter2 getParameter() {
            return selectList;
        }
    }
}
