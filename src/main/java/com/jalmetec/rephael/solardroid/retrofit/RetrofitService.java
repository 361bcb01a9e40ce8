package com.jalmetec.rephael.solardroid.retrofit;

import android.content.Context;

import com.jalmetec.rephael.solardroid.retrofit.exception.ResultException;
import com.jalmetec.rephael.solardroid.retrofit.http.HttpResponse;
import com.jalmetec.rephael.solardroid.utils.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RetrofitService
 *
 */
public abstract class RetrofitService {

    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    /**
     * initialize network messages
     *
     * @param context context
     */
    protected void init(Context context) {
        // Must run before any ApiCallback is created, since callbacks read the messages once in
        // their constructor.
        NetworkMessages.INSTANCE.init(context);
    }

    /**
     * Each call builds a new client and replaces the stored one, including a client given to
     * setClient; getRetrofit calls it only when no client was given.
     */
    public OkHttpClient okHttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging())
                .build();
        return okHttpClient;
    }

    public void setClient(OkHttpClient client) {
        okHttpClient = client;
    }

    /**
     * config okHttp logging
     */
    protected HttpLoggingInterceptor logging() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                message -> Logger.e("result--->", message));
        // BODY logs headers and full request and response bodies, routed through Logger.e.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    /**
     * provide for subClass Retrofit instance
     */
    protected Retrofit getRetrofit(String baseUrl) {
        // Built only once. A later baseUrl is ignored: a first call with A, then B, still uses A.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient != null ? okHttpClient : okHttpClient())//retrofitClient
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * get an IAbsApiService instance
     *
     * @param iAbsApiServiceType IAbsApiService
     * @param baseUrl            baseUrl
     * @return IAbsApiService
     */
    @SuppressWarnings("unchecked")
    protected <T extends IAbsApiService> T getIApiServices(Class<T> iAbsApiServiceType, String baseUrl) {
        return (T) getRetrofit(baseUrl).create(iAbsApiServiceType);
    }

    /**
     * Emits the entity of a successful response, otherwise a ResultException.
     */
    public <T> Observable<T> flatResponse(final HttpResponse<T> response) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Each emission checks subscription first, and onCompleted follows onNext only on
                // success. A failure emits only onError.
                if (response.IsSuccess()) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(response.getEntity());
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } else {
                    if (!subscriber.isUnsubscribed()) {
                        // ApiCallback maps this to code 1005, then substitutes this code and
                        // message.
                        subscriber.onError(new ResultException(response.getCode()
                                , response.IsSuccess(), response.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Subscribe on io, observe on the main thread, then unwrap the response
     */
    final Observable.Transformer transformer = observable -> ((Observable) observable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(responseElement -> flatResponse((HttpResponse) responseElement));

    /**
     * One shared raw transformer. The call runs on io, and flatMap follows observeOn, so
     * flatResponse and the subscriber run on the main thread.
     */
    public <T> Observable.Transformer<HttpResponse<T>, T> applySchedulers() {
        return transformer;
    }
}
