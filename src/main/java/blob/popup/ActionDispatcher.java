/*
 * Routes a value-change callback to one of nine handlers, picked by the kind fixed at
 * construction, with target cast to the type that handler needs. Kinds 0 to 7 each have a case,
 * and any other kind falls to the default, which treats target as SessionParams. MuteGroupsPanel,
 * for one, registers kind 0 on its soft-key toggle so that each change refreshes its labels. If
 * kind and target type don't match, the ClassCastException appears only when a value arrives.
 */
package blob.popup;

import blob.binding7.Callback;
import blob.meters3.FeedbackPage;
import blob.meter2.MeterUpdater;
import blob.recorder.UsbPlayer;
import blob.routingsource.RoutingSourceModule;
import blob.sources2.SessionParams;
import blob.eqsetup.ParameterSetup;
import blob.binding7.Slot;
import blob.layout2.ChannelStripPresetPage;
import blob.remote2.TaskRunnable;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;

public final class ActionDispatcher implements Callback {

    /**
     * Selects the case in onValueChanged and never changes after construction.
     */
    public final int kind;
    public final Object target;

    public ActionDispatcher(int flag, Object target) {
        kind = flag;
        this.target = target;
    }

    @Override
    public final void onValueChanged(Object value, Object origin) {
        switch (kind) {

        case 0:
            MuteGroupsPanel panel = (MuteGroupsPanel)target;
            panel.updateLabels();
            break;
        case 1:
            UsbPlayer player = (UsbPlayer)target;

            float fraction = (Float)value;
            ValueHolder positionHolder = player.positionHolder;
            Slot length = player.length;
            // value is a fraction of the length. For length 200 and 0.25, position becomes 50 and
            // levelHolder gets 150 (the remaining length).
            int position = Math.round((((Integer)length.get()).intValue() * fraction));
            positionHolder.transfer(position, origin, positionHolder);
            ValueHolder vals = player.levelHolder;
            // The remainder comes from the stored positionHolder.value after the transfer above,
            // not from the local position.
            vals.transfer(((Integer)length.get()).intValue() - ((Integer)positionHolder.value).intValue(), origin, vals);
            break;
        case 2:
            ParameterSetup setup = (ParameterSetup)target;

            // The new value and origin are ignored. The work runs later, as a TaskRunnable of kind
            // 3 posted to the root node's dispatcher.
            setup.source.rootNode.dispatcher.post(new TaskRunnable(3, setup));
            break;
        case 3:
            blob.wlive.UsbPlayer livePlayer = (blob.wlive.UsbPlayer)target;
            blob.wlive.UsbPlayer.songNameChanged(livePlayer, (String)value, origin);
            break;
        case 4:
            NumericValue nv = (NumericValue)target;
            // Forwards the integer with a null origin and nv itself as the third argument.
            nv.transfer((Integer)value, (Object)null, nv);
            break;
        case 5:
            ChannelStripPresetPage page = (ChannelStripPresetPage)target;
            // ignore selection changes made by the page itself
            if(origin != page) {
                ChannelStripPreset preset = page.getSelectedPreset();
                page.stripSettings.putString("chStripSetting", preset.uuid);
            }
            break;
        case 6:
            RoutingSourceModule module = (RoutingSourceModule)target;
            int index = (Integer)value;
            if(origin != null) {
                // The index goes in the bits above the lowest byte, with the low bit set: index 3
                // becomes (3 << 8) | 1 = 769. Changes with a null origin are dropped.
                module.sourceIndex.set((index << 8) | 1, origin);
            }
            break;
        case 7:
            FeedbackPage.FeedbackDetector detector = (FeedbackPage.FeedbackDetector)target;
            boolean enabled = (Boolean)value;

            MeterUpdater updater = detector.detectionState;
            if(enabled) {
                // Starts a worker only when none is marked running and a display exists, so a
                // repeated enable does not start a second thread.
                if(updater.running != true && updater.display != null) {
                    updater.running = true;
                    updater.worker = new Thread(updater, "FeedbackReduce");
                    updater.worker.start();
                }
            }
            else {
                Thread thread = updater.worker;
                if(thread != null) {
                    // Clearing running and nulling worker lets the check above start a fresh
                    // thread on a later enable.
                    updater.running = false;
                    thread.interrupt();
                    updater.worker = null;
                }
            }
            break;
        default:
            SessionParams params = (SessionParams)target;
            params.sourceParam.set((Integer)value, origin);
            break;

        }
    }
}
