package blob.framing;

/**
 * One WebSocket frame as extensions see it: the three reserved header bits.
 */
public class Frame {

	public boolean rsv1;
	public boolean rsv2;
	public boolean rsv3;

}
