// Stands in for a minified library class (AndroidX activity result callback).
package b;

import androidx.activity.result.ActivityResultCallback;

// Raw, so it can be registered for a result of any type.
public interface b_2 extends ActivityResultCallback {
    void a(Object obj);

    @Override
    default void onActivityResult(Object result) {
        a(result);
    }
}
