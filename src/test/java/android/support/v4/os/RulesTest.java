/*
 * Plain JUnit checks of three helpers: activation, invalidation and reset in a tree of state
 * nodes; null checks whose exceptions point at the caller; and ad sizes that compare by their
 * dimensions.
 */
package android.support.v4.os;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {

    static class Node extends StateNode {
        /**
         * Counts onActivate calls, so the test can see which nodes were activated.
         */
        int activations;
        public void onActivate() { activations++; }
    }

    @Test
    public void stateNodeActivatesInvalidatesAndResets() {
        Node root = new Node(), child = new Node(), grandchild = new Node();
        root.addChild(child);
        child.addChild(grandchild);
        child.state = 1;
        grandchild.state = 1;
        root.activate();
        assertTrue(root.isActive());
        // With the children's state set to 1, activating root activates child once and leaves
        // grandchild untouched.
        assertEquals(1, child.activations);
        assertEquals(0, grandchild.activations);
        root.invalidate();
        assertFalse(root.isActive() || child.isActive() || grandchild.isActive());
        root.reset();
        root.activate();
        // After reset, a new activation leaves child's count at 1.
        assertEquals(1, child.activations);
    }

    @Test
    public void paramChecks() {
        try {
            ParamChecks.checkNotNull(null, "view");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("view must not be null", e.getMessage());
            for (StackTraceElement el : e.getStackTrace()) {
                // No frame may come from ParamChecks, so the top frame is this test method.
                assertNotEquals(ParamChecks.class.getName(), el.getClassName());
            }
            assertEquals("paramChecks", e.getStackTrace()[0].getMethodName());
        }
        try {
            ParamChecks.checkParameterNotNull(null, "ctx");
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the calling class and method along with the parameter.
            assertEquals("Parameter specified as non-null is null: method "
                    + RulesTest.class.getName() + ".paramChecks, parameter ctx", e.getMessage());
        }
        // An empty string is not null, so neither check throws.
        ParamChecks.checkNotNull("", "x");
        ParamChecks.checkParameterNotNull("", "x");
        assertTrue(ParamChecks.areEqual(null, null));
        assertFalse(ParamChecks.areEqual(null, "a") || ParamChecks.areEqual("a", null));
        // areEqual compares with equals rather than identity and treats two nulls as equal.
        assertTrue(ParamChecks.areEqual("a", new String("a")));
    }

    @Test
    public void adSizeEqualsByDimensions() {
        AdSize banner = new AdSize(new AdDimensions(320, 50));
        assertEquals(AdSize.BANNER_320X50, banner);
        assertEquals(AdSize.BANNER_320X50.hashCode(), banner.hashCode());
        assertNotEquals(AdSize.BANNER_320X50, new AdSize(new AdDimensions(320, 51)));
        // An AdSize never equals a bare AdDimensions, even with the same numbers.
        assertNotEquals(banner, new AdDimensions(320, 50));
        assertEquals("320x50", banner.toString());
    }
}
