/*
 * Maps a numeric screen id to a new screen built on the wrapped meter view, with kind choosing
 * between two tables. Kind 0 overrides only id 101 and lets the superclass handle every other id.
 * Any other kind uses its own larger id table, and ids outside that table also go to the
 * superclass.
 */
package blob.factory2;

import blob.headamp.HeadampSetupPage;
import blob.deesser2.DeEsser;
import blob.uihints.AndroidMeterView;
import blob.gainmix.ViewModelWrapper;
import blob.orientation.AbstractScreen;
import blob.callbacks.CuesPanel;
import blob.callbacks.ChannelSafesScreen;
import blob.callbacks.ParamSafesScreen;
import blob.callbacks.SceneSafesScreen;
import blob.callbacks.SnippetScene;
import blob.usbplayer.SetupPage;
import blob.usbplayer.UsbPlayerScreen;
import blob.xlive.AudioSettingsScreen;
import blob.xlive.SessionPage;
import blob.slider.panel.SliderPanel;
import blob.input.Input21;
import blob.input.Page100;
import blob.mixer24.DelayPanel;
import blob.mixer24.MeterPanel;
import blob.mixer24.SecurityPanel;
import blob.network3.NetworkScreen;
import blob.pages.Page117;
import blob.pages.Page25;
import blob.pages.Page26;
import blob.routing17.InputRoutingEditor;
import blob.routing17.OutputRoutingEditor;
import blob.routing25.AuxOutPage;
import blob.routing25.CardXlrPage;
import blob.routing25.InputBlocksPage;
import blob.routing25.OutRouteA;
import blob.routing25.OutRouteB;
import blob.routing25.OutputsPage;
import blob.routing25.UltranetPage;

public class NodeFactory extends ViewModelWrapper
{
    /**
     * 0 selects the one-entry table, and any other value selects the full table.
     */
    public final int kind;

    public NodeFactory( AndroidMeterView m, int k )
    {
        super( m );
        this.kind = k;
    }

    @Override public AbstractScreen createItem( int id )
    {
        // For example, kind 0 with id 105 goes to super.createItem(105), not to OutputsPage.
        if ( this.kind == 0 )
        {
            switch ( id )
            {
                case 101:
                    // This screen is built with the selected index rather than the id.
                    return new DeEsser( (AndroidMeterView) this.delegate, this.getSelectedIndex() );
                default:
                    break;
            }
            return super.createItem( id );
        }

        // Only the default branch assigns this; every listed case returns directly.
        AbstractScreen p;
        // The delegate is cast once here, so it must be an AndroidMeterView or every call with a
        // nonzero kind fails.
        AndroidMeterView m = (AndroidMeterView) this.delegate;

        switch ( id )
        {
            case 25:
                return new Page25( m );

            case 26:
                return new Page26( m );

            // Most pages here receive their own id as the second argument; for example, 105 builds
            // OutputsPage(m, 105).
            case 105:
                return new OutputsPage( m, 105 );
            case 106:
                return new AuxOutPage( m, 106 );
            case 107:
                return new CardXlrPage( m, 107 );

            case 108:
                return new OutRouteA( m, 108 );
            case 109:
                return new OutRouteB( m, 109 );

            case 110:
                return new UltranetPage( m, 110 );
            case 202:
                return new NetworkScreen( m, 202 );

            // Id 13 passes the selected index instead of the id.
            case 13:
                return new Input21( m, this.getSelectedIndex() );

            case 111:
                return new CuesPanel( m, 111 );

            case 113:
                return new SnippetScene( m );
            case 114:
                return new ParamSafesScreen( m, 114 );
            case 115:
                return new ChannelSafesScreen( m, 115 );

            case 51:
                return new MeterPanel( m, 51 );

            case 116:
                return new InputBlocksPage( m, 116 );
            case 117:
                return new Page117( m, 117 );
            case 123:
                return new SessionPage( m, 123 );
            case 124:
                return new AudioSettingsScreen( m, 124 );
            case 126:
                return new HeadampSetupPage( m, 126 );
                
            case 127:
                return new SliderPanel( m, 127 );

            case 103:
                return new SecurityPanel( m, 103 );
            case 57:
                return new SceneSafesScreen( m, 57 );
            case 130:
                return new OutputRoutingEditor( m, 130 );
            case 129:
                return new InputRoutingEditor( m, 129 );

            case 67:
                return new SetupPage( m );

            case 120:
                return new DelayPanel( m, 120 );

            case 119:
                return new UsbPlayerScreen( m );

            case 100:
                return new Page100( m );

            // An unlisted id such as 999 goes to super.createItem(999).
            default:
                p = super.createItem( id );
        }

        return p;
    }
}
