/*
 * Builds the shared HTTP stack. One OkHttpClient with fixed timeouts, a 10 MiB disk cache and
 * interceptors is handed to both the API client and the ads client, so they share connection
 * settings and the cache. Constructing the module sets up Stetho before any provider method can
 * run.
 */
package com.telmezo.custom.dagger;

import android.content.Context;

import com.telmezo.custom.Application;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.stetho.StethoUtil;
import com.telmezo.data.ads.AdsClient;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.LoggingInterceptor;
import com.telmezo.data.api.OfflineCacheInterceptor;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

@Module
public class NetworkModule {

    /**
     * Constructor
     */
    public NetworkModule(Application app) {
        // This runs once, when the module is constructed. That is before provideHttpClient hooks
        // Stetho into the builder.
        StethoUtil.initialize(app);
    }

    @Provides
    @Singleton
    OkHttpClient provideHttpClient(Context context) {
        // Cache directory
        File httpCacheDir = new File(context.getCacheDir() + "/http_cache");
        // The two caches use separate folders under the app cache directory, so OkHttp's HTTP
        // cache files stay apart from the offline cache files.
        File offlineCacheDir = new File(context.getCacheDir() + "/offline_cache");

        // Create the HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder()

            // Main connection settings
            .followRedirects(false)
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)

            // HTTP cache
            .cache(new Cache(httpCacheDir, 10 * 1024 * 1024))

            // Add logging interceptor
            .addInterceptor(new LoggingInterceptor())

            // Add an application interceptor which is responsible to get data
            // from offline cache when the network connection is not available
            .addInterceptor(new OfflineCacheInterceptor(offlineCacheDir));

        // Add Facebook Stetho network inspector
        StethoUtil.interceptHttpClient(builder);

        // The Stetho hook is applied to the builder before build(), because the built client's
        // settings cannot change afterwards.
        return builder.build();
    }

    @Provides
    @Singleton
    ApiClient provideApiClient(OkHttpClient client, CustomAppConfig appConfig, LocaleService localeService, EventBus bus) {
        // The config supplies the base URL, user agent and app id. The locale service and event
        // bus come from the graph.
        return new ApiClient(client, appConfig.getApiBaseUrl(), appConfig.getUserAgent(), appConfig.getApiAppId(), localeService, bus);
    }

    @Provides
    @Singleton
    AdsClient provideAdsClient(OkHttpClient client, CustomAppConfig appConfig) {
        // The ads client shares the same client and user agent as the API client and differs only
        // by the ads base URL.
        return new AdsClient(client, appConfig.getAdsBaseUrl(), appConfig.getUserAgent());
    }

}
