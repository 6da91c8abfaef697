// Stand-in for Play services' self-unbinding ServiceConnection, which the copied ServiceBinder never records.
package app.common;

import android.content.ServiceConnection;

public interface GuardedServiceConnection extends ServiceConnection {
}
