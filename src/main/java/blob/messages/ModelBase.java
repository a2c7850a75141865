/*
 * Shared state for the mesh messages: a four-character tag, the decoded values and a list of
 * weight entries.
 */
package blob.messages;

import blob.core.BaseCounter;
import java.util.ArrayList;

public abstract class ModelBase extends BaseCounter {
	public float[] values;

	public String tag;

	/**
	 * Final and created empty, so subclass readBody methods append to it rather than replace it.
	 */
	public final ArrayList<MeshStream.Weight> entries = new ArrayList<>();

	public ModelBase (PacketHeader header) {
		super(header);
	}
}
