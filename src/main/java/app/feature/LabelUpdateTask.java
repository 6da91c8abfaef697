/*
 * Runnable that refreshes the four label views of a product card from one ProductItem. The views
 * and the product are fixed at construction, and run passes the same product to each view in turn.
 */
package app.feature;

import com.cyvitix.ec.view.DownloadLabel;
import com.cyvitix.ec.view.FreeShippingLabel;
import com.cyvitix.ec.view.PremiumLabel;
import com.cyvitix.ec.view.ProductLabel;

public final class LabelUpdateTask implements Runnable {
    public final ProductLabel productLabel;
    public final DownloadLabel downloadLabel;
    public final ProductItem product;
    public final FreeShippingLabel freeShippingLabel;
    public final PremiumLabel premiumLabel;

    /**
     * Parameter order differs from field order, so match arguments by type: product second,
     * download label last.
     */
    public LabelUpdateTask(ProductLabel productLabel, ProductItem product, PremiumLabel premiumLabel, FreeShippingLabel freeShippingLabel, DownloadLabel downloadLabel) {
        this.productLabel = productLabel;
        this.product = product;
        this.premiumLabel = premiumLabel;
        this.freeShippingLabel = freeShippingLabel;
        this.downloadLabel = downloadLabel;
    }

    @Override
    public void run() {
        // Order is product, premium, free-shipping, then download label. No view is null-checked,
        // so a null view throws NullPointerException here.
        productLabel.refresh(product);
        premiumLabel.updatePremium(product);
        freeShippingLabel.refresh(product);
        downloadLabel.refresh(product);
    }
}
