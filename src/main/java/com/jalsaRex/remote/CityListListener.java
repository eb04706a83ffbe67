package com.jalsaRex.remote;

import com.jalsaRex.Data.SearchResultList;

public interface CityListListener 
{
	public void onCityListLoaded(SearchResultList result, boolean isExtend);
	public void onCityListFailure(boolean isExtend);
}
