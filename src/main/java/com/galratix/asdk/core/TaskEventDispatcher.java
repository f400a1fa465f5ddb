/*
 * Keeps a list of listeners without duplicates and calls each one, in registration order, on the
 * thread that calls dispatch.
 */
package com.galratix.asdk.core;

import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TaskEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登録されたリスナーにタスクイベントを配信します。
 */
public final class TaskEventDispatcher
{
    /**
     * Because the list is copy-on-write, dispatch iterates a snapshot, so a listener can register
     * or unregister during onEvent without changing the current round.
     */
    private final CopyOnWriteArrayList<TaskEventListener> listeners = new CopyOnWriteArrayList<TaskEventListener>();

    public void registerEventListener(final TaskEventListener listener)
    {
        // A listener that is already present by equals is not added again, so registering it twice
        // still means it is called once.
        listeners.addIfAbsent(listener);
    }

    public void unregisterEventListener(final TaskEventListener listener)
    {
        listeners.remove(listener);
    }

    public void dispatch(final TaskEvent event)
    {
        for (final TaskEventListener listener : listeners)
        {
            // If one listener throws, the loop ends and the later listeners miss that event.
            listener.onEvent(event);
        }
    }
}
