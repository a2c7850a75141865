package blob.paths;

/**
 * Builds the parameter keys of the protobuf console sessions: "msg:", then the message type, the
 * object, its index and the parameter, joined by '/'. ParameterPublisher tells key values from
 * plain strings by the "msg:enKey" start.
 */
public final class PathMapper {
	public static String buildIndexedPath(String type, String object, int index, String parameter) {
		return "msg:" + type + "/" + object + "/" + index + "/" + parameter;
	}

	public static String buildPath(String type, String object, String parameter) {
		return "msg:" + type + "/" + object + "/" + parameter;
	}
}
