package com.jalmetec.rephael.solardroid.retrofit;

/**
 * abstract IApiServices interface
 *
 */
public interface IAbsApiService {
}
