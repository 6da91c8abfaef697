package app.search;

import app.text.TextFormatEscaper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds a text-format dump of a lite message by reflecting over its getter methods.
 */
public final class TextFormatUtil {
	
	/**
	 * Appends one field on its own line as "key: value", indented by indent spaces. Lists and maps
	 * repeat the key for each item.
	 */
	public final static void appendField(StringBuilder buf, int indent, String key, Object value) {
        if (value instanceof List) {
            // Each list item becomes its own line under the same key; an empty list prints
            // nothing.
            for (Object item : (List<?>) value) {
                appendField(buf, indent, key, item);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Each map entry prints as a nested block with a key line and a value line.
                appendField(buf, indent, key, entry);
            }
            return;
        }
        buf.append('\n');
        for (int i = 0; i < indent; i++) {
            buf.append(' ');
        }
        buf.append(key);
        if (value instanceof String) {
            buf.append(": \"");
            // Strings are encoded as UTF-8 and escaped as bytes, the same way as ByteString
            // values.
            buf.append(TextFormatEscaper.escapeBytes(new LiteralByteString(((String) value).getBytes(Internal.UTF_8))));
            buf.append('"');
        } else if (value instanceof ByteString) {
            buf.append(": \"");
            buf.append(TextFormatEscaper.escapeBytes((ByteString) value));
            buf.append('"');
        } else if (value instanceof GeneratedMessageLite) {
            buf.append(" {");
            // Nested fields go at indent + 2 and the closing brace at indent. At indent 2 this
            // gives "  child {", the fields at 4 spaces, then "  }".
            appendFields((GeneratedMessageLite) value, buf, indent + 2);
            buf.append("\n");
            for (int i = 0; i < indent; i++) {
                buf.append(' ');
            }
            buf.append("}");
        } else if (value instanceof Map.Entry) {
            buf.append(" {");
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
            appendField(buf, indent + 2, "key", entry.getKey());
            appendField(buf, indent + 2, "value", entry.getValue());
            buf.append("\n");
            for (int i = 0; i < indent; i++) {
                buf.append(' ');
            }
            buf.append("}");
        } else {
            buf.append(": ");
            // All other values use toString, so a null value throws NullPointerException here.
            buf.append(value.toString());
        }
    }

