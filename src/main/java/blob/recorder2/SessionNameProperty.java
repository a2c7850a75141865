package blob.recorder2;

import blob.wing.ForwardingSource;

public final class SessionNameProperty extends ForwardingSource {

  public final UsbRecorder recorder;

  public SessionNameProperty(UsbRecorder recorder) {
    super(recorder.sessionPos);
    this.recorder = recorder;
  }

  @Override
  public final void set(Object value, Object source) {
    String newName = (String) value;
  }

  // Name of the session at the current 1-based position, or empty if out of range
  @Override
  public final String get() {
    // Subtract one so position 1 reads sessionNames index 0. The default position 0 becomes -1 and
    // so returns the empty name.
    int pos = (Integer) source.get() - 1;
    if (pos >= 0 && pos < recorder.sessionNames.size()) {
      return recorder.sessionNames.get(pos).getName();
    }
    return "";
  }

}
