/*
 * Defines parametric EQ bands that each supply a Type selector as their label. The abstract base
 * only forwards the band index and handler to ParametricBand. Each of the four nested subclasses
 * builds a four-step SteppedSlider whose first option is always Choices.option(0, 0) and whose
 * last option argument runs 0 to 3 in list order.
 */
package blob.routing19;

import blob.param.curve.HasLabel;
import blob.equalizer3.BandHandler;
import blob.equalizer3.ParametricBand;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.choices.Choices;

/**
 * Specialized {@link ParametricBand} with a type selector.
 *
 */
public abstract class TypeControl extends ParametricBand implements HasLabel
{
  public static final class SecondAltTypeControl extends TypeControl
  {
    public SecondAltTypeControl(int index, BandHandler source)
    {
      super(index, source);
    }

    @Override
    public Parameter2 getLabel()
    {
      // The options are rebuilt on every getLabel call, and their order here is the slider's step
      // order.
      Option[] options = new Option[]
              {
                      Choices.option(0, 0),
                      Choices.option(5, 1),
                      Choices.option(11, 2),
                      Choices.option(12, 3),
              };
      return new SteppedSlider("Type", options);
    }
  }

  public static final class AltTypeControl extends TypeControl
  {
    public AltTypeControl(int index, BandHandler source)
    {
      super(index, source);
    }

    @Override
    public Parameter2 getLabel()
    {
      Option[] options = new Option[]
              {
                      Choices.option(0, 0),
                      Choices.option(4, 1),
                      Choices.option(7, 2),
                      Choices.option(8, 3),
              };
      return new SteppedSlider("Type", options);
    }
  }

  public static final class DeepTypeControl extends TypeControl
  {
    public DeepTypeControl(int index, BandHandler source)
    {
      super(index, source);
    }

    @Override
    public Parameter2 getLabel()
    {
      // Unlike the two Choices-based variants, the Deep and Shallow variants give their options
      // the explicit names Deep, Classic and Warm.
      Option[] options = new Option[]
              {
                      Choices.option(0, 0),
                      new Option("Deep", 5, 1),
                      new Option("Classic", 53, 2),
                      new Option("Warm", 52, 3)
              };
      return new SteppedSlider("Type", options);
    }
  }

  public static final class ShallowTypeControl extends TypeControl
  {
    public ShallowTypeControl(int index, BandHandler source)
    {
      super(index, source);
    }

    @Override
    public Parameter2 getLabel()
    {
      // These are the same names as DeepTypeControl, but each option carries a different middle
      // value.
      Option[] options = new Option[]
              {
                      Choices.option(0, 0),
                      new Option("Deep", 4, 1),
                      new Option("Classic", 51, 2),
                      new Option("Warm", 50, 3)
              };
      return new SteppedSlider("Type", options);
    }
  }

  public TypeControl(int index, BandHandler source)
  {
    super(index, source);
  }
}
