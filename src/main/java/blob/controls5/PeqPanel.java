/*
 * Wraps a ThemedToggle band selector and shows a PEQ-style icon for each band option. When the
 * editor opens, it builds a list popup with one styled toggle per band. When a band is selected,
 * it sets the toggle's image from that band's type code. The bands must be Option instances,
 * because both methods cast them to read the code.
 */
package blob.controls5;

import blob.callbacks.CallbackDispatcher;
import blob.d5.Holder;
import blob.d5.Option;
import blob.strip5.SoloButton;
import blob.toggle.ThemedToggle;
import blob.mixer14.SelectableList;
import blob.popup.ContentPopup;
import blob.screen.ActivityNavigator;

/**
 * Band selector that shows a PEQ style icon for each option.
 */
public final class PeqPanel extends PeqBandControl<ThemedToggle> {

	/**
	 * The widget is cast to ThemedToggle, so passing any other SoloButton throws
	 * ClassCastException.
	 */
	public PeqPanel(ActivityNavigator context, final String label, final SoloButton widget) {
		super(context, label, (ThemedToggle) widget);
	}

	/**
	 * Requires a non-null bands array. The base onIntChanged only calls this method once bands is
	 * set.
	 */
	@Override public final void openEditor(int alreadySelected) {
		final String label2 = label;
		final Holder<String>[] bands = this.bands;

		final ActivityNavigator context = this.context;
		final SelectableList<Option, ThemedToggle> lv = new SelectableList<>(context);
		final PeqGraphLoader popup = new PeqGraphLoader(context, lv);
		popup.setTitle(label2);

		int count = bands.length;
		for (int i = 0; i < count; i++) {
			final Holder<String> band = bands[i];
			final String styleClass;
			// Maps the option code to a style class, for example code 5 or 52 gives "peq_hs".
			// Codes not listed give a null style. This mapping matches the one in selectBand, so
			// each list icon looks the same as the button icon for that band.
			switch (((Option) band).code) {
				case 0:
				case 1:
				case 6:
				case 15:
					styleClass = "peq_b";
					break;
				case 2:
				case 11:
				case 12:
				case 13:
				case 14:
				case 17:
				case 29:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
					styleClass = "peq_hc";
					break;
				case 3:
				case 7:
				case 8:
				case 9:
				case 10:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 30:
				case 31:
				case 32:
					styleClass = "peq_lc";
					break;
				case 4:
				case 50:
				case 51:
					styleClass = "peq_ls";
					break;
				case 5:
				case 52:
				case 53:
					styleClass = "peq_hs";
					break;
				default:
					styleClass = null;
			}

			popup.content4.addCell(new ThemedToggle(context, styleClass, band.getValue()));
		}

		popup.addChild(popup.content4);

		// The selection result is routed back to this control through a CallbackDispatcher created
		// with id 25.
		popup.parentPanel = new CallbackDispatcher(25, this);

		// Highlights the band index stored by the last successful selectBand.
		popup.content4.setSelectedIndex(selectedBand, true);

		popup.removeFromParent();
	}

	/**
	 * The base method turns the id into an index and sets the text. It returns null when the id is
	 * unknown or out of range, and then the icon is left as it was.
	 */
	@Override public final Holder<String> selectBand(int id) {
		final Option o = (Option)super.selectBand(id);
		if (o == null) {
			return null;
		}

		final ThemedToggle btn = delegate;

		final String symb;

		// Any code not listed falls to the default and gives a null image path. For example, code
		// 50 gives "peq_ls".
		switch (o.code) {
			default:
				symb = null;
				break;
			case 0:
			case 1:
			case 6:
			case 15:
				symb = "peq_b";
				break;
			case 2:
			case 11:
			case 12:
			case 13:
			case 14:
			case 17:
			case 29:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
				symb = "peq_hc";
				break;
			case 3:
			case 7:
			case 8:
			case 9:
			case 10:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 30:
			case 31:
			case 32:
				symb = "peq_lc";
				break;
			case 4:
			case 50:
			case 51:
				symb = "peq_ls";
				break;
			case 5:
			case 52:
			case 53:
				symb = "peq_hs";
				break;
		}
		btn.slider.setImagePath(symb);

		return o;
	}

	public static final class PeqGraphLoader extends ContentPopup<SelectableList<Option, ThemedToggle>> {

		public PeqGraphLoader(ActivityNavigator context, final SelectableList<Option, ThemedToggle> list) {
			super(context, list);
		}
	}
}
