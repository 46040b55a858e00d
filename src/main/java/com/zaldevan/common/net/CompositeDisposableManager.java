package com.zaldevan.common.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CompositeDisposableManager {
    private static CompositeDisposable mCompositeDisposable;

    private static CompositeDisposable getInstance() {
        if (null == mCompositeDisposable) {
            synchronized (CompositeDisposableManager.class) {
                if (null == mCompositeDisposable) {
                    mCompositeDisposable = new CompositeDisposable();
                }
            }
        }

        return mCompositeDisposable;
    }

    public static void add(Disposable disposable) {
        getInstance().add(disposable);
    }

    public static void clear() {
        try {
            getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
