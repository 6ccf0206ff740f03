/*
 * Provides two hooks with empty bodies: initialize takes the Application and interceptHttpClient
 * takes an OkHttp client builder, and neither does anything with them.
 */
package com.telmezo.custom.stetho;

import com.telmezo.custom.Application;

import okhttp3.OkHttpClient;

public class StethoUtil {

    public static void initialize(Application application) {
    }

    public static void interceptHttpClient(OkHttpClient.Builder builder) {
    }

}
