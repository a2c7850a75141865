/*
 * Level scale whose getUnit reports "Input"; the centre dB goes to LevelScale.
 */
package blob.effects7;

import blob.scales.LevelScale;

public final class InputParameter extends LevelScale
{
  @Override
  public String getUnit()
  {
    return "Input";
  }

  public InputParameter(final float centerDb)
  {
    super(centerDb);
  }
}
