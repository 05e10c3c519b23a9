// Stand-in for the mediation host's context service: the application context and the current activity.
package com.cleversolutions.ads.mediation;

import android.app.Activity;
import android.content.Context;

public class ContextService {
    private final Context context;
    private final Activity activity;

    public ContextService(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public Context getContext() { return context; }

    public Activity getActivityOrNull() { return activity; }

    public Activity getActivity() {
        if (activity == null) throw new IllegalStateException("No activity");
        return activity;
    }
}
