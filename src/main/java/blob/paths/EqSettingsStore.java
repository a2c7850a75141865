package blob.paths;

import blob.strips4.ChannelStrip;

/**
 * The parameter keys of one strip of the protobuf console session: PathMapper keys under the
 * console object of the strip's bus (the objects that ChannelLinkManager and SourceRouting name),
 * indexed by the strip's current channel. A bus without such an object (the pop groups) gives null
 * keys, which bind unaddressed values.
 */
public final class EqSettingsStore {
	public final ChannelStrip<?> strip;

	public EqSettingsStore(ChannelStrip<?> strip) {
		this.strip = strip;
	}

	public String path(String type, String parameter) {
		String object;
		switch (strip.location.id) {
			case 0: object = "enVirtualMicInputs"; break;
			case 4: object = "enVirtualSubMixes"; break;
			case 6: object = "enVirtualMasters"; break;
			case 7: object = "enVirtualMainOuts"; break;
			case 8: object = "enVirtualVCAGroups"; break;
			default: return null;
		}
		return PathMapper.buildIndexedPath(type, object, strip.index, parameter);
	}

	/** The same key, under the name routing19.ChannelStripControls calls. */
	public String resolvePath(String type, String parameter) {
		return path(type, parameter);
	}

	/** The key suffix of EQ band j, as the console indexes its parameters ("/0"). */
	public String bandSuffix(int band) {
		return "/" + band;
	}

	/** The band type's parameter name stands in no file: its key is left unbound. */
	public String bandTypePath(int band) {
		return null;
	}
}
