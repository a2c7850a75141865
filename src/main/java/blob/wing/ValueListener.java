/*
 * Holds one Callback class whose reaction to a value change is chosen by kind, fixed at
 * construction. Each kind casts target, and usually the new value, to its own type and then
 * refreshes, forwards or clears something on that target. Kinds 6 and 8, and any kind without a
 * case, reach the default branch and treat target as a FollowOutputNode.
 */
package blob.wing;

import blob.dynamics9.TapDelayEffect;
import blob.amm.AmmMixerChannel;
import blob.dsp.control.UsbPlayer;
import blob.mixer11.MixerApp;
import blob.recorder.MultitrackPlayer;
import blob.pref.ValueHolder;
import blob.routingnodes.FollowOutputNode;
import blob.wlive.WLiveCards;
import blob.binding.DelayParam;
import blob.dispatch2.Registry;
import blob.dispatch2.ReplayRegistry;
import blob.layout.LayoutStrip;
import blob.shared.MessageBlock;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.settings.SettingsPanel;

import java.util.concurrent.atomic.AtomicInteger;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class ValueListener implements Callback {
    public final int kind;
    public final Object target;

    public ValueListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValueChanged(Object sourceValue, Object source) {
        switch(kind) {
            case 0:
                ((LinkedSource) target).notifyChanged(source);
                break;
            case 1:
                ((DelayParam) target).apply();
                break;
            case 2:
                AmmMixerChannel channel = (AmmMixerChannel) target;
                Integer index = (Integer) sourceValue;
                // Acts only on changes with a null source and stores the index plus one: an index
                // of 0 becomes 1 in enabled.
                if(source == null) {
                    ValueHolder enabled = channel.enabled;
                    enabled.transfer(index+1, null, enabled);
                }
                break;
            case 3:
                MultitrackPlayer player = (MultitrackPlayer) target;
                Integer id = (Integer) sourceValue;
                // Only changes that carry a source switch the player mode; changes with a null
                // source are ignored.
                if(source != null) {
                    player.setMode(id);
                }
                break;
            case 4:
                SettingsPanel.ScopeTable section = (SettingsPanel.ScopeTable) target;
                Boolean isPageVisible = (Boolean) sourceValue;
                // The visibility value is not used; every change reloads the table.
                section.table.reload();
                break;
            case 5:
                WLiveCards.WLiveSession liveSession = (WLiveCards.WLiveSession) target;
                Integer index2 = (Integer) sourceValue;
                Registry dispatcher = liveSession.dispatcher;
                // Replay registries get nothing. Any other dispatcher receives a KeyDto carrying
                // the marker list's key.
                if(!(dispatcher instanceof ReplayRegistry)) {
                    KeyDto dto = new KeyDto();
                    dto.key = liveSession.markerList.key;
                    dispatcher.dispatch(dto, "nr");
                }
                break;
            case 7:
                Slot valueSource = (Slot) target;
                Integer intValue = (Integer) sourceValue;
                // Forwards the integer to the slot with a null source.
                valueSource.set(intValue, null);
                break;
            case 9:
                UsbPlayer usbPlayer = (UsbPlayer) target;
                Integer index3 = (Integer) sourceValue;
                // Any index change empties the file list; the index itself is not read.
                usbPlayer.files.clear();
                break;
            case 10:
                TapDelayEffect.FeedbackControls feedback = (TapDelayEffect.FeedbackControls) target;
                Boolean isOn = (Boolean) sourceValue;
                // The layout depends on the BPM sync switch, so the drawable is rebuilt.
                feedback.invalidateDrawable();
                break;
            case 11:
                MixerApp session = (MixerApp) target;
                int newPageId = (Integer) sourceValue;
                // The channel lists are rebuilt only when the mask changed a pair of input channels.
                if(new MessageBlock(0, session).updateRouteStates(((LayoutStrip) session.model).inputBus, newPageId, new AtomicInteger(0))) {
                    session.buildChannelLists();
                    session.scheduleTask();
                }
                break;
            // Kinds 6 and 8, and every kind without a case, land here.
            default:
                FollowOutputNode followNode = (FollowOutputNode) target;
                Boolean isEnabled = (Boolean) sourceValue;
                // A null value throws NullPointerException. When +1 is switched on, follow is
                // forced back to false.
                if(isEnabled) {
                    ValueHolder activeHolder = followNode.followEnabled;
                    activeHolder.transfer(Boolean.FALSE, source, activeHolder);
                }
        }
    }
}
