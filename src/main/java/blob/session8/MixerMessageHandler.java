/*
 * Routes values from bound slots to a mixer connection: the constructor registers loaders for five
 * action types, setOwner wires in the UdpController, and register or handle pass each value on.
 * Float values are queued on the worker, and all others go to applyValue, which turns a
 * slash-separated key into a channel name message or a DSP message and sends it with applyData.
 * The codec methods forward to the mixer's codec, so setOwner has to run before any of them and
 * before any value arrives.
 */
package blob.session8;

import blob.binding7.Slot;
import blob.callbacks.CallbackDispatcher;
import blob.connection3.AbstractConnection;
import blob.f0.Dimens;
import blob.dispatch2.WorkerRegistry;
import blob.exception.AppException;
import blob.headamp.ActionDispatcher;
import blob.loader.InstanceLoader;
import blob.message2.ChannelNameMessage;
import blob.message2.DspMessage;
import blob.mixer.sysex.SysMessage;
import blob.mixer.sysex.SysMessageVisitor;
import blob.mixsession.MixerBase;
import blob.remote2.ActionCallbacks;
import blob.remote2.RequestCallbacks;
import blob.routing.DispatchAdapter;
import blob.udp.UdpController;
import blob.util2.StringUtils;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.LinkActionDto;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.SavePresetActionDto;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.SaveSceneActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.x32.network.actions.ByteActionDto;

public final class MixerMessageHandler extends WorkerRegistry implements SysMessageVisitor {
    
    public UdpController mixer;
    
    /**
     * The container must be a DeviceSession; its handler becomes the target of every later send,
     * and any other type fails the cast.
     */
    @Override
    public final void setOwner(AbstractConnection<?, ?> dspContainer, MixerBase<?> general){
        owner = dspContainer;
        mixer = ((DeviceSession)dspContainer).handler;
    }
    
    public MixerMessageHandler(){
        super(80);
        
        // Each loader pairs a key with an adapter holding this handler and the action class it
        // loads, e.g. "link" loads LinkActionDto.
        addHandler(new InstanceLoader<>("dsp", new DispatchAdapter(17, this), KeyDto.class));
        
        addHandler(new InstanceLoader<>("link", new ActionCallbacks(14, this), LinkActionDto.class));
        addHandler(new InstanceLoader<>("sPrs", new CallbackDispatcher(21, this), SavePresetActionDto.class));
        addHandler(new InstanceLoader<>("sScn", new RequestCallbacks(13, this), SaveSceneActionDto.class));
        
        addHandler(new InstanceLoader<>("sgf", new ActionDispatcher(17, this), ByteActionDto.class));
    }
    
    @Override
    public final byte typeCode(int command){
        return mixer.codec.typeCode(command);
    }
    
    @Override
    public final <T extends SysMessage> T initDefaultValue(T command){
        mixer.codec.initDefaultValue(command);
        return command;
    }
    
    @Override
    public final <T> void register(Slot<T> ref){
        // Float values are queued on the worker. Anything else, including null, goes through
        // applyValue.
        int type = ref.get() instanceof Float? 1: 2;
        if(type == 1){
            worker.write(ref, ref.getKey());
        }else{
            T val = ref.get();
            applyValue(val, ref.getKey());
        }
    }
    
    @Override
    public final void handle(Slot<?> slot){
        Object val = slot.get();
        applyValue(val, slot.getKey());
    }
    
    public final void applyValue(Object val, String key){
        // key must be non-empty, since its first character is read.
        if('#' == key.charAt(0)){
            String[] pp = key.split("/");
            if("#chName".equals(pp[0])){
                // For "#chName/1/7" the type is 1 and the channel 7; a part that is not a number,
                // or a type outside the byte range, throws NumberFormatException, and val must be
                // a String.
                byte type = Byte.valueOf(pp[1]);
                int chcode = Integer.valueOf(pp[2]);
                ChannelNameMessage chcmd = (ChannelNameMessage) mixer.codec.obtainMessage(5);
                chcmd.type = type;
                chcmd.name = (String) val;
                chcmd.channel = chcode;
                mixer.applyData(chcmd);
                return;
            }
        }
        
        // numeric paths: channel/param/value[/extra[/extra]]
        final int[] nums = StringUtils.parseIntList(key, '/');
        // Keys with fewer than three numbers send nothing.
        if(nums.length >= 3){
            DspMessage dsp = mixer.codec.createDefaultCell();
            // Channel and parameter are cast to byte, so a number like 200 becomes -56.
            dsp.channelCode = (byte) nums[0];
            dsp.paramCode = (byte) nums[1];
            dsp.inputLevel = nums[2];
            
            // With five numbers, "3/12/5/9/40" gives output 9 and delay 40, and val is ignored;
            // with four, "3/12/5/9" gives output 9; with three, or with more than five, output is
            // 0 and the delay comes from val.
            if(nums.length == 5){
                dsp.outputLevel = nums[3];
                dsp.delayTime = nums[4];
                
                mixer.applyData(dsp);
                return;
            }else if(nums.length == 4){
                dsp.outputLevel = nums[3];
            }else{
                dsp.outputLevel = 0;
            }
            
            try{
                dsp.delayTime = Dimens.toInt(val);
            }catch(AppException ex){
                return;
            }
            mixer.applyData(dsp);
        }
    }
    
    @Override
    public final DspMessage createDefaultCell(){
        return mixer.codec.createDefaultCell();
    }
    
    @Override
    public final DspMessage initDefaultCell(DspMessage dspLevel){
        mixer.codec.initDefaultCell(dspLevel);
        return dspLevel;
    }
    
    @Override
    public final <T extends SysMessage> T createTypeByCode(int pageIndex, int capacity){
        return (T) mixer.codec.createTypeByCode(pageIndex, capacity);
    }
    
    @Override
    public final <T extends SysMessage> T createType(int messageType){
        return (T) mixer.codec.createType(messageType);
    }
    
}
