package app.client;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * A row of cells, or the products a LabelUpdateQueue request checks: statuses maps each product id
 * to its sold-out state, filled in when the request has run.
 */
public final class SoldOutChecker {
    public SparseArray<String> columns;
    public final HashMap<String, Boolean> statuses = new HashMap<>();
}
