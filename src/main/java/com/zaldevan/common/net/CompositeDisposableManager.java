/*
 * Shares one lazily created CompositeDisposable across the process, so RxJava subscriptions
 * registered with add can all be disposed together with clear.
 */
package com.zaldevan.common.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CompositeDisposableManager {
    private static CompositeDisposable sCompositeDisposable;

    private static CompositeDisposable getInstance() {
        if (null == sCompositeDisposable) {
            synchronized (CompositeDisposableManager.class) {
                if (null == sCompositeDisposable) {
                    sCompositeDisposable = new CompositeDisposable();
                }
            }
        }

        return sCompositeDisposable;
    }

    public static void add(Disposable disposable) {
        getInstance().add(disposable);
    }

    public static void clear() {
        try {
            // clear disposes the held items but keeps the container usable for later adds; any
            // exception is only printed.
            getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
