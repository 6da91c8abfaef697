package app.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The cart badge's source (ECApplication.cartPollingManager): the number of products in the cart and
 * when the cart expires, asked from the server at start, then again when the cart expires or
 * POLL_INTERVAL_MS has passed. Counts also come from the add-to-cart answer (updateCart) and the
 * cart page (updateCount). The listener hears onActive while the cart holds products and has not
 * expired, else onExpired; it is called on the main thread.
 */
public class PollingManager {
    static final long POLL_INTERVAL_MS = 5 * 60 * 1000L;

    public interface StatusListener {
        void onExpired();

        void onActive();
    }

    /** Set when the cart changed on the web (checkout); cleared by the next count from the server. */
    public boolean isStale;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::startRequest;
    private int productCount;
    private long expireAt;
    private StatusListener statusListener;
    private CartCountRequest request;

    public PollingManager(Context context) {
        this.context = context;
    }

    public int getProductCount() {
        return productCount;
    }

    /** Epoch ms; 0 when there is no live cart. */
    public long getExpireAt() {
        return expireAt;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void startRequest() {
        handler.removeCallbacks(poll);
        if (request != null) request.cancelRequest();
        request = new CartCountRequest(context);
        request.setCompleteListener(event -> {
            if (event.success) {
                isStale = false;
                updateCart(event.json.optInt("productCount"), event.json.optLong("expireAt"));
            } else {
                handler.postDelayed(poll, POLL_INTERVAL_MS);
            }
        });
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HashMap<String, String>());
    }

    /** After the app was in the background: ask again now. */
    public void restartTimer() {
        startRequest();
    }

    public void updateCart(int productCount, long expireAt) {
        long now = System.currentTimeMillis();
        boolean live = expireAt > now && productCount > 0;
        this.productCount = live ? productCount : 0;
        this.expireAt = live ? expireAt : 0;
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, live ? Math.min(expireAt - now, POLL_INTERVAL_MS) : POLL_INTERVAL_MS);
        notifyListener();
    }

    /**
     * The count shown by the cart page; the page tells no expiry, so the known one stays. The badge
     * just shows it: an expiry would reload the cart page, which tells the count again.
     */
    public void updateCount(int productCount, long totalPrice) {
        this.productCount = productCount;
        if (statusListener != null) statusListener.onActive();
    }

    private void notifyListener() {
        if (statusListener == null) return;
        if (expireAt > System.currentTimeMillis()) {
            statusListener.onActive();
        } else {
            statusListener.onExpired();
        }
    }

    /** The signed-in user's cart: {productCount, expireAt}. */
    static class CartCountRequest extends BaseRequest {
        CartCountRequest(Context context) {
            super(context);
        }

        @Override
        protected String path(Map<String, String> params) {
            return "/v2/cart";
        }
    }
}
