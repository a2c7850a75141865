package blob.fxpanel3;

import blob.binding.Effect;
import blob.control.ControlSink;
import blob.dca.DcaStore;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.rack3.ChannelState;
import blob.fxeditors.PitchModModule;
import blob.screen.ActivityNavigator;
import blob.effects19.InputBus;
import blob.effects19.OutputBus;

/**
 * Base menu widget for the processor editor panel.
 * Lays out the custom controls of a subclass between
 * an input strip and an output strip.
 **/
public abstract class BaseMenuPanel extends SimpleActorGroup {
	
	public final DcaStore header;
	
    // main model reference
    public final MixerBase<?> model;

    // Subscription handle taken from the model's engine
    public ControlSink subscription;

    // Panels for I/O sections
    public final InputBus startSlot;
    public final OutputBus endSlot;

    // Set by lock(); the I/O strips are then hidden and not bound
    public boolean compact = false;

    /**
     * The session is read from the app config here, so the strips stay tied to the session that
     * was current at construction. bind() receives its own model argument.
     */
    public BaseMenuPanel(ActivityNavigator context) {
        super(context);
        this.header = new DcaStore(context);

        AbstractMixerScreen screen = context.app.context;
        this.model = context.app.config.currentSession;

        this.startSlot = new InputBus(this.model, context); 
        this.endSlot = new OutputBus(this.model, context);

        // Register these panels as children for drawing and interaction
        addChild(startSlot);
        addChild(endSlot);
    }

    /**
     * Subclasses must implement to add their custom controls
     */
    public abstract void populate(Effect<?> e, ChannelState p, int processorIndex, MixerBase<?> model);

    /**
     * Perform actual layout: input strip / controls / output strip
     */
    @Override
    public final void updateLayout() {
        float mainSpacing = Dimens.baseSpacing;

        ExpandLayout centerLayout = new ExpandLayout(mainSpacing,0);

        // Add input strip first if visible
        if (startSlot.visible) {
            centerLayout.addChild(startSlot);
        }

        // Add custom controls in middle
        centerLayout.addChild(createLayout());


        // Add output strip last if visible
        if (endSlot.visible) {
            centerLayout.addChild(endSlot);
        }
        
        centerLayout.asLayout();
        // The strips are added only while visible, so after lock() the subclass controls take the
        // full width of the align layout.
        new AlignLayout(centerLayout).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

    }

    /**
     * Hook called when a processor instance is bound to this panel
     * 
     * Used by SelectionPanel to host the menus
     */
    public void bind(Effect e, ChannelState p, int processorIndex, MixerBase<?> model) {
    	
        // The sink must be stored before startSubscription(), which uses it without a null check.
        this.subscription = model.engine.getStore();
        
        startSubscription();
        
    	// In compact mode the I/O strips stay unbound, but populate() runs in every case.
    	if(!this.compact) {         
			//--Bind I/O strips
			this.startSlot.applyInputs(p);
			this.endSlot.applyOutputs(p);
        }

    	//--in the SUBCLASS:
    	populate(e, p, processorIndex, model);
    }

    /**
     * True for list-based panels; by default only for pitch modulation modules
     */
	public boolean isListBased() { return this instanceof PitchModModule; }

	public void setCompact(boolean b) {
		
	}

    /**
     * Lock into compact mode and hide the I/O strips
     */
	public void lock() {
		// updateLayout() adds only visible strips, so hiding them here also removes them from the
		// layout.
		this.compact=true;
        this.startSlot.visible = false;
        this.endSlot.visible = false;
	}

    /** Build the subclass-specific body of the menu. */
    public abstract Overlay createLayout();


    /**
     * Called on the new subscription when a processor is bound
     */
    public void startSubscription() {
        ControlSink sb = this.subscription;
        sb.stop();
    }

    /**
     * Clears the subscription, if any
     */
    public void stopSubscription() {
        // The subscription is null until bind() runs, so a panel that was never bound can still be
        // unbound.
        if(this.subscription!=null) {
            this.subscription.clear();
        }
    }

    /**
     * Cleanup subscription before unbinding widget tree
     */
    @Override
    public void getRoot() {
    	// The subscription is cleared before the parent unbinds the widget tree.
    	stopSubscription();
        super.getRoot();
    }

}
