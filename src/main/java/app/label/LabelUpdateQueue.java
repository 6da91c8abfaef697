package app.label;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.client.SoldOutChecker;
import app.request.BaseRequest;
import app.request.ProductStatusRequest;
import app.wishlist.SoldOutCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refreshes the products' sold-out state that the product labels show. A worker thread takes the
 * requests in order and asks the backend for the state of each request's products; on the main
 * thread the state is stored in SoldOutCache and then the request's binder runs (also when the
 * backend failed, with the state last stored).
 */
public final class LabelUpdateQueue {
    private static LabelUpdateQueue instance;

    public final LinkedBlockingDeque<Request> requests = new LinkedBlockingDeque<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LabelUpdateQueue() {
    }

    public static synchronized LabelUpdateQueue getInstance() {
        if (instance == null) {
            instance = new LabelUpdateQueue();
            Thread worker = new Thread(instance::work, "LabelUpdateQueue");
            worker.setDaemon(true);
            worker.start();
        }
        return instance;
    }

    /** Queues the products (JSON objects with an "id") and runs callback once their state is in. */
    public void enqueue(JSONArray products, Runnable callback) {
        SoldOutChecker checker = new SoldOutChecker();
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product != null && !product.isNull("id")) {
                checker.statuses.put(product.optString("id"), false);
            }
        }
        requests.offerLast(new Request(checker, callback));
    }

    private void work() {
        while (true) {
            Request request;
            try {
                request = requests.takeFirst();
                if (!request.checker.statuses.isEmpty()) fetch(request.checker);
            } catch (InterruptedException e) {
                return;
            }
            if (request.binder != null) mainHandler.post(request.binder);
        }
    }

    private void fetch(final SoldOutChecker checker) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final HashMap<String, String> params = new HashMap<>();
        params.put("ids", TextUtils.join(",", checker.statuses.keySet()));
        mainHandler.post(() -> {
            ProductStatusRequest call = new ProductStatusRequest();
            call.setCompleteListener(event -> {
                final JSONObject statuses = event.success && event.json != null ? event.json.optJSONObject("statuses") : null;
                // Stored on the main thread, where ProductItem reads the cache, ahead of the binder.
                if (statuses != null) mainHandler.post(() -> store(checker, statuses));
                done.countDown();
            });
            call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        });
        done.await();
    }

    private static void store(SoldOutChecker checker, JSONObject statuses) {
        for (Iterator<String> ids = statuses.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (checker.statuses.containsKey(id)) checker.statuses.put(id, statuses.optBoolean(id));
        }
        if (SoldOutCache.instance == null) SoldOutCache.instance = new SoldOutCache();
        SoldOutCache cache = SoldOutCache.instance;
        synchronized (cache) {
            for (HashMap.Entry<String, Boolean> status : checker.statuses.entrySet()) {
                cache.put(status.getKey(), status.getValue());
            }
        }
    }

    /** The products to check and what to run on the main thread once they are checked. */
    public static final class Request {
        public final SoldOutChecker checker;
        public final Runnable binder;

        public Request(SoldOutChecker checker, Runnable binder) {
            this.checker = checker;
            this.binder = binder;
        }
    }
}
