/*
 * Callback for a city list refresh on SystemPage. Both methods get their Context from the page at
 * call time and show a long toast with a string resource.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.widget.Toast;

import com.lib.Data.CityListListener;
import com.jalsaRex.R;

/**
 * Reports the city list update result with a long toast.
 */
final class CityListUpdateListener implements CityListListener {
    /**
     * Source of the Context and target of the spinner refresh.
     */
    final SystemPage page;

    CityListUpdateListener(final SystemPage page) {
        this.page = page;
    }

    @Override
    public final void onSuccess() {
        final Context context = page.getContext();
        // The toast is shown before the spinner is refreshed.
        Toast.makeText(context, context.getString(R.string.cityListUpdated), Toast.LENGTH_LONG).show();
        // Only success refreshes the spinner; after a failure it keeps its old entries.
        page.refreshSpinner();
    }

    @Override
    public final void onFailure() {
        final Context context = page.getContext();
        Toast.makeText(context, context.getString(R.string.cityListUpdateFalied), Toast.LENGTH_LONG).show();
    }
}
