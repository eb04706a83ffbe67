/*
 * Stores the system page's image-size toggle in the collection controller's city config. On sets
 * picSendSize to 6 and off sets it to 4, and the configuration is saved at once.
 */
package com.jalsaRex.Pages;

import android.util.Log;

import com.lib.widgets.ToggleListener;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;

final class SystemPageImageSizeListener implements ToggleListener {
    final SystemPage page;

    SystemPageImageSizeListener(final SystemPage page) {
        this.page = page;
    }

    @Override
    public final void onToggled(final boolean b) {
        Log.v("mylog", "image size checked: " + b);
        final CollectionController collectionController = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
        if (b) {
            collectionController.cityConfig.picSendSize = 6;
        } else {
            collectionController.cityConfig.picSendSize = 4;
        }
        // The config is saved after every toggle, even when the value doesn't change.
        collectionController.saveConfigure(new boolean[]{true});
    }
}
