/*
 * Marker type with no methods, implemented by the license activator.
 */
package blob.license;

public interface LicenseCallback {
}
