/*
 * Gain-reduction style controls on the plugin's routes 0 to 3: input gain and gain reduction as
 * plain floats, and attack and release as three-step FAST, MED, SLOW choices. Each choice is
 * wrapped in a FloatIntBinding so it can fill the inherited float attack and release slots. The
 * level list reports all four in that order.
 */
package blob.dynamics10;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;
import blob.binding7.Slot;

import java.util.List;

public final class GainGrModule extends DynamicsBase {
    public final PropertyFactory.FloatValueBinding inGain;
    public final PropertyFactory.FloatValueBinding gainReduction;

    public GainGrModule(DynamicsPlugin dynamicsPlugin) {
        super(dynamicsPlugin, true, true, true);
        this.inGain = dynamicsPlugin.rawRoutes[0].createFloat("In gain", 0.0f, 10.0f, 0.1f, false, "", 1, 0.5f, 0);
        // Registered under the IN_GAIN key's name but shown as Input, while route 1's control is
        // bound as gr.
        bindNamed(CompressorKeys.IN_GAIN.name, inGain).name = "Input";
        this.gainReduction = dynamicsPlugin.rawRoutes[1].createFloat("GR", 0.0f, 10.0f, 0.1f, false, "", 1, 0.0f, 0);
        bindNamed("gr", gainReduction);
        FieldFactory fieldFactory3 = dynamicsPlugin.rawRoutes[2];
        String[] strArr = new String[3];
        strArr[0] = "FAST";
        strArr[1] = "MED";
        strArr[2] = "SLOW";
        blob.adapter2.EqBandAdapter attackDisplay = new blob.adapter2.EqBandAdapter(14);
        // Attack and release share the same labels but use different display adapters:
        // EqBandAdapter(14) here and EffectTypeAdapter(13) for release.
        FieldFactory.CaseInsensitiveChoice choice = new FieldFactory.CaseInsensitiveChoice(fieldFactory3, strArr, attackDisplay);
        setAttack(new FloatIntBinding(choice));

        FieldFactory fieldFactory4 = dynamicsPlugin.rawRoutes[3];
        String[] strArr2 = new String[3];
        strArr2[0] = "FAST";
        strArr2[1] = "MED";
        strArr2[2] = "SLOW";
        blob.effects16.EffectTypeAdapter releaseDisplay = new blob.effects16.EffectTypeAdapter(13);
        FieldFactory.CaseInsensitiveChoice choice2 = new FieldFactory.CaseInsensitiveChoice(fieldFactory4, strArr2, releaseDisplay);
        setRelease(new FloatIntBinding(choice2));
    }

    @Override
    public final blob.param.curve.FloatMapper createProcessor() {
        return new blob.launcher.ComponentFactory(11);
    }

    /**
     * Four level sources: the two gains, then the inherited attack and release.
     */
    @Override
    public final List<Slot<Float>> getLevelList() {
        return ListUtils.listOfFour(inGain, gainReduction, attack, release);
    }
}
