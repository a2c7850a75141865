/*
 * Processor page titled "FBA" for channel type 16. Its model is an FbaPluginSource, which resolves
 * the document's "fba" container as its equalizer model and creates an FbaEqualizer for editing.
 * The menu adds a reset entry and a resize entry before the superclass entries, and action 17 runs
 * the model's pending action and is consumed.
 */
package blob.mixer7;

public final class FbaMixerPage extends blob.mixer25.ProcessorModule
{
    @Override public final void buildMenu(blob.menu3.MenuEntry menu)
    {
        // The reset and resize entries come before the superclass entries in the menu.
        blob.menu3.MenuItems.addResetEntry(menu);
        addResize(menu);
        super.buildMenu(menu);
    }

    @Override public final int getChannelType()
    {
        return 16;
    }

    @Override public final blob.effects10.EffectBase createModel()
    {
        return new FbaPluginSource(navigator);
    }

    @Override public final String getTitle()
    {
        return "FBA";
    }

    @Override public final boolean onAction(int action, blob.ui3.Widget source)
    {
        if(action == 17)
        {
            ((blob.eqpanel2.BasePanel) this.model).runPendingAction();
            // Returning true stops the superclass from also handling action 17; the cast above
            // relies on createModel returning a BasePanel subclass.
            return true;
        }
        return super.onAction(action, source);
    }

    public FbaMixerPage(blob.uihints.AndroidMeterView owner, int id, int ch)
    {
        super(owner, id, ch);
    }

    public static final class FbaPluginSource extends blob.eqpanel2.BasePanel
    {
        public FbaPluginSource(blob.screen.ActivityNavigator navigator)
        {
            super(navigator);
        }

        @Override public final blob.equalizer7.EqualizerModel defaultModel()
        {
            // Returns null when the document has no "fba" child.
            return (blob.equalizer7.EqualizerModel) target.document.findChildContainer("fba");
        }

        @Override public final Object getValue()
        {
            // Repeats the lookup on every call rather than caching its result.
            return defaultModel();
        }

        @Override public final blob.bandeditor.ListenableModel createModel(blob.processor.ProcessorFactory target, blob.d5.Holder file, int secondaryId)
        {
            return new FbaEqualizer("eq");
        }
    }

}
