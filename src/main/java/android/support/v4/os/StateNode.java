/*
 * A node with an active flag and a set of children. activate marks only this node and runs
 * onActivate on its direct children. invalidate clears the flag down through every descendant, and
 * reset clears it and drops the children.
 */
package android.support.v4.os;

import java.util.HashSet;

public class StateNode
{
    HashSet<StateNode> children;
    int state;

    public void onActivate()
    {
    }

    public final void addChild(StateNode child)
    {
        children.add(child);
    }

    public final void activate()
    {
        state = 1;
        for(StateNode child : children)
            child.onActivate();
    }

    public final boolean isActive()
    {
        return state == 1;
    }

    public final void invalidate()
    {
        state = 0;
        for(StateNode child : children)
            child.invalidate();
    }

    public void reset()
    {
        state = 0;
        children.clear();
    }

    public StateNode()
    {
        children = new HashSet<StateNode>(2);
        state = 0;
    }
}
