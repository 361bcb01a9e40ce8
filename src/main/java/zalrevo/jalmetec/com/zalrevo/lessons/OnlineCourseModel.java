/*
 * Data layer for the course screen. It fetches package contents through ApiServices and stores and
 * reads JSON strings in the private SharedPreferences file "zalrevo.txt". Both local methods use
 * that same file, so a string saved under a key is what a later read gets.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmetec.rephael.solardroid.retrofit.ApiCallback;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.PackageContentListRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.PackageContentList;

public class OnlineCourseModel implements OnlineCourseContract.Model {

    @Override
    public void getPackageContentList(PackageContentListRequest request, ApiCallback<List<PackageContentList>> apiCallback) {
        // The callback gets onResult, onError and onCompleted directly from the service
        // observable.
        ApiServices.getInstance().getPackageContentList(request)
                .subscribe(apiCallback);
    }

    /**
     * Emits the JSON stored under key (if any) via onNext, then onCompleted.
     * @param context
     * @param key
     * @param apiCallback
     */
    @Override
    public void getJsonFromLocal(final Context context, final String key, ApiCallback<String> apiCallback) {
        // There is no scheduler, so the preference read runs on the thread that subscribes, inside
        // this call.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                //以私有化方式读取
                SharedPreferences sp =
                        context.getSharedPreferences("zalrevo.txt", Context.MODE_PRIVATE);
                // A null default lets a missing key skip onNext and go straight to completion.
                String json= sp.getString(key, null);
                if(json!=null){
                    subscriber.onNext(json);//非空  发射至onnext
                }
                subscriber.onCompleted();//发射至oncompleted 回调
            }
        }).subscribe(apiCallback);
    }

    @Override
    public void saveJsonToLocal(final Context context, final String jsonStr, final String key) {
        //创建对象  并且以私有化方式写入
        SharedPreferences sp =
                context.getSharedPreferences("zalrevo.txt", Context.MODE_PRIVATE);
        // commit() writes synchronously, and its boolean result is ignored.
        sp.edit().putString(key,jsonStr).commit();
    }

}
