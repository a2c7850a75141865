package blob.models;

import blob.siexp.SiExp2Device;

public final class SynthDescriptor extends SiExp2Device {
  public SynthDescriptor(int m) {
    mode = m;
    // Mode 1 sets pointCount to 8 and doubles voices and oscillators. Every other mode keeps 32
    // voices and 4 oscillators.
    switch (m) {
    default:
      voices.count = 32;
      oscillators.count = 4;
      filters.count = 14;
      lfos.count = 4;
      envelopes.count = 4;
      modulators.count = 2;
      macros.count = 8;
      build();
      break;
    case 1:
      pointCount = 8;
      voices.count = 64;
      oscillators.count = 8;
      filters.count = 14;
      lfos.count = 4;
      envelopes.count = 4;
      modulators.count = 2;
      macros.count = 8;
      build();
      break;
    }
  }

  @Override
  public final String getModelId() {
    // Only mode 0 gets its own model id. Mode 1 and any other mode share the default.
    switch (mode) {
    default:
      return ("siperf1");
    case 0:
      return ("siImpV2");
    }
  }

  public final int mode;
}
