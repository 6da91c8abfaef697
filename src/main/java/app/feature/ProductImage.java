/*
 * Reads an image URL from JSON, fills its size placeholder with a square size and normalizes it.
 */
package app.feature;

import app.web.UrlHelper;

import org.json.JSONObject;

public final class ProductImage {
    public String imageUrl;

    public static ProductImage fromJson(JSONObject jsonObject, int imageSize) {
        ProductImage productImage = new ProductImage();
        // Null input yields an image with a null URL, never null.
        if(jsonObject == null) return productImage;
        String url = (jsonObject.isNull("url") ? null : jsonObject.optString("url", null));
        productImage.imageUrl = url;

        if(productImage.imageUrl != null){
            // Writes the size twice, joined by a dot, so imageSize 300 gives "300.300".
            productImage.imageUrl = productImage.imageUrl.replace("@SIZE_PARAMS@", imageSize+"."+imageSize);
            productImage.imageUrl = UrlHelper.normalize(productImage.imageUrl);
        }
        return productImage;
    }
}
