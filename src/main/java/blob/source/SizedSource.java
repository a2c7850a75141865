/*
 * SourceFactory subclass that only passes a mixer model and an option to its parent.
 */
package blob.source;

import blob.mixers.MixerModel;
import blob.provider.SourceFactory;

public final class SizedSource extends SourceFactory {
	public SizedSource(MixerModel source, int option) {
		super(source, option);
	}
}
