/*
 * Robolectric test of product cells in CategoryProductActivity opened for the books category. The
 * visible texts of each cell must show the title, the price text and then the labels in order:
 * Premium and Free shipping on the first cell, SOLD OUT on the second, Sale on the third, and New
 * and Download on the fourth.
 */
package com.cyvitix.ec.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cyvitix.ec.AppTestSupport;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.CategoryProductActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductLabelTest {
    @Test
    public void cellsShowTheLabelsOfTheirDataAndSoldOutFromTheLabelQueue() throws Exception {
        AppTestSupport.startServer();
        Activity books = Robolectric.buildActivity(CategoryProductActivity.class, new Intent()
                .putExtra("categorySlug", "books").putExtra("categoryName", "Books")).setup().get();
        AppTestSupport.advance(1000);
        List<List<String>> cells = AppTestSupport.cellTexts(books.findViewById(R.id.product_list));
        // Prices are shown with one decimal, for example 45 as "$45.0".
        assertEquals(Arrays.asList("Skyline art book", "$45.0", "Premium", "Free shipping"), cells.get(0));
        assertEquals(Arrays.asList("Forest spirits art book", "$32.0", "SOLD OUT"), cells.get(1));
        // The third book's price text holds two ranges in one string, exactly as asserted.
        assertEquals(Arrays.asList("Starship Vega vol. 1", "$5.0 - $7.0 $7.0 - $9.0", "Sale"), cells.get(2));
        assertEquals(Arrays.asList("Starship Vega vol. 2", "$7.0", "New", "Download"), cells.get(3));
    }
}
