/*
 * Turns fastjson objects and arrays into SparklyXtensionReference beans: each bean is made through
 * its no-argument constructor and then fills itself with parse(JSONObject). parseList and
 * parseListField build lists, and parseObject builds a single bean. parseObjectAsync runs
 * parseObject on RxJava's io scheduler and delivers the result on the Android main thread.
 */
package app.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

import java.util.ArrayList;
import java.util.List;

public class JsonBeanUtil {

    public static <T extends SparklyXtensionReference> List<T> parseList(JSONArray array, Class<T> classOfT) {
        List<T> list = new ArrayList<>();
        // A null or empty array gives an empty list; the returned list is never null.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                T t = null;
                try {
                    // classOfT needs an accessible no-argument constructor for newInstance to
                    // succeed.
                    t = classOfT.newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                JSONObject object = array.getJSONObject(i);
                t.parse(object);
                list.add(t);
            }
        }
        return list;
    }

    public static <T extends SparklyXtensionReference> List<T> parseListField(JSONObject root, String field, Class<T> classOfT) {
        // A missing key returns null, while a key holding null or an empty array returns an empty
        // list, so callers see two different results.
        if (root.containsKey(field)) {
            JSONArray array = root.getJSONArray(field);
            return parseList(array, classOfT);
        }
        return null;
    }

    public static <T extends SparklyXtensionReference> T parseObject(JSONObject json, Class<T> classOfT) {
        T t = null;
        // Null or empty json returns null without creating a bean.
        if(json != null && !json.isEmpty()){
            try {
                t = classOfT.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            t.parse(json);
        }
        return t;
    }

    public static <T extends SparklyXtensionReference> io.reactivex.rxjava3.core.Observable<T> parseObjectAsync(final JSONObject json, final Class<T> classOfT) {
        // Maybe.fromCallable treats a null result as empty, so null or empty json completes the
        // Observable without emitting an item.
        return io.reactivex.rxjava3.core.Maybe.fromCallable(() -> parseObjectInternal(json, classOfT)).toObservable()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    @SuppressWarnings("unchecked")
    private static <T extends SparklyXtensionReference> T parseObjectInternal(JSONObject json, Class<T> classOfT) throws Exception {
        return parseObject(json,classOfT);
    }
}
