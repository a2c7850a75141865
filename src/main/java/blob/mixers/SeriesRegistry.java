package blob.mixers;

public final class SeriesRegistry {
	public final SeriesInfo[] series;
	/** The same series, under the name that other callers read. */
	public final SeriesInfo[] seriesInfos;

	public SeriesRegistry(SeriesInfo[] series) {
		this.series = this.seriesInfos = series;
	}

	/** findById under the name that other callers use. */
	public final MixerModel findModel(long id) {
		return findById(id);
	}

	/**
	 * Matches id against each model's getSortOrder, not getId. Only handlers are searched, not
	 * sharedHandlers. Returns null when nothing matches.
	 */
	public final MixerModel findById(long id) {
		// The registry always holds 13 series
		for (int i = 0; i < 13; i++) {
			MixerModel found = null;
			for (MixerModel model : series[i].handlers) {
				if (id == model.getSortOrder()) {
					found = model;
					break;
				}
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
