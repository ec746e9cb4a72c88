package android.support.v4.os;

import java.util.HashSet;
import java.util.Iterator;

public class StateNode
{
    HashSet<StateNode> children;
    int state;

    public void onActivate()
    {
    }

    public final void addChild(StateNode statenode)
    {
        children.add(statenode);
    }

    public final void activate()
    {
        state = 1;
        for(Iterator iterator = children.iterator(); iterator.hasNext(); ((StateNode)iterator.next()).onActivate());
    }

    public final boolean isActive()
    {
        boolean flag;
        if(state == 1)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public final void invalidate()
    {
        state = 0;
        for(Iterator iterator = children.iterator(); iterator.hasNext(); ((StateNode)iterator.next()).invalidate());
    }

    public void reset()
    {
        state = 0;
        children.clear();
    }

    public StateNode()
    {
        children = new HashSet(2);
        state = 0;
    }
}
