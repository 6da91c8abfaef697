// Stand-in for Phenotype's flag source (a type only: no Phenotype service here).
package app.measurement;

public final class FlagStore {
    private static final FlagStore DEFAULT = new FlagStore();

    public static FlagStore getDefault() {
        return DEFAULT;
    }
}
