/*
 * Builds and caches a single MaskIdentifyUtils on the application context and wires in its context
 * and its SharedPreferencesUtils dependency.
 */
package me.renvimex.maskidentify.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaskIdentifyUtils_
    extends MaskIdentifyUtils
{

    private static MaskIdentifyUtils_ instance_;
    private Context context_;

    private MaskIdentifyUtils_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call creates the instance; later calls return the cached one and ignore their
     * context argument.
     */
    public static MaskIdentifyUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out while the bean is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MaskIdentifyUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        sUtils = SharedPreferencesUtils_.getInstance_(context_);
    }

}
