/*
 * Holds one lazily created AppConfig with its own Settings. The volatile field and double-checked
 * lock make concurrent first calls to getInstance create a single instance.
 */
package l;

public final class AppConfig extends BaseConfig {

    public static volatile AppConfig instance;

    public static AppConfig getInstance() {
        if(instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public AppConfig() {
        this.settings = new Settings();
    }

    public Settings settings;
}
