package insets;

import android.view.View;
import android.view.View.OnApplyWindowInsetsListener;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Adapts the platform insets listener to an InsetsHandler working on WindowInsetsCompat,
 * converting back on return.
 */
public final class InsetsDispatcher implements OnApplyWindowInsetsListener {

    public final InsetsHandler delegate;

    public InsetsDispatcher(InsetsHandler da) {
        this.delegate = da;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Null platform insets fail here with NullPointerException before the delegate runs.
        final var compat = new WindowInsetsCompat(Objects.requireNonNull(insets));

        final var result = this.delegate.onApplyWindowInsets(view, compat);

        return result.toWindowInsets();
    }
}
