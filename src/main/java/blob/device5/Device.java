/*
 * Connects one MIDI input port and one MIDI output port to a swappable protocol controller, and
 * forwards raw input bytes and mixer events to the current protocol. Ports are attached when their
 * suffix matches the stored serial. Once an input is attached and an output is requested,
 * scheduleStateChange sets phase 0 and submits a task to the shared executor. setDriverId and
 * setProtocol replace the protocol by numeric id, carry its listeners over and rebuild channels on
 * the host item manager. loadSettings restores id, name, driver, spill settings, controls and port
 * serials from a DevsonObject. Connection listeners are always notified while holding the
 * listeners lock.
 */
package blob.device5;

import blob.queue.Deferred;
import blob.queue.EventTask;
import blob.queue.MessageQueue;
import blob.batchedit.DependencyRepository;
import blob.binding3.MixerSurface;
import blob.channel.ConnectionTask;
import blob.common2.CommonUtil;
import blob.control3.ButtonControl;
import blob.control3.Control;
import blob.control3.Fader;
import blob.control3.RotaryControl;
import blob.controls.ButtonLayout;
import blob.controlsurface.ButtonLayer;
import blob.controlsurface.FaderLayer;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.lcd.LcdColorController;
import blob.lcd.LcdControllerBase;
import blob.mapping2.BaseController;
import blob.mapping2.ConsoleMapper;
import blob.mapping2.SecondaryMapper;
import blob.midi4.GrowableBuffer;
import blob.items2.CollectionListener;
import blob.items2.ItemListener;
import blob.items2.ItemManager;
import blob.items2.MidiDeviceManager;
import blob.mixer17.MixerProtocol;
import blob.events2.MixerEventListener;
import blob.taskhandle.PendingNotifier;
import blob.connection2.MixerConnection;
import blob.layer3.ChannelSpillController;
import blob.surface5.SurfaceDriver;
import blob.mixer29.DeferredTask;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Device implements CollectionListener,MixerEventListener,PendingNotifier{
    /**
     * Shared placeholders meaning that no port is attached. Fields are compared against them by
     * identity (!=), so each must remain a single instance.
     */
    public static final MidiInPort EMPTY_INPUT=new MidiInPort();
    public static final MidiPortGroup EMPTY_OUTPUT=new MidiPortGroup();
    static{EMPTY_INPUT.label="[Disconnected]";EMPTY_OUTPUT.label="[Disconnected]";}
    public ItemManager host;
    public String name="";public String id;
    /**
     * state is the attached input port. inputPortSerial is the suffix that an appearing input port
     * must equal to be attached; it is never null.
     */
    public MidiInPort state=EMPTY_INPUT;public String inputPortSerial ="";
    /**
     * The chained assignment starts both fields at EMPTY_OUTPUT. onElementRemoved sets
     * requestedState to a matching port, and onElementChanged and setProtocol reset activeState.
     */
    public MidiOutPort<?>activeState,requestedState=activeState=EMPTY_OUTPUT;
    public String outputPortSerial="";
    public final MidiDeviceManager owner;
    public BaseController protocol;
    public Deferred<Void>pendingTask;
    /**
     * Raw list of ConnectionListener entries; every access synchronizes on the list itself.
     */
    public final ArrayList listeners=new ArrayList();
    public boolean started;
    /**
     * While phase is 0, scheduleStateChange returns at once. setProtocol sets it to 1 when it
     * schedules no state change.
     */
    public int phase=0;
    public Device(MidiDeviceManager manager,String id0){owner=manager;id=id0;}
    /**
     * Input bytes go straight to the current protocol, so protocol must be set before any port
     * delivers data.
     */
    @Override public final void onRawData(byte[]data0,int dataRemaining){protocol.onRawData(data0,dataRemaining);}
    public final void addListener(ConnectionListener listener){synchronized(listeners){listeners.add(listener);}}
    /**
     * Registers on the protocol's own list; setProtocol copies that list into a new protocol, so
     * the registration survives a protocol swap.
     */
    public final void addProtocolListener(MixerEventListener eventListener){
        BaseController proto=protocol;
        synchronized(proto.listeners){proto.listeners.add(eventListener);}
    }
    /**
     * When phase is already 0, returns a completed Deferred and schedules nothing. Otherwise it
     * records the new Deferred in pendingTask, sets phase 0 (listeners get onStart), and submits a
     * DeferredTask holding this device, the port, that same Deferred and 1.
     */
    public final Deferred<Void> scheduleStateChange(MidiOutPort<?>state){
        if(phase==0)return Deferred.of(null);
        Deferred<Void> deferred=new Deferred<>();
        pendingTask=deferred;
        setPhase(0);
        CommonUtil.environment.getExecutor().submit(new DeferredTask(this,state,deferred,1));
        return deferred;
    }

    /**
     * Restores id and name, keeping the current values when keys are absent. It then sets the
     * driver and blocks on it, so the controls below are handled by the new protocol. It returns
     * whether the protocol or any matched control accepted the data.
     */
    public final boolean loadSettings(DevsonObject object)throws DevsonException{
        id=object.getString("id",id);
        name=object.getString("name",name);
        setDriverId(object.getInt(0,"driverId"),false).await();
        DevsonObject cm=object.getObject("cm");
        ItemManager man=host;
        BaseController proto=protocol;
        // The manager stays deactivated while items change; both the normal path and the error
        // path reactivate it only if it was active before.
        boolean wasActive=man.active;
        man.deactivate();
        DependencyRepository context=man.context;
        boolean handled=false;
        {
            ChannelSpillController manager=((ChannelSpillController)context.dao);
            int soFConfig=cm.getInt(-3,"SoFConfig");
            // A saved -2 is treated like a missing key, which yields -3.
            if(soFConfig==-2)soFConfig=-3;
            // The same mode value feeds both the enabled and the level bindings, and each binding
            // is notified so its observers refresh.
            manager.mode=soFConfig;
            ChannelSpillController.BoolAdapter sofValue=manager.enabledBinding;
            sofValue.value=soFConfig;
            sofValue.notifyChanged(sofValue);
            ChannelSpillController.IntAdapter sofTargetValue=manager.levelBinding;
            sofTargetValue.value=soFConfig;
            sofTargetValue.notifyChanged(sofTargetValue);
            // chOffset takes priority, then layerOffset, then 0. For example, {layerOffset:8}
            // gives 8 and {layerOffset:8, chOffset:16} gives 16.
            int layerOffset=cm.getInt(cm.getInt(0,"layerOffset"),"chOffset");
            ChannelSpillController.OffsetAdapter offsetValue=manager.offsetBinding;
            offsetValue.offset=layerOffset;
            offsetValue.notifyChanged(offsetValue);
            manager.selectLayer(cm.getInt(-1,"lSg"));
        }
        try{
            Device session=man.session;
        // handled starts as the protocol's canHandle result and is then ORed with the load result
        // of each matched existing control.
        handled=proto.canHandle(cm);
        for(DevsonObject iterator: cm.getObjects("controllers",new DevsonObject[0])){
            Control ctrl=null;
            // Types 0, 1 and 2 build a new fader, rotary or button control on the manager's
            // context and session. Any other type, including a missing one (read as -1), leaves
            // ctrl null.
            switch(iterator.getInt(-1,"type")){
                case 0:ctrl=new Fader(context,session);break;
                case 1:ctrl=new RotaryControl(context,session);break;
                case 2:ctrl=new ButtonControl(context,session);break;
                default:
            }
            if(ctrl==null)ctrl=null;
            else ctrl.load(iterator);
            if(ctrl==null){
                // no built-in control of this type: apply the settings to the existing control with the same uid
                String uid=proto.localize(iterator.getString("uid",null));
                for(Object item : man.items){
                    Control element=(Control)item;
                    String uidSee=element.getUid();
                    if(uidSee==null)continue;
                    if(!uidSee.equals(uid))continue;
                    handled|=element.load(iterator);
                    for(ItemListener itemListener:man.listeners){
                        itemListener.onItemRemoved(element);
                    }
                    break;}
            }else man.addItem(ctrl).await();
        }}catch(NullPointerException e){
            e.printStackTrace();
            if(wasActive)man.activate();
            throw new DevsonException("Could not load settings: "+e.getMessage());
        }
        if(wasActive)man.activate();
        // Missing keys keep the current serials, and a null result becomes "", so the fields stay
        // non-null for the suffix comparisons.
        inputPortSerial=object.getString("inputPortSerialNr",inputPortSerial);
        outputPortSerial=object.getString("outputPortSerialNr",outputPortSerial);
        if(inputPortSerial==null)inputPortSerial="";
        if(outputPortSerial==null)outputPortSerial="";
        // Runs only after both serials are set, so the ConnectionTask handed to the owner's event
        // bus sees the loaded values.
        owner.appHost.eventBus.execute(new ConnectionTask(4,owner,this));
        return handled;
    }

    /**
     * Acts only on the attached input: deactivates it, clears its sink, falls back to EMPTY_INPUT
     * and sends onOpen to connection listeners.
     */
    @Override public final void onTargetAdded(MidiInPort port){
        if(state!=port)return;
        port.setActive(false);
        port.setSink(null);
        state=EMPTY_INPUT;
        synchronized(listeners){
            for(ConnectionListener listener:(ArrayList<ConnectionListener>)listeners)listener.onOpen();
        }
    }

    /**
     * Attaches a port whose suffix equals inputPortSerial, unless it is already attached. A
     * previous input is released first through onTargetAdded. The new port gets this device as
     * sink and listeners get onStop. If an output is also requested, a state change is scheduled
     * for it.
     */
    @Override public final void onTargetRemoved(MidiInPort state){
        if(this.state!=state&&state.suffix.equals(inputPortSerial)){
            if(this.state!=EMPTY_INPUT)onTargetAdded(this.state);
            this.state=state;
            state.setSink(this);
            synchronized(listeners){
                for(ConnectionListener listener:(ArrayList<ConnectionListener>)listeners)listener.onStop();
            }
            MidiOutPort<?>state2=requestedState;
            if(this.state!=EMPTY_INPUT&&state2!=EMPTY_OUTPUT)scheduleStateChange(state2);
        }
    }

    /**
     * Acts only on the active output: it is deactivated, and both active and requested output
     * return to EMPTY_OUTPUT under the listener lock before onClose is sent.
     */
    @Override public final void onElementChanged(MidiOutPort<?>port){
        if(activeState!=port)return;
        port.setActive(false);
        synchronized(listeners){
        activeState=EMPTY_OUTPUT;
        requestedState=EMPTY_OUTPUT;
        for(ConnectionListener listener:(ArrayList<ConnectionListener>)listeners)listener.onClose();
    }}

    @Override public final void onElementRemoved(MidiOutPort<?>state){
        // Matches by outputPortSerial and ignores the already active port. The current active
        // output is released before the new one is recorded as requested. A state change starts
        // only when an input is attached too.
        if(activeState!=state&&state.suffix.equals(outputPortSerial)){
            if(activeState!=EMPTY_OUTPUT)onElementChanged(activeState);
            requestedState=state;
            if(this.state!=EMPTY_INPUT && state!=EMPTY_OUTPUT)scheduleStateChange(state);
        }
    }

    /**
     * Builds a LoadOp for the host's message queue. Off the queue thread it posts the op with a
     * Deferred and returns that Deferred. Callers such as loadSettings await that Deferred.
     */
    public final Deferred<Void>setDriverId(int id,boolean onlyDisconnect){
        MessageQueue queue=host.context.getMessageQueue();
        LoadOp op=new LoadOp(this,queue,id,onlyDisconnect);
        Deferred<Void> deferred=new Deferred<>();
        // run directly when already on the queue's thread
        if(queue.thread==Thread.currentThread())return op.get();
        queue.post(new EventTask(0,op,deferred));
        return deferred;
    }

    /**
     * Every call notifies all connection listeners with onStart, whatever the new value is.
     */
    public final void setPhase(int phase) {
        this.phase = phase;
        synchronized(listeners){
            for(ConnectionListener listener:(ArrayList<ConnectionListener>)listeners)listener.onStart();
        }
    }

    /**
     * Returns a completed Deferred when the current protocol's itemCount() equals id; otherwise
     * the old protocol is stopped before being replaced.
     */
    public final Deferred<Void>setProtocol(int id,boolean onlyDisconnect){
        BaseController proto0=protocol;
        if(proto0!=null){
            if(proto0.itemCount()==id)return Deferred.of(null);
            proto0.onStop();
        }
        BaseController proto=null;
        // Ids 1 to 9 select a specific controller, and any other id, 0 included, falls back to
        // SecondaryMapper. Ids 8 and 9 also set the new controller's state to 0.
        switch(id){
            case 1:proto=new ConsoleMapper(this);break;
            case 2:proto=new ButtonLayer(this);break;
            case 3:proto=new FaderLayer(this);break;
            case 4:proto=new LcdControllerBase(this);break;
            case 5:proto=new LcdColorController(this);break;
            case 6:proto=new ButtonLayout(this);break;
            case 7:proto=new MixerSurface(this);break;
            case 8:{MixerProtocol p=new MixerProtocol(this);proto=p;p.state=0;}break;
            case 9:{SurfaceDriver master=new SurfaceDriver(this);proto=master;master.state=0;}break;
            default:proto=new SecondaryMapper(this);
        }

        // Both lists are locked while the old protocol's listeners are copied, so registrations
        // made through addProtocolListener carry over.
        if(proto0!=null){synchronized(proto.listeners){synchronized(proto0.listeners){proto.listeners.addAll(proto0.listeners);}}}
        protocol=proto;
        MidiOutPort<?>previous=activeState;
        // Both ports are deactivated and the active output is cleared before the host is
        // deactivated and channels are rebuilt from the old protocol.
        previous.setActive(false);state.setActive(false);
        activeState=EMPTY_OUTPUT;
        host.deactivate();
        proto.rebuildChannels(proto0,host,onlyDisconnect);
        // Until started is set, the host stays inactive and the new protocol is not started.
        if(started){
            host.activate();
            proto.onStart();
        }
        if(owner!=null)owner.refreshThrottle();
        // With an input attached and a previously active output, that output is re-applied through
        // scheduleStateChange. Otherwise phase becomes 1; for example, with state still
        // EMPTY_INPUT the method ends with phase 1 and a completed Deferred.
        if(state!=EMPTY_INPUT&&previous!=EMPTY_OUTPUT)return scheduleStateChange(previous);
        setPhase(1);
        return Deferred.of(null);
    }

    @Override public final boolean hasPending(){throw null;}
    /**
     * From here on, each mixer event is passed unchanged to whatever protocol is current at the
     * moment of the call.
     */
    @Override public final void onSelect(int idx){protocol.onSelect(idx);}
    @Override public final void onNameChanged(int target,int idx){protocol.onNameChanged(target,idx);}
    @Override public final void onFaderChanged(int target,int idx,int level){protocol.onFaderChanged(target,idx,level);}
    @Override public final void onMessage(GrowableBuffer msg){protocol.onMessage(msg);}
    @Override public final void onVolumeChanged(int target,int idx,int level){
        protocol.onVolumeChanged(target,idx,level);
    }
    @Override public final void onPanChanged(int target,int idx,int level){protocol.onPanChanged(target,idx,level);}
    @Override public final void onCompChanged(int target,int idx,int level){protocol.onCompChanged(target,idx,level);}
    @Override public final void onGateChanged(int target,int idx,int level){protocol.onGateChanged(target,idx,level);}
    @Override public final void onEqChanged(int target,int level){protocol.onEqChanged(target,level);}
    @Override public final void onInsertChanged(int channelIndex, int inserts, int inserts1) {
        protocol.onInsertChanged(channelIndex, inserts, inserts1);
    }
    @Override public final void onSendLevel(int target,int idx,int level,int lr){protocol.onSendLevel(target,idx,level,lr);}
    @Override public final void onSendPanChanged(int target,int idx,int level,int lr){protocol.onSendPanChanged(target,idx,level,lr);}
    @Override public final void onRouting(int source,int destination){protocol.onRouting(source,destination);}
    @Override public final void onMuteChanged(int channelIndex){protocol.onMuteChanged(channelIndex);}
    @Override public final void notifyChanged(){protocol.notifyChanged();}
    /**
     * Uses the same lock as addListener, so removal never overlaps a notification loop.
     */
    public final void removeListener(ConnectionListener listener){synchronized(listeners){listeners.remove(listener);}}
    /**
     * Removes only from the current protocol; listeners copied into an earlier protocol are
     * unaffected.
     */
    public final void removeProtocolListener(MixerEventListener eventListener){
        BaseController proto=protocol;
        synchronized(proto.listeners){proto.listeners.remove(eventListener);}
    }
}
