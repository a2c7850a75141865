/*
 * Empty Binder subclass that also implements IInterface, adding no members.
 */
package blob.compat2;

import android.os.Binder;
import android.os.IInterface;

public class BinderStub extends Binder implements IInterface {
}
