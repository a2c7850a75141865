package blob.layouts3;

/**
 * Represents a control with its index.
 */
public final class ControlParam {
  /** Control caption. */
  public final String label;
  /** Value of control. */
  public final String value;
  /** Index of control. */
  public final int index;

  /**
   * Just initialize properties.
   *
   * @param caption of control
   * @param index of control
   * @param value to display
   */
  public ControlParam(String caption, int index, @blob.util2.ParamMarker String value) {
    // Stores the arguments exactly as given; there is no null or range check on any of them.
    this.index = index;
    this.label = caption;
    this.value = value;
  }
}
