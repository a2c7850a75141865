/*
 * Declares the gangMode key and a sidechain router, GangRoute, that takes its descriptors, tap and
 * filters from one sidechain source. Its source slot is a switched binding between that source and
 * a second one. The section itself only passes the strip on to FactoryChannel.
 */
package blob.sections;

import blob.derived.SwitchedBinding;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.dynamics2.SidechainRouter;
import blob.dynamics2.SidechainSource;
import blob.d5.Holder;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.model.TypedKey;
import blob.mixer19.ParameterOption;
import blob.pipeline.BasePipeline;
import blob.console2.ConsoleSession;
import blob.binding7.Slot;
import blob.strips4.ChannelStrip;

public final class GangSection extends FactoryChannel<Gate, BasePipeline<ConsoleSession, ?>> {

    public static final TypedKey<Boolean> gangModeParam = TypedKey.booleanKey("gangMode");

    public GangSection(ChannelStrip pipelineFactory) {
        super(pipelineFactory);
    }


    public static final class GangRoute extends SidechainRouter {

        public final SidechainSource route;

        @Override
        public final Holder<ParameterOption>[] getParameterDescriptors() {
            return this.route.getParameterDescriptors();
        }

        @Override
        public final Slot<Integer> getTap() {
            return this.route.getTap();
        }

        @Override
        public final EqualizerSettings getFilters() {
            return this.route.getFilters();
        }

        /**
         * route2 is used only for its source slot; descriptors, tap and filters always come from
         * route.
         */
        public GangRoute(GainCalculator gainCalculator, SidechainSource route, SidechainSource route2, Slot gangSwitch) {
            super(gainCalculator);
            this.route = route;
            // switchB and falseSource are assigned after construction, with route's source given
            // to the constructor, and the binding is installed with setSource only once all three
            // are in place.
            SwitchedBinding<Integer> binding = new SwitchedBinding<>(route.getSource());
            Slot<Integer> falseSource = route2.getSource();
            binding.switchB = gangSwitch;
            binding.falseSource = falseSource;
            this.setSource(binding);
        }
    }


}
