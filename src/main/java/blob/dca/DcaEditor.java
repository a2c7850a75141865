/*
 * Serves as the group's channel strip. A LevelTracker main fader observes each member's level
 * slot, and a BooleanMajority combines members' on flags. In main-fader mode, channels with
 * inserts also get per-send LevelTrackers that mirror the channel's send levels.
 * DcaChannel.addChannel calls updateState once per member, reset undoes every link, and
 * setFaderMode enables or disables the trackers. The DcaStore keeps the main tracker in factory
 * and the majority in items.
 */
package blob.dca;

import blob.scenes.BoundTask;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer19.ParameterBase;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.grouping.BooleanMajority;
import blob.grouping.LevelTracker;
import blob.grouping.ObservableValue;
import blob.param.curve.ParamCurveSet;
import blob.binding7.Slot;

import java.util.List;

public final class DcaEditor extends ChannelStrip {

    public final ParamCurveSet context;
    public final DcaChannel dcaGroup;
    public final DcaStore stateHolder;
    /**
     * Holds the bus of the first channel with inserts linked in main-fader mode. Later members'
     * routes are compared against it to decide whether their sends get linked. reset clears it.
     */
    public Bus channelSnapshot;

    public DcaEditor(
            ParamCurveSet registry,
            DcaChannel dcaGroup
    ) {
        this.context = registry;
        this.dcaGroup = dcaGroup;
        // Starts empty. updateState replaces this array the first time a channel with inserts is
        // added.
        this.sends = new SendTrack[0];

        final var decayCurve = registry.decayCurve;

        final var holder = new DcaStore();
        final var value = new LevelTracker(decayCurve);
        holder.factory = value;
        this.stateHolder = holder;

        super.setFader(value);
    }

    /**
     * targetIndex is the group's sendMode, and -99 is passed to resolveTarget as -1. Each call
     * adds one observer to the main tracker, so the observer count equals the number of members
     * linked since the last reset.
     */
    public final void updateState(
            int targetIndex,
            int faderMode,
            MixerBase model,
            ProcessorModule fader
    ) {
        final ParameterBase mapping = model.resolveTarget(
                fader,
                targetIndex == -99 ? -1 : targetIndex,
                false,
                true
        );

        final Slot<Float> source = mapping.value;
        final Slot<Boolean> flag = mapping.enabled;

        final DcaStore holder = this.stateHolder;

        final LevelTracker mainLevel = (LevelTracker) holder.factory;

        mainLevel.addObserver(source);

        // The majority is created on the first member that has an enabled slot and reused
        // afterwards.
        if (flag != null) {
            final BooleanMajority counter;

            final var currentCounter = (BooleanMajority) holder.items;
            if (currentCounter == null) {
                counter = new BooleanMajority();
            } else {
                counter = currentCounter;
            }

            holder.items = counter;

            counter.addObserver(flag);
        }

        {
            // setOn runs on every call, even while items is still null because no member has had
            // an enabled slot.
            final BooleanMajority holder2 = (BooleanMajority) holder.items;
            this.setOn(holder2);
        }

        // For a send target, the per-send mirroring below is skipped. Only on the first member is
        // the sends view built and run.
        if (targetIndex != -99) {
            if(mainLevel.observers.size() == 1) {
                final var sendsView = createSendsView(dcaGroup, model);
                sendsView.run();
            }
            return;
        }

        // On the main-fader path, only channels reporting inserts get send mirroring.
        if (fader.hasInserts()) {
            final var channelId = fader.channelState.initialIndex;
            final var bus = model.model.findBusAt(channelId);

            // The first such channel fixes both the snapshot and the send layout. It creates one
            // DcaSendLevel per channel send, with the same index, enabled unless faderMode is 0.
            if (this.channelSnapshot == null) {
                this.channelSnapshot = bus;

                SendTrack[] sends = fader.main.sends;
                final var newSends = new SendTrack[sends.length];

                for (int i = 0; i < newSends.length; ++i) {
                    SendTrack send = sends[i];

                    SendTrack copy = new DcaSendLevel(send.index);

                    copy.setLevel(new LevelTracker(this.context.decayCurve));

                    ((LevelTracker) copy.level).setEnabled(faderMode != 0);

                    newSends[i] = copy;
                }

                this.sends = newSends;
            }

            boolean unchanged = true;

            SendTrack[] sends;

            List<ChannelSlot> oldSlots = this.channelSnapshot.routes;
            List<ChannelSlot> newSlots = bus.routes;

            // Routes match only if their count matches and the bus id at each position matches.
            // For example, ids [1,2] and [1,3] differ at position 1.
            if(newSlots.size() != oldSlots.size()) {
                unchanged = false;
            } else {
                for(int x = 0; x < oldSlots.size(); ++x) {
                    final var oSlot = oldSlots.get(x);
                    final var nSlot = newSlots.get(x);

                    final var oldBus = oSlot.bus;
                    final var newBus = nSlot.bus;

                    if(oldBus.id != newBus.id) {
                        unchanged = false;
                        break;
                    }
                }
            }

            // If routing differs, this member's sends are not linked, but its main level stays
            // linked.
            if (unchanged) {
                // routing is still the same, re-link the send levels to the channel's sends
                sends = fader.main.sends;

                final SendTrack[] outSends = this.sends;

                // Loops over this.sends, which was sized from the first channel's sends, and reads
                // the member's sends at the same positions.
                for(int x = 0; x < outSends.length; ++x) {
                    SendTrack source2 = sends[x];
                    SendTrack outSend = outSends[x];

                    final Slot<Float> sendLevel = source2.level;
                    final Slot<Boolean> on = source2.getOn();

                    ((LevelTracker) outSend.level).addObserver(sendLevel);

                    if (on != null) {
                        if (outSend.enabled == null) {
                            outSend.setOn(new BooleanMajority());
                        }

                        ((BooleanMajority) outSend.enabled).addObserver(on);
                    }
                }
            }
        }

        // Runs only on the first member since the last reset: it posts a BoundTask built with 5,
        // this editor and the model on the connection's event bus.
        if(mainLevel.observers.size() == 1) {
            final var task = new BoundTask(5, this, model);

            final var document = model.connection.eventBus;
            document.post(
                    task
            );
        }
    }

    /**
     * Detaches every observer from the main tracker and drops the on-majority. It then detaches
     * each send tracker and its on-state, and empties the sends so the next updateState starts
     * over with a new snapshot.
     */
    public final void reset() {
        final var holder = this.stateHolder;

        final var source = (ObservableValue) holder.factory;
        source.detachAll();

        final var flag = (ObservableValue) holder.items;

        if (flag != null) {
            flag.detachAll();
            holder.items = null;
        }

        this.channelSnapshot = null;
        SendTrack[] sends = this.sends;

        for(SendTrack send : sends) {
            final var sendLevel = (ObservableValue) send.level;
            sendLevel.detachAll();

            final var flag2 = (ObservableValue) send.enabled;
            if (flag2 != null) {
                flag2.detachAll();
            }
        }

        this.sends = new SendTrack[0];
    }

    /**
     * Mode 2 enables the main tracker and every send tracker. Any other non-zero mode enables only
     * the send trackers, and mode 0 disables all of them. For example, mode 1 leaves the main
     * tracker disabled and the sends enabled.
     */
    public final void setFaderMode(
            int mode
    ) {
        final var mainFader = (LevelTracker) this.stateHolder.factory;

        mainFader.setEnabled(mode == 2);

        for (SendTrack send : this.sends) {
            final var sendFader = (LevelTracker) send.level;
            sendFader.setEnabled(mode != 0);
        }
    }
}
