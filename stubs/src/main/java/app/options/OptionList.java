// Stand-in for the option list of the library leftover ServerConfig (a type only).
package app.options;

public class OptionList implements OptionGroup {
}
