// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): runtime permission requests as an
// Observable. request(...) emits true at once when the context already holds every permission;
// otherwise a headless fragment asks the system through the Activity and emits whether all were
// granted. Call it on the main thread, as the library requires.
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Supplier<FragmentManager> fragmentManager;
    private final Supplier<Context> context;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity::getSupportFragmentManager;
        context = () -> activity;
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment::getChildFragmentManager;
        context = fragment::requireContext;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            boolean allGranted = true;
            for (String p : permissions) {
                allGranted &= ContextCompat.checkSelfPermission(context.get(), p) == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                return Observable.just(true);
            }
            FragmentManager fm = fragmentManager.get();
            RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
            if (f == null) {
                f = new RequestFragment();
                fm.beginTransaction().add(f, TAG).commitNow();
            }
            return f.ask(permissions);
        });
    }

    /** The headless fragment that asks for the permissions and hears the answer. */
    public static class RequestFragment extends Fragment {
        private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<>();
        private int nextCode = 42;

        @SuppressWarnings("deprecation")
        Observable<Boolean> ask(String[] permissions) {
            PublishSubject<Boolean> answer = PublishSubject.create();
            int code = nextCode++;
            pending.put(code, answer);
            requestPermissions(permissions, code);
            return answer;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean> answer = pending.remove(requestCode);
            if (answer == null) {
                return;
            }
            boolean allGranted = grantResults.length > 0;
            for (int r : grantResults) {
                allGranted &= r == PackageManager.PERMISSION_GRANTED;
            }
            answer.onNext(allGranted);
            answer.onComplete();
        }
    }
}
