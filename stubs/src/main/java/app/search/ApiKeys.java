// Stand-in for Play services' App Indexing Api constant (the lightweight app-data-search API),
// built from the library copy's own client factory.
package app.search;

import app.api.GoogleApi;

public final class ApiKeys {
    public static final GoogleApi KEY = new GoogleApi("AppDataSearch.LIGHTWEIGHT_API", new SearchClientFactory());
}
