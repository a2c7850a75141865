/*
 * Rebuilds a LicensesPanel's license list for one tab. It empties the panel's row list and scroll
 * pane and sorts the panel's items in place. It then creates a row for each item that passes the
 * tab filter, with status text and buttons set by the item's status. Each row goes into both the
 * row list, which arrange flows, and the scroll pane. Finally it sets the empty-state text, shows
 * it only when no rows were kept, and relays out the panel if it already has a width.
 */
package blob.licenses;

import blob.bytes.ModeComparator;
import blob.licensing.FeatureCatalog;
import blob.fxpanel.ObjectFactory;
import blob.yx.ImageActor;
import blob.strip5.InputView;
import blob.license.ProductItem;
import blob.mixers.Mixer;
import blob.scroll.ScrollPane;
import blob.textlabel.ListenedLabel;

import java.util.ArrayList;
import java.util.Collections;

public final class LicenseRefreshTask implements Runnable {
    public final LicensesPanel owner;
    public final int filterMode;

    public LicenseRefreshTask(LicensesPanel panel, int mode) {
        this.owner = panel;
        this.filterMode = mode;
    }

    @Override
    public void run() {
        LicensesPanel panel = this.owner;
        int mode = this.filterMode;
        ListenedLabel label = panel.emptyLabel;
        ArrayList children = panel.rows;
        children.clear();
        ScrollPane container = panel.header;
        container.clearChildren();

        // Sorting reorders panel.items itself, so the panel's stored order changes on each
        // refresh.
        Collections.sort(panel.items, new ModeComparator(1));

        for (Object item : panel.items) {
            ProductItem product = (ProductItem) item;
            // Mode 0 keeps only timed items and mode 1 only untimed ones; mode 2 lets every item
            // through here and filters by status below.
            if ((mode == 0 && !product.isTimed()) || (mode == 1 && product.isTimed())) {
                continue; // filtered out by period (subscription / one-time)
            }
            int status = product.position;
            String description;
            if (status == 2) {
                if (product.expiryDate != null) {
                    description = "Active, expires at " + panel.dateFormat.format(product.expiryDate);
                } else {
                    description = "Active";
                }
            } else if (status == 1) {
                description = "Pending Activation";
            } else {
                // The active tab keeps only status 1 and 2; a status 0 item, for example, is
                // dropped here in mode 2 but described in modes 0 and 1.
                if (mode == 2) {
                    continue;
                }
                if (status == -1) {
                    description = product.message;
                } else {
                    String baseDesc = product.description;
                    if (product.scope != null) {
                        // A description D with scope S becomes "D for S"; without a scope the
                        // plain description is used.
                        description = ObjectFactory.builderOf(baseDesc, " for ").append(product.scope).toString();
                    } else {
                        description = baseDesc;
                    }
                }
            }
            LicensesPanel.LicenseRow row = new LicensesPanel.LicenseRow(panel.context, panel.purchaseListener);
            row.license = product;
            row.statusLabel.setText(description);
            row.titleLabel.setText(product.displayName);
            // Details is hidden only for status -1 and is shown otherwise, even when it is
            // relabelled Remove below.
            row.detailsButton.visible = product.position != -1;
            InputView detailsButton = row.detailsButton;
            detailsButton.setStyle("");
            detailsButton.setText("Details");
            detailsButton.tabIndex = 3;

            InputView actionButton = row.actionButton;
            // Status 0 and -1 offer Purchase. Status 1 turns Details into a red Remove and offers
            // Activate. Status 2 offers a red Deactivate only when a deactivate key exists. Any
            // other status shows the action button with its constructor settings.
            if (status == 0 || status == -1) {
                actionButton.tabIndex = 0;
                actionButton.setStyle("");
                actionButton.setText("Purchase");
                actionButton.visible = true;
            } else if (status == 1) {
                detailsButton.setText("Remove");
                detailsButton.setStyle("red");
                detailsButton.tabIndex = 4;
                actionButton.tabIndex = 1;
                actionButton.setStyle("");
                actionButton.setText("Activate");
                actionButton.visible = true;
            } else if (status == 2) {
                Object deactivateKey = product.deactivateKey;
                if (deactivateKey == null) {
                    actionButton.visible = false;
                } else {
                    actionButton.tabIndex = 2;
                    actionButton.setStyle("red");
                    actionButton.setText("Deactivate");
                    actionButton.visible = true;
                }
            } else {
                actionButton.visible = true;
            }

            ArrayList matches = FeatureCatalog.findMatching(product.source);
            ImageActor iconView = row.iconView;
            // The icon appears only when exactly one catalog entry matches the item's source; no
            // match or several matches hide it.
            if (matches.size() == 1) {
                iconView.setImagePath(((Mixer) matches.get(0)).getIcon());
            } else {
                iconView.setVisible(false);
            }
            children.add(row);
            container.addChild(row);
        }

        String emptyText;
        if (mode == 2) {
            emptyText = "No active licenses.\nPress the restore button in the menu to import";
        } else {
            emptyText = "No items";
        }

        label.label.setText(emptyText);
        ListenedLabel el = label;
        // Set after the loop, so the empty label shows exactly when the list was empty or every
        // item was filtered out.
        el.visible = children.isEmpty();

        // Skipped while the panel has no width yet, so rows are positioned only once bounds exist.
        if (panel.boundsWidth > 0.0F) {
            panel.updateLayout();
        }
    }
}
