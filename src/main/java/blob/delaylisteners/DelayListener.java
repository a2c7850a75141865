package blob.delaylisteners;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no methods beyond those inherited from MessageLiteOrBuilder.
 */
public interface DelayListener extends MessageLiteOrBuilder {

}
