// Stand-in for androidx.appcompat AppCompatActivity: a plain FragmentActivity (no AppCompat theming).
package androidx.appcompat.app;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import javax.annotation.Nonnull;
import javax.annotation.meta.When;

public class AppCompatActivity extends FragmentActivity {
    // Unknown nullability (a platform type for Kotlin) instead of the framework's @Nullable, as with AppCompat.
    @Override
    @Nonnull(when = When.UNKNOWN)
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
