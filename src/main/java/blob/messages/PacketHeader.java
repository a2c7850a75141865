/*
 * Holds a packet's routing ids, body length and two-letter type code; createMessage uses the type
 * to pick the message class that decodes the body.
 */
package blob.messages;

import blob.core.BaseCounter;

public final class PacketHeader {

	public int sourceId;
	public int targetId;
	public int length;
	public String type;

	public final BaseCounter createMessage () {
		// Switching on a null type throws NullPointerException, so type must be set first. Codes
		// without their own class, including KA and BO, fall back to RawData, which keeps the body
		// as opaque bytes.
		switch (this.type) {
			case "KA": return new RawData(this);
			case "UM": return new Acknowledge(this);
			case "PC": return new PlayerCommand(this);
			case "PS": return new StringPair(this);
			case "PV": return new FloatValue(this);
			case "PL": {
				Playlist playlist = new Playlist(this);
				// Starts with an empty array so lines is not null before readBody fills it.
				playlist.lines = new String[0];
				return playlist;
			}
			case "MS": return new MeshStream(this);
			case "MB": return new BoneMesh(this);
			case "CK": return new Checkpoint(this);
			case "JM": return new TextMessage(this);
			case "FR": return new FileRequest(this);
			case "FD": return new FileData(this);
			case "ZB": return new CompressedData(this);
			case "BO": return new RawData(this);
			default: return new RawData(this);
		}
	}
}
