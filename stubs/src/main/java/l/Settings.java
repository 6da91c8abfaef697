// Stand-in for the settings the library leftover l.AppConfig creates (a type only).
package l;

public class Settings {
}
