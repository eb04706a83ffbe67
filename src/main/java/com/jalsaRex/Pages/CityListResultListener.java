/*
 * Applies CollectionController search and location results to CityListPage by result code. Codes
 * 41, 42, 43 and 51 store the controller's search count in listVersion and clear, fill, extend or
 * update the list. Codes 47 and 50 show a loading notice and disable controls, and 48 and 49 show
 * a fixed failure message and re-enable them. Codes 44 and 45 build the subtitle from the position
 * data and, when no city is known, show a no-support notice with the confirm button.
 */
package com.jalsaRex.Pages;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lib.GPS.AddressInfo;
import com.lib.framework_controller.result.ExecuteResult;
import com.lib.framework_controller.controller.ExecuteListener;
import com.lib.widgets.pullToRefresh.ListItemFoot;
import com.jalsaRex.Controllers.CollectionController;
import com.jalsaRex.Data.CollectionItem;
import com.jalsaRex.Data.SearchResultList;
import com.jalsaRex.PhotoCollectionApplication;
import com.jalsaRex.R;
import com.jalsaRex.conditions.SearchCondition;

final class CityListResultListener implements ExecuteListener {

	final CityListPage page;

	CityListResultListener(CityListPage page) {
		this.page = page;
	}

	@Override
	public final void onExcuteResult(ExecuteResult resultData) {
		StringBuffer buffer = new StringBuffer();
		CollectionController collectionController = PhotoCollectionApplication.getInstance(page.getContext()).controllerFactory.getController(CollectionController.class);
		ListItemFoot foot =  page.picList.getFooter();
		switch(resultData.code) {
		case 41:
					// Code 41 empties the list, refreshes its empty state and hides the footer.
					page.picList.clearItems();
					page.picList.updateEmptyState();
					page.picList.setFooterVisible(false);
					page.listVersion = collectionController.getSearchCount();
					foot.setLoading(false);
					page.picList.setFooterVisible(false);
					break;
		case 42:
					page.listVersion = collectionController.getSearchCount();
					SearchResultList collectionList = (SearchResultList)resultData.data.get("data");
					page.noticeView.setLoading(false);
					page.noticeView.setViewVisible(false);
					// Cases 42 and 43 both fill from the "data" entry: 42 passes false and also
					// stops the notice's loading state, while 43 passes true.
					page.fillList(collectionList, false);
					foot.setLoading(false);
					page.setControlsEnabled(true);								
					break;
		case 43:										
					page.noticeView.setViewVisible(false);
					SearchResultList moreCollectionList = (SearchResultList)resultData.data.get("data");
					page.fillList(moreCollectionList, true);
					page.listVersion = collectionController.getSearchCount();
					foot.setLoading(false);
					page.setControlsEnabled(true);								
					break;
		case 44:
		case 45:						
					
					buffer.append(page.getContext().getString(R.string.currentPos) + " ");
					
					// With no cityName the subtitle holds only the label and coordinates. For
					// example, longitude 116.4 and latitude 39.9 give the label followed by "
					// (116.4,39.9)".
					String cityName = (String)resultData.data.get("cityName");
					String cityCode = (String)resultData.data.get("cityCode");
					
					if(cityName != null) {
						buffer.append(resultData.data.get("cityName"));
					}
					
					buffer.append(" (");
					buffer.append(resultData.data.get("longitude"));
					buffer.append(",");
					buffer.append(resultData.data.get("latitude"));
					buffer.append(")");
					
					// A non-empty GPS address takes precedence over the built text and is shown
					// trimmed after the current-position label.
					AddressInfo gpsAddress = collectionController.getGpsAddress();
					if(gpsAddress != null && gpsAddress.address != null && gpsAddress.address.length() != 0) {													
						page.setSubTitle(page.getContext().getString(R.string.currentPos) + " " + gpsAddress.address.trim());
					} else {
						page.setSubTitle(buffer.toString());
					}

					// Either a non-empty city code or a non-empty city name is enough to just show
					// the loading notice. The no-support path runs only when both are null or
					// empty.
					if((cityCode != null && cityCode.length() != 0) || (cityName != null && cityName.length() != 0)) {
						page.noticeView.setLoading(true);
						page.noticeView.setMessage(page.getContext().getString(R.string.gettingCommData));						
					} else {
						page.setControlsEnabled(false);
						
						SearchCondition condition = collectionController.getSearchCondition();
						// If the search edit is showing, the keyword is cleared and the subtitle
						// is switched back, as SearchClickListener does for switchButton.
						if(page.viewSwitcher.getCurrentView() != page.subTitleView) {
							condition.keyword = "";								
							page.switchSubTitle(true);
						}
						
						Context context = page.getContext();
						// The subtitle text is already in use, so the buffer is emptied before the
						// no-support message is built.
						buffer.delete(0, buffer.length());
						buffer.append(context.getString(R.string.noCitySupportpart1));
						if(cityName != null) {
							buffer.append("  ");
							buffer.append(cityName);
							buffer.append("  ");
						}
						buffer.append(context.getString(R.string.noCitySupportpart2));
						
						// Only code 44 also raises a toast; code 45 shows the same message in the
						// notice alone.
						if(resultData.code == 44) {
							Toast toast = Toast.makeText(context, buffer.toString(), Toast.LENGTH_LONG);
							toast.show();
						}
						
						page.noticeView.setLoading(false);																	
						page.noticeView.setMessage(buffer.toString());
						page.confirmButton.setVisibility(View.VISIBLE);
					}
						
					page.noticeView.setViewVisible(true);
					break;								
		case 47:
					page.noticeView.setLoading(true);								
					page.noticeView.setMessage(page.getContext().getString(R.string.gettingCommData));
					page.noticeView.setViewVisible(true);
					page.setControlsEnabled(false);
					break;
		case 48:
					page.noticeView.setLoading(false);
					page.noticeView.setMessage("重置小区数据失败");
					page.noticeView.setViewVisible(true);
					foot.setLoading(false);
					page.picList.setFooterVisible(false);
					page.setControlsEnabled(true);							
					break;
		case 49:
					page.noticeView.setLoading(false);
					page.noticeView.setMessage("小区数据获取失败");
					page.noticeView.setViewVisible(true);
					foot.setLoading(false);
					page.picList.setFooterVisible(false);
					page.setControlsEnabled(true);							
					break;
		case 50:
					// A non-incremental search fills with null and false; an incremental one fills
					// with null and true and shows the footer in its loading state.
					if(collectionController.isSearchIncrement() == false) {								
						page.fillList(null, false);
					} else {
						page.fillList(null, true);								
						page.picList.setFooterVisible(true);
						foot.setLoading(true);								
					}							
					page.noticeView.setLoading(true);
					page.noticeView.setMessage(page.getContext().getString(R.string.gettingCommData));
					page.noticeView.setViewVisible(true);
					page.setControlsEnabled(false);
					break;
		case 51:
					// Code 51 passes the "HaData" item and "imgPath" string to updateItem instead
					// of refilling the list.
					page.listVersion = collectionController.getSearchCount();
					page.updateItem((CollectionItem)resultData.data.get("HaData"), (String)resultData.data.get("imgPath"));
					page.setControlsEnabled(true);							
					break;
		default:
					break;
		}
	}

}
