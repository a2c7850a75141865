/*
 * Chooses the editor panel for an effect. DynamicsModule gets a bare MultibandDynamicsModule.
 * Transient-controller and pitch-doubler effects get fixed inner panels inside InsertDryWetModule.
 * Every other effect uses the inherited mixer22 factory's panel, also wrapped in
 * InsertDryWetModule.
 */
package blob.mixer26;

import blob.binding.Effect;
import blob.effects18.PitchDoublerEffect;
import blob.effects18.TransientControllerEffect;
import blob.fxchain.DynamicsModule;
import blob.fxeditors.InsertDryWetModule;
import blob.fxeditors.MultibandDynamicsModule;
import blob.fxeditors.PitchModModule;
import blob.modules.PitchShiftModule;
import blob.screen.ActivityNavigator;
import blob.fxpanel3.BaseMenuPanel;
import blob.fxpanel3.ListPanel;

public final class ViewFactory extends blob.mixer22.ProcessorFactory {
    @Override
    public final BaseMenuPanel createView(Effect<?> effect, ActivityNavigator context) {
        if (effect instanceof DynamicsModule) {
            return new MultibandDynamicsModule(context);
        }
        if (effect instanceof TransientControllerEffect) {
            return new InsertDryWetModule(context, new PitchShiftModule(context));
        }
        if (effect instanceof PitchDoublerEffect) {
            return new InsertDryWetModule(context, new PitchModModule(context));
        }
        // When the parent returns null, a ListPanel stands in, so the result is never null and
        // still gets the dry/wet wrapper.
        BaseMenuPanel baseMenuPanel = super.createView(effect, context);
        if (baseMenuPanel == null) {
            baseMenuPanel = new ListPanel(context);
        }
        return new InsertDryWetModule(context, baseMenuPanel);
    }
}
