/*
 * Empty abstract base class with the AddedAbstractMethod lint check suppressed.
 */
package blob.netheader;

import android.annotation.SuppressLint;

@SuppressLint({"AddedAbstractMethod"})
public abstract class WorkSpecBase {
}
