/*
 * A platform insets listener that hands its work to an androidx listener. It wraps the incoming
 * WindowInsets as WindowInsetsCompat, calls the delegate with the same view, and unwraps the
 * delegate's result as its return value.
 */
package insets;

import android.view.View;
import android.view.View.OnApplyWindowInsetsListener;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import java.util.Objects;

/**
 * Adapts the platform insets listener to androidx's OnApplyWindowInsetsListener, working on WindowInsetsCompat,
 * converting back on return.
 */
public final class InsetsDispatcher implements OnApplyWindowInsetsListener {

    public final androidx.core.view.OnApplyWindowInsetsListener delegate;

    public InsetsDispatcher(androidx.core.view.OnApplyWindowInsetsListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Null insets throw a NullPointerException here instead of reaching the delegate.
        final var compat = WindowInsetsCompat.toWindowInsetsCompat(Objects.requireNonNull(insets));

        final var result = this.delegate.onApplyWindowInsets(view, compat);

        return result.toWindowInsets();
    }
}
