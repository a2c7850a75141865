/*
 * Plain holder pairing a hostname and search id with an integer connector id.
 */
package blob.connector;

public class ConnectorInfo {
	public String hostname;
	public String searchId;
	public int connectorId;
}