    /**
     * Indexes declared methods twice: every method by name for setter lookup, and zero-argument
     * ones for getters. Getter names are collected separately.
     */
    public static void appendFields(MessageLite messageLite, StringBuilder buf, int indent) {
        Method method;
        Map hashMap = new HashMap();
        Map hashMap2 = new HashMap();
        // The TreeSet sorts the getter names, so fields print in alphabetical getter order.
        Set<String> treeSet = new TreeSet();
        for (Method method2 : messageLite.getClass().getDeclaredMethods()) {
            hashMap2.put(method2.getName(), method2);
            if (method2.getParameterTypes().length == 0) {
                hashMap.put(method2.getName(), method2);
                if (method2.getName().startsWith("get")) {
                    treeSet.add(method2.getName());
                }
            }
        }
        Object format;
        for (String name : treeSet) {
            String name2;
            if (name.startsWith("get")) {
                name2 = name.substring(3);
            } else {
                name2 = name;
            }
            // A List getter (but not OrBuilderList) prints under the name without "List", in
            // snake_case. For example, getTagsList prints as "tags".
            if (name2.endsWith("List") && !name2.endsWith("OrBuilderList")) {
            	if(!name2.equals("List")){
            		format = String.valueOf(name2.substring(0,1).toLowerCase());
                    String valueOf = String.valueOf(name2.substring(1,name2.length()-4));
                    format = valueOf.length() != 0 ? ((String)format).concat(valueOf) : new String((String)format);
                    method = (Method) hashMap.get(name);
                    if (method != null && method.getReturnType().equals(List.class)) {
                        appendField(buf, indent, toSnakeCase((String) format), GeneratedMessageLite.invokeGetter(messageLite, method));
                        continue;
                    }
            	}
            }
            // Map getters print the same way, but only public, non-deprecated ones returning Map.
            // For example, getLabelsMap prints as "labels".
            if (name2.endsWith("Map") && !name2.equals("Map")) {
            	format = String.valueOf(name2.substring(0,1).toLowerCase());
                String valueOf = String.valueOf(name2.substring(1,name2.length()-3));
                format = valueOf.length() != 0 ? ((String)format).concat(valueOf) : new String((String)format);
                method = (Method) hashMap.get(name);
                if (method != null && method.getReturnType().equals(Map.class) && !method.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(method.getModifiers())) {
                    appendField(buf, indent, toSnakeCase((String) format), GeneratedMessageLite.invokeGetter(messageLite, method));
                    continue;
                }
            }
            // Any other getter prints only when a matching setter exists.
            if (((Method) hashMap2.get(name2.length() != 0 ? "set".concat(name2) : new String("set"))) != null) {
                // A getter ending in Bytes is skipped when the plain getter also exists. For
                // example, getNameBytes is dropped when getName exists, so the field does not
                // print twice.
                if (!name2.endsWith("Bytes") || !hashMap.containsKey("get".concat(String.valueOf(name2.substring(0,name2.length()-5))))) {
                	format = String.valueOf(name2.substring(0,1).toLowerCase());
                    String valueOf = String.valueOf(name2.substring(1));
                    format = valueOf.length() != 0 ? ((String)format).concat(valueOf) : new String((String)format);
                }else{
                    continue;
                }
                method = (Method) hashMap.get(name2.length() != 0 ? "get".concat(name2) : new String("get"));
                Method method3 = (Method) hashMap.get(name2.length() != 0 ? "has".concat(name2) : new String("has"));
                if (method == null) {
                    continue;
                }
                Object invokeGetter = GeneratedMessageLite.invokeGetter(messageLite, method);
                // Without a has-method, default values are left out: false, 0, 0.0, "", empty
                // bytes, the default instance and the first enum constant.
                if (method3 == null) {
                    if (invokeGetter instanceof Boolean) {
                        if (!((Boolean) invokeGetter).booleanValue()) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Integer) {
                        if (((Integer) invokeGetter).intValue() == 0) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Float) {
                        if (((Float) invokeGetter).floatValue() == 0.0f) {
                            continue;
                        }
                    } else if (invokeGetter instanceof Double) {
                        if (((Double) invokeGetter).doubleValue() == 0.0d) {
                            continue;
                        }
                    } else if (invokeGetter instanceof String) {
                        if (invokeGetter.equals("")) {
                            continue;
                        }
                    } else if (invokeGetter instanceof ByteString) {
                        if (invokeGetter.equals(ByteString.EMPTY)) {
                            continue;
                        }
                    } else if (invokeGetter instanceof MessageLite) {
                        if (invokeGetter == ((MessageLite) invokeGetter).getDefaultInstanceForType()) {
                            continue;
                        }
                    } else if ((invokeGetter instanceof Enum) && ((Enum) invokeGetter).ordinal() == 0) {
                        continue;
                    }
                } else if (!((Boolean) GeneratedMessageLite.invokeGetter(messageLite, method3)).booleanValue()) {
                    continue;
                }
                appendField(buf, indent, toSnakeCase((String) format), invokeGetter);
            }
        }
        if (messageLite instanceof ExtendableMessage) {
            ExtendableMessage extendableMessage = (ExtendableMessage) messageLite;
            throw new NullPointerException();
        }
        GeneratedMessageLite generatedMessageLite = (GeneratedMessageLite) messageLite;
    }
    
    /**
     * Adds "_" before each uppercase letter and lowercases it, so "fooBar" becomes "foo_bar". A
     * leading capital gives a leading underscore, so "Foo" becomes "_foo".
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
