/*
 * Numbered label; toString gives, for example, "3: Main".
 */
package blob.presets13;

public final class IndexedLabel { public String label; public int number; public boolean selected;

  @Override
  public final String toString() { return this.number + ": " + this.label; } }
