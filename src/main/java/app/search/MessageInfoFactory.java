/*
 * Lookup contract: isSupported tells whether messageInfoFor can describe a given message class.
 */
package app.search;

public interface MessageInfoFactory {
	boolean isSupported(Class<?> cls);
	MessageInfo messageInfoFor(Class<?> cls);
}
