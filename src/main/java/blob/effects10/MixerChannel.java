/*
 * Shows one module's sends as a row of channel strips, with an optional routing panel above and a
 * width knob section on the right. process binds the routing panel and, when the module has a main
 * section, hands MixTask kind 0 to a BlockingTask, which sizes and fills strips and makes the
 * channel visible. Without a main section the channel hides. get builds each new ChannelStrip from
 * the shared strip settings and adds it as a child. updateLayout and render read strips, so
 * process must have filled it first.
 */
package blob.effects10;

import java.util.ArrayList;
import java.util.Iterator;

import blob.notify.MixService;
import blob.channelstrip.ChsItemFactory;
import blob.fader2.ChannelView;
import blob.strip5.TrackActionRouter;
import blob.dca.DcaStore;
import blob.util2.Supplier;
import blob.dial.BarKnob;
import blob.layout.SendStripPanel;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.render2.BatchRenderer;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.panel2.ChannelStrip;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.impl.ChsFader;

public final class MixerChannel extends EffectBase implements Supplier
{
    /**
     * It receives this channel at construction, and MixTask kind 0 gets the strip list from its
     * hideExtra call.
     */
    public final DcaStore stateTracker = new DcaStore(this);
    public final AppSettings settings;
    /**
     * Null until MixTask kind 0 assigns it.
     */
    public ArrayList strips;
    public final TrackActionRouter router;
    public final SendStripPanel routingPanel = new SendStripPanel(this.context);
    /**
     * Every strip that get creates shares this settings object, which is filled once in the
     * constructor.
     */
    public final ChannelView.Settings2 stripSettings = new ChannelView.Settings2();
    public final HeaderSection sendSection = new HeaderSection(this.context);

    public MixerChannel( ActivityNavigator ctx )
    {
        super( ctx );
        this.addChild( this.routingPanel );
        MixService b = ctx.app.config;
        AbstractMixerScreen core = ctx.app.context;
        this.settings = b.globalSettings.userAppSettings;
        this.router = new TrackActionRouter( b, b.layerManager, ctx );
        // Strips start with no aux, EQ, link or stereo sections, and take the double-tap action
        // from the user's fader settings.
        this.stripSettings.kind = 0;
        this.stripSettings.command = this.settings.getChannelStrip().getFaderSettings().doubleTapAction;
        this.stripSettings.hasAux2 = false;
        this.stripSettings.hasAux1 = false;
        this.stripSettings.hasEq = false;
        this.stripSettings.linked = false;
        this.stripSettings.stereo = false;
        AbstractMixerScreen core2 = ctx.app.context;
        int meterPosition;

        Iterator it = b.defaultItems.stripItems.iterator();

        // the first fader customization decides the meter position, else the default settings do
        do
        {
            if ( ! it.hasNext() )
            {
                // Reached only when no fader item is found, which includes an empty item list.
                meterPosition = new ChsFader.UiSettings().meterPosition;
                break;
            }

            ChsItemFactory item = (ChsItemFactory) it.next();

            if ( item instanceof ChsFader )
            {
                ChsFader fader = (ChsFader) item;
                meterPosition = fader.uiSettings.meterPosition;
                break;
            }
        }
        while ( true );

        this.stripSettings.layout = meterPosition;
        this.stripSettings.sendCount = AppSettings.meteringType;
        // The section stays hidden until MixTask binds its knob and finds a model.
        this.sendSection.visible = false;
        this.addChild( this.sendSection );
    }

    @Override public final void updateLayout()
    {
        float spacing = Dimens.gap;
        BorderLayout layout = new BorderLayout( spacing );

        if ( this.routingPanel.visible )
        {
            layout.topChild = this.routingPanel;
        }

        float gap = Dimens.gap;
        ExpandLayout layout1 = new ExpandLayout( gap, 0 );

        // Every strip is added in list order; the loop body is empty because the add happens in
        // the update clause.
        for ( Iterator iterator = this.strips.iterator(); iterator.hasNext(); layout1.addChild( (Widget) iterator.next() ) )
        ;

        layout1.asLayout();
        layout.centerChild = new AlignLayout( layout1 );

        // MixTask sets this flag from whether the width model exists.
        if ( this.sendSection.visible )
        {
            layout.rightChild = this.sendSection;
        }

        layout.setBounds( this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight );
    }

    @Override public final void process( ProcessorModule p, MixerBase<?> sc )
    {
        this.routingPanel.bindStrip( p );

        if ( p.main == null )
        {
            this.visible = false;
        }
        else
        {
            // The strip work goes through BlockingTask.runAndWait, with this channel, the module
            // and the mixer as the kind 0 arguments.
            new BlockingTask( new MixTask(this, p, sc, 0) ).runAndWait();
        }
    }

    @Override public final Object get()
    {
        // Each call adds a new child, and nothing here removes earlier strips.
        ChannelStrip p = new ChannelStrip( this.audioFormat, this.router, this.settings, this.context, this.stripSettings );
        this.addChild( p );
        return p;
    }

    @Override public final void render( BatchRenderer r, float a )
    {
        super.render( r, a );

        // Each strip's volume is drawn after super.render has finished.
        for ( int i = 0; i < this.strips.size(); i++ )
        {
            ( (ChannelStrip) this.strips.get(i) ).drawVolume( r, a );
        }
    }

    /**
     * A right-hand "Mix" section holding one knob, which MixTask kind 0 binds to the width
     * parameter.
     */
    public static final class HeaderSection extends Section
    {
        public final BarKnob header = new BarKnob(this.context);

        public HeaderSection( ActivityNavigator ctx )
        {
            super( ctx, "Mix", 2 );
            this.addChild( this.header );
        }
    }
}
