// Stand-in for Play services' Result: a call's outcome that carries a Status.
package app.api;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
