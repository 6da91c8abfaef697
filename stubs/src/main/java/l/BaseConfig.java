// Stand-in for the base of the library leftover l.AppConfig (an unidentified library singleton).
package l;

public abstract class BaseConfig {
}
