package blob.importing;

import blob.xlit.RowData;

/**
 * Receives what NetClient reads from the console: table rows, errors, raw chunks and messages.
 */
public interface ImportCallback {
	void onEntry(RowData row);

	void onError(Object source, String message);

	void onChunk(byte[] data, int length);

	void onMessage(Object message);
}
