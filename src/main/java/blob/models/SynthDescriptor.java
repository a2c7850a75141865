package blob.models;

import blob.siexp.SiExp2Device;

public final class SynthDescriptor extends SiExp2Device {
  public SynthDescriptor(int m) {
    mode = m;
    // Mode 1 sets pointCount to 8 and doubles the input and aux counts. Every other mode keeps 32
    // inputs and 4 aux inputs.
    switch (m) {
    default:
      inputBus.count = 32;
      auxBus.count = 4;
      mixBus.count = 14;
      matrixBus.count = 4;
      fxSendBus.count = 4;
      mainBus.count = 2;
      dcaBus.count = 8;
      rebuildOffsets();
      break;
    case 1:
      pointCount = 8;
      inputBus.count = 64;
      auxBus.count = 8;
      mixBus.count = 14;
      matrixBus.count = 4;
      fxSendBus.count = 4;
      mainBus.count = 2;
      dcaBus.count = 8;
      rebuildOffsets();
      break;
    }
  }

  @Override
  public final String getModelName() {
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
