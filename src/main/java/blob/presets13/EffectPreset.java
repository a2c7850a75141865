/*
 * Names an effect preset by type: types 2–5 are "Reverb", 7, 8, 9, 12 and 16 are "Modulator", and
 * unlisted types are "-".
 */
package blob.presets13;

public final class EffectPreset extends Preset { public EffectPreset() {} @Override public final String getDisplayName() { switch (this.type) { case 2: case 3: case 4: case 5: return "Reverb"; case 7: case 8: case 9: case 12: case 16: return "Modulator"; case 10: return "Delay"; case 13: return "Hyperbass"; case 14: return "Gated Verb"; default: return "-"; } } public EffectPreset(int n, int n2, String string) { super(n, n2, string); } }
