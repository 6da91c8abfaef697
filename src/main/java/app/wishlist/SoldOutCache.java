package app.wishlist;

import app.cache.MemoryCache;

/**
 * Sold-out state by product id, as LabelUpdateQueue last fetched it; the product labels read it
 * through ProductItem.isWishlisted(). Readers and writers lock the instance.
 */
public final class SoldOutCache extends MemoryCache {
    public static SoldOutCache instance;
}
