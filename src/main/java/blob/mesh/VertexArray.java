package blob.mesh;

import blob.paths.PathMapper;
import blob.util2.StringUtils;

/**
 * A console route address: the object path (such as "enVirtualInternalFX/3"), its message type and
 * the parameter (such as "Input/5"). It reads the "pt:...;msg:...;param:..." form that sink values
 * carry, and builds the registry key of a shared parameter.
 */
public final class VertexArray {
	public String floatBuffer = "";
	public String message = "SharedParameter";
	public String buffer = "";

	/** Reads a route value; unknown parts are skipped and missing ones stay empty. */
	public VertexArray(String value) {
		if (value == null) {
			return;
		}
		for (String part : value.split(";")) {
			String[] pair = part.split(":", 2);
			if (pair.length < 2) {
				continue;
			}
			switch (pair[0]) {
				case "pt" -> floatBuffer = pair[1];
				case "msg" -> message = pair[1];
				case "param" -> buffer = pair[1];
				default -> {
				}
			}
		}
	}

	public VertexArray(String object, String parameter) {
		this.floatBuffer = object;
		this.buffer = parameter;
	}

	/** The registry key of this address, as PathMapper builds it. */
	public String build() {
		return PathMapper.buildPath(message, floatBuffer, buffer);
	}

	/** The port number at the end of a parameter such as "Input/5". */
	public static int getLocation(String parameter) {
		return StringUtils.parseTrailingInt(parameter);
	}
}
