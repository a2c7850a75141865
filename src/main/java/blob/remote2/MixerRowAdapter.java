/*
 * Turns each remote mixer connection into a table row with two keys: a mixer label and the
 * connection name.
 */
package blob.remote2;

import blob.listing.Item;
import blob.listing.ObservableList;
import blob.mixers.MixerModel;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.mirror.boxcast.dto.MixerConnectionDto;

public final class MixerRowAdapter
	extends ObservableList<MixerConnectionDto, MixerConnectionDto> {

	@Override public final Item createItem(int position, Object source) {
		MixerConnectionDto dto = (MixerConnectionDto)source;
		Item item = new Item();
		// When the console id has no registered model, the mixer column is empty rather than null;
		// otherwise it reads series label, a space and model name.
		MixerModel model = MixerModel.registry().findById(dto.consoleId);
		item.keys = new Slot[] {
			ValueHolder.createString(
				model != null ? (model.getSeries().label + ' ' + model.name) : ""),
			ValueHolder.createString(dto.name)
		};
		item.value = dto;
		return item;
	}
}
