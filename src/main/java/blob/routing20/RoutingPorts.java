/*
 * Holds the output routing switches for aux, ultranet, main, USB and USB record ports, and each
 * array stays empty until it is filled. RoutingBuilder fills them one group at a time. Each build
 * method creates the switches, registers a ConfigStore per numbered path with the Sink, binds the
 * switch's src slot (and pos, except for main) from the host's data source, and adds the array as
 * a named container child. buildPortList separately lists the selectable sources, and getPinLabels
 * names the tap points.
 */
package blob.routing20;

import blob.config.ConfigStore;
import blob.handlers.DataFactory;
import blob.dispatch2.Sink;
import blob.dynamics2.ParamKeys;
import blob.format.SerialHelper;
import blob.fxpanel.ObjectFactory;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.model.DataModelNode;
import blob.outputs.LabelSource;
import blob.propertytree.ExportedProperty;
import blob.routing13.SignalSource;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RoutingPorts extends DataModelNode implements LabelSource {
	@ExportedProperty
	public RoutingSwitch[] auxPorts;
	@ExportedProperty
	public RoutingSwitch[] ultranetPorts;
	@ExportedProperty
	public RoutingSwitch[] mainPorts;
	@ExportedProperty
	public RoutingSwitch[] usbPorts;
	@ExportedProperty
	public RoutingSwitch[] usbRecPorts;


	public RoutingPorts() {
		this.auxPorts = new RoutingSwitch[0];
		this.ultranetPorts = new RoutingSwitch[0];
		this.mainPorts = new RoutingSwitch[0];
		this.usbPorts = new RoutingSwitch[0];
		this.usbRecPorts = new RoutingSwitch[0];
	}

	@Override
	public final String[] getPinLabels() {
		// Positions match the tap indices RoutingSwitch assigns for field 2; e.g. "PREEQ" becomes
		// 4, labelled "Pre EQ".
		String[] labels = new String[]{"Analog", "Analog +M", "Input", "Input +M", "Pre EQ", "Pre EQ +M", "Post EQ", "Post EQ +M", "Pre Fader", "Pre Fader +M", "Post Fader"};
		return labels;
	}

	public final SignalSource[] buildPortList(MixerBase<?> cfg, boolean enabled) {
		ArrayList<SignalSource> ports = new ArrayList<SignalSource>();
		int offset = 0;
		int i = 0;
		// The last four channels are never listed, so with four or fewer channels no channel
		// sources appear.
		while (i < cfg.channels.length - 4) {
			ProcessorModule ch = cfg.channels[i];
			// Active channels take two consecutive offsets and others take one; e.g. active,
			// inactive, active channels yield L at 0, R at 1, unlabelled at 2, L at 3 and R at 4.
			if (ch.channelState.active) {
				SignalSource s2 = new SignalSource(offset, "L");
				s2.sourceRef = ch;
				ports.add(s2);
				SignalSource s3 = new SignalSource(offset + 1, "R");
				s3.sourceRef = ch;
				ports.add(s3);
				offset += 2;
			} else {
				SignalSource s4 = new SignalSource(offset, "");
				s4.sourceRef = ch;
				ports.add(s4);
				offset++;
			}
			i++;
		}

		if (enabled) {
			// USB sources follow only when enabled and no USB record ports exist, one per usbPorts
			// entry, numbered from 1 and continuing the offset count.
			if (usbRecPorts.length == 0) {
				int usbOffset = 1;
				while (usbOffset <= usbPorts.length) {
					SignalSource s = new SignalSource(offset, DataFactory.concatWithNumber(usbOffset, "USB "));
					ports.add(s);
					usbOffset++;
					offset++;
				}
			}
		}

		SignalSource[] result = ports.toArray(new SignalSource[0]);
		return result;
	}

	public static final class RoutingBuilder {
		public final RoutingPorts routing;
		public final MixerBase<?> host;
		public final Sink tracker;

		public RoutingBuilder(MixerBase<?> host, Sink tracker) {
			this.routing = new RoutingPorts();
			this.host = host;
			this.tracker = tracker;
		}

		public final void buildMain() {
			// Main always has exactly two ports, numbered 1 and 2, and binds only src, with no pos
			// slot.
			this.routing.mainPorts = new RoutingSwitch[2];
			int i = 0;
			while (i < 2) {
				RoutingSwitch route = new RoutingSwitch();
				int index = i + 1;
				String num = SerialHelper.pad2(index);
				ConfigStore store = new ConfigStore(ObjectFactory.concat("/routing/main/", num), route);
				this.tracker.put(store);

				Slot slot = this.host.dataSource.getSlot(0, "/routing/main/" + num + "/src");
				route.bindTyped(ParamKeys.GroupKeys.SRC, slot);
				this.tracker.route(1, slot);
				this.routing.mainPorts[i] = route;
				i = index;
			}
			List<RoutingSwitch> children = Arrays.asList(this.routing.mainPorts);
			this.routing.addContainerChild(DataModelNode.namedFrom(children, "main"), false);
		}

		/**
		 * With n of zero the aux array stays empty, but an empty "aux" child is still added.
		 */
		public final void buildAux(int n) {
			this.routing.auxPorts = new RoutingSwitch[n];
			int i = 0;
			while (i < n) {
				RoutingSwitch.RouteEntry entry = new RoutingSwitch.RouteEntry("/routing/aux/", i, this.host, this.tracker);
				entry.connectSource();
				entry.connectPos();
				this.routing.auxPorts[i] = entry.route;
				i++;
			}
			List<RoutingSwitch> children = Arrays.asList(this.routing.auxPorts);
			this.routing.addContainerChild(DataModelNode.namedFrom(children, "aux"), false);
		}

		public final void buildUltranet() {
			// Sixteen ports are built under the "/routing/p16/" path and added as the "ultranet"
			// child.
			this.routing.ultranetPorts = new RoutingSwitch[16];
			int i = 0;
			while (i < 16) {
				RoutingSwitch.RouteEntry entry = new RoutingSwitch.RouteEntry("/routing/p16/", i, this.host, this.tracker);
				entry.connectSource();
				entry.connectPos();
				this.routing.ultranetPorts[i] = entry.route;
				i++;
			}
			List<RoutingSwitch> children = Arrays.asList(this.routing.ultranetPorts);
			this.routing.addContainerChild(DataModelNode.namedFrom(children, "ultranet"), false);
		}

		public final void buildUsbRec() {
			// Two ports are built under "/routing/usb/" and added as the "usbRec" child; once they
			// exist, buildPortList stops listing USB sources.
			this.routing.usbRecPorts = new RoutingSwitch[2];
			int i = 0;
			while (i < 2) {
				RoutingSwitch.RouteEntry entry = new RoutingSwitch.RouteEntry("/routing/usb/", i, this.host, this.tracker);
				entry.connectSource();
				entry.connectPos();
				this.routing.usbRecPorts[i] = entry.route;
				i++;
			}
			List<RoutingSwitch> children = Arrays.asList(this.routing.usbRecPorts);
			this.routing.addContainerChild(DataModelNode.namedFrom(children, "usbRec"), false);
		}
	}
}
