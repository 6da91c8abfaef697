// Stand-in for the Firebase analytics connector that Crashlytics' deferred analytics proxy waits for:
// once available, it receives the logged events.
package app.modules;

import app.screens.ScreenCallbacks;

public interface ComponentModule extends ScreenCallbacks {
}
