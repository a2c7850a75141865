/*
 * Models one group as a processor module whose members are other channels. The constructor sets up
 * a named, colored config, a DcaEditor as the main strip and an empty SendChain as the input bus.
 * addChannel records a DcaMember, lets the editor link the member's level and on-state, and
 * appends the member's primary send to the chain. toDto and applyDto move name, color, both modes
 * and channel references to and from an IntDcaDto, and readFrom first upgrades legacy channel
 * lists. clearChannels removes all membership so that a DTO can be applied again.
 */
package blob.dca;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.Populator;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerSource;
import blob.send.ChannelSend;
import blob.sends.SendChain;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.channels.idca.IntDcaDto;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class DcaChannel extends ProcessorModule {

    /**
     * Passed to DcaEditor.setFaderMode. Mode 2 enables the main level tracker, and any non-zero
     * mode enables the per-send trackers.
     */
    public int faderMode;
    /**
     * Holds one entry per addChannel call, in call order. Nothing filters duplicates, and
     * clearChannels empties the list.
     */
    public final ArrayList<DcaMember> members;
    /**
     * Used as the target index in DcaEditor.updateState. There, -99 selects the main-fader path
     * and any other value is resolved as a send target.
     */
    public int sendMode;
    public final DcaManager manager;

    public DcaChannel(
            MixerBase<?> mixer,
            DcaManager manager
    ) {
        super(mixer.connection.eventBus);
        this.members = new ArrayList<>(5);
        // The group starts in the -99 main-fader mode until applyDto overwrites it.
        this.sendMode = -99;
        final var uiCache = mixer.routing;
        this.manager = manager;

        {
            final var colorCurve = uiCache.colorCurve;

            final var config = new DcaControl();

            // The name model defaults to "IDCA" until applyDto sets a stored name.
            final var nameModel = ValueHolder.createString("IDCA");

            config.setName(
                    new DefaultingValue<>(
                            nameModel,
                            "IDCA",
                            false
                    )
            );

            config.setColor(
                    ValueHolder.createNumeric(
                            8,
                            colorCurve
                    )
            );

            super.setConfig(config);
        }

        // The main strip must stay a DcaEditor because applyDto, addChannel and clearChannels cast
        // main to that type.
        super.setMain(
                new DcaEditor(
                        uiCache,
                        this
                )
        );

        // The input bus must stay a SendChain because addChannel and clearChannels cast it back to
        // replace its sends list.
        final var send = new SendChain();
        this.inputBus = send;
    }

    /**
     * Snapshots the current state. channelRefs come out in the order the members were added, so
     * applying the DTO rebuilds the same order.
     */
    public final IntDcaDto toDto() {
        final var dto = new IntDcaDto();

        dto.name = settings.nameModel.get();
        dto.color = settings.color.get();
        dto.faderMode = this.faderMode;
        dto.sendMode = this.sendMode;

        for(final var member : members.toArray(new DcaMember[members.size()])) {
            dto.channelRefs.add(member.channelRef);
        }

        return dto;
    }

    /**
     * Populates a fresh DTO from src. If its modelVersion is 0 or lower and its extra holds a
     * "channels" list, that list is converted to channel references. The DTO is then applied.
     * applyDto adds members without clearing existing ones, so callers that want a fresh group
     * clear it first.
     */
    public final void readFrom(
            DevsonObject src,
            MixerBase model
    ) throws DevsonException {
        // migrate legacy channel list data
        {
            final var dto = new IntDcaDto();
            Populator.populate(src, dto, false);

            if (dto.modelVersion <= 0) {
                final var extra = dto.extra;

                if (extra != null){
                    final var legacyList = extra.getValues("channels");

                    if (legacyList != null) {
                        final int[] channelIndices;

                        // If getInt(-1) returns anything other than -1, the list is read as
                        // integers directly. Otherwise each entry is read as a string and parsed.
                        if (legacyList.getInt(-1) != -1) {
                            channelIndices = legacyList.getInts();
                        } else {
                            final var size = legacyList.values.size();

                            final var names = new String[size];
                            for (int x = 0; x < size; ++x) {
                                names[x] = legacyList.getString(x, null);
                            }

                            channelIndices = new int[size];
                            for (int x = 0; x < size; ++x) {
                                final var name = names[x];
                                // Entries that are null or not numeric stay -1, and the range
                                // check below drops them. For example, names {"3", "x", null}
                                // become {3, -1, -1}.
                                channelIndices[x] = -1;

                                if(name != null) {
                                    try{
                                        channelIndices[x] = Integer.parseInt(name);
                                    } catch(NumberFormatException e) {
                                    }
                                }
                            }
                        }

                        final int channelCount = model.channels.length;
                        final var channelList = model.model.groups;

                        for (final int channelIndex : channelIndices) {
                            // Indices outside 0 to channelCount-1 are dropped. With 32 channels,
                            // both -1 and 32 are skipped.
                            if (channelIndex < 0 || channelIndex >= channelCount) {
                                continue;
                            }


                            // An index that has no ChannelRef in the model's groups is skipped
                            // too.
                            final var channelRef = ChannelRef.findByIndex(channelIndex, channelList);
                            if(channelRef == null) continue;

                            dto.channelRefs.add(channelRef);
                        }

                        // Setting extra to null and modelVersion to 1 marks the DTO as migrated.
                        // This only happens when a legacy list was present.
                        dto.extra = null;
                        dto.modelVersion = 1;
                    }
                }
            }

            this.applyDto(dto, model);
        }
    }

    /**
     * Copies name and color with a null sender and stores both modes. The fader mode is pushed to
     * the editor before any member is added, and addChannel then hands the same modes to
     * updateState. Listeners get a single notifyChanged at the end.
     */
    public final void applyDto(
            IntDcaDto dto,
            MixerBase<?> model
    ) {
        settings.nameModel.set(dto.name, null);
        settings.color.set(dto.color, null);

        this.sendMode = dto.sendMode;
        this.faderMode = dto.faderMode;
        ((DcaEditor) this.main).setFaderMode(this.faderMode);

        final var channelList = model.model.groups;

        for (final var channelRef : dto.channelRefs) {
            ProcessorModule channel = null;

            // A reference that is not found or is out of range is skipped. The resulting member
            // list can therefore be shorter than dto.channelRefs.
            try {
                channel = channelRef.resolve(
                        channelList,
                        model
                );
            } catch (ChannelRef.NotFoundException | ChannelRef.OutOfRangeException e) {
                continue;
            }

            // Passing false defers notification, so the one notifyChanged below covers the whole
            // batch.
            this.addChannel(model, channel, channelRef, false);
        }

        manager.notifyChanged(this);
    }

    @Override
    public final EqualizerSource findActiveOutput(MixerBase state) {
        return null;
    }

    @Override
    public final boolean supportsSidechain() {
        return true;
    }

    /**
     * Records a member keyed by the channel's initialIndex. The editor then attaches that
     * channel's level and on-state using the current modes, and the channel's primary send is
     * appended to the input chain.
     */
    public final void addChannel(
            MixerBase<?> mixer,
            ProcessorModule watchedChannel,
            ChannelRef channelRef,
            boolean synchronize
    ) {
        final var member = new DcaMember(
                watchedChannel.channelState.initialIndex,
                channelRef
        );

        this.members.add(member);
        ((DcaEditor) this.main).updateState(
                this.sendMode,
                this.faderMode,
                mixer,
                watchedChannel
        );

        ChannelSend send = watchedChannel.owner.createPrimaryView(watchedChannel);

        // If the owner returns no primary send, an empty ChannelSend is appended instead. Each
        // call therefore adds exactly one entry to the chain.
        if (send == null) {
            send = new ChannelSend();
        }

        // The sends list is replaced by a new copy instead of being changed in place, so anything
        // holding the previous list sees it unchanged.
        final var chain = (SendChain) this.inputBus;
        final var previousSends = chain.sends;
        final var newSends = new ArrayList<ChannelSend>(previousSends.size() + 1);
        newSends.addAll(previousSends);
        newSends.add(send);

        chain.sends = newSends;

        // Listeners are told only when synchronize is true. applyDto passes false and notifies
        // once itself.
        if(synchronize) {
            manager.notifyChanged(this);
        }
    }

    /**
     * Detaches the editor from every member, then empties the chain and the member list. It does
     * not notify the manager, so callers such as removeGroup do that themselves.
     */
    public final void clearChannels() {

        ((DcaEditor) this.main).reset();

        final var chain = (SendChain) this.inputBus;
        chain.sends = new ArrayList<>();
        members.clear();
    }
}
