/*
 * Decides whether a named tree setting, given its node, is accepted.
 */
package blob.module;

import blob.tree.TreeNode;

public interface SettingFilter
{
    boolean accept(String name, TreeNode info);
}
