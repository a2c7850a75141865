/*
 * Requests the mixer's state as a sync task and reports progress in three steps. startSync always
 * sends messages 33 and 6, and sends ten further requests only when mixerInfo.mixerState is not
 * yet valid, so mixerInfo must be set before it runs. advanceProgress counts the steps.
 */
package blob.session8;

import blob.console2.ConsoleSession;
import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.parser3.ChannelParser;
import blob.sync2.SyncController;
import blob.udp.UdpController;

import java.util.List;

/** try to retrieve all config states from the mixer */
public final class MixerSyncTask extends SyncController {
    
    public final UdpController mixer;
    public ConsoleSession mixerInfo;
    public int completedSteps = 0;
    public ChannelParser levelMeter;
    
    @Override
    public final void wakeWaiters(){
        
    }
    
    
    public final void advanceProgress(){
        if(this.running){
            // Integer arithmetic gives 33, 66 and then 100; the third step calls complete, and
            // calls while not running count nothing.
            this.setProgress(100 * (++completedSteps) / 3);
            if(completedSteps == 3){
                complete();
            }
        }
    }
    
    @Override
    public final void startSync(){
        final UdpController mixer = this.mixer;
        mixer.applyData(mixer.codec.obtainMessage(33));
        mixer.applyData(mixer.codec.obtainMessage(6));
        if(mixerInfo.mixerState.valid){
            return;
        }
        mixer.applyData(mixer.codec.obtainMessage(14));
        mixer.applyData(mixer.codec.obtainMessage(16));
        mixer.applyData(mixer.codec.obtainMessage(31));
        mixer.applyData(mixer.codec.obtainMessage(38));
        mixer.applyData(mixer.codec.obtainMessage(43));
        mixer.applyData(mixer.codec.obtainMessage(41));
        mixer.applyData(mixer.codec.obtainMessage(36));
        mixer.applyData(mixer.codec.obtainMessage(35));
        mixer.applyData(mixer.codec.obtainMessage(12));
        mixer.applyData(mixer.codec.obtainMessage(22));
    }
    
    /**
     * A null op skips the list entirely, and items with a negative getIndex are left out, so items
     * with indexes 2, -1 and 0 merge only the 2 and 0 ones.
     */
    public static <T extends Indexed> void forEachValid(Combinable<T> op, List<T> o){
        if(op != null){
            for(int i = 0; i< o.size(); i++){
                T val = o.get(i);
                if(val.getIndex() < 0){
                    continue;
                }
                op.merge(val);
            }
        }
    }
    
    public MixerSyncTask(UdpController receiver){
        super(18000);
        mixer = receiver;
    }
    
}
