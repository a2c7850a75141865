package serialisation;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members of its own; everything comes from MessageLiteOrBuilder.
 */
public interface SerialisationOrBuilder extends MessageLiteOrBuilder {
}
