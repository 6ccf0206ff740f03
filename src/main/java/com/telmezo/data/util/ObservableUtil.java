package com.telmezo.data.util;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ObservableUtil {

	/**
	 Load the given first page, then every next page through its next URL (parsed with the same
	 item parser), and emit one pager holding the items of all pages in order, with no next URL.
	 An error on any page fails the whole stream.
	 */
	public static <T> Observable<ApiPager<T>> navigatePager(Observable<ApiPager<T>> page, final ApiClient api, final ApiResponseJsonParser<T> parser) {
		return page.concatMap(new Function<ApiPager<T>, ObservableSource<ApiPager<T>>>() {
			@Override
			public ObservableSource<ApiPager<T>> apply(final ApiPager<T> current) {
				if (current.getNextUrl() == null)
					return Observable.just(current);

				Observable<ApiPager<T>> next = api.request(new ApiClient.RequestBuilder<ApiPager<T>>()
					.get()
					.route(current.getNextUrl())
					.parser(new ApiResponsePagerParser<T>(parser)));

				return navigatePager(next, api, parser).map(new Function<ApiPager<T>, ApiPager<T>>() {
					@Override
					public ApiPager<T> apply(ApiPager<T> rest) {
						List<T> items = new ArrayList<T>(current.getItems());
						items.addAll(rest.getItems());
						return new ApiPager<T>().setItems(items).setNextUrl(rest.getNextUrl());
					}
				});
			}
		});
	}
}
