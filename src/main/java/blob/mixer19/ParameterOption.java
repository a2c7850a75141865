/*
 * Describes an option with a name, an integer value slot and a bound flag. OptionBase gives a
 * named option whose value slot is null. BoundOption takes its value from a ProcessorModule's
 * settings color slot. isBound in OptionBase is true exactly for BoundOption instances.
 */
package blob.mixer19;

import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;

public interface ParameterOption {
    Slot<Integer> valueParameter();

    boolean isBound();

    DefaultingValue<String> getName();

    final class BoundOption extends OptionBase {
        public final ProcessorModule source;

        public BoundOption(ProcessorModule processorModule, String name) {
            super(name);
            this.source = processorModule;
        }

        @Override
        public final Slot<Integer> valueParameter() {
            return this.source.settings.color;
        }
    }

    class OptionBase implements ParameterOption {
        public final DefaultingValue<String> name;

        public OptionBase(String name) {
            // The given name is the stored string, while the default is the empty string.
            this.name = new DefaultingValue<>(ValueHolder.createString(name), "", false);
        }

        @Override
        public Slot<Integer> valueParameter() {
            return null;
        }

        @Override
        public boolean isBound() {
            return this instanceof BoundOption;
        }

        @Override
        public final DefaultingValue<String> getName() {
            return this.name;
        }
    }
}
