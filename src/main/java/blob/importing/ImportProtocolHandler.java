package blob.importing;

import blob.messages3.MessageFactory;
import blob.xlit.RowData;
import blob.xlit.XlitHeader;

/**
 * Import side of a NetClient: builds its requests with the factory, keeps the declaration trees
 * in the registry and hands what arrives to the listener.
 */
public final class ImportProtocolHandler {
	/** Receives the imported rows and the errors. */
	public interface ImportListener {
		void onError(Object value, String message);

		void handleRequest(ImportSpec spec, RowData rows, XlitHeader header);
	}

	public final NetClient client;
	public final MessageFactory factory;
	public final ImportRegistry registry;
	public ImportListener listener;

	public ImportProtocolHandler(NetClient client, MessageFactory factory, ImportRegistry registry, ImportListener listener) {
		this.client = client;
		this.factory = factory;
		this.registry = registry;
		this.listener = listener;
	}
}
