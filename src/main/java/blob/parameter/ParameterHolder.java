/*
 * A Slot that also exposes the codec for its values.
 */
package blob.parameter;

import blob.codecs.ValueCodec;
import blob.binding7.Slot;

public interface ParameterHolder<T> extends Slot<T> {
    ValueCodec getCodec();
}
