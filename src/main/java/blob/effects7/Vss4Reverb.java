/*
 * Describes the VSS4 reverb. reset binds every control of module slot 0 to the module node,
 * including a location selector, a decay time whose scale depends on that location, and a preset
 * selector. Changing presetGo fires invoke through the listener added in the constructor. invoke
 * reads the selected row from a bundled JSON table and writes each number into the slot control
 * named at the same position in paramNames. The slot's controls are the shared state, written both
 * by the UI bindings and by preset loading.
 */
package blob.effects7;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.common2.CommonUtil;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.dsp.CurveParam;
import blob.binding7.Callback;
import blob.format.SerialHelper;
import blob.rack3.ParamKeys;
import blob.param4.Parameter2;
import blob.pref.ValueHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public final class Vss4Reverb extends ModuleBase implements Callback
{
    /**
     * Decay parameter whose range follows the selected location. denormalize stretches a
     * normalized value in 0..1 to an internal scale from 10 to baseDecay(), then converts it
     * piecewise to seconds, and normalize runs the same steps backwards.
     */
    public static final class DecayTime extends Parameter2
    {
        /**
         * Location binding that is read on every conversion, so changing the location changes the
         * seconds shown for an unchanged normalized decay value.
         */
        public final PropertyFactory.IntValueBinding choice;

        public DecayTime(PropertyFactory.IntValueBinding choice)
        {
            super(0.01F);
            this.choice = choice;
        }

        // Upper end of the internal decay scale, depending on the selected location
        public float baseDecay()
        {
            // The location values match the Option values set in reset: 0 is Jazz Club, 3 is Bath
            // Room and 5 is Living Room. Every other location uses 290, which reaches 20 s at the
            // top.
            int v = (Integer)choice.get();

            if (v == 0)
            {
                return 142.5F;
            }
            else if (v == 3)
            {
                return 270.0F;
            }
            else if (v == 5)
            {
                return 137.5F;
            }

            return 290.0F;
        }

        public float denormalize(float v)
        {
            // Maps 0 to 10 and 1 to baseDecay(); with 290, v = 0.5 gives 150, which the third
            // piece turns into (600 - 300) / 100 = 3.0 s.
            v = (baseDecay() - 10.0F) * v + 10.0F;

            // The pieces join without jumps: 100 gives 1.0 s from either side, 200 gives 5.0 s and
            // 250 gives 10.0 s. The top ends are 2.7 s for 142.5, 2.5 s for 137.5, 15 s for 270
            // and 20 s for 290.
            if (v <= 10.0F)
            {
                return 0.1F;
            }
            else if (v <= 100.0F)
            {
                return v / 100.0F;
            }
            else if (v <= 200.0F)
            {
                return (v * 4.0F - 300.0F) / 100.0F;
            }
            else if (v <= 250.0F)
            {
                return (v - 150.0F) / 10.0F;
            }
            
            // Top segment, adding 0.25 s per scale step, so 260 gives (6500 - 5250) / 100 = 12.5
            // s.
            return v > 250.0F ? (v * 25.0F - 5250.0F) / 100.0F : 0.0F;
        }

        public float normalize(float v)
        {
            // Inverse of denormalize, tested from the longest time down. 3.0 s falls in the 1..5 s
            // piece, giving (300 + 300) / 4 = 150, and with baseDecay 290 the result is (150 - 10)
            // / 280 = 0.5. Times under 0.1 s map to 0.
            if (v >= 10.0F)
            {
                v = (v * 100.0F + 5250.0F) / 25.0F;
            }
            else if (v >= 5.0F)
            {
                v = v * 10.0F + 150.0F;
            }
            else if (v >= 1.0F)
            {
                v = (v * 100.0F + 300.0F) / 4.0F;
            }
            else if (v >= 0.1)
            {
                v = v * 100.0F;
            }
            else
            {
                return 0.0F;
            }

            // Nothing clamps the result, so a time beyond the location's top end gives more than
            // 1; for example, 20 s with Jazz Club gives 280 / 132.5, about 2.11.
            return (v - 10.0F) / (baseDecay() - 10.0F);
        }

        public String formatValue(float value)
        {
            return formatNumber(value);
        }

        /**
         * The display text is built from the denormalized seconds converted to milliseconds, so
         * 0.5 with baseDecay 290 is formatted from 3000 ms.
         */
        public String formatNumber(float value)
        {
            return SerialHelper.formatDelay(denormalize(value) * 1000.0F);
        }

        public float fromLinear(float value)
        {
            return value;
        }

        public String getUnit()
        {
            return "Main Decay";
        }
    }

    /**
     * Boolean trigger bound as presetGo; a change to it reaches onValueChanged through the
     * listener registered in the constructor, and that loads the selected preset.
     */
    public final ValueHolder presetTrigger = new ValueHolder<>(Boolean.FALSE);
    /**
     * Position i names the slot control that receives value i of a preset row. The table has 40
     * entries, and its four empty names mark row values that are read but not applied, so the
     * order must match the JSON rows exactly.
     */
    public final String[] paramNames =
    {
        "decay", "dfSize", "erStart", "preDelay", "erLevel", "dfLevel", "dryLevel", "inLevel", "outLevel", "locType", "", "src0Pos", "src1Pos", "erStop",
        "diffuse", "modType", "modDepth", "modRate", "erLoColour", "erHiColour", "erReduction", "reverbType", "frLoCut", "frLoDamp", "frHiCut", "frHiSoften",
        "frLoDecay", "frLoMidDecay", "frHiMidDecay", "frHiDecay", "frLoXover", "frMidXover", "frHiXover", "", "reverbWidth", "reverbDelay", "reverbMute",
        "earlyMute", "", ""
    };

    public Vss4Reverb(EffectBank bank)
    {
        super(bank);
        // The listener is added once per object here, while reset only binds the same
        // presetTrigger instance again.
        presetTrigger.addListener(this);
    }

    public EffectType getCategory()
    {
        return EffectType.REVERB;
    }

    public String getName()
    {
        return "VSS4";
    }

    /**
     * Forwards both callback arguments to invoke, which ignores them and reads the preset index
     * instead.
     */
    @Override public void onValueChanged(Object param1, Object param2) { invoke(param1, param2); }
    public void invoke(Object param1, Object param2)
    {
        // Reads the PRESET binding that reset creates, so the index is the Option value of the
        // chosen preset.
        int preset = getTyped(ParamKeys.PRESET).get();
        DevsonObject root;

        // The preset table is read again on every trigger, and try-with-resources closes the
        // reader chain and its stream even when parsing throws.
        try (Reader r = new BufferedReader(new InputStreamReader(new BufferedInputStream(CommonUtil.environment.open("presets/mhd/vss4.json")))))
        {
            root = new Devson().readReader(r);
        }
        catch (IOException e)
        {
            // Without the preset table nothing is applied
            return;
        }

        DevsonValue presets = root.getValues("presets");

        // An index past the last row leaves every control unchanged, and so does a row whose
        // length differs from the 40 names.
        if (preset < presets.values.size())
        {
            DevsonValue data = presets.getValue(preset, null, DevsonValue.class);

            if (data != null && data.values.size() == paramNames.length)
            {
                EffectBank.ControlSet controls = module.getSlot(0);

                for (int i = 0; i < data.values.size(); i++)
                {
                    // Each value is read as a float and converted by the type the control
                    // currently holds: a Boolean becomes true above 0.5 and an Integer is
                    // truncated, so 0.6 gives true and 3.9 gives 3.
                    float v = data.getFloat(0.0F, i);
                    String targetId = paramNames[i];

                    // Skipping empty names still advances i, which keeps the later values aligned
                    // with their names.
                    if (targetId.isEmpty())
                    {
                        continue;
                    }

                    ValueHolder control = controls.getControl(targetId);
                    // The type check uses the control's current value, so a control that still
                    // holds null falls through to the float branch.
                    Object target = control.value;

                    if (target instanceof Boolean)
                    {
                        control.transfer(v > 0.5F, null, control);
                    }
                    else if (target instanceof Integer)
                    {
                        control.transfer((int)v, null, control);
                    }
                    else
                    {
                        control.transfer(v, null, control);
                    }
                }

                // After the row is applied, this object is attached to the decay control, the
                // first entry in paramNames.
                controls.getControl(paramNames[0]).attach(this);
            }
        }
    }

    public void reset()
    {
        EffectBank.ControlSet controls = module.getSlot(0);
        // The location binding is created first and kept in a local variable because DecayTime
        // needs it; baseDecay compares against the option values 0 to 10.
        PropertyFactory.IntValueBinding locModel = new PropertyFactory.IntValueBinding(controls.getControl("locType"), new SteppedSlider("Location", new Option[]
        {
            new Option("Jazz Club", 0, 0),
            new Option("Concert Hall", 1, 1),
            new Option("Vienna Hall", 2, 2),
            new Option("Bath Room", 3, 3),
            new Option("Parking Garage", 4, 4),
            new Option("Living Room", 5, 5),
            new Option("Theatre", 6, 6),
            new Option("Castle Hall", 7, 7),
            new Option("Church", 8, 8),
            new Option("Cinema", 9, 9),
            new Option("Oval Room", 10, 10)
        }));

        bindValue("loc", locModel);
        bindValue("decay", new PropertyFactory.FloatValueBinding(controls.getControl("decay"), new DecayTime(locModel)));
        bindValue("pDly", controls.getControl("preDelay").ranged("Pre Delay", 0.0F, 300.0F, 1.0F, false, " ms", 0, 0.0F, 0));
        bindValue("rvbDly", controls.getControl("reverbDelay").ranged("Reverb Delay", 0.0F, 300.0F, 1.0F, false, " ms", 0, 0.0F, 0));
        bindValue("dfSize", controls.getControl("dfSize").ranged("Reverb Size", 0.0F, 15.0F, 1.0F, false, "", 0, 0.0F, 0));
        bindValue("rbvWid", controls.getControl("reverbWidth").ranged("Reverb Width", -10.0F, 10.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("hi", controls.getControl("frHiCut").ranged("HiCut", 20.0F, 20000.0F, 150.0F, true, " Hz", 0, 1.0F, 0));
        bindValue("lc", controls.getControl("frLoCut").ranged("LoCut", 20.0F, 200.0F, 150.0F, true, " Hz", 0, 0.0F, 0));
        bindValue("erLoColor", controls.getControl("erLoColour").ranged("Lo Color", -50.0F, 50.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("erHiColor", controls.getControl("erHiColour").ranged("Hi Color", -50.0F, 50.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("hiSoften", controls.getControl("frHiSoften").ranged("Hi Soften", -50.0F, 50.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("earlyStart", controls.getControl("erStart").ranged("Early Start", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
        bindValue("earlyStop", controls.getControl("erStop").ranged("Early Stop", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
        bindValue("earlyReduction", controls.getControl("erReduction").ranged("Early Decrease", 0.0F, 100.0F, 1.0F, false, " %", 0, 0.5F, 0));
        bindValue("reverbMute", controls.getControl("reverbMute").toggle(1, "Reverb Mute"));
        // The five level controls reuse the Vss3Reverb level table and differ only in label and
        // last argument: 1.0 for reverb and early level, 0.0 for dry, input and output.
        bindValue("reverbLevel", new PropertyFactory.FloatValueBinding(controls.getControl("dfLevel"), new CurveParam(Vss3Reverb.dbLevels, " dB", 0, "Reverb Level", 1.0F)));
        bindValue("earlyMute", controls.getControl("earlyMute").toggle(1, "Early Mute"));
        bindValue("earlyLevel", new PropertyFactory.FloatValueBinding(controls.getControl("erLevel"), new CurveParam(Vss3Reverb.dbLevels, " dB", 0, "Early Level", 1.0F)));
        bindValue("dryLevel", new PropertyFactory.FloatValueBinding(controls.getControl("dryLevel"), new CurveParam(Vss3Reverb.dbLevels, " dB", 0, "Dry Level", 0.0F)));
        bindValue("inLvl", new PropertyFactory.FloatValueBinding(controls.getControl("inLevel"), new CurveParam(Vss3Reverb.dbLevels, " dB", 0, "Input", 0.0F)));
        bindValue("outLvl", new PropertyFactory.FloatValueBinding(controls.getControl("outLevel"), new CurveParam(Vss3Reverb.dbLevels, " dB", 0, "Output", 0.0F)));
        // Source positions are bound under src1 and src2 but read the zero-based controls src0Pos
        // and src1Pos.
        bindValue("src1", controls.getControl("src0Pos").ranged("Source 1", 0.0F, 1.0F, 0.01F, false, "", 1, 0.0F, 0));
        bindValue("src2", controls.getControl("src1Pos").ranged("Source 2", 0.0F, 1.0F, 0.01F, false, "", 1, 0.0F, 0));
        bindValue("loDamp", controls.getControl("frLoDamp").ranged("Lo Damp", -18.0F, 0.0F, 0.1F, false, " dB", 1, 0.0F, 0));
        bindValue("xOverLow", controls.getControl("frLoXover").ranged("Lo X-Over", 20.0F, 500.0F, 150.0F, true, " Hz", 0, 0.5F, 0));
        bindValue("xOverMid", controls.getControl("frMidXover").ranged("Mid X-Over", 200.0F, 2000.0F, 150.0F, true, " Hz", 0, 0.5F, 0));
        bindValue("xOverHigh", controls.getControl("frHiXover").ranged("High X-Over", 500.0F, 20000.0F, 150.0F, true, " Hz", 0, 0.5F, 0));
        // The band decays share one 0.01..2.5 s range, and control names differ from binding keys;
        // for example, frLoMidDecay is bound as midDecay.
        bindValue("loDecay", controls.getControl("frLoDecay").ranged("Lo Decay", 0.01F, 2.5F, 0.01F, false, " s", 2, 0.5F, 0));
        bindValue("midDecay", controls.getControl("frLoMidDecay").ranged("Mid Decay", 0.01F, 2.5F, 0.01F, false, " s", 2, 0.5F, 0));
        bindValue("hiMidDecay", controls.getControl("frHiMidDecay").ranged("Hi-Mid Decay", 0.01F, 2.5F, 0.01F, false, " s", 2, 0.5F, 0));
        bindValue("hiDecay", controls.getControl("frHiDecay").ranged("Hi Decay", 0.01F, 2.5F, 0.01F, false, " s", 2, 0.5F, 0));
        bindValue("reverbType", new PropertyFactory.IntValueBinding(controls.getControl("reverbType"), new SteppedSlider("Reverb Type", new Option[]
        {
            new Option("Normal", 0, 0),
            new Option("Colored", 1, 1)
        })));

        bindValue("diff", controls.getControl("diffuse").ranged("Diffusion", -25.0F, 25.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("modType", new PropertyFactory.IntValueBinding(controls.getControl("modType"), new SteppedSlider("Mod Type", new Option[]
        {
            new Option("Off", 0, 0),
            new Option("Default", 1, 1),
            new Option("Front/Rear", 2, 2),
            new Option("F/R Subtle", 3, 3),
            new Option("F/R Diffuse", 4, 4),
            new Option("Left/Right", 5, 5),
            new Option("Clockwise", 6, 6),
            new Option("Anti-Clockwise", 7, 7),
            new Option("Chaos", 8, 8),
            new Option("Sync", 9, 9)
        })));

        bindValue("modRate", controls.getControl("modRate").ranged("Mod Rate", -50.0F, 50.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("modDepth", controls.getControl("modDepth").ranged("Mod Depth", 0.0F, 200.0F, 1.0F, false, "", 0, 0.5F, 0));
        // The PRESET value is the row index that invoke looks up: option value n selects row n of
        // the JSON presets array, so these 49 entries must stay in the table's order.
        bindTyped(ParamKeys.PRESET, new PropertyFactory.IntValueBinding(controls.getControl("preset"), new SteppedSlider("Preset", new Option[]
        {
            new Option("VSS4HD Large Hall", 0, 0),
            new Option("VSS4HD Rich Hall", 1, 1),
            new Option("VSS4HD Rich Voc", 2, 2),
            new Option("Large Hall", 3, 3),
            new Option("Medium Hall", 4, 4),
            new Option("Small Hall", 5, 5),
            new Option("Joy Hall", 6, 6),
            new Option("Small Room", 7, 7),
            new Option("Medium Room", 8, 8),
            new Option("Dark Red Valvet", 9, 9),
            new Option("Generic Live Club", 10, 10),
            new Option("Flat Rap Club", 11, 11),
            new Option("Medium Basement", 12, 12),
            new Option("Alone In The Dark", 13, 13),
            new Option("Shortstop Hall", 14, 14),
            new Option("Big Jazz Scene", 15, 15),
            new Option("Medium String Hall", 16, 16),
            new Option("Natural Hall", 17, 17),
            new Option("Back Wall Hall", 18, 18),
            new Option("Show Hall", 19, 19),
            new Option("Europe Orch Hall", 20, 20),
            new Option("Big Orch Hall", 21, 21),
            new Option("New Age Hall", 22, 22),
            new Option("Warm Slap Hall", 23, 23),
            new Option("Bright Slap Hall", 24, 24),
            new Option("Ricochet Verb", 25, 25),
            new Option("Tight & Round", 26, 26),
            new Option("Church Coffee House", 27, 27),
            new Option("Small Blanket Room", 28, 28),
            new Option("Montana Studio", 29, 29),
            new Option("10m2 Empty Room", 30, 30),
            new Option("Dark Drum Room", 31, 31),
            new Option("Plate of Soup", 32, 32),
            new Option("Fifties Chamber", 33, 33),
            new Option("Huge Warm Cathedral", 34, 34),
            new Option("Small Empty Room", 35, 35),
            new Option("Drama Hall", 36, 36),
            new Option("Hyper Plate", 37, 37),
            new Option("Hot Ice", 38, 38),
            new Option("Dark Red Studio", 39, 39),
            new Option("Class Room", 40, 40),
            new Option("Auditorium", 41, 41),
            new Option("Rusty Plate", 42, 42),
            new Option("Small Town Theatre", 43, 43),
            new Option("Key Hall", 44, 44),
            new Option("Tight Ambience", 45, 45),
            new Option("Alive But Cold", 46, 46),
            new Option("Opera Hall", 47, 47),
            new Option("Drum Hanger", 48, 48)
        })));

        // The trigger is exposed under presetGo; changing its value, not binding it, is what loads
        // a preset.
        bindValue("presetGo", presetTrigger);
    }
}
