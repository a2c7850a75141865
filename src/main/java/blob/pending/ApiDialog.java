/*
 * Final subclass of BaseDialogFragment that declares no members of its own.
 */
package blob.pending;

public final class ApiDialog extends BaseDialogFragment {
}
