/*
 * Builds a source-selection slider page backed by the saved "rta" string preference. The
 * constructor walks the buses before DCA twice: first to build one label per channel, then to
 * build one signal source per channel. IndexedChoice ties the preference to those labels and to a
 * stepped slider over the sources, so the label and source at each position must describe the same
 * channel.
 */
package blob.routing7;

import blob.bindings3.IndexedChoice;
import blob.mixer10.MixerConsole;
import blob.slider.routing.RoutedSlider;
import blob.mixer20.Bus;
import blob.d5.SteppedSlider;
import blob.routing13.SignalSource;
import blob.socket.DeviceStrings;
import blob.binding7.Slot;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

public final class SourceRoutingPage extends RoutedSlider {
	public final MixerConsole console;
	
	public SourceRoutingPage(MixerConsole console) {
		super(console, 100);
		this.console = console;
		
		Slot<String> rtaSetting = console.prefs.stringPref("rta", "");
		console.scheduler.put(rtaSetting);
		
		var channelNames = new ArrayList<String>();
		
		for (var p : collectChannels()) {
			for (int i = 0; i < p.count; ++i) {
				// Each label is the formatted channel name followed by a period.
				var text = DeviceStrings.formatMode(i, p) + ".";
				channelNames.add(text);
			}
		}
		
		var channels = channelNames.toArray(new String[0]);
		
		var sourceList = new ArrayList<SignalSource>();
		int j = 0;
		
		for (var p : collectChannels()) {
			for (int i = 0; i < p.count; ++i) {
				// j is the position across all collected buses, while the console channel index is
				// the bus offset plus i, its absolute channel number.
				var source = SignalSource.createFromSource(j, console.channels[p.offset + i]);
				sourceList.add(source);
				++j;
			}
		}
		
		var sourceEnums = new ArrayList<SignalSourceEnum>();
		
		for (var i = 0; i < sourceList.size(); ++i) {
			var source = sourceList.get(i);
			// Each enum's index equals its position in the list, which matches the label at that
			// position.
			sourceEnums.add(new SignalSourceEnum(null, source, i));
		}
		
		var enums = sourceEnums.toArray(new SignalSourceEnum[0]);
		var channelSliderBinding = new SteppedSlider("Source", enums);
		var rtaPageBinding = new IndexedChoice(rtaSetting, channels, channelSliderBinding);
		bindIndex(rtaPageBinding);
		
	}
	
	// Buses in model order, up to (not including) the first bus with id 8 (DCA).
	public final ArrayList<Bus> collectChannels() {
		ArrayList<Bus> list = new ArrayList<>();
		
		// If no bus has id 8, every bus is returned.
		for (var p : console.model.getBuses()) {
			if (p.id == 8) {
				break;
			}
			
			list.add(p);
		}
		
		return list;
	}
	
}
