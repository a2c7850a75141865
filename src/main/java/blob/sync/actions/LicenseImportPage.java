package blob.sync.actions;

import blob.presetgrid.CallbackAdapter;
import blob.xa0.EventPoster;
import blob.licensing.FeatureCatalog;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.license.LicenseActivator;
import blob.license4.LicenseData;
import blob.menu3.MenuEntry;
import blob.f0.Dimens;
import blob.rows.ActionGroupPage;
import blob.scenes.EventCallback;
import blob.scenes.ResultCallback;
import blob.screen.ActivityNavigator;
import blob.licensesources.ConsoleSource;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.handlers.DataFactory;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.protocols.web.backend.dto.license.LicenseDto;

/**
 * Lists the account's licenses and imports one per row through that row's Import action.
 */
public final class LicenseImportPage extends AccountPage implements IndexedCallback {
	public static final class LicenseItem {
		public String uid;
		public ConsoleSource feature;
		public int activations;
		public int maxActivations;
		public LicenseData existing;

		@Override
		public final String toString() {
			// existing is looked up once, when the list is built, so this mark can be stale.
			String suffix = existing != null ? "\n[Already installed]" : "";
			return feature.getDisplayName() + suffix;
		}
	}

	public final LicenseActivator licenseStore;

	public final SelectableTable<LicenseItem> licenseList = new SelectableTable<>(context);

	public LicenseImportPage(ActivityNavigator navigator, SyncContext owner, List<LicenseDto> list, LicenseActivator store) {
		super(navigator, owner);
		setTitle("Select licenses to import");
		licenseStore = store;

		ArrayList<LicenseItem> items = new ArrayList<>();
		for (LicenseDto dto : list) {
			LicenseItem item = new LicenseItem();
			item.feature = FeatureCatalog.findFeature(dto.feature);
			// Licenses whose feature the catalog does not know are dropped and never become rows.
			if (item.feature == null) continue;
			item.uid = dto.uid;
			item.activations = dto.totalActiveActivations;
			item.maxActivations = dto.maxActivations;
			item.existing = store.findLicense(item.uid);
			items.add(item);
		}
		// The same entry array backs the column spec and the row actions
		MenuEntry[] importEntries = new MenuEntry[] { new MenuEntry("Import") };
		licenseList.setColumns(new ColumnSpec(1.0f, "License", true), new ColumnSpec(0.3f, "Active", true), new ColumnSpec(0.3f, "Limit", true), ActionGroupPage.createActionsSpec(importEntries, 0.3f));
		licenseList.itemFactory = new CallbackAdapter(5, this, importEntries);
		ItemList<LicenseItem> itemList = new ItemList<>();
		for (LicenseItem item : items) {
			// The fourth column is the actions column, so it gets no text.
			itemList.addItem(item, new String[] { item.feature.getDisplayName(), String.valueOf(item.activations), String.valueOf(item.maxActivations), null });
		}
		licenseList.comparatorSource = new DataFactory(28);
		licenseList.setSource(itemList);
		addChild(licenseList);
	}

	@Override
	public final void accept(int index, Object value) {
		Item<?> item = (Item<?>) value;
		String uid = ((LicenseItem) item.value).uid;
		LicenseActivator store = licenseStore;
		// The store is checked again here because a license may have been imported after the list
		// was built.
		if (store.findLicense(uid) != null) {
			EventPoster.post(0, "License already imported");
			return;
		}
		SyncContext owner = this.owner;
		ResultCallback result = new ResultCallback(6, owner, ((LicenseItem) item.value).uid);
		owner.factory.request(result, new EventCallback(14, owner, store));
	}

	@Override
	public final float computeWidth(float f, float f2) {
		// At least 600 scaled units or 80% of the offered width, capped at the offered width. With
		// unitScale 1, f=1000 gives 800 and f=500 gives 500.
		return Math.min(f, Math.max(Dimens.unitScale * 600.0f, 0.8f * f));
	}

	@Override
	public final void layoutItems(float x, float y, float w, float h) {
		licenseList.setBounds(x, y, w, h);
	}
}
