/*
 * Snapshots a mixer session's model for clients: channel types built from its buses, a strip color
 * list, the default level as the dbfs offset, the total channel count, and the RTA levels when an
 * RTA exists.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixer6.MixerColor;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;

import java.util.ArrayList;
import java.util.List;

public class ConsoleInformationDto {

    public ConsoleInformationDto(MixerBase<?> session) {
        MixerModel model = session.model;
        List<Bus> buses = model.getBuses();
        for (Bus bus : buses) {
            this.channelTypes.add(new ChannelTypeDto(bus));
        }

        this.dbfsOffset = model.getDefaultLevel();
        this.totalChannels = model.getTotalChannels();

        // Only the strip colors for index 0 are listed; each gives its value as the name and its
        // colorKey as the styleClass.
        for (MixerColor color : model.getStripsFor(0)) {
            ChannelColorDto item = new ChannelColorDto();
            item.name = color.value;
            item.styleClass = color.colorKey;
            this.channelColors.add(item);
        }

        RoutedSlider rta = session.rta;
        if (rta != null) {
            // The array is assigned, not copied, so it is shared with the slider; without an RTA
            // the field keeps its empty default.
            this.rtaFrequencies = rta.levels;
        }
    }

    public static class ChannelTypeDto {
        public ChannelTypeDto(Bus bus) {
            this.name = bus.name;
            this.shortName = bus.label;
            this.type = bus.type;
            this.offset = bus.offset;
            this.count = bus.count;
            this.stereo = bus.stereo;
            // The parent bus is converted recursively, so a chain of parents yields a chain of
            // nested ChannelTypeDto objects; without a parent, monoParent stays null.
            if (bus.parent != null) {
                this.monoParent = new ChannelTypeDto(bus.parent);
            }
            // Each route becomes a signal target, in the order the bus lists them.
            for (ChannelSlot cst : bus.routes) {
                this.signalTargets.add(new ChannelSignalTargetDto(cst));
            }
        }

        @FieldBinding
        public List<ChannelSignalTargetDto> signalTargets = new ArrayList<>();

        @FieldBinding
        public String name;

        @FieldBinding
        public String shortName;

        @FieldBinding
        public int type;

        @FieldBinding
        public int offset;

        @FieldBinding
        public int count;

        @FieldBinding
        public boolean stereo;

        @FieldBinding
        public ChannelTypeDto monoParent;

    }

    /**
     * Carries only type and stereo, so signal targets can reference a bus without recursing into
     * its parents or routes.
     */
    public static class MinimalChannelTypeDto {
        public MinimalChannelTypeDto(Bus cst) {
            this.type = cst.type;
            this.stereo = cst.stereo;
        }

        @FieldBinding
        public int type;

        @FieldBinding
        public boolean stereo;
    }

    public static class ChannelSignalTargetDto {
        public ChannelSignalTargetDto(ChannelSlot sig) {
            this.channelType = new MinimalChannelTypeDto(sig.bus);
            // count is the route's slot count, taken once at construction since both fields are
            // final.
            this.count = sig.getSlotCount();
        }

        @FieldBinding
        public final MinimalChannelTypeDto channelType;

        @FieldBinding
        public final int count;
    }

    public static class ChannelColorDto {
        @FieldBinding
        public String name;

        @FieldBinding
        public String styleClass;
    }

    @FieldBinding
    public List<ChannelTypeDto> channelTypes = new ArrayList<>();

    @FieldBinding
    public List<ChannelColorDto> channelColors = new ArrayList<>();

    @FieldBinding
    public float[] rtaFrequencies = new float[0];

    @FieldBinding
    public float dbfsOffset;

    @FieldBinding
    public int totalChannels;
}
