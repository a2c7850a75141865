/*
 * Implements one value-change callback that chooses its action from the kind code fixed at
 * construction. The code casts target, and for most kinds the key, to the types that kind expects,
 * so a kind paired with the wrong object fails with ClassCastException. Kind 0 comes from
 * MixerUiState and passes on to its onChannelChanged. Any kind outside 0 to 11 treats the target
 * as a ScaledBinding.
 */
package blob.shared;

import blob.remote2.TaskRunnable;
import blob.cue.CueList;
import blob.coloreditor.ColorEditorPanel.GradientPanel;
import blob.mixer27.ChannelGroup;
import blob.eqsetup.IntegerSyncListener;
import blob.eqsetup.ParameterSetup;
import blob.account.LicenseLinker;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.amm.AmmMixerChannel;
import blob.menu2.MenuItem;
import blob.mixer15.SendTrack;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.stripitems.ItemsItem;
import blob.observable.ObservableList;
import blob.midipanel.DevicePanel;
import blob.recorder.MultitrackPlayer;
import blob.rta3.RtaView;
import blob.binding7.Callback;
import blob.derived.ScaledBinding;
import blob.routing13.Binding;

import java.util.List;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;

public final class BindingCallback implements Callback
{
	public final int kind;
	public final Object target;
	public BindingCallback(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}
	@Override
	public final void onValueChanged(Object key, Object value)
	{
		switch(kind)
		{
		case 0:
			MixerUiState.onChannelChanged((MixerUiState) target, (Integer) key, value);
			break;
		case 1:
			CueList cueList = (CueList) target;
			Integer cueIdx = (Integer) key;
			ObservableList<CmnetCueList.CueItem> values = cueList.cueItems;
			// Only the first cue whose index equals the key is moved to; if no cue matches,
			// nothing changes.
			for(int i = 0; i < values.size(); ++i)
			{
				MenuItem item = values.get(i).cue;
				if(item != null && item.getIndex() == cueIdx)
				{
					cueList.currentIndex.transfer(i, value, cueList.currentIndex);
					break;
				}
			}
			break;
		case 2:
			GradientPanel objectGradientPanel = (GradientPanel) target;
			// The key is taken as the last color index, so key 3 asks for 4 colors. A shorter size
			// keeps the leading colors, and a larger size appends copies of the first color's
			// abgrValue. An equal size leaves the array as it is.
			int newSiz = ((Integer) key) + 1;
			ValueHolder ref = objectGradientPanel.colorsRef;
			Color[] content = (Color[]) ref.value;
			if(content.length > newSiz)
			{
				Color[] _colors = new Color[newSiz];
				System.arraycopy(content, 0, _colors, 0, newSiz);
				ref.transfer(_colors, objectGradientPanel, ref);
			}
			else if(content.length < newSiz)
			{
				Color[] _colors = new Color[newSiz];
				System.arraycopy(content, 0, _colors, 0, content.length);
				for(int i = content.length; i < newSiz; i++)
				{
					// Growing reads content[0], so it needs at least one existing color.
					Color src = content[0];
					Color clone = new Color();
					clone.abgrValue = src.abgrValue;
					_colors[i] = clone;
				}
				ref.transfer(_colors, objectGradientPanel, ref);
			}
			break;
		case 3:
			AmmMixerChannel channel = (AmmMixerChannel) target;
			ChannelGroup group = (ChannelGroup) key;
			// With no active module, the group change is dropped.
			if(channel.activeModule != null)
			{
				channel.activeModule.getGroup().set(group, value);
			}
			break;
		case 4:
			MultitrackPlayer player = (MultitrackPlayer) target;
			Integer newPos = (Integer) key;
			// The level is the length minus the current position; for example, length 300 and
			// position 120 transfer 180.
			player.levelHolder.transfer(player.length.get() - (Integer) player.positionHolder.value, value, player.levelHolder);
			break;
		case 5:
			IntegerSyncListener rd = (IntegerSyncListener) target;
			Integer sig = (Integer) key;
			MixerBase model = rd.source;
			for(ProcessorModule channel1 : (List<ProcessorModule>) model.getChannelsOf(((blob.effects.quad.BusEffect) model.model).inputBus))
			{
				for(SendTrack track : channel1.main.sends)
				{
					// The break leaves only the send loop, so each input channel has its first
					// matching send set.
					if(track.index == rd.target.channelState.initialIndex)
					{
						track.tap.set(sig, value);
						break;
					}
				}
			}
			break;
		case 6:
			// An AMM selector's group goes on to its source, as its setSource hands it.
			if(target instanceof blob.amm2.AmmSelector)
			{
				((blob.amm2.AmmSelector) target).source.getGroup().set((blob.mixer27.ChannelGroup) key, target);
				break;
			}
			ParameterSetup ps = (ParameterSetup) target;
			Integer id = (Integer) key;
			// The key and value are not applied here; instead a task with code 3 is posted to the
			// source's document.
			ps.source.document.post(new TaskRunnable(3, ps));
			break;
		case 7:
			LicenseLinker.EmailDialog ed = (LicenseLinker.EmailDialog) target;
			String email = (String) key;
			ed.checkEmailsMatch();
			break;
		case 8:
			ItemsItem.PhantomPower.applyPhantom((ItemsItem.PhantomPower) target, (PreampControl) key);
			break;
		case 9:
			DevicePanel dp = (DevicePanel) target;
			Integer end = (Integer) key;
			// Acts only when the change comes from the output device select. Selections 0 and 2
			// resync both device lists and become 2, 1 becomes 3, and any other value stays.
			if(value == dp.outputDeviceSelect)
			{
				switch(dp.selectedIndex)
				{
				case 0:
				case 2:
					dp.syncSelection(dp.outputIndex, dp.outputDevices, dp.inputIndex, dp.inputDevices);
					dp.selectedIndex = 2;
					break;
				case 1:
					dp.selectedIndex = 3;
					break;
				}
			}
			break;
		case 10:
			((RtaView) target).gainOffset = (Float) key;
			break;
		case 11:
			ValueHolder number = (NumericValue) target;
			Integer signal = (Integer) key;
			number.transfer(signal, value, number);
			break;
		default:
			ScaledBinding binding = (ScaledBinding) target;
			Integer signal10 = (Integer) key;
			binding.notifyChanged(value);
			break;
		}
	}
}
