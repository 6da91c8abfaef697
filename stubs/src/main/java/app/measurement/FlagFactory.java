// Stand-in for Phenotype's PhenotypeFlag.Factory.
package app.measurement;

public final class FlagFactory {
    public final FlagStore store;
    public final boolean skipPhenotype;

    public FlagFactory(FlagStore store, boolean skipPhenotype) {
        this.store = store;
        this.skipPhenotype = skipPhenotype;
    }

    /**
     * Ignores store and skipPhenotype, unlike Phenotype's factory.
     */
    public Flag<Boolean> createBoolean(String name, boolean defaultValue) {
        return new Flag<>(name, defaultValue);
    }

    public Flag<Long> createLong(long defaultValue, String name) {
        return new Flag<>(name, defaultValue);
    }
}
