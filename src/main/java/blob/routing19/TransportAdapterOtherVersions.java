package blob.routing19;

/*
 * A case of another version that the shrinker had merged into TransportAdapter.onIntChanged and that
 * nothing selects: kind 14 (a sheet-dismiss listener on sheets.SheetController.Sheet). Every creator
 * of TransportAdapter passes a constant kind (0-5, 7-9, 11-13, 15, 16, 18-23, 25-28); none passes 14,
 * and sheets.SheetController stands in no file. It stays out of the build (README).
 */
final class TransportAdapterOtherVersions {
    Object target;

    // switch (kind):
    void cases0(int kind) {
        switch (kind) {
            case 14: {
                // Sheet-dismiss listener: ask the view model to remove the sheet.
                blob.sheets.SheetController.Sheet p = (blob.sheets.SheetController.Sheet) target;
                p.viewModel.remove(p);
                break;
            }
        }
    }
}
