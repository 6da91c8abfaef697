package app.measurement;

import android.os.Build;
import android.os.StrictMode;

import app.collection.IndexedMap;
import app.collection.IndexedMapBase;

import java.util.Iterator;

public final class ConfigCache implements ConfigSource {

	public static final IndexedMap instances = new IndexedMap<>();

	@Override
	public final Object get(String str) {
		throw null;
	}

	public static synchronized void clearAll() {
		IndexedMap map = instances;
		Iterator it = ((IndexedMapBase.ValuesView) map.values()).iterator();
		if (it.hasNext()) {
			((ConfigCache) it.next()).getClass();
			throw null;
		}
		map.clear();
	}

	public static ConfigCache getInstance() {
		if (Build.VERSION.SDK_INT >= 24) {
			throw null;
		}
		synchronized (ConfigCache.class) {
			ConfigCache configCache = (ConfigCache) instances.get(null);
			if (configCache != null) {
				return configCache;
			}
			StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
			try {
				throw null;
			} finally {
				StrictMode.setThreadPolicy(allowThreadDiskReads);
			}
		}
	}
}
