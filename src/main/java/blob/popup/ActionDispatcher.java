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

/**
 * One Callback serving several targets. kind decides how target is cast, and a mismatched pair
 * throws ClassCastException.
 */
public final class ActionDispatcher implements Callback {

    public final int kind;
    public final Object target;

    public ActionDispatcher(int flag, Object target) {
        kind = flag;
        this.target = target;
    }

    @Override
    public final void onValueChanged(Object p0, Object p1) {
        switch (kind) {

        case 0:
            MuteGroupsPanel g = (MuteGroupsPanel)target;
            g.updateLabels();
            break;
        case 1:
            UsbPlayer p = (UsbPlayer)target;

            float fraction = (Float)p0;
            ValueHolder h = p.positionHolder;
            Slot t = p.length;
            // p0 is a fraction of the length. For length 200 and 0.25, position becomes 50 and
            // levelHolder gets 150 (the remaining length).
            int position = Math.round((((Integer)t.get()).intValue() * fraction));
            h.transfer(position, p1, h);
            ValueHolder vals = p.levelHolder;
            vals.transfer(((Integer)t.get()).intValue() - ((Integer)h.value).intValue(), p1, vals);
            break;
        case 2:
            ParameterSetup setup = (ParameterSetup)target;

            // The work is posted to the source's executor instead of running on the calling
            // thread.
            setup.source.rootNode.dispatcher.post(new TaskRunnable(3, setup));
            break;
        case 3:
            blob.wlive.UsbPlayer v = (blob.wlive.UsbPlayer)target;
            blob.wlive.UsbPlayer.songNameChanged(v, (String)p0, p1);
            break;
        case 4:
            NumericValue nv = (NumericValue)target;
            nv.transfer((Integer)p0, (Object)null, nv);
            break;
        case 5:
            ChannelStripPresetPage sc = (ChannelStripPresetPage)target;
            // ignore selection changes made by the page itself
            if(p1 != sc) {
                ChannelStripPreset cv = sc.getSelectedPreset();
                // getSelectedPreset must not return null here.
                sc.stripSettings.putString("chStripSetting", cv.uuid);
            }
            break;
        case 6:
            RoutingSourceModule mm = (RoutingSourceModule)target;
            int ni = (Integer)p0;
            // Changes without a source are ignored.
            if(p1 != null) {
                // Packs the index above 8 bits with the low bit set. For example, index 3 becomes
                // 0x301 (769).
                mm.sourceIndex.set((ni << 8) | 1, p1);
            }
            break;
        case 7:
            FeedbackPage.FeedbackDetector fd = (FeedbackPage.FeedbackDetector)target;
            boolean bk = (Boolean)p0;

            MeterUpdater km = fd.detectionState;
            if(bk) {
                // Starts only when not already running and a display exists, so a repeated true
                // never spawns a second thread.
                if(km.running != true && km.display != null) {
                    km.running = true;
                    km.worker = new Thread(km, "FeedbackReduce");
                    km.worker.start();
                }
            }
            else {
                Thread thread = km.worker;
                if(thread != null) {
                    // Clears the flag and the thread reference so a later true starts a fresh
                    // thread.
                    km.running = false;
                    thread.interrupt();
                    km.worker = null;
                }
            }
            break;
        default:
            // Every kind from 8 upward lands here.
            SessionParams sj = (SessionParams)target;
            sj.sourceParam.set((Integer)p0, p1);
            break;

        }
    }
}
