/*
 * Turns a choice in the city list page's hapic spinner into a new search. Position 0 sets hapic to
 * 0 and position 1 sets it to 2; the page is reset to -1 either way.
 */
package com.jalsaRex.Pages;

import android.view.View;
import android.widget.AdapterView;

import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.conditions.SearchCondition;

final class CityHapicSelectListener implements AdapterView.OnItemSelectedListener {
    final CityListPage page;

    CityHapicSelectListener(final CityListPage page) {
        this.page = page;
    }

    @Override
    public final void onItemSelected(final AdapterView adapterview, final View view, final int i, final long l) {
        final CollectionController controller = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
        final SearchCondition condition = controller.getSearchCondition();
        if (i == 0) {
            condition.hapic = 0;
        } else if (i == 1) {
            condition.hapic = 2;
        }
        condition.page = -1;
        // Unlike the distance listener, this one writes the condition even when no search runs.
        // Both listeners advance the same pageIndex.
        if (page.ready && page.pageIndex > 2) {
            controller.search(condition, false);
        }
        page.pageIndex = 1 + page.pageIndex;
    }

    @Override
    public final void onNothingSelected(final AdapterView adapterview) {
    }
}
