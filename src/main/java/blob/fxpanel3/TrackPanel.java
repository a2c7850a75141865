/*
 * Shows one row per routed channel of a selected effect module and hides rows that would repeat
 * another. Each ChannelStrip resolves its route's current level and balance against a
 * BindingTable, binds its buttons to the modules found and then calls its owner's execute. There
 * the TrackPanel compares the strips' primary modules and lays itself out again. SelectionPanel
 * creates the strips, sets their route and table and registers them as balance listeners.
 */
package blob.fxpanel3;

import blob.util2.Action;
import blob.shapes.StyledArea;
import blob.strip5.MeterStrip;
import blob.strip5.MuteButton;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.dynamics2.InsertEffect;
import blob.binding7.Callback;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.e4.Pair2;
import blob.binding6.Binding;
import blob.binding6.BindingTable;
import blob.routing13.LevelSource;
import blob.routing13.Match;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.tabs.FixedBox;

import java.util.ArrayList;

/**
 * Lists one strip per routed channel of the selected effect module.
 */
public final class TrackPanel extends SimpleActorGroup
        implements Action
{	
	
	/**
	 * Strips in display order; createDrawable and execute both read it, and SelectionPanel
	 * replaces its contents on each rebinding.
	 */
	public final ArrayList channels;
	
    public TrackPanel(ActivityNavigator context)
    { 
        super(context);
        this.channels = new ArrayList();
    }

	@Override
	public final Overlay createDrawable() {
		
		ColumnLayout layout = new ColumnLayout(Dimens.baseSpacing, 2);
		 
		for(Object e : channels){
			
			ChannelStrip h = (ChannelStrip)e;
			if(h.visible) layout.addChild(h);
		}
		
		layout.asLayout();
		return layout;
		
	}
    
    /**
     * The first strip is never changed here. If every strip has the same primary (compared by
     * reference), all later strips are hidden; otherwise each later strip is shown only when it
     * has a primary. E.g. primaries A, A, A hide strips two and three, while A, B, null show the
     * second and hide the third. A panel with one strip is left as is.
     */
    @Override
    public final void execute()
    {
    	//--WHEN ALL STRIPS SHARE ONE MODULE ONLY THE FIRST STAYS VISIBLE
    	if(channels.size()>1) {
    		
    		ProcessorModule root=null;
    		
    		boolean s =true;
    		for(int i=0;i<channels.size();i++) {
    			ChannelStrip ch = (ChannelStrip)channels.get(i);
    			if(i==0) root = ch.primary;
    			else {
    				if(root!=ch.primary) {
    					s = false;
    					break;
    				}
    			}
    		}
    		
    		for(int i=1;i<channels.size();i++) {
    			ChannelStrip ch = (ChannelStrip)channels.get(i);
    			ch.visible = ((s!=true) && (ch.primary!=null));
    		}
    		
    		// Only a panel that already has a width is laid out again, after its drawable is
    		// dropped.
    		if(this.boundsWidth>0) {
    			//--RECALC LAYOUT
    			this.drawable = null;
    			this.updateLayout();
    		}
    		
    	}
    }
    
    
    public final static class ChannelStrip 
            extends SimpleActorGroup implements Callback<Integer>   {
    	
    	/**
    	 * Module this strip resolved to; execute compares it across strips, and null marks a strip
    	 * with nothing to show.
    	 */
    	public ProcessorModule primary;
    	
    	/**
    	 * Slot module set by SelectionPanel, used as the second module when bindRoute is called.
    	 */
    	public ProcessorModule secondary;

    	public LevelSource route;
    	
    	/**
    	 * Table searched with the route's current level and balance.
    	 */
    	public BindingTable routeInfo;
        
        /**
         * Told after every resolution so the panel can work out visibility again.
         */
        public final Action owner;
        
        public final MuteButton volumeSlider;
        public final MeterStrip muteButton;
        public final MeterStrip insertButton;
        public final StyledArea meter;
        public final SoloButton label;

    	
        public ChannelStrip(ActivityNavigator ctx, Action owner) {
            super(ctx);
            this.meter = new StyledArea(this.context);
        	this.label = new SoloButton(this.context, "");
            this.volumeSlider = new MuteButton(this.context);
            
            AbstractMixerScreen imp = ctx.app.context;
            this.muteButton  = new MeterStrip(
            		ctx.app.config.currentSession, ctx);
            this.insertButton  = new MeterStrip(
            		ctx.app.config.currentSession, ctx);
            
        	this.owner = owner;
            
            this.addChild(meter);
            this.addChild(muteButton);
            this.addChild(label);
            this.addChild(insertButton);
            this.addChild(volumeSlider);
        }
        
		@Override
		public final Overlay createDrawable() {
        
        	ExpandLayout pad1 = new ExpandLayout(Dimens.baseSpacing,0);
	        pad1.addChild(muteButton);
	        pad1.addChild(this.label);
	        float w = Dimens.largeSpacing*25;
	        pad1.addChild(new FixedBox(this.context,w));
	        pad1.addChild(volumeSlider);
	        pad1.addChild(insertButton);
	        pad1.asLayout();
	        
	        PaddingLayout layout = new PaddingLayout(pad1);
	        layout.asLayout();
	        
	        return new SplitLayout(layout, this.meter);
		}
        
        /**
         * The first module drives muteButton and the label, shown as an inverted MUTE switch on
         * its main on state; the second drives volumeSlider and insertButton. A null module hides
         * its pair of widgets.
         */
        public final void bindRoute(ProcessorModule a, ProcessorModule b) {
        	
        	if(a!=null) {
        		this.muteButton.bindTrackData(a);

        		this.label.onString("mute");
        		this.label.inverted=true;
        		this.label.setText("MUTE");
        		this.label.bindStateAndShow(a.main.on,true);
        		
        	} else {
        		this.muteButton.visible=false;
        		this.label.visible=false;
        	}
        	
        	if(b!=null) {
        		this.volumeSlider.bindStateAndShow(b.main.on,true);
        		this.insertButton.bindTrackData(b);

        	} else {
        		this.volumeSlider.visible=false;
        		this.insertButton.visible=false;
        	}
        	
        }
        
        /**
         * Resolves the route from scratch on each call and ignores both arguments. The binding
         * found for the current level and balance decides between an insert slot, a plain source
         * module or nothing. route and routeInfo must be set first, as SelectionPanel does before
         * its first call.
         */
        @Override
        public final void onValueChanged(Integer target, Object value) {
        	super.getRoot();
        	
        	//--LOOK UP THE BINDING FOR THE CURRENT ROUTE
			int l = route.level.get();
			int b = route.balance.get();
			Pair2 h = routeInfo.find(l, b);

			Action owner = this.owner;
			
			// Clearing primary as well as hiding keeps execute from showing this strip again.
			if(h==null) {
				//--NO BINDING FOR THIS ROUTE
			    this.visible=false;
			    this.primary=null;
			    owner.execute();
				return;
			}
			

			Binding bd = (Binding) h.first;
			SignalSource src = ((Match) h.second).item;

            Pair2 slot = src.slotValue;
            
            // An insert slot shows only the insert's enabled switch and its channel's track data;
            // volumeSlider and insertButton are hidden.
            if(slot!=null) {
            	
        		this.primary = ((InsertEffect)slot.first).channel;
        		
        		//--INSERT SLOT: SHOW ITS SWITCH
        		this.label.onString("");
        		this.label.inverted = false;
        		this.label.setText("Ins ON");
        		this.label.bindStateAndShow(((InsertEffect)slot.first).enabled,true);
        		this.volumeSlider.visible = false;
        		this.insertButton.visible = false;
        		
        		this.muteButton.bindTrackData(primary);
        		this.visible =true;
        		
        	 	owner.execute();

        		return;
            }
			
            ProcessorModule srcModule = src.sourceRef; 
            // A source module is bound together with the slot module; insertButton then shows only
            // when a slot module exists.
            if(srcModule!=null) {
            	this.primary = srcModule;
            	this.bindRoute(srcModule,this.secondary);
            	this.insertButton.visible = this.secondary!=null;
            	this.visible = true;
			 	owner.execute();
        		return;
            }
			
            // A match with neither a slot nor a source module hides the strip, as a missing
            // binding does.
            this.visible=false;
            this.primary=null;
		 	owner.execute();
        }
		
        @Override
        public final void getRoot()
        {
        	super.getRoot();
        	// Strips built without a route never registered a listener, so only routed strips
        	// remove one.
        	if(route!=null) {
        		route.balance.removeListener(this);
        	}
        }
    }

}
