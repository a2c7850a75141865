/*
 * Supplies a text label; the nested adapter returns a wrapped node's path as that label.
 */
package blob.module;

import blob.model.Node2;

public interface LabelSource
{
	String getLabel3();

	public final static class WrappedSource implements LabelSource
	{
		public final Node2 source;

		public WrappedSource(Node2 source)
		{
			this.source = source;
		}

		@Override
		public final String getLabel3()
		{
			return (source.getPath());
		}
	}
}
