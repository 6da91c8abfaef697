// Stand-in for the option type of the library leftover ServerConfig (a type only).
package app.options;

public interface OptionGroup {
}
