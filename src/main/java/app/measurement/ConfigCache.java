/*
 * Keeps ConfigCache instances in a static ArrayMap that is guarded by the class lock. clearAll
 * empties the map. getInstance looks up the entry stored under the null key and returns it when
 * one is present.
 */
package app.measurement;

import android.os.Build;
import android.os.StrictMode;

import androidx.collection.ArrayMap;

import java.util.Iterator;

public final class ConfigCache implements ConfigSource {

	public static final ArrayMap instances = new ArrayMap<>();

	@Override
	public final Object get(String key) {
		throw null;
	}

	public static synchronized void clearAll() {
		ArrayMap map = instances;
		Iterator it = map.values().iterator();
		if (it.hasNext()) {
			((ConfigCache) it.next()).getClass();
			throw null;
		}
		map.clear();
	}

	public static ConfigCache getInstance() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			throw null;
		}
		synchronized (ConfigCache.class) {
			ConfigCache configCache = (ConfigCache) instances.get(null);
			if (configCache != null) {
				return configCache;
			}
			// Disk reads are allowed under StrictMode for the creation step, and the finally block
			// restores the previous thread policy whether or not that step throws.
			StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
			try {
				throw null;
			} finally {
				StrictMode.setThreadPolicy(allowThreadDiskReads);
			}
		}
	}
}
