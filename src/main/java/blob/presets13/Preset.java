package blob.presets13;

import blob.xc.Indexed;
import blob.presets7.PresetEntry;
import blob.presets7.PresetManager;

/**
 * Plain preset record. presetId also serves as index, and type also serves as bank unless a subclass
 * overrides getBank.
 */
public class Preset implements Indexed, PresetEntry { public int presetId; public int type; public String name;

  public Preset(int presetId, int type, String name) { this.presetId = presetId; this.type = type; this.name = name; } 
  
  @Override
  public final int getType() { return this.type; } 
  
  /**
   * The owner is ignored; presets keep no manager reference.
   */
  @Override
  public final void setOwner(PresetManager presetManager) {} 
  
  @Override
  public final int getId() { return this.presetId; }
   
  /**
   * True exactly for FlaggedPreset instances, decided by type alone rather than by a field.
   */
  @Override
  public boolean isQuick() { return this instanceof FlaggedPreset; }
   
  /**
   * Types 1–5 give PEQ, Dynamics, Gate, GEQ and Channel; any other type, including 0, gives "-".
   */
  @Override
  public String getDisplayName() { int n = this.type; if (n == 1) return "PEQ"; switch (n) { case 2: return "Dynamics"; case 3: return "Gate"; case 4: return "GEQ"; case 5: return "Channel"; } return "-"; }
   
  @Override
  public int getBank() { return this.type; }
   
  @Override
  public final int getIndex() { return this.presetId; }
   
  @Override
  public final String getName() { return this.name; }
   
  /**
   * Differs from FlaggedPreset's format, which adds a colon after "Preset" and shows flags.
   */
  @Override
  public String toString() { return "Preset " + this.presetId + ", Type: " + this.type + ", Name: " + this.name; }

  public Preset() {} }
