package blob.module;

import blob.model.Node;

public interface LabelSource
{
	String getLabel3();

	public final static class WrappedSource implements LabelSource
	{
		public final Node source;

		public WrappedSource(Node source)
		{
			this.source = source;
		}

		/**
		 * The label is the wrapped node's path.
		 */
		@Override
		public final String getLabel3()
		{
			return (source.getPath());
		}
	}
}
