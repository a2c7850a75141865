/*
 * Hosts the editor for one effect slot of a rack, with an optional list of the slot's routed
 * channels below it. bindItem stores the rack, slot index and observable, attaches an RtaSession
 * for the slot path, rebuilds the TrackPanel strips from the console routing and then calls bind.
 * bind discards the current editor and creates a new one from the view factory. SelectionListener
 * calls bind again whenever the observed value changes while a session exists, and getRoot
 * detaches the session and the listener.
 */
package blob.fxpanel3;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.dca.DcaStore;
import blob.f0.Dimens;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.rack3.ChannelState;
import blob.rack3.ParamKeys;
import blob.processor.ViewFactory;
import blob.binding6.BindingTable;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.screen.ActivityNavigator;
import blob.rta2.RtaSession;
import blob.console5.ByteArrayCodec;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class SelectionPanel extends SimpleActorGroup implements Binder2 {

	public final DcaStore headerView;

	public final TrackPanel groupPanel;

	public final MixerBase<?> model;
	
	public final SelectionListener listener;

	public BaseMenuPanel current;

	/**
	 * Passed to setCompact of each new editor.
	 */
	public boolean expanded;

	/**
	 * When true, each new editor is locked before binding, and the track panel is neither refilled
	 * nor placed in the layout.
	 */
	public boolean locked;

	//--BINDING DATA
	public EffectRack<?> selected;

	public int index;

    public Slot<Integer> indexObservable;

	public RtaSession binding;
		
	public SelectionPanel(MixerBase<?> model, ActivityNavigator context) {
		super(context);
		
		this.locked = false;
		this.groupPanel = new TrackPanel(this.context);
		this.listener = this.new SelectionListener();
		
		this.addChild(groupPanel);
		
		this.headerView = new DcaStore(context);

		this.model = model;
	}

    public final class SelectionListener implements Callback {   
        @Override
        public final void onValueChanged(Object srouce, Object event)
        {
            Integer i = (Integer) srouce;

            //--rebuild the view while bound
            if (binding != null) {
                bind(null, null, event);
            }
        }
    }

	@Override
	public final void updateLayout() {
		if (this.boundsWidth == 0f)
			return;
		
		BorderLayout layout = new BorderLayout(Dimens.baseSpacing);
		
		if(this.current!=null) layout.centerChild = this.current;
		
		if(!this.locked) {
			// The strip list is placed only when the panel is taller than 350 large spacings;
			// otherwise the editor takes the whole area.
			if (this.groupPanel.visible && this.boundsHeight > Dimens.largeSpacing * 350) {
				layout.bottomChild = groupPanel;
			}
		}
		
		layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth,
				this.boundsHeight);
	}
	
	//--- BINDING

	@Override
	public final void bind(Node2 source, String path, Object event) {
		
		//--dispose the current view!
		if(current!=null){
			// The old editor is disposed and its getRoot run, which in BaseMenuPanel clears its
			// subscription, before it leaves the children list.
			current.disposeAll();
			current.getRoot();
			children.remove(current);
		}
		
		//--SELECTED EFFECT!
		Effect ef= (Effect) selected.effects.get(index);
		ViewFactory p = ((AbstractMixerScreen) headerView.factory).engine.createScaler();
		
    	BaseMenuPanel ch = p.createView(ef, context);
    	if(ch==null) ch = new ListPanel(context);
		
		// lock has to come before bind, because BaseMenuPanel.bind skips binding the I/O strips
		// only when compact is already set.
		if(locked) ch.lock();
		ch.setCompact(expanded);
		
		//--BIND SELECTED CHANNEL
		ChannelState c = selected.getSlotInfo(index, indexObservable.get());

		// The editor gets the observable's current value, so a change of that value rebuilds the
		// editor through the listener.
		ch.bind(ef,c,indexObservable.get(),model);
		current=ch;
		children.add(ch);
		
		updateLayout();
	}
	
	public final void bindItem(final EffectRack rack, final int index, 
		final ValueHolder indexObservavble)
	{
		// The previous session and listener are released first, so the old observable stops
		// calling back into this panel.
		if (this.binding != null) {
			this.binding.detach();
			this.indexObservable.removeListener(this.listener);
			this.binding = null;
		}
		
		//--VIEW TO DISPLAY
		this.selected = rack;
		this.index = index;
		this.indexObservable = indexObservavble;
		
		// The listener is removed together with the binding, in getRoot() or on the next bindItem().
		this.indexObservable.addListener(this.listener);
		// The session id joins the rack path, the RACKS key and the slot index.
		String id = ByteArrayCodec.join(rack.getPath(),ParamKeys.RACKS,index);
		
		final RtaSession binding = new RtaSession(this, id); 
		this.binding = binding;
		binding.attach(rack);
		
		if(!locked)
		{
			EffectModule module =rack.modules[index];
			TrackPanel t = this.groupPanel;
			ActivityNavigator context = t.context; 
			ArrayList channels = t.channels;
			ConsoleRouting routeInfo = this.model.createBridge();
			
			if(routeInfo == null) {
				t.visible = false;
			}
			else {
				
				// Strips from an earlier binding stop listening to their route's balance before
				// they are dropped.
				for (Object o : channels) {
					TrackPanel.ChannelStrip s = (TrackPanel.ChannelStrip) o;
					if (s.route != null) s.route.balance.removeListener(s);
				}
				t.removeChildren(channels);
				channels.clear();
				
				//--FIND BINDINGS FOR THIS SLOT
				BindingTable table = routeInfo.bindingTableFor(module);
				
				// With an empty binding table, a single strip is built from the slot's processor
				// and slot module; the list is hidden only when both are missing.
				if(table.bindings.length==0) {
					//--NO BINDINGS
					ProcessorModule primary = routeInfo.findSlotModule(module,null);
					ProcessorModule ref = routeInfo.processorAt(module);
					
					boolean valid = ref!=null;
					if(!valid) valid = primary!=null;
					
					if(!valid) {
						t.visible = false;
					} else {
		                TrackPanel.ChannelStrip d = new TrackPanel.ChannelStrip(context, t);
		                channels.add(d);
		                d.bindRoute(ref,primary);
						t.addChild(d);
	                    
						t.visible=true;
					}
				} else {
				
					// Otherwise there is one strip per level source in the module's level group.
					// Each strip listens to its route's balance and is resolved once right away
					// through onValueChanged, which sets its visibility.
					ArrayList routes = routeInfo.levelGroupAt(module.size, module.selected).items;     
                
					for (Object h : routes) {
	                    LevelSource route = (LevelSource) h;
	                    ProcessorModule primary = routeInfo.findSlotModule(module,route);
	                    
	                    TrackPanel.ChannelStrip d = new TrackPanel.ChannelStrip(context, t);
	                    channels.add(d);
	                    d.secondary = primary;
	                    d.route = route;
	                    d.routeInfo = table;
	                    route.balance.addListener(d);
	                    d.onValueChanged(null, null);
	
	                    t.addChild(d); 
		            }
					
					// The panel's y position grows with the strip count: 3 strips give 2.7 row
					// heights.
					float y = Dimens.rowHeight*.9f*channels.size();
					t.position.y = y;
	
					t.visible = true;
				}
			}
		
		}
		
		//--BIND THE VIEW
		bind(null, null,this);
		visible=true;
	}
	
	@Override
    public final void getRoot()
	{
		super.getRoot();
		
        if (binding != null) {
        	binding.detach();
        	this.indexObservable.removeListener(listener);
        	binding=null;
        }

	}

}
