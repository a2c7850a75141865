/*
 * Shows one channel's input controls: a gain knob, phantom power, pad, phase-invert and link
 * buttons, plus a config input. process points the shared data adapter at a module and mixer,
 * binds the phase and link settings, and subscribes to the module's port route. Each change on
 * that route arrives in onValueChanged, which rebinds the knob, phantom and pad buttons through
 * updateHeader. Pressing the link button either clears the link at once or asks for confirmation
 * before setting it, and getRoot drops the route subscription.
 */
package blob.effects10;

import java.util.ArrayList;

import blob.batchedit.DependencyRepository;
import blob.binding2.BindableSetting;
import blob.channelview.ComponentFactory;
import blob.strip5.InputView;
import blob.strip5.PhantomPowerButton;
import blob.strip5.SoloButton;
import blob.dynamics2.PreFilterSection;
import blob.xa0.EventPoster;
import blob.geom.Rect2;
import blob.dial.AbstractKnob;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutFactory;
import blob.layout4.PaddingLayout;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.popup.MessageDialog;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.shapes.StyledArea;
import blob.e4.Pair2;
import blob.values.ValueHolder;

public class LinkChannel extends EffectBase implements Callback, IntListener
{
    /**
     * This is the module last passed to process; onIntChanged reads its link setting, so process
     * must run before the link button is used.
     */
    public ProcessorModule currentSource;
    /**
     * This route subscription belongs to the channel; it is replaced on each process call and
     * released in getRoot.
     */
    public ValueHolder linkSubscription;
    public final BarKnob headerBox;
    public final InputView configBox;
    public final PhantomPowerButton nameBox = new PhantomPowerButton(this.context);
    public final SoloButton phaseBox = new SoloButton(this.context, "\u00d8");
    public final SoloButton padBox = new SoloButton(this.context, "Pad");
    public final SoloButton linkBox = new SoloButton(this.context, "Link");
    public final StyledArea overlayBox = new StyledArea(this.context, "chOv");
    /**
     * It is shared with the knob as its host, and process fills in its dao and database.
     */
    public final DependencyRepository dataAdapter = new DependencyRepository();

    public LinkChannel( ActivityNavigator ctx )
    {
        super( ctx );
        this.configBox = new InputView( ctx, "CONFIG", 0 );
        this.headerBox = new BarKnob( ctx );
        this.headerBox.host = this.dataAdapter;
        this.linkBox.setMode( 3 );
        // Presses of the link button arrive in onIntChanged.
        this.linkBox.inputListener = (IntListener) this;
        this.addChild( this.overlayBox );
        this.addChild( this.nameBox );
        this.addChild( this.phaseBox );
        this.addChild( this.headerBox );
        this.addChild( this.padBox );
        this.addChild( this.configBox );
        this.addChild( this.linkBox );
    }

    @Override public final void updateLayout()
    {
        LayoutFactory factory = this.createLayoutFactory();
        factory.mirrored = true;
        FlowLayout2 flow = factory.createFlowLayout( Dimens.gap, 2, 4 );
        flow.addChild( this.configBox );
        ColumnLayout column = new ColumnLayout( Dimens.gap * 2.0F, 0 );
        column.addChild( this.headerBox );
        column.addChild( this.nameBox );
        column.addChild( this.padBox );
        column.asLayout();
        flow.addChild( column );
        flow.addChild( this.phaseBox );

        // The link button takes space in the flow only when process found a link setting for the
        // module.
        if ( this.linkBox.visible )
        {
            flow.addChild( this.linkBox );
        }

        PaddingLayout padding = new PaddingLayout( flow.asLayout() );
        padding.asLayout();
        new ArrayList();
        padding.setBounds( this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight );
        Rect2 bounds = padding.getBounds();
        this.overlayBox.setBounds( bounds.x, bounds.y, bounds.width, bounds.height );
    }

