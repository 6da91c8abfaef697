package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvitix.ec.AppTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchRequestTest {
    static JSONObject answer(BaseRequest request, Map<String, String> params) {
        BaseRequest.ApiEvent[] event = new BaseRequest.ApiEvent[1];
        request.setCompleteListener(e -> event[0] = e);
        request.execute(params);
        AppTestSupport.settle();
        assertTrue(event[0].success);
        return event[0].json;
    }

    @Test
    public void aSearchFiltersAndPages() throws Exception {
        AppTestSupport.startServer();
        Map<String, String> params = new HashMap<>(Map.of("keyword", "figure", "limit", "3"));
        JSONObject first = answer(new ProductSearchRequest(RuntimeEnvironment.getApplication()), params);
        assertEquals(3, first.getJSONArray("products").length());
        assertTrue(first.getBoolean("moreAvailable"));
        params.put("page", "2");
        JSONObject second = answer(new ProductSearchRequest(RuntimeEnvironment.getApplication()), params);
        assertEquals(1, second.getJSONArray("products").length());
        assertFalse(second.getBoolean("moreAvailable"));

        CategoryProductsRequest books = new CategoryProductsRequest(RuntimeEnvironment.getApplication());
        JSONObject onSale = answer(books, books.getRequestParams("books", "price_desc", "sale", null, null, 1));
        assertEquals(1, onSale.getJSONArray("products").length());
        assertEquals("Starship Vega vol. 1", onSale.getJSONArray("products").getJSONObject(0).getString("title"));
    }
}
