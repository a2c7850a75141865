/*
 * Specializes the channel panel for a dynamics group: the processor is a DynamicsGroupStrip and
 * the meter is a linear bar graph. process stores the module, attaches the overlay session to its
 * root node and passes the route to the processor. It then calls bind, which rebinds the gain
 * button, both sliders and the meter from the module's dynamics, or hides the channel when there
 * are none.
 */
package blob.effects10;

import java.util.List;

import blob.strip5.SoloButton;
import blob.param.curve.ParamCurveSet;
import blob.equalizer7.EqualizerBase;
import blob.meter4.BarGraph;
import blob.layout.RoutingListener;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.rta2.RtaSession;
import blob.scale.CutTable;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.slider.view.DualSlider;
import blob.track.DynamicsGroupStrip;
import blob.ui3.Widget;

public final class TypedChannel<T extends Widget & RoutingListener> extends AbstractChannel<T> implements Binder2
{
    public ProcessorModule currentSource;
    public final RtaSession dynamicOverlay = new RtaSession( this, "dyn" );

    public TypedChannel( MixerBase sc, ActivityNavigator ctx )
    {
        // Index 3 is what the processor receives through onSelect.
        super( 3, sc, ctx );
    }

    @Override public final void process( ProcessorModule p, MixerBase<?> sc )
    {
        this.currentSource = p;
        this.dynamicOverlay.attach( p.rootNode );
        ( (RoutingListener) this.processor ).onRouteChanged( p, sc );
        // bind ignores its parameters, so nulls are passed.
        this.bind( (Node2) null, null, null );
    }

    /**
     * This reads currentSource, so process must have run first; the upper slider takes entry 0 and
     * the lower slider entry 1 of the dynamics level list.
     */
    @Override public final void bind( Node2 model, String paramId, Object value )
    {
        SoloButton gainBox = this.gainBox;
        // The gain button is unbound before the dynamics check, so a hidden channel keeps no old
        // binding on it.
        gainBox.unbind();
        DualSlider upperBar = this.upperBar;
        upperBar.getRoot();
        DualSlider lowerBar = this.lowerBar;
        lowerBar.getRoot();
        BarGraph meterView = this.meterView;
        meterView.getClass();
        EqualizerBase dynamics = this.currentSource.dynamics;

        if ( dynamics == null )
        {
            this.visible = false;
        }
        else
        {
            gainBox.bindStateAndShow( dynamics.getEnabled(), true );
            List<Slot<Float>> list = dynamics.getLevelList();
            EffectBase.applyListItem( upperBar, list, 0 );
            EffectBase.applyListItem( lowerBar, list, 1 );
            meterView.setSource( dynamics.state );
            this.visible = true;
        }
    }

    @Override public final BarGraph createMeter()
    {
        CutTable scale = ParamCurveSet.LINEAR_SCALE;
        ActivityNavigator ctx = this.context;
        return new BarGraph( ctx, scale, false );

    }

    /**
     * This runs during AbstractChannel's field initialization, before currentSource and
     * dynamicOverlay exist.
     */
    @Override public final T createProcessor()
    {
        ( (AbstractMixerScreen) this.config.factory ).engine.getClass();
        return (T) new DynamicsGroupStrip(this.context, 1);
    }

    /**
     * super runs first, then the overlay detaches from the node that process attached it to.
     */
    @Override public final void getRoot()
    {
        super.getRoot();
        this.dynamicOverlay.detach();
    }
}
