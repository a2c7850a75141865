/*
 * Runnable that disconnects the client of the ApiConnection held in the query's database field.
 * The reason text is built from the client's class name.
 */
package blob.pending;

public final class DisconnectRunnable implements Runnable {
    public final WorkNameQuery query;

    public DisconnectRunnable(WorkNameQuery query) {
        this.query = query;
    }

    @Override
    public final void run() {
        blob.client.ClientTelemetry.Client client = ((ApiConnection) this.query.database).client;
        client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
    }
}
