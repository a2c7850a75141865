/*
 * For type 6, flags chooses both the name (same table as EffectPreset) and the bank; other types
 * use Preset's names and bank.
 */
package blob.presets13;

/**
 * Preset.isQuick returns true for instances of this class.
 */
public final class FlaggedPreset extends Preset { public int flags; public boolean enabled;

  @Override
  public final String getDisplayName() { if (this.type == 6) { switch (this.flags) { case 2: case 3: case 4: case 5: return "Reverb"; case 7: case 8: case 9: case 12: case 16: return "Modulator"; case 10: return "Delay"; case 13: return "Hyperbass"; case 14: return "Gated Verb"; } return "-"; }  return super.getDisplayName(); }
   
  @Override
  public final int getBank() { return (this.type == 6) ? this.flags : this.type; } 
  
  @Override
  public final String toString() { return "Preset: " + this.presetId + ", Type: " + this.type + ", Flags: " + this.flags + ", Name: " + this.name; } }
