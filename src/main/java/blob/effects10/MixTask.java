/*
 * Packs one of several deferred actions and up to three arguments into a Runnable, where kind
 * picks the action and decides how first, second and third are cast. Kind 0 fills a MixerChannel's
 * strips from a module's send outputs, 1 connects a session, 2 finishes starting a device and 3
 * loads an image. Any other kind rebuilds a stereo pair link. The arguments must match the types
 * and order the chosen kind expects, or run fails with ClassCastException.
 */
package blob.effects10;

import blob.yx.ImageActor;
import blob.queue.Deferred;
import blob.connection2.MixerConnection;
import blob.device5.ConnectionListener;
import blob.device5.Device;
import blob.device5.MidiOutPort;
import blob.dynamics2.ParamKeys;
import blob.mixers.UnsupportedFirmwareException;
import blob.textures.ImageCache;
import blob.dial.AbstractKnob;
import blob.mixer15.SendOutput;
import blob.mixer15.SendTrack;
import blob.mixer18.ParamLinker;
import blob.mixer18.SurroundMixer;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.net.Endpoint;
import blob.patching.RoutingFactory;
import blob.channels3.StereoPairSection;
import blob.panel2.ChannelStrip;

public final class MixTask implements Runnable
{
    /**
     * Kinds 0 to 3 each select their own case, and every other value falls through to the
     * stereo-link case.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MixTask( Object arg1, Object arg2, Object arg3, int k )
    {
        this.kind = k;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
    }

    @Override public final void run()
    {
        // the kind selects which deferred action runs on the three captured arguments
        switch (this.kind)
        {
            case 0:
            {
                MixerChannel channel = (MixerChannel) this.first;
                ProcessorModule p = (ProcessorModule) this.second;
                MixerBase sc = (MixerBase) this.third;
                SendOutput[] outputs = p.main.createOutputs();
                // The strip list is replaced by one obtained for the output count, and the loop
                // below reads one strip per output index.
                channel.strips = channel.stateTracker.hideExtra( outputs.length );

                // The flags are gathered over all outputs first, so every strip gets the same
                // section flags.
                boolean hasTap = false;
                boolean hasPan = false;

                for ( SendTrack track : outputs )
                {
                    // The != operator binds tighter than |, so this ORs in whether this track has
                    // a tap; once true, the flag stays true.
                    hasTap = hasTap | track.tap != null;
                    hasPan = hasPan | track.pan != null;
                }

                for ( int i = 0; i < outputs.length; i++ )
                {
                    SendTrack track = outputs[ i ];
                    ChannelStrip strip = ( (ChannelStrip) channel.strips.get(i) );
                    strip.setSectionFlags( true, hasTap, hasPan );
                    strip.sourceModel = sc;
                    strip.source = p;
                    int index = track.index;

                    // An index of -1 takes the source from the master assignment; if that is not
                    // bound, currentSource is left as it was.
                    if ( index == -1 )
                    {
                        ParameterOption soloAssign = sc.getMaster();

                        if ( soloAssign.isBound() )
                        {
                            ProcessorModule m1 = (ProcessorModule) soloAssign;

                            // further strips follow the bound channel's position
                            if ( i > 0 )
                            {
                                // For example, a bound channel with initialIndex 4 and i equal to
                                // 2 gives channels[6].
                                m1 = sc.channels[ m1.channelState.initialIndex + i ];
                            }

                            strip.currentSource = m1;
                        }
                    }
                    else
                    {
                        strip.currentSource = sc.channels[ index ];
                    }

                    strip.channel = track;
                    strip.updateSignals();
                }

                MixerChannel.HeaderSection sendSection = channel.sendSection;
                DataModelLeaf model1 = p.main;
                AbstractKnob header = sendSection.header;
                header.bindModel( model1.getTyped( ParamKeys.StereoKeys.WIDTH ) );
                // The send section is shown only if the header found a width model.
                sendSection.visible = header.hasModel();
                channel.visible = true;
                return;
            }
    
            case 1:
            {
                MixerConnection song = (MixerConnection) this.first;
                UnsupportedFirmwareException result = (UnsupportedFirmwareException) this.second;
                Endpoint endpoint = (Endpoint) this.third;
                song.connectSession( result.handler.getDescriptor(), endpoint );
                return;
            }

            case 2:
            {
                Device cx = (Device) this.first;
                MidiOutPort clientSession = (MidiOutPort) this.second;
                Deferred result = (Deferred) this.third;
                // The order is: active state set, phase advanced, listeners told to start, then
                // the deferred resolved with null and the pending task cleared.
                cx.activeState = clientSession;
                cx.setPhase( 1 );
                // Holding the collection's lock keeps any other code that locks it from changing
                // it during this iteration.
                synchronized ( cx.listeners )
                {
                    for ( Object listener : cx.listeners )
                        ( (ConnectionListener) listener ).onStart();
                }
                result.resolve( null );
                cx.pendingTask = null;
            } return;

            case 3:
                ( (ImageCache) this.first ).loadFile( (String) this.second, (ImageActor) this.third );
                return;

            default:
                // Any kind other than 0 to 3, for example 4, lands here.
                StereoPairSection p = (StereoPairSection) this.first;
                ProcessorModule sc = (ProcessorModule) this.second;
                ProcessorModule store = (ProcessorModule) this.third;

                // Any previous link is deactivated before the new one replaces it.
                if ( p.link != null )
                {
                    p.link.deactivate();
                }

                p.propagateFlag( sc, true, store );
                p.link = new SurroundMixer( p.session, sc, store, new ParamLinker(), new RoutingFactory( 12 ) );
                p.link.state.swapped = true;
                p.link.setFlags( true, true );
                p.link.setActive( true );
        }
    }
}
