/*
 * Stereo link control with an in-memory enable holder that has this section as its listener, plus
 * a link-mode holder starting at 0. Each enable change first stops any running property chain. On
 * enable, a locked chain is started between the enabledSignal slots of the pair from
 * createPipeline, provided this channel is first in the pair. Changes that carry a source are then
 * sent to the console as a link action.
 */
package blob.sections;

import blob.propertychain.PropertyChain;
import blob.dynamics2.StereoLinker;
import blob.module.ProcessorModule;
import blob.pipeline.SecondaryPipeline;
import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.e4.Pair2;

import java.io.IOException;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.LinkActionDto;

public final class LinkSection extends StereoLinker implements Callback<Boolean> {
    public final ValueHolder linkMode;
    public PropertyChain<Boolean> pendingLink;

    public LinkSection(SecondaryPipeline factory) {
        super(factory);
        linkMode = new ValueHolder<>(0);
        ValueHolder enabledHolder = new ValueHolder<>(false);
        enabledHolder.addListener(this);
        this.setEnabled(enabledHolder);
    }


    @Override
    public final void onValueChanged(Boolean value, Object source) {
        boolean enabled = value;

        PropertyChain<Boolean> chain = this.pendingLink;
        if (chain != null) {
            chain.stop();
            this.pendingLink = null;
        }


        if (enabled) {
            Pair2<ProcessorModule, ProcessorModule> channels = createPipeline();

            // Returning here also skips sending, so nothing goes out when this channel is not
            // first in the pair or either enable signal is missing.
            if (channels.first != this.channel) {
                return;
            }

            Slot<Boolean> leftChannel = channels.first.enabledSignal;
            Slot<Boolean> rightChannel = channels.second.enabledSignal;

            if (leftChannel == null || rightChannel == null) {
                return;
            }


            pendingLink = new PropertyChain<>(leftChannel, rightChannel);

            pendingLink.locked = true;
            pendingLink.start(false, false);
        }

        // Only changes that carry a source reach sendLink; a null source updates the chain alone.
        if (source != null) {
            // I/O failures while sending are ignored; anything else propagates.
            try {
                sendLink();
            } catch (Exception e) {
                if (!(e instanceof IOException)) {
                    throw e;
                }
            }
        }
    }

    public final void sendLink() {
        ProcessorModule module = this.channel;
        int first = module.channelState.index;
        int second;
        // An even index pairs with the one after it, so index 4 gives left 4 and right 5; an odd
        // index is moved up instead, so index 5 gives left 6 and right 5.
        if (first % 2 == 0) {
            second = first + 1;
        } else {
            second = first;
            first++;
        }


        LinkActionDto data = new LinkActionDto();
        data.enabled = this.enabled.get();
        // linkMode must hold an Integer, or this cast throws.
        data.scope = (Integer) this.linkMode.value;
        data.leftChannelId = first;
        data.rightChannelId = second;

        this.session.scheduler.dispatch(data, "link");


    }
}
