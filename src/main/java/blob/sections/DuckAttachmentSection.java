/*
 * Builds a ducking Gate whose threshold, range, attack, hold and release slots are keyed by
 * strings from a NameTable, each mapped through a curve from the section's curve set. The
 * sidechain is a DuckRouteList, which takes the session from the pipeline when it is constructed
 * and casts the session model to BusEffect. Its source slot is an int option over the descriptor
 * list the router builds: an X entry at code 0, entries for each bus scope, then fixed entries for
 * the main bus.
 */
package blob.sections;

import blob.send.ChannelSend;
import blob.effects.quad.BusEffect;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.Gate;
import blob.dynamics2.SidechainRouter;
import blob.mixer20.BaseChannel;
import blob.param.curve.ParamCurveSet;
import blob.d5.Holder;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.module.ProcessorModule;
import blob.names.NameTable;
import blob.mixer19.ParameterOption;
import blob.param4.Parameter2;
import blob.pipeline.BasePipeline;
import blob.console2.ConsoleSession;
import blob.binding7.Slot;
import blob.e4.Pair2;

import java.util.ArrayList;

public final class DuckAttachmentSection extends FactoryChannel<Gate, BasePipeline<ConsoleSession, ?>> {

    public final Gate build() {
        Gate section = new Gate();
        section.settings = new ChannelSend();
        // The NameTable strings serve only as binding keys: title for threshold, description for
        // range, long name, short name and unit for the three times, and detail for the sidechain
        // source.
        NameTable source = attachmentSource;
        String param = source.getTitle();
        ParamCurveSet curves = this.curves;
        Slot<Float> slot = bindFloat(param, curves.thresholdCurve);
        section.setThreshold(slot);

        Slot<Float> slot2 = bindFloat(source.getDescription(), curves.ratioCurve);
        section.setRange(slot2);
        section.setAttack(bindFloat(source.getLongName(), curves.getCurve("duckAtt")));
        section.setHold(bindFloat(source.getShortName(), curves.getCurve("duckHld")));
        section.setRelease(bindFloat(source.getUnit(), curves.getCurve("duckRel")));

        // The raw cast hands the pipeline to DuckRouteList, which keeps only its session.
        SidechainRouter sidechain = new DuckRouteList(curves.defaultEnvelope, (BasePipeline) factory);
        // The 0 passed here equals the code of the leading X entry in the router's descriptor
        // list, and the router itself is given as the option provider.
        sidechain.setSource(bindIntOption(source.getDetail(), 0, sidechain));
        sidechain.setFilters(new EqualizerSettings());

        section.setFilter(sidechain);
        return section;
    }

    public final NameTable attachmentSource;

    public DuckAttachmentSection(BasePipeline<ConsoleSession, ?> pipelineFactory,
                                 NameTable attachmentSource) {
        super(pipelineFactory);
        this.attachmentSource = attachmentSource;
    }

    /**
     * Sidechain source list rebuilt from the session's channel array on every
     * getParameterDescriptors call.
     */
    public final static class DuckRouteList extends SidechainRouter {

        public final ConsoleSession channel;

        public DuckRouteList(GainCalculator envelope, BasePipeline pipelineFactory) {
            super(envelope);
            this.channel = (ConsoleSession) pipelineFactory.session;
        }

        @Override
        public final Holder<ParameterOption>[] getParameterDescriptors() {
            ArrayList<Holder<?>> entries = new ArrayList<>(50);
            ConsoleSession channel = this.channel;


            // Each scope pairs a bus with the base code at which its entries start.
            Pair2[] scopes = new Pair2[]{
                    new Pair2<>(((BusEffect) channel.model).inputBus, 1),
                    new Pair2<>(((BusEffect) channel.model).auxBus, 33),
                    new Pair2<>(((BusEffect) channel.model).fxReturnBus, 39),
                    new Pair2<>(((BusEffect) channel.model).stGroup, 63),
                    new Pair2<>(((BusEffect) channel.model).mixBus, 47),
                    new Pair2<>(((BusEffect) channel.model).stereoMix, 51),
                    new Pair2<>(((BusEffect) channel.model).stMatrix, 71)
            };

            entries.add(Holder.withCode(0, new ParameterOption.OptionBase("X")));

            for (Pair2 scopeEntry : scopes) {
                int stride = (Integer) scopeEntry.second;
                BaseChannel bus = (BaseChannel) scopeEntry.first;
                for (int level = 0; level < bus.count; level++) {
                    // Modules are found by the bus's offset plus level in the session's flat
                    // channel array.
                    ProcessorModule child = channel.channels[bus.offset + level];
                    if (child.channelState.active) {
                        ParameterOption.BoundOption leftOption =
                                new ParameterOption.BoundOption(child, child + " L");
                        // An active channel gets L and R entries at stride + 2*level and the next
                        // code, while an inactive one gets the module itself at stride + level;
                        // with stride 33 and level 2 that is 37 and 38 when active, 35 when not.
                        int leftCode = (level * 2) + stride;
                        entries.add(Holder.withCode(leftCode, leftOption));

                        ParameterOption.BoundOption rightOption =
                                new ParameterOption.BoundOption(child, child + " R");
                        entries.add(Holder.withCode(leftCode + 1, rightOption));
                    } else {
                        entries.add(Holder.withCode(stride + level, child));
                    }
                }
            }

            // The main bus module sits at stMain's offset and supplies eight fixed entries at
            // codes 57 to 62, 83 and 84.
            ProcessorModule main = channel.channels[((BusEffect) channel.model).stMain.offset];
            entries.add(Holder.withCode(57, new ParameterOption.BoundOption(main, "LR Pre L")));
            entries.add(Holder.withCode(58, new ParameterOption.BoundOption(main, "LR Pre R")));
            entries.add(Holder.withCode(59, new ParameterOption.BoundOption(main, "LR L")));
            entries.add(Holder.withCode(60, new ParameterOption.BoundOption(main, "LR R")));
            entries.add(Holder.withCode(61, new ParameterOption.BoundOption(main, "L+R Pre")));
            entries.add(Holder.withCode(62, new ParameterOption.BoundOption(main, "L+R")));
            entries.add(Holder.withCode(83, new ParameterOption.BoundOption(main, "PAFL L")));
            entries.add(Holder.withCode(84, new ParameterOption.BoundOption(main, "PAFL R")));
            @SuppressWarnings("unchecked")
            Holder<ParameterOption>[] result = (Holder<ParameterOption>[]) entries.toArray(new Holder[0]);
            return result;
        }

        /**
         * When the session has no channel array the label is null instead of the router's own
         * label.
         */
        @Override
        public final Parameter2 getLabel() {
            return this.channel.channels == null ? null : super.getLabel();
        }
    }
}
