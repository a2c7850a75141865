/*
 * Builds the item bindings of a processor module from a processing-order string read from its
 * "proc" slot, adding one tag per known letter. It listens to that slot, so a new order rebinds
 * the items. It also relabels the tap menu options after the first two as "Post" plus each
 * section's name. Without a "proc" slot, the base collection runs instead.
 */
package blob.mixer21;

import blob.dynamics2.ParamKeys;
import blob.gainmix.ViewModelWrapper;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.routing21.Tag;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class ProcessorType extends ViewModelWrapper implements Callback<String> {
	@Override
	public final String getLabelSuffix(char key) {
		String suffix;
		switch (key) {
		case 'E':
			suffix = "EQ";
			break;
		case 'D':
			suffix = "Dynamics";
			break;
		case 'I':
			suffix = "Insert 1";
			break;
		default:
			suffix = "Gate";
		}
		return suffix;
	}

	@Override
	public final int getColumnCount() {
		return 4;
	}

	@Override
	public final void collectItems() {
		Slot procParam = ((ProcessorModule) delegate).root.bindByName("proc");
		if (procParam != null) {
			procParam.addListener(this);
			String procValue = (String) procParam.get();
			// Runs once with the current value so the bindings exist before any change arrives.
			onValueChanged(procValue, null);
		} else
			super.collectItems();
	}

	@Override
	public final void onValueChanged(String konst, Object oldVal) {
		ProcessorModule delegate = (ProcessorModule) this.delegate;

		ArrayList<Tag> keys = new ArrayList<Tag>();

		for (int i = 0; i < konst.length(); i++) {
			char key = konst.charAt(i);
			String procKey;
			switch (key) {
			case 'I':
				procKey = ParamKeys.InsertKeys.INSERTS.name.concat(".0");
				break;
			case 'D':
				procKey = "dyn";
				break;
			case 'E':
				procKey = "peq";
				break;
			case 'G':
				procKey = "gate";
				break;
			default:
				continue;
			}
			keys.add(new Tag(procKey));
		}

		delegate.bindings.update(keys, this);

		Slot menu = delegate.main.getTyped(((ParamKeys.StereoKeys) null).TAP);
		if (menu != null) {
			Option[] options = menu.getParameter().getOptions();
			// Letter i relabels option i + 2, e.g. "GEDI" makes option 2 read "Post Gate" and
			// option 3 read "Post EQ".
			if (options.length >= 4) {
				for (int i = 0; i < konst.length(); i++) {
					String section = getLabelSuffix(konst.charAt(i));
					options[i + 2].value = "Post ".concat(section);
				}
				menu.notifyChanged(oldVal);
			}
		}
	}

	public ProcessorType(Object p) {
		super(p);
	}
}
