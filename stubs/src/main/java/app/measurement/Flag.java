// Stand-in for Phenotype's PhenotypeFlag: a named flag; with no Phenotype service here it reads its default.
package app.measurement;

public final class Flag<T> {
    public final String name;
    public final T defaultValue;

    public Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T get() {
        return defaultValue;
    }
}
