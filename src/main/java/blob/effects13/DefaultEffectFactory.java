/*
 * Maps an effect object to the menu panel that edits it by testing its runtime type against a
 * fixed list, and defers to ControlHelpers for any type not listed.
 */
package blob.effects13;

import blob.binding.Effect;
import blob.console5.ControlHelpers;
import blob.dynamics9.BucketBrigadeEffect;
import blob.dynamics9.ReverbEffect;
import blob.dynamics9.MultibandPanel;
import blob.dynamics9.SoftKneePanel;
import blob.effects17.BbdDelay;
import blob.effects17.DeEsser;
import blob.effects17.DynEq4Device;
import blob.effects17.MultiBandCompDevice;
import blob.effects3.DualHarmoniser;
import blob.effects3.MidiHarmoniser;
import blob.effects3.PlateReverbEffect;
import blob.effects3.QuadHarmoniser;
import blob.effects3.SpacesReverb;
import blob.effects3.VocalGridder;
import blob.effects3.VocalTuner;
import blob.fxsections.EchoSection;
import blob.fxsections.MonoPolySection;
import blob.fxsections.PitchTuner;
import blob.fxsections.RetuneTuner;
import blob.dynamics9.ReverbEffect;
import blob.reverb.ReverbPanel;
import blob.fxsections.VoiceModule;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.view3.EqPanel;

public class DefaultEffectFactory extends ControlHelpers {
    @Override
    public BaseMenuPanel createView(final Effect<?> effect, final ActivityNavigator activityNavigator) {
        // Checks run top to bottom and the first match wins, so a class that is a subtype of two
        // listed types gets the earlier panel; DeEsser and SpacesReverb both get a new
        // ReverbEffect.
        if (effect instanceof DeEsser) {
            return new ReverbEffect(activityNavigator);
        }
        if (effect instanceof DynEq4Device) {
            return new MultibandPanel(activityNavigator);
        }
        if (effect instanceof BbdDelay) {
            return new BucketBrigadeEffect(activityNavigator);
        }
        if (effect instanceof MultiBandCompDevice) {
            return new EqPanel(activityNavigator, new SoftKneePanel(activityNavigator));
        }
        if (effect instanceof SpacesReverb) {
            return new ReverbEffect(activityNavigator);
        }
        if (effect instanceof VocalTuner) {
            return new ReverbPanel(activityNavigator);
        }
        if (effect instanceof VocalGridder) {
            return new RetuneTuner(activityNavigator);
        }
        if (effect instanceof PlateReverbEffect) {
            return new PitchTuner(activityNavigator);
        }
        if (effect instanceof MidiHarmoniser) {
            return new EchoSection(activityNavigator);
        }
        if (effect instanceof QuadHarmoniser) {
            return new MonoPolySection(activityNavigator);
        }
        if (effect instanceof DualHarmoniser) {
            return new VoiceModule(activityNavigator);
        }
        // Any effect not matched above gets the base class's panel, including null, since
        // instanceof is false for null.
        return super.createView(effect, activityNavigator);
    }

}
