/*
 * Concrete RetrofitService that adds a base URL constant and nothing else.
 */
package com.jalmetec.rephael.solardroid.retrofit;

/**
 * API services factory
 *
 */
public class ApiService extends RetrofitService {

    public static final String BASE_URL = "";
}
