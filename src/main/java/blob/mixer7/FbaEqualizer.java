/*
 * A ListenableModel whose view is an EqualizerPanel built with ModuleFactory(5); FbaPluginSource
 * creates it with the subtype "eq".
 */
package blob.mixer7;

public final class FbaEqualizer extends blob.bandeditor.ListenableModel
{
    @Override public final blob.ui3.Widget createView(blob.screen.ActivityNavigator context)
    {
        return new blob.equalizer4.EqualizerPanel(context, new blob.routing.ModuleFactory(5));
    }

    public FbaEqualizer(String subType)
    {
        super(subType);
    }
}
