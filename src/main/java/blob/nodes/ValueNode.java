package blob.nodes;

import blob.params.BandParams;

/**
 * Node registered with a variant number (AvantisProtocolFactory.createDynNode passes 1): the cut
 * filter node of a strip. No console table gives its codes for any variant, so they are 0, the code
 * every Ahnet table gives a parameter it lacks, and the filter has no type parameter.
 */
public class ValueNode extends BandParams {
	public final int variant;

	public ValueNode(int variant) {
		this.variant = variant;
	}

	@Override
	public int enabledId() {
		return 0;
	}

	@Override
	public int gainId() {
		return 0;
	}

	@Override
	public int bandCount() {
		return 0;
	}
}
