/*
 * Timer action that reloads its ImageItem's preview image from the path of the item's entry.
 */
package blob.widgets2;

import blob.util2.Action;

public final class ItemRefreshListener implements Action {
	public final ImageSelector.ImageItem owner;

	public ItemRefreshListener(ImageSelector.ImageItem owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		ImageSelector.ImageItem item = this.owner;
		item.preview.slider.setImagePath(item.entry.path);
	}
}
