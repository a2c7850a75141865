package blob.handlers;

/*
 * A method that the shrinker had merged into DataFactory and that nothing of the app calls: a library
 * copy (protobuf's parse-error thrower), whose exception type exists in no file. It stays out of the
 * build (README).
 */

import blob.proto.ProtoException;

final class DataFactoryLibraryCopies {
    public static void throwProtoException(String string) throws ProtoException {
        throw new ProtoException(string);
    }
}
