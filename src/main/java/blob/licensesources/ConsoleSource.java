/*
 * A source of license entries that can be matched by numeric id or by name, shown with a display
 * name, and turned into a license entry through a request factory.
 */
package blob.licensesources;

import blob.licensing.LicenseEntry;

public interface ConsoleSource {

    public boolean matchesId(int id);
    public String getName();
    public LicenseEntry resolve(blob.requests.RequestFactory factory);
    public String getDisplayName();
    public boolean acceptsName(String name);
    public boolean matchesName(String name);
    public String getGroupId();

}
