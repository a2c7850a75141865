/*
 * Presents a named stepped slider of signal sources. SignalSourceProvider builds a new list on
 * each getLabel call, turning every source of every group at its index into one option. It uses
 * the stereo-paired group list when the module's channel state is active.
 */
package blob.scales;

import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.routing13.GroupList;
import blob.routing13.RouteSelector;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

public final class SignalSourceList extends SteppedSlider {
	public SignalSourceList(String name, Option[] options) {
		super(name, options);
	}

	public static final class SignalSourceProvider implements HasLabel {
		public final MixerBase<?> source;
		public final ProcessorModule context;
		public final int index;

		@Override
		public final Parameter2 getLabel() {
			RouteSelector settings;
			SteppedSlider listParameter = new SignalSourceList("Signal sources", new Option[0]);
			ProcessorModule module = context;
			// A missing module settings object is treated like a missing routing handle, and in
			// both cases the empty list is returned.
			if (module.settings != null) {
				settings = source.createSettingsHandle(index, module);
			} else {
				settings = null;
			}
			if (settings == null) {
				return listParameter;
			}
			ArrayList signalSourceEnums = new ArrayList();
			GroupList<SignalSource> groupList = settings.routing.groupsAt(index);
			// For example, groups of 2 and 3 sources give indices 0 and 1 for the first group and
			// 2 to 4 for the second.
			int i = 0;
			// Number the sources across all groups in order
			for (SignalGroup signalGroup : (module.channelState.active ? groupList.withStereoPairs() : groupList).groups) {
				ArrayList sources = signalGroup.sources;
				int size = sources.size();
				for (int j = 0; j < size; j++) {
					signalSourceEnums.add(new SignalSourceEnum(signalGroup, (SignalSource) sources.get(j), i));
					i++;
				}
			}
			// The SignalSourceEnum array is passed as an Option array, which Java allows because
			// array types are covariant.
			listParameter.setOptions((Option[]) signalSourceEnums.toArray(new SignalSourceEnum[0]));
			return listParameter;
		}

		public SignalSourceProvider(int index, MixerBase mixerBase, ProcessorModule processorModule) {
			this.source = mixerBase;
			this.context = processorModule;
			this.index = index;
		}
	}
}
