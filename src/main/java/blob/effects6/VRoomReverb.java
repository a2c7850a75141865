/*
 * Defines a room reverb with the mix level plus controls on sends 0 to 12, bound in order during
 * reset. Float controls use the shared HallReverbFx types for predelay, low cut and high cut.
 * Early-reflection level uses a percent parameter from ConsoleSettingsFactory, and the rest use
 * labels with explicit ranges. Sends 9 and 12 are on/off toggles. Mix uses the typed MIX key, and
 * every other control uses a string key.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.ConsoleSettingsFactory;
import blob.bindings3.FieldFactory;
import blob.dynamics2.ParamKeys;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class VRoomReverb extends FxBase {

    private static final String NAME = "V-ROOM";
    private static final EffectType CATEGORY = EffectType.REVERB;
    private static final String SUBTITLE = "wing_fx_v-room_sm";

    public VRoomReverb(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        bindTyped(ParamKeys.MIX, ((FxProcessor) super.module).mixLevel);
        FxProcessor fx = (FxProcessor) super.module;
        FieldFactory predelayField = fx.sends[0];
        HallReverbFx.PredelayParam predelaySpec = new HallReverbFx.PredelayParam();
        PropertyFactory.FloatValueBinding predelayBinding = new FloatValueBinding(predelayField, predelaySpec);
        bindValue("pDly", predelayBinding);
        FieldFactory checkbox = fx.sends[1];
        // Size spans 1 to 50 in whole steps, against 2 to 100 in Blue Plate.
        TextLabel cMixer = new TextLabel(1.0f, 50.0f, 1.0f, "", 0, "Size", 0.0f);
        PropertyFactory.FloatValueBinding sizeBinding =
            new FloatValueBinding(checkbox, cMixer);
        bindValue("size", sizeBinding);
        FieldFactory sliders = fx.sends[2];
        // Decay spans 0.1 to 20 s with two decimals. selectedIndex is 3 here, where Blue Plate and
        // Reverse Reverb use 2.
        ScaledParameter txt = new FormattedLabel(0.1f, 20.0f, 100.0f, " s", 2, "Decay", 0.0f);
        txt.selectedIndex = 3;
        PropertyFactory.FloatValueBinding txt2 =
            new FloatValueBinding(sliders, txt);
        bindValue("decay", txt2);
        FieldFactory densityField = fx.sends[3];
        // Density spans 1 to 30 in whole steps and is bound under "dens".
        TextLabel sliders2 = new TextLabel(1.0f, 30.0f, 1.0f, "", 0, "Density", 0.0f);
        PropertyFactory.FloatValueBinding densityBinding =
            new FloatValueBinding(densityField, sliders2);
        bindValue("dens", densityBinding);
        FieldFactory cfilter = fx.sends[4];
        // createPercentParam receives the title and the field and returns a
        // DelayReverb.DelayParam. Its binding is created inline in the bindValue call.
        DelayReverb.DelayParam erControl =
            ConsoleSettingsFactory.createPercentParam("Er. Level", cfilter);
        bindValue("erLevel", new FloatValueBinding(cfilter, erControl));
        FieldFactory loMultField = fx.sends[5];
        // Low and high multipliers on sends 5 and 6 share the range 0.1 to 10 with two decimals.
        FormattedLabel loMultLabel = new FormattedLabel(0.1f, 10.0f, 100.0f, "", 2, "Lo Mult.", 0.0f);
        PropertyFactory.FloatValueBinding loMultBinding =
            new FloatValueBinding(loMultField, loMultLabel);
        bindValue("loMult", loMultBinding);
        FieldFactory hiSelInput = fx.sends[6];
        FormattedLabel cHiMult =
            new FormattedLabel(0.1f, 10.0f, 100.0f, "", 2, "Hi Mult.", 0.0f);
        PropertyFactory.FloatValueBinding hiMultBinding =
            new FloatValueBinding(hiSelInput, cHiMult);
        bindValue("hiMult", hiMultBinding);
        FieldFactory loSelInput = fx.sends[7];
        // Low cut and high cut sit on sends 7 and 8 here, bound under the same "lc" and "hi" keys
        // as Blue Plate.
        HallReverbFx.LoCutParam cLoSelInput = new HallReverbFx.LoCutParam();
        PropertyFactory.FloatValueBinding lowCutBinding =
            new FloatValueBinding(loSelInput, cLoSelInput);
        bindValue("lc", lowCutBinding);
        FieldFactory solo = fx.sends[8];
        HallReverbFx.HiCutParam cSolo = new HallReverbFx.HiCutParam();
        PropertyFactory.FloatValueBinding highCutBinding =
            new FloatValueBinding(solo, cSolo);
        bindValue("hi", highCutBinding);
        FieldFactory processFxBlock = fx.sends[9];
        // Freeze is a toggle created directly from send 9.
        Slot<Boolean> toggle = processFxBlock.createToggle(1, "Freeze");
        bindValue("freeze", toggle);
        FieldFactory erLeftField = fx.sends[10];
        // Left and right early-reflection times are separate sends, 10 and 11, each spanning 0 to
        // 200 ms in whole milliseconds.
        TextLabel erLeftLabel = new TextLabel(0.0f, 200.0f, 1.0f, " ms", 0, "ER Left", 0.0f);
        PropertyFactory.FloatValueBinding erLeftBinding =
            new FloatValueBinding(erLeftField, erLeftLabel);
        bindValue("erLeft", erLeftBinding);
        FieldFactory erRightField = fx.sends[11];
        TextLabel erRightLabel = new TextLabel(0.0f, 200.0f, 1.0f, " ms", 0, "ER Right", 0.0f);
        PropertyFactory.FloatValueBinding erRightBinding =
            new FloatValueBinding(erRightField, erRightLabel);
        bindValue("erRight", erRightBinding);
        FieldFactory output = fx.sends[12];
        // The "Add" toggle on send 12 is the last control this effect binds.
        Slot<Boolean> toggle2 = output.createToggle(1, "Add");
        bindValue("add", toggle2);
    }

    @Override
    public EffectType getCategory() {
        return CATEGORY;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSubtitle() {
        return SUBTITLE;
    }
}
