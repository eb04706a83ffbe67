/*
 * Turns a choice in the city list page's distance spinner into a new search. The chosen position
 * sets the distance on the controller's search condition, resets the condition's page to -1 and
 * asks the controller to search. While the page isn't ready, or its pageIndex is still 2 or less,
 * a selection only advances that counter.
 */
package com.jalsaRex.Pages;

import android.view.View;
import android.widget.AdapterView;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.conditions.SearchCondition;

final class CityDistanceSelectListener implements AdapterView.OnItemSelectedListener {
    final CityListPage page;

    CityDistanceSelectListener(final CityListPage page) {
        this.page = page;
    }

    @Override
    public final void onItemSelected(final AdapterView adapterview, final View view, final int i, final long l) {
        final CollectionController controller = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
        final SearchCondition condition = controller.getSearchCondition();
        // Position 3, and any position above 4, leaves distance unchanged but still resets the
        // page and searches.
        if (page.ready && page.pageIndex > 2) {
            if (i == 0) {
                condition.distance = 4;
            } else if (i == 1) {
                condition.distance = 5;
            } else if (i == 2) {
                condition.distance = 6;
            } else if (i == 4) {
                condition.distance = 3;
            }
            condition.page = -1;
            controller.search(condition, false);
        }
        page.pageIndex = 1 + page.pageIndex;
    }

    @Override
    public final void onNothingSelected(final AdapterView adapterview) {
    }
}
