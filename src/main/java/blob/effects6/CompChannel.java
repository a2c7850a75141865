/*
 * Compressor section used by BusChannel. It inherits everything from CompressorBase except
 * createProcessor, which returns a new SerialHelper built with 0.
 */
package blob.effects6;

import blob.eq3.EqChannelModel;
import blob.format.SerialHelper;
import blob.param.curve.FloatMapper;
import blob.dynamics10.CompressorBase;

public final class CompChannel extends CompressorBase {

    public CompChannel(EqChannelModel model, int fillIndex) {
        super(model, fillIndex);
    }

    @Override
    public final FloatMapper createProcessor() {
        return new SerialHelper(0);
    }
}
