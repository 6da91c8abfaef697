/*
 * Renders a generated message as indented text, finding its fields through reflection on its
 * getter and setter methods. appendFields collects the declared methods and walks the getter names
 * in sorted order. It picks out list, map and plain fields, drops plain fields left at their
 * default, and hands each value to appendField. appendField prints one key per line and recurses
 * into lists, maps, nested messages and map entries with deeper indent. toSnakeCase turns the
 * derived camelCase names into the printed keys.
 */
package app.search;

import app.text.TextFormatEscaper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class TextFormatUtil {
	
	/**
	 * A list or a map produces one entry per element under the same key at the same indent, and an
	 * empty one writes nothing.
	 */
	public final static void appendField(StringBuilder buf, int indent, String key, Object value) {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                appendField(buf, indent, key, item);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                appendField(buf, indent, key, entry);
            }
            return;
        }
        // Every printed field starts on a new line, indented by indent spaces.
        buf.append('\n');
        for (int i = 0; i < indent; i++) {
            buf.append(' ');
        }
        buf.append(key);
        if (value instanceof String) {
            buf.append(": \"");
            // Strings are UTF-8 encoded and passed through the same byte escaper as ByteString
            // values, inside double quotes.
            buf.append(TextFormatEscaper.escapeBytes(new LiteralByteString(((String) value).getBytes(Internal.UTF_8))));
            buf.append('"');
        } else if (value instanceof ByteString) {
            buf.append(": \"");
            buf.append(TextFormatEscaper.escapeBytes((ByteString) value));
            buf.append('"');
        } else if (value instanceof GeneratedMessageLite) {
            // A nested message prints as key { ... }, with its fields two spaces deeper and the
            // closing brace back at indent.
            buf.append(" {");
            appendFields((GeneratedMessageLite) value, buf, indent + 2);
            buf.append("\n");
            for (int i = 0; i < indent; i++) {
                buf.append(' ');
            }
            buf.append("}");
        } else if (value instanceof Map.Entry) {
            buf.append(" {");
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
            // Each entry prints as a block with key and value lines. For example, map {"a": 1}
            // under tags at indent 0 gives "\ntags {\n  key: \"a\"\n  value: 1\n}".
            appendField(buf, indent + 2, "key", entry.getKey());
            appendField(buf, indent + 2, "value", entry.getValue());
            buf.append("\n");
            for (int i = 0; i < indent; i++) {
                buf.append(' ');
            }
            buf.append("}");
        } else {
            buf.append(": ");
            // Any other value, such as a number, boolean or enum, prints as key: followed by its
            // toString.
            buf.append(value.toString());
        }
    }

    public static void appendFields(MessageLite messageLite, StringBuilder buf, int indent) {
        Method method;
        // The three collections hold all declared methods by name, the no-argument ones by name,
        // and the sorted names of no-argument get methods.
        Map nameToNoArgMethod = new HashMap();
        Map nameToMethod = new HashMap();
        Set<String> getters = new TreeSet();
        // getDeclaredMethods covers only the message's own class, so inherited accessors are not
        // seen. Among overloads sharing a name, the map keeps whichever it sees last.
        for (Method declared : messageLite.getClass().getDeclaredMethods()) {
            nameToMethod.put(declared.getName(), declared);
            if (declared.getParameterTypes().length == 0) {
                nameToNoArgMethod.put(declared.getName(), declared);
                if (declared.getName().startsWith("get")) {
                    getters.add(declared.getName());
                }
            }
        }
        Object camelCase;
        // The TreeSet orders getters by name, so fields print in alphabetical order of their
        // getter names, not in field-number order.
        for (String getter : getters) {
            String suffix;
            if (getter.startsWith("get")) {
                suffix = getter.substring(3);
            } else {
                suffix = getter;
            }
            // A getter such as getTagNamesList prints under tag_names: the suffix TagNamesList
            // loses List and gets a lowercase first letter, giving tagNames. OrBuilderList getters
            // and a bare getList are left to the checks below.
            if (suffix.endsWith("List") && !suffix.endsWith("OrBuilderList")) {
            	if(!suffix.equals("List")){
            		camelCase = String.valueOf(suffix.substring(0,1).toLowerCase());
                    String valueOf = String.valueOf(suffix.substring(1,suffix.length()-4));
                    camelCase = valueOf.length() != 0 ? ((String)camelCase).concat(valueOf) : new String((String)camelCase);
                    method = (Method) nameToNoArgMethod.get(getter);
                    // Only a declared return type of exactly List qualifies; a getter with any
                    // other return type falls through to the later checks.
                    if (method != null && method.getReturnType().equals(List.class)) {
                        appendField(buf, indent, toSnakeCase((String) camelCase), GeneratedMessageLite.invokeGetter(messageLite, method));
                        continue;
                    }
            	}
            }
            // Map getters follow the same naming rule, but they must also be public and not marked
            // Deprecated. For example, getLabelsMap prints under labels.
            if (suffix.endsWith("Map") && !suffix.equals("Map")) {
            	camelCase = String.valueOf(suffix.substring(0,1).toLowerCase());
                String valueOf = String.valueOf(suffix.substring(1,suffix.length()-3));
                camelCase = valueOf.length() != 0 ? ((String)camelCase).concat(valueOf) : new String((String)camelCase);
                method = (Method) nameToNoArgMethod.get(getter);
                if (method != null && method.getReturnType().equals(Map.class) && !method.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(method.getModifiers())) {
                    appendField(buf, indent, toSnakeCase((String) camelCase), GeneratedMessageLite.invokeGetter(messageLite, method));
                    continue;
                }
            }
            // A plain field needs a declared setter of the same suffix, with any number of
            // parameters, since this lookup uses every declared method.
            if (nameToMethod.get(suffix.length() != 0 ? "set".concat(suffix) : new String("set")) != null) {
                // A FooBytes accessor is skipped when getFoo also exists, so that field shows
                // once, through getFoo.
                if (!suffix.endsWith("Bytes") || !nameToNoArgMethod.containsKey("get".concat(String.valueOf(suffix.substring(0,suffix.length()-5))))) {
                	camelCase = String.valueOf(suffix.substring(0,1).toLowerCase());
                    String valueOf = String.valueOf(suffix.substring(1));
                    camelCase = valueOf.length() != 0 ? ((String)camelCase).concat(valueOf) : new String((String)camelCase);
                }else{
                    continue;
                }
                // A hasFoo method, when present, decides whether the field is set; without one,
                // the value is checked against its type's default.
                method = (Method) nameToNoArgMethod.get(suffix.length() != 0 ? "get".concat(suffix) : new String("get"));
                Method hasMethod = (Method) nameToNoArgMethod.get(suffix.length() != 0 ? "has".concat(suffix) : new String("has"));
                if (method == null) {
                    continue;
                }
                Object value = GeneratedMessageLite.invokeGetter(messageLite, method);
                // Without a has method, the field is left out when it holds false, 0, 0.0, an
                // empty string or byte string, the message's default instance, or an enum's first
                // constant.
                if (hasMethod == null) {
                    if (value instanceof Boolean) {
                        if (!((Boolean) value).booleanValue()) {
                            continue;
                        }
                    } else if (value instanceof Integer) {
                        if (((Integer) value).intValue() == 0) {
                            continue;
                        }
                    } else if (value instanceof Float) {
                        if (((Float) value).floatValue() == 0.0f) {
                            continue;
                        }
                    } else if (value instanceof Double) {
                        if (((Double) value).doubleValue() == 0.0d) {
                            continue;
                        }
                    } else if (value instanceof String) {
                        if (value.equals("")) {
                            continue;
                        }
                    } else if (value instanceof ByteString) {
                        if (value.equals(ByteString.EMPTY)) {
                            continue;
                        }
                    } else if (value instanceof MessageLite) {
                        // Messages are compared to their default instance by identity, so an equal
                        // but separate empty message is still printed.
                        if (value == ((MessageLite) value).getDefaultInstanceForType()) {
                            continue;
                        }
                    } else if ((value instanceof Enum) && ((Enum) value).ordinal() == 0) {
                        continue;
                    }
                } else if (!((Boolean) GeneratedMessageLite.invokeGetter(messageLite, hasMethod)).booleanValue()) {
                    continue;
                }
                appendField(buf, indent, toSnakeCase((String) camelCase), value);
            }
        }
        if (messageLite instanceof ExtendableMessage) {
            ExtendableMessage extendableMessage = (ExtendableMessage) messageLite;
            throw new NullPointerException();
        }
        GeneratedMessageLite generatedMessageLite = (GeneratedMessageLite) messageLite;
    }
    
    /**
     * Puts an underscore before each uppercase letter and lowercases it, so tagNames becomes
     * tag_names. Derived names start lowercase, so they never gain a leading underscore.
     */
    public final static String toSnakeCase(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (Character.isUpperCase(charAt)) {
                stringBuilder.append("_");
            }
            stringBuilder.append(Character.toLowerCase(charAt));
        }
        return stringBuilder.toString();
    }
}
