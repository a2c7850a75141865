/*
 * A list page over an array of holders of processor modules. bindData stores the array, feeds it
 * to indexMapper, binds the selected-index slot and selects its current value. selectBand turns a
 * list index into an array index and shows that module, and openEditor opens a GangSelectorPanel
 * over every module.
 */
package blob.layout;

import blob.batchedit.GangSelectorPanel;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.routing19.TransportAdapter;

import java.util.ArrayList;

public class SourceList extends ListPage
{
	public MixerBase<?> sourceSeries;
	public Holder<ProcessorModule>[] sourceArray;

	@Override
	public void openEditor(int selectedIndex)
	{
		// Unwraps each holder in array order, so the panel's items line up with sourceArray
		// indices.
		ArrayList items = new ArrayList(sourceArray.length);
		Holder<ProcessorModule>[] all = sourceArray;
		int count = all.length;

		for (int i = 0; i < count; i++)
		{
			Holder itm = all[i];
			items.add(itm.getValue());
		}

		GangSelectorPanel panel = new GangSelectorPanel(context, items, sourceSeries);
		panel.setTitle(label);
		panel.listener = new TransportAdapter(9, this);
		panel.selectedIndex.transfer(selectedIndex, panel, panel.selectedIndex);
		panel.show();
	}

	public SourceList(ActivityNavigator context, String title)
	{
		super(context, title);
	}

	@Override
	public final Holder<String> selectBand(int index)
	{
		// The incoming index is translated by indexMapper before the range check.
		int id = indexMapper.indexOfId(index);

		// An out-of-range index selects nothing and leaves selectedBand unchanged.
		if (id < 0 || id >= sourceArray.length)
		{
			return null;
		}
		else
		{
			selectedBand = id;

			Holder value = sourceArray[id];
			// Each holder's value is cast to ProcessorModule, so every entry must hold one.
			ProcessorModule device = (ProcessorModule) value.getValue();

			// Wraps the module in a new holder that keeps the original code.
			Holder itm = Holder.withCode(value.code, device);
			showDevice(itm);

			return null;
		}
	}

	public final void bindData(Slot<Integer> selectedIndexModel, Holder<ProcessorModule>[] items, MixerBase<?> series)
	{
		this.sourceSeries = series;

		// A null slot hides the page and leaves sourceArray and the mapper as they were. The
		// series is stored either way.
		if (selectedIndexModel == null)
		{
			setVisible(false);
		}
		else
		{
			this.sourceArray = items;
			indexMapper.setRecords(items);
			bindValueSource(selectedIndexModel);
			selectBand(selectedIndexModel.get().intValue());
		}
	}
}
