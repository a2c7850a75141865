/*
 * Turns a channel collection into named layer definitions: Segment.SegmentBuilder splits the
 * collection by channelsPerLayer, and each segment's routes are flattened into one array of
 * absolute channel indices.
 */
package blob.layer3;

import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;

import java.util.ArrayList;
import java.util.Collection;

public final class LayerBuilder {

	public static ArrayList<LayerData> buildChannelOptions(int channelsPerLayer, Collection list0) {
		ArrayList<LayerData> data = new ArrayList<>();
		Segment.SegmentBuilder builder = new Segment.SegmentBuilder();
		ArrayList<Segment> segments = builder.split(channelsPerLayer, list0);
		for (Segment segment : segments) {
			int[] arr = new int[segment.count()];
			ArrayList<Bus.CountedRoute> channelData = segment.parts;
			int index = 0;
			for (Bus.CountedRoute route : channelData) {
				// Each route expands to count consecutive indices from firstIndex plus the
				// channel's offset; for example, firstIndex 2, offset 8 and count 3 give 10, 11
				// and 12. The array is sized by segment.count(), so the route counts must add up
				// to it.
				for (int i = 0; i < route.count; i++) arr[index++] = route.firstIndex + ((BaseChannel) route.route).offset + i;
			}
			LayerData layerData = new LayerData();
			layerData.name = segment.label;
			layerData.values = arr;
			data.add(layerData);
		}
		return data;
	}
}
