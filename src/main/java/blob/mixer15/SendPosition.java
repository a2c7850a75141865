/*
 * An option naming where a send taps the signal. fromIndex maps 0 to IN, 3 to Post EQ, 4 to Pre
 * Fader, 5 to Post Fader, 6 to Group and any other index to Pre EQ, passing the index as both
 * value and position.
 */
package blob.mixer15;

import blob.d5.Option;

public final class SendPosition extends Option {
	public final int position;

	public SendPosition(String label, int position, int index) {
		super(label, position, index);
		this.position = position;
	}

	public static SendPosition fromIndex(int index, int count) {
		switch (index) {
			default -> {
				return new SendPosition("Pre EQ", index, count);
			}
			case 0 -> {
				return new SendPosition("IN", index, count);
			}
			case 3 -> {
				return new SendPosition("Post EQ", index, count);
			}
			case 4 -> {
				return new SendPosition("Pre Fader", index, count);
			}
			case 5 -> {
				return new SendPosition("Post Fader", index, count);
			}
			case 6 -> {
				return new SendPosition("Group", index, count);
			}
		}
	}

	public final boolean isPreFader() {
		// Positions up to 4 count as pre-fader, so Pre Fader is included, while Post Fader (5) and
		// Group (6) are not.
		return this.position < 4 + 1;
	}

	public SendPosition(int position, int value, int index, String label) {
		super(label, value, index);
		this.position = position;
	}

}
