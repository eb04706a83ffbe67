package com.jalsaRex.Pages;

import android.content.Context;
import android.widget.Toast;

import com.lib.Data.CityListListener;

/**
 * Reports the city list update result with a long toast.
 */
final class SystemPageUploadListener implements CityListListener {
    final SystemPage page;

    SystemPageUploadListener(final SystemPage page) {
        this.page = page;
    }

    @Override
    public final void onSuccess() {
        final Context context = page.getContext();
        Toast.makeText(context, context.getString(2131099843), 1).show();
        // Only success refreshes the spinner; after a failure it keeps its old entries.
        page.refreshSpinner();
    }

    @Override
    public final void onFailure() {
        final Context context = page.getContext();
        Toast.makeText(context, context.getString(2131099844), 1).show();
    }
}
