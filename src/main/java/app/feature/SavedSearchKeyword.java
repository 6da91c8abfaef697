package app.feature;

/**
 * A row of the search screen's keyword list: a history entry, a saved search or a suggested
 * keyword. Java fields, as Java and Kotlin callers both use them as fields.
 */
public final class SavedSearchKeyword {
    public String text;
    public boolean isHeader;
    public boolean isHistory;
    public boolean isSuggestion;
    public boolean isPopular;
    public boolean isRemovable;
    public boolean isSavedSearch;
    public SavedSearch savedSearch;
    public String savedSearchId;
}
