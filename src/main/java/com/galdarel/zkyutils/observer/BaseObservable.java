/*
 * Base for observable objects that keep listeners through weak references, so registering does not
 * keep a listener alive. register ignores null and duplicate observers, comparing by identity.
 * unregister also prunes references whose observers have been collected. Subclasses iterate the
 * protected list directly when notifying.
 */
package com.galdarel.zkyutils.observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds its observers weakly, so a registered screen can still be collected. Subclasses walk
 * observers and skip references whose get() is null.
 */
public class BaseObservable<T> {

    protected final List<WeakReference<T>> observers = new ArrayList<WeakReference<T>>();

    /**
     * Registering the same observer twice has no further effect.
     */
    public void register(T observer) {
        if (observer == null) {
            return;
        }
        for (WeakReference<T> reference : observers) {
            // Identity comparison, so two equal but distinct objects are both registered. Cleared
            // references are not removed here.
            if (reference.get() == observer) {
                return;
            }
        }
        observers.add(new WeakReference<T>(observer));
    }

    /**
     * Also drops references whose observer is gone.
     */
    public void unregister(T observer) {
        Iterator<WeakReference<T>> iterator = observers.iterator();
        while (iterator.hasNext()) {
            T registered = iterator.next().get();
            // Passing null removes only the cleared references, which makes unregister(null) a
            // pruning call.
            if (registered == null || registered == observer) {
                iterator.remove();
            }
        }
    }
}