    @Override public final void onValueChanged( Object sender, Object state )
    {
        // The sender must be a PreampControl; any other sender fails the cast.
        this.updateHeader( (PreampControl) sender );
    }

    @Override public final void process( ProcessorModule p, MixerBase<?> mixer )
    {
        this.currentSource = p;
        ComponentFactory componentFactory = new ComponentFactory(1, p);
        DependencyRepository repository = this.dataAdapter;
        repository.dao = componentFactory;
        repository.database = mixer;
        BindableSetting link = p.link;
        SoloButton linkButton = this.linkBox;

        // Modules without a link setting hide the button, which also drops it from updateLayout.
        if ( link != null )
        {
            linkButton.bindStateAndShow( link.enabled, true );
        }
        else
        {
            linkButton.visible = false;
        }

        // The old listener is removed first; otherwise the previous route would keep calling
        // onValueChanged alongside the new one.
        if ( this.linkSubscription != null )
        {
            this.linkSubscription.removeListener( (Callback) this );
        }

        this.linkSubscription = mixer.createPortRoute( 0, p );
        this.linkSubscription.addListener( (Callback) this );
        // The route's current value is read once, so the header is bound right away rather than
        // waiting for the first change.
        this.updateHeader( this.linkSubscription.get() );
        PreFilterSection filter = p.settingsState;
        SoloButton phaseButton = this.phaseBox;

        // The phase-invert button follows the same show-or-hide rule as the link button.
        if ( filter != null )
        {
            phaseButton.bindStateAndShow( filter.invert, true );
        }
        else
        {
            phaseButton.visible = false;
        }
    }

    /**
     * Rebinds gain to the knob, phantom power to the name button and the solo state to the pad
     * button, all taken from the given control; info must not be null.
     */
    public final void updateHeader( PreampControl info )
    {
        AbstractKnob knob = this.headerBox;
        knob.getRoot();
        SoloButton nameBtn = this.nameBox;
        // The old bindings of both buttons are dropped before they are rebound.
        nameBtn.unbind();
        SoloButton padBtn = this.padBox;
        padBtn.unbind();
        knob.bindModel( info.gain );
        nameBtn.bindStateAndShow( info.phantom, true );
        padBtn.bindStateAndShow( info.getSolo(), true );
    }

    @Override public void onIntChanged( int param1 )
    {
        // A press while linked unlinks at once with no prompt; a press while unlinked needs the
        // pipeline pair and the user's confirmation.
        Slot<Boolean> state = this.currentSource.link.enabled;

        if ( state.get().booleanValue() )
        {
            state.set( false, (Object) this );
        }
        else
        {
            Pair2 result = this.currentSource.link.createPipeline();

            // A null pair means the link cannot be created, so only a message is posted.
            if ( result == null )
            {
                EventPoster.post( 0, "Link is read-only" );
            }
            else
            {
                MessageDialog dialog = new MessageDialog( this.context );
                dialog.setTitle( "Channel Link" );
                // For example, a pair holding "Ch 1" and "Ch 2" gives "Do you want to link Ch 1
                // and Ch 2 ?".
                dialog.setMessage( "Do you want to link " + result.first + " and " + result.second + " ?" );
                dialog.setOkButton( "Yes", new IntListener() {
                    @Override
                    public final void onIntChanged( int id )
                    {
                        // The listener itself is passed as the source of the change.
                        state.set( Boolean.TRUE, this );
                    }

                });
                dialog.setCancelButton( "No", new IntListener() {
                    @Override
                    public final void onIntChanged( int id )
                    {
                        state.set( Boolean.FALSE, this );
                    }
                });
                dialog.removeFromParent();
            }
        }
    }

    /**
     * super runs before the route listener is removed; a channel that was never given a module has
     * no subscription to remove.
     */
    @Override public final void getRoot()
    {
        super.getRoot();
        ValueHolder sub = this.linkSubscription;
    
        if ( sub != null )
        {
            sub.removeListener( (Callback) this );
        }
    }
}
