/*
 * Builds a channel panel whose processor widget, gain button, two dual sliders and meter are
 * arranged by updateLayout, with an overlay area covering the padded region. Subclasses supply the
 * processor and meter through the two factory methods. The processor is created during field
 * initialization, and the meter in the constructor after the processor has been given its index.
 * While the channel is hidden, render draws only the overlay.
 */
package blob.effects10;

import java.util.ArrayList;

import blob.strip5.SoloButton;
import blob.geom.Rect2;
import blob.meter4.BarGraph;
import blob.layout.RoutingListener;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.LayoutFactory;
import blob.layout4.PaddingLayout;
import blob.layout4.StackLayout;
import blob.mixsession.MixerBase;
import blob.mixer25.OverviewModule;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui.SelectListener;
import blob.slider.view.DualSlider;
import blob.shapes.StyledArea;
import blob.ui3.Widget;

/**
 * T must be a widget that also receives routing changes, and the constructor further casts it to
 * SelectListener, so a processor that is not one fails with ClassCastException.
 */
public abstract class AbstractChannel<T extends Widget & RoutingListener> extends EffectBase
{
    public final SoloButton gainBox = new SoloButton( this.context, "" );
    public final DualSlider upperBar = new DualSlider( this.context );
    public final DualSlider lowerBar = new DualSlider( this.context );
    public final StyledArea overlayBox = new StyledArea( this.context, "chOv" );
    /**
     * This runs during this class's field initialization, before any subclass field initializers,
     * so an override must not read fields of its own subclass.
     */
    public final T processor = this.createProcessor();
    public final BarGraph meterView;

    public AbstractChannel( int idx, MixerBase sc, ActivityNavigator ctx )
    {
        super( ctx );
        ( (SelectListener) this.processor ).onSelect( idx );
        // The meter is created after the processor has received its index, and still before any
        // subclass field initializers run.
        this.meterView = this.createMeter();
        // Children are added in this order: the overlay first, then the gain button, processor,
        // both sliders and the meter.
        this.addChild( this.overlayBox );
        this.addChild( this.gainBox );
        this.addChild( this.processor );
        this.addChild( this.upperBar );
        this.addChild( this.lowerBar );
        this.addChild( this.meterView );
    }

    @Override public final void updateLayout()
    {
        LayoutFactory factory = this.createLayoutFactory();
        factory.mirrored = true;
        float gap = Dimens.gap;
        // For example, an item size of 50 gives a meter offset of 30.
        float meterWidth = Dimens.itemSize * 0.6F;
        // The outer slot holds the gain button on the left, the processor and meter in the centre,
        // and the slider column at the bottom.
        BorderLayout outer = factory.createSlot( gap, true );
        outer.direction = 0;
        outer.centerMode = 1;
        FlowLayout2 flow = factory.createFlowLayout( gap, 2, 0 );
        flow.addChild( this.gainBox );
        outer.setLeftChild( flow.asLayout() );
        StackLayout stack = new StackLayout( 1.10F );

        // In portrait the stack's vertical alignment is set, and in landscape its horizontal
        // alignment.
        if ( factory.portrait )
        {
            stack.alignY = 3;
        }
        else
        {
            stack.alignX = 1;
        }

        BorderLayout inner = new BorderLayout( gap );
        inner.centerChild = this.processor;
        BarGraph meterView = this.meterView;
        meterView.position.x = meterWidth;
        inner.rightChild = meterView;
        stack.addChild( inner );
        outer.centerChild = stack;
        // The two sliders are stacked with three times the normal gap between them.
        ColumnLayout column = new ColumnLayout( gap * 3.0F, 0 );
        column.addChild( this.upperBar );
        column.addChild( this.lowerBar );
        column.asLayout();
        outer.setBottomChild( column );
        PaddingLayout padding = new PaddingLayout( outer );
        padding.asLayout();
        new ArrayList();
        padding.setBounds( this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight );
        Rect2 bounds = padding.getBounds();
        // The overlay takes the padded bounds, so it covers the same area as the laid-out
        // controls.
        this.overlayBox.setBounds( bounds.x, bounds.y, bounds.width, bounds.height );
    }

    public abstract BarGraph createMeter();

    public abstract T createProcessor();

    /**
     * The module is handed to the processor's setListener without any check.
     */
    public final void setProcessorParams( OverviewModule params )
    {
        ( (RoutingListener) this.processor ).setListener( params );
    }

    @Override public final void render( BatchRenderer r, float a )
    {
        // a hidden channel only draws its overlay
        if ( ! this.visible )
        {
            this.overlayBox.render( r, a );
        }
        else
        {
            super.render( r, a );
        }
    }
}
