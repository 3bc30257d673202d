/*
 * Makes AccessibilityNodeInfo's text and view-id searches work in tests by walking the node's own
 * subtree depth-first, so code that searches a hand-built node tree finds its matches. Both
 * searches share one recursive collector, which differs only in which property it compares.
 */
package com.renrolin.boost.clean.common;

import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow: Robolectric's nodes have no window connection to search, so the text and view-id
 * searches here look through the node's own subtree.
 */
@Implements(AccessibilityNodeInfo.class)
public class NodeSearchShadow extends ShadowAccessibilityNodeInfo {
    /**
     * The wrapped real node is where every search starts, so it appears in its own results when it
     * matches.
     */
    @RealObject
    private AccessibilityNodeInfo node;

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        collect(node, text, false, found);
        return found;
    }

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        collect(node, viewId, true, found);
        return found;
    }

    /**
     * Pre-order recursion checks a node before its children, so results list a parent before its
     * children and children in index order. The match is whole-string and case-insensitive, not a
     * substring match. A node with a null property is skipped, but its children are still
     * searched, and a null key never matches.
     */
    private static void collect(AccessibilityNodeInfo n, String key, boolean byId, List<AccessibilityNodeInfo> found) {
        CharSequence value = byId ? n.getViewIdResourceName() : n.getText();
        if (value != null && value.toString().equalsIgnoreCase(key)) {
            found.add(n);
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            collect(n.getChild(i), key, byId, found);
        }
    }
}
