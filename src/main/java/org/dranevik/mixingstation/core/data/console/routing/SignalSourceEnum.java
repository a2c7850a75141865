/*
 * Presents a routing signal source as a selectable option. It builds a display label from the
 * source's group and label, and it exports a DTO that also refers to the source's processing strip
 * when there is one.
 */
package org.dranevik.mixingstation.core.data.console.routing;

import blob.annotations2.FieldBinding;
import blob.d5.Option;
import blob.channel11.EqDefaults;
import blob.text.Strings;
import blob.module.ProcessorModule;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.binding7.Slot;

import org.dranevik.data.converter.enums.EnumDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class SignalSourceEnum extends Option {

    public final SignalSource signalSource;
    public final SignalGroup<SignalSource> sourceGroup;

    public SignalSourceEnum(SignalGroup<SignalSource> group, SignalSource source, int id) {
        // The source must not be null here, because its index is read while the option is built.
        super(null, id, source.index);
        this.signalSource = source;
        this.sourceGroup = group;
    }

    @Override
    public final String getValue() {
        final SignalSource source = this.signalSource;
        if (source == null) {
            return "N/A";
        }
        // A labelled source yields the group name, a space, then the label. For example, group
        // "Input" with label "Vox" gives "Input Vox"; with no group it gives "Vox".
        final Slot<String> label = source.resolveLabel();
        final SignalGroup<SignalSource> group = this.sourceGroup;
        if (label != null) {
            final StringBuilder sb = EqDefaults.builderOf((group != null) ? Strings.concat(new StringBuilder(), group.name, " ") : "");
            sb.append(label.get());
            return sb.toString();
        }
        // Sources without a label fall back to the shared group-plus-source description.
        return SignalSource.describeWithGroup(group, source);
    }

    @Override
    public final EnumDto toDto() {
        return new Dto(this);
    }


    public static class Dto extends EnumDto {

        @FieldBinding
        public ChannelRef channel;

        public Dto(SignalSourceEnum sse) {
            super(sse);
            // channel stays null when the source is not tied to a processing strip.
            ProcessorModule channelRef = sse.signalSource.sourceRef;
            if (channelRef != null) {
                this.channel = ChannelRef.fromStrip(channelRef);
            }
        }

    }

}
