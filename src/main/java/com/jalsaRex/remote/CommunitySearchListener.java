/*
 * Callback for community search results; both methods carry back the isExtend flag given to the
 * query.
 */
package com.jalsaRex.remote;

import com.jalsaRex.Data.SearchResultList;

public interface CommunitySearchListener 
{
	public void onCommunitiesLoaded(SearchResultList result, boolean isExtend);
	public void onCommunitiesFailure(boolean isExtend);
}
