/*
 * Converts between Java objects and JSON-style text by reflection over declared fields, walking
 * from the runtime class up to, but not including, Object. Writing goes through beanToJson,
 * objectToJson or beanToMap. Each reads every non-null field, renames it by its JsonKeyAlias value
 * and recurses into nested beans and lists, with appendField and valueToString formatting each
 * entry. Reading starts in fromJson, which strips whitespace and builds one bracket token list
 * with tokenize. It hands both to fillFields, which finds each field's key by text search and cuts
 * out the value after it, using findClosingIndex and the token list to bound bracketed values.
 * parseFlatMap is a separate reader for one-level string maps.
 */
package json.bind;

import app.util.ReflectionCache;
import app.util.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.joggle.JsonKeyAlias;

/**
 * All members are static and the class keeps no state of its own; reading also uses the
 * ReflectionCache obtained from getInstance.
 */
public final class JsonUtil {


    /**
     * One bracket found by tokenize: position is its index in the scanned text and bracket is one
     * of [ { ] }; position -1 means nothing was found at that step.
     */
    private static class Token {

        public int position = -1;
        public String bracket;
    }

    /**
     * Lists every bracket character in order of position, each step taking the earliest of the
     * next [, {, ] and } after the previous token. Quotes are not tracked, so brackets inside
     * string values are listed too. The loop ends only once a token lands on the last character,
     * so callers pass text ending in a bracket. For {"a":[1]} the tokens are { at 0, [ at 5, ] at
     * 7 and } at 8.
     */
    private static List<Token> tokenize(String json) {
        List<Token> tokens = new ArrayList<>();

        for (int lastPosition = 0; lastPosition < json.length(); ) {
            int[] positions = new int[4]; // [0] -> [ , [1] -> { , [2] -> ] , [3] -> }
            Token token = new Token();

            positions[0] = json.indexOf("[", lastPosition);
            positions[1] = json.indexOf("{", lastPosition);
            positions[2] = json.indexOf("]", lastPosition);
            positions[3] = json.indexOf("}", lastPosition);

            // indexOf gives -1 for a missing bracket, which compares as smallest; the ternaries
            // make a missing [ fall back to the { position.
            if (positions[0] < positions[1] || positions[1] == -1) {
                token.position = positions[0] != -1 ? positions[0] : positions[1];
                token.bracket = positions[0] != -1 ? "[" : "{";
            } else if (positions[0] > positions[1]) {
                token.position = positions[1];
                token.bracket = "{";
            }

            // A closing bracket replaces the chosen opener when it lies before it, or when no
            // opener was chosen.
            if ((token.position > positions[2] && positions[2] != -1) || token.position == -1) {
                token.position = positions[2];
                token.bracket = "]";
            }

            if ((token.position > positions[3] && positions[3] != -1) || token.position == -1) {
                token.position = positions[3];
                token.bracket = "}";
            }

            tokens.add(token);
            // Resuming one past the token keeps the same bracket from being found again.
            lastPosition = token.position + 1;
        }

        return tokens;
    }

    /**
     * Writes a one-level object: every non-null field of a simple type through the whole
     * hierarchy, as "name":"value" with the value's toString always quoted and not escaped.
     * Entries are joined with & rather than a comma, and fields of other types are left out.
     */
    private static String objectToJson(Class aLass, Object obj) {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        Class clazz = null;
        Field[] fields = null;

        // The loop runs until clazz is Object itself; each superclass's fields are loaded at the
        // end of a pass.
        for (clazz = aLass, fields = clazz.getDeclaredFields(); !clazz.isAssignableFrom(Object.class); ) {
            for (Field field : fields) {
                field.setAccessible(true);

                String name = field.getName();
                Object value = null;

                if (isSkippedField(name))
                    continue;

                try {
                    value = field.get(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (value == null)
                    continue;

                if (!isSimpleType(field.getType())) {
                    continue;
                }

                // A length above 1 means an entry already follows the opening brace, so a
                // separator goes first.
                if (builder.length() > 1) {
                    builder.append("&");
                }

                String nameAlias = aliasOf(field);

                if (StringUtils.isNotEmpty(nameAlias)) {
                    name = nameAlias;
                }

                builder.append("\"");
                builder.append(name);
                builder.append("\"");
                builder.append(":");
                builder.append("\"");
                builder.append(value);
                builder.append("\"");
            }

            clazz = clazz.getSuperclass();

            if (!clazz.isAssignableFrom(Object.class)) {
                fields = clazz.getDeclaredFields();
            }

        }
        builder.append("}");

        return builder.toString();
    }

    /**
     * Serializes recursively. A simple value is written as a literal, with a String quoted and
     * each quote inside it preceded by a backslash. Any other object becomes {...} of its non-null
     * fields from the runtime class up to Object, each written by appendField. Nested beans and
     * lists are first turned into text starting with { or [, which valueToString then inserts
     * unquoted.
     */
    private static String beanToJson(Class clazz, Object bean) {
        StringBuilder sb = new StringBuilder();
        Class c = clazz;

        if (isSimpleType(c)) {
            if (bean instanceof String) {
                StringBuilder text = new StringBuilder((String) bean);
                int index = text.indexOf("\"");
                while (index >= 0) {
                    text.insert(index, '\\');
                    // Adding 2 steps over the inserted backslash and the quote itself, so for the
                    // text a"b the output is "a\"b".
                    index += 2;
                    index = text.indexOf("\"", index);
                }
                text.insert(0, "\"");
                sb.append(text.append("\""));
            } else
                sb.append(bean);

        } else {
            sb.append("{");

            Field[] fields = c.getDeclaredFields();

            while (!c.isAssignableFrom(Object.class)) {
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    field.setAccessible(true);
                    String name = field.getName();
                    Object value = null;

                    if (isSkippedField(name))
                        continue;

                    try {
                        value = field.get(bean);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    if (value == null)
                        continue;

                    String nameAlias = aliasOf(field);
                    if (StringUtils.isNotEmpty(nameAlias)) {
                        name = nameAlias;
                    }

                    // The builder holds only { before the first entry, so every entry but the
                    // first gets a leading comma.
                    if (sb.length() > 1)
                        sb.append(",");

                    // The runtime class picks the branch; isAssignableFrom(List.class) holds only
                    // for List or its supertypes, so apart from ArrayList itself, other List
                    // implementations take the bean branch.
                    Class aClass2 = value.getClass();
                    if (isSimpleType(aClass2))
                        appendField(sb, name, value);
                    else if (aClass2.isAssignableFrom(List.class) || aClass2.isAssignableFrom(ArrayList.class))
                        appendField(sb, name, listToJson(value));
                    else
                        appendField(sb, name, beanToJson(aClass2, value));


                }

                c = c.getSuperclass();
                if (!c.isAssignableFrom(Object.class)) {
                    fields = c.getDeclaredFields();
                }

            }

            sb.append("}");
        }

        return sb.toString();
    }


    /**
     * Writes a List as [a,b,...], serializing each element by its own runtime class through
     * beanToJson, so strings are quoted and beans become objects. Elements must be non-null,
     * because their class is read from them. A comma follows every element but the last.
     */
    private static String listToJson(Object bean) {
        StringBuilder sb = new StringBuilder();

        sb.append("[");

        List<Object> list = (List) bean;
        Object[] array = list.toArray();

        int i = 0;

        while (i < array.length) {
            Object obj = array[i++];
            sb.append(beanToJson(obj.getClass(), obj));
            if (i != array.length)
                sb.append(",");

        }

        sb.append("]");

        return sb.toString();
    }

    /**
     * Builds a map of field name or alias to value over the hierarchy, skipping null fields and
     * fields that fail to read. Simple values are stored as they are and nested beans become
     * nested maps. A list whose declared element type is not simple becomes a new ArrayList of
     * maps, while a list of simple elements is kept as the same list. Because put replaces, a
     * superclass field with a key already added from a subclass overwrites it.
     */
    private static <T> Map<String, T> beanToMap(Class clazz, Object bean) {
        Class c = clazz;
        Map<String, T> map = new HashMap<>();

        Field[] fields = c.getDeclaredFields();

        while (!c.isAssignableFrom(Object.class)) {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);

                String name = field.getName();
                Object value = null;

                if (isSkippedField(name))
                    continue;

                try {
                    value = field.get(bean);
                    if (value == null)
                        continue;

                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                if (!isSimpleType(value.getClass())) {
                    if (value.getClass().isAssignableFrom(List.class) || value.getClass().isAssignableFrom(ArrayList.class)) {
                        // The element type is read from the field's declared generic type, so the
                        // field must be declared with a concrete class argument such as
                        // List<Item>.
                        Class type = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                        if (!isSimpleType(type)) {
                            List<Object> objects = (List<Object>) value;
                            List<Object> transformed = new ArrayList<>();

                            for (Object object : objects) {
                                transformed.add(beanToMap(type, object));
                            }

                            value = (T) transformed;
                        }
                    } else {
                        value = (T) beanToMap(value.getClass(), value);

                    }
                }

                String nameAlias = aliasOf(field);
                if (StringUtils.isNotEmpty(nameAlias)) {
                    name = nameAlias;
                }

                map.put(name, (T) value);
            }

            c = c.getSuperclass();
            if (!c.isAssignableFrom(Object.class)) {
                fields = c.getDeclaredFields();
            }

        }


        return map;
    }

    private static void appendField(StringBuilder builder, String name, Object value) {
        builder.append("\"");
        builder.append(name);
        builder.append("\"");
        builder.append(":");
        builder.append(valueToString(value));
    }

    /**
     * Turns cut-out text into a value for the type named by Class.getName(), so primitives arrive
     * as int, long and so on. String and Object keep the text unchanged. For the numeric and
     * boolean types, spaces and quotes are removed first, so "42" for int gives 42. Unparsable
     * numbers throw NumberFormatException to the caller, parseBoolean gives false for anything but
     * true in any case, and any other type name yields null.
     */
    private static Object parseValue(String type, String sourceValue) {
        Object value = null;
        String valueToParse = null;

        if (String.class.getName().equals(type) || Object.class.getName().equals(type)) {
            value = sourceValue;
            return value;
        }

        valueToParse = sourceValue.replace(" ", "").replace("\"", "");
        if (Integer.class.getName().equals(type) || int.class.getName().equals(type)) {
            value = Integer.parseInt(valueToParse);
        } else if (Double.class.getName().equals(type) || double.class.getName().equals(type)) {
            value = Double.parseDouble(valueToParse);
        } else if (Long.class.getName().equals(type) || long.class.getName().equals(type)) {
            value = Long.parseLong(valueToParse);
        } else if (Boolean.class.getName().equals(type) || boolean.class.getName().equals(type)) {
            value = Boolean.parseBoolean(valueToParse);
        } else if (Float.class.getName().equals(type) || float.class.getName().equals(type)) {
            value = Float.parseFloat(valueToParse);
        }

        return value;
    }

    /**
     * Sets the fields of o from the object text sourceSrt, which has no whitespace. stack is the
     * token list of the top-level text from fromJson and is passed unchanged into recursive calls.
     * For each field of c and its superclasses, the key is found by plain text search from the
     * cursor lastSourceStrIndex, so keys are expected roughly in field order. The value is then
     * cut out according to its first character and the field type, and errors are printed per
     * field while the rest continue.
     */
    private static void fillFields(List<Token> stack, Class aClass, Object o, String sourceSrt) {
        ReflectionCache cache = ReflectionCache.getInstance();

        int lastSourceStrIndex = 0;

        Class c = aClass;
        while (!c.isAssignableFrom(Object.class)) {
            for (Field field : cache.getFields(c)) {
                String name = field.getName();

                if (isSkippedField(name))
                    continue;

                field.setAccessible(true);
                Class type = field.getType();

                JsonKeyAlias annotation = field.getAnnotation(JsonKeyAlias.class);
                name = annotation != null ? annotation.value() : name;

                // The name is matched as bare text, not as a quoted key.
                int currentFieldIndex = sourceSrt.indexOf(name, lastSourceStrIndex);

                // A match preceded by a backslash lies inside escaped text, so the search restarts
                // from 0, skipping every such match, and the cursor is reset so later fields also
                // search from the start.
                boolean useId = currentFieldIndex == -1 || sourceSrt.charAt(currentFieldIndex - 1) == '\\';
                if (useId) {
                    int id1 = sourceSrt.indexOf(name, 0);
                    while (id1 > 0 && sourceSrt.charAt(id1 - 1) == '\\') {
                        ++id1;
                        id1 = sourceSrt.indexOf(name, id1);
                    }

                    currentFieldIndex = id1;
                    lastSourceStrIndex = 0;
                }

                int valueSourceStrStartIndex = 0;
                int valueSourceStrEndIndex = 0;

                if (currentFieldIndex != -1) {
                    Object value = null;
                    boolean pureType = isSimpleType(type);

                    // Skips the name, its closing quote and the colon; in {"age":5} the name
                    // starts at 2 and the value at 2+3+2=7.
                    valueSourceStrStartIndex = currentFieldIndex + name.length() + 2;

                    // A [ on a non-simple field is read as a list. The text up to the first ] is
                    // taken, and each { in it starts an element ending at the next }, so each
                    // element is read as a flat object. Each element is a new instance of the
                    // field's generic type, filled recursively.
                    if (isArrayOpen(sourceSrt.charAt(valueSourceStrStartIndex)) && !pureType) {
                        List list = new ArrayList<>();

                        valueSourceStrEndIndex = sourceSrt.indexOf("]", valueSourceStrStartIndex) + 1;
                        String array = sourceSrt.substring(valueSourceStrStartIndex, valueSourceStrEndIndex);

                        int idArrayIndex = 0;
                        try {
                            while ((idArrayIndex = array.indexOf("{", idArrayIndex)) >= 0) {
                                Class generic = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];

                                // Class.newInstance needs an accessible no-arg constructor; a
                                // failure stops collecting, but the elements built so far are
                                // still assigned below.
                                Object arrEl = generic.newInstance();

                                int idArrayElIndexEnd = array.indexOf("}", idArrayIndex) + 1;
                                fillFields(stack, generic, arrEl, array.substring(idArrayIndex, idArrayElIndexEnd));
                                list.add(arrEl);

                                idArrayIndex = idArrayElIndexEnd;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            field.set(o, list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (isObjectOpen(sourceSrt.charAt(valueSourceStrStartIndex)) && !pureType) {
                        // A { on a non-simple field is bounded by findClosingIndex over a fresh
                        // token list of sourceSrt. It is then filled into a new instance made
                        // through the declared no-arg constructor, which may be private.
                        valueSourceStrEndIndex = findClosingIndex(tokenize(sourceSrt), valueSourceStrStartIndex);
                        String element = sourceSrt.substring(valueSourceStrStartIndex, valueSourceStrEndIndex);

                        try {
                            Constructor<?> noArgs = type.getDeclaredConstructor();
                            noArgs.setAccessible(true);

                            Object instance = noArgs.newInstance();
                            fillFields(stack, type, instance, element);
                            field.set(o, instance);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (pureType) {
                        String searchStrCorrect = "\"";
                        String searchStrWrong = "}";

                        int compareEnd;
                        boolean containsCoding = false;

                        // A simple field whose value starts with a bracket, such as an int[], is
                        // bounded by the token stack, pairing the token at the value's start with
                        // the token at the mirror place from the end. For {"a":[1,2]} the tokens
                        // are {0, [5, ]9 and }10; [ is entry 1, its mirror entry 2 is ] at 9, so
                        // the end is 10.
                        if (isObjectOpen(sourceSrt.charAt(valueSourceStrStartIndex))
                                || isArrayOpen(sourceSrt.charAt(valueSourceStrStartIndex))
                        ) {
                            compareEnd = 0;

                            for (int i = 0; i < stack.size(); ++i) {
                                if (stack.get(i).position == valueSourceStrStartIndex) {
                                    compareEnd = stack.get(stack.size() - i - 1).position + 1;
                                    break;
                                }
                            }
                            valueSourceStrEndIndex = compareEnd;

                        } else if (searchStrCorrect.charAt(0) == sourceSrt.charAt(valueSourceStrStartIndex)) {
                            containsCoding = true;

                            if (sourceSrt.charAt(valueSourceStrStartIndex) == searchStrCorrect.charAt(0)) {
                                valueSourceStrStartIndex += 1;
                            }

                            int compareEnd2 = valueSourceStrStartIndex;

                            while ((valueSourceStrEndIndex = sourceSrt.indexOf(searchStrCorrect, compareEnd2)) > 1 && sourceSrt.charAt(valueSourceStrEndIndex - 1) == '\\') {
                                compareEnd2 += 1;
                            }

                            if (!containsCoding) {
                                int comp1 = sourceSrt.indexOf(",", valueSourceStrStartIndex);


                                int diff1 = comp1 - valueSourceStrStartIndex;
                                int diff2 = valueSourceStrEndIndex - valueSourceStrStartIndex;

                                if (diff1 < 0 && diff2 < 0) {
                                    valueSourceStrEndIndex = sourceSrt.indexOf("}", valueSourceStrStartIndex);

                                } else if (diff1 > 0 && diff1 < diff2) {
                                    valueSourceStrEndIndex = comp1;

                                } else if (diff2 > 0 && diff2 < diff1) {

                                    if (valueSourceStrEndIndex > 0) {
                                        while (sourceSrt.charAt(valueSourceStrEndIndex - 1) == '\\') {
                                            valueSourceStrEndIndex += 1;
                                            valueSourceStrEndIndex = sourceSrt.indexOf(searchStrCorrect, valueSourceStrEndIndex);
                                        }
                                    }
                                }
                            }
                        } else {
                            // An unquoted literal ends at whichever of the next comma or next } is
                            // closer by absolute distance. In {"a":5,"b":6} the value of b starts
                            // at 11 with no comma after it; the comma distance is |-1-11| = 12
                            // while } at 12 is 1 away, so the value is 6.
                            compareEnd = sourceSrt.indexOf(",", valueSourceStrStartIndex);
                            int indexOfClose = sourceSrt.indexOf(searchStrWrong, valueSourceStrStartIndex);

                            if (Math.abs(indexOfClose - valueSourceStrStartIndex)
                                    < Math.abs(compareEnd - valueSourceStrStartIndex)) {
                                compareEnd = indexOfClose;
                            }

                            valueSourceStrEndIndex = compareEnd;
                        }

                        // With no end found, the value runs to the next } after its start.
                        if (valueSourceStrEndIndex < 0) {
                            valueSourceStrEndIndex = sourceSrt.indexOf("}", valueSourceStrStartIndex);
                        }

                        try {
                            String sourceValue = sourceSrt.substring(valueSourceStrStartIndex, valueSourceStrEndIndex);
                            // Backslash escapes stay in the stored text; only the bounding quotes
                            // are left out.
                            value = parseValue(type.getName(), sourceValue);

                            if ((value instanceof String)) {
                                // For String and Object fields, both the bare literal and the
                                // quoted text arrive as the same four letters and are stored as
                                // Java null.
                                if ("null".equals(value)
                                        || "NULL".equals(value)) {
                                    value = null;
                                }
                            }

                            field.set(o, value);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When this holds and the key lies fewer than 6 characters past the cursor,
                    // the cursor stays put; otherwise it moves to the end of this value. For a
                    // first key at 2 with the cursor at 0 the test fails and the cursor advances;
                    // with the cursor at 6 and a key at 8, 6+6 > 8 keeps it at 6.
                    if (lastSourceStrIndex != 0
                            || currentFieldIndex >= 4) {

                        if (lastSourceStrIndex + 6 > currentFieldIndex)
                            continue;
                    }
                    lastSourceStrIndex = valueSourceStrEndIndex;
                }
            }

            // Each superclass's fields are filled from the same text; the loop stops at Object.
            c = c.getSuperclass();

        }

        return;
    }

    /**
     * Text starting with [ or { is taken as already-serialized output and inserted bare, so a
     * plain string field starting with { is written bare as well. Any other String is quoted
     * without escaping, and non-strings use String.valueOf, which gives null for null.
     */
    private static String valueToString(Object value) {
        if (value instanceof String) {
            StringBuilder sb = new StringBuilder();
            String val = (String) value;
            if (val != null) {
                if (val.startsWith("[") || val.startsWith("{")) {
                    sb.append(value);
                } else {
                    sb.append("\"");
                    sb.append(value);
                    sb.append("\"");
                }
            }

            return sb.toString();
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Finds the token at index. If it is {, the result is one past the first } token after it,
     * with no depth counting, so for {0, {5, }9, }10 and index 5 the result is 10. For any other
     * bracket, the result is one past the nearest { before it, and -1 means no token sits at
     * index.
     */
    private static int findClosingIndex(List<Token> tokens, int index) {
        Token current = null;
        int tokensSize = tokens.size();
        for (int i = 0; i < tokensSize; ++i) {

            current = tokens.get(i);

            if (current.position != index) continue;

            if ("{".equals(current.bracket)) {

                while (true) {
                    ++i;

                    current = tokens.get(i);
                    if ("}".equals(current.bracket)) {

                        return current.position + 1;
                    }
                    if (i < tokens.size())
                        continue;
                    break;
                }
                continue;
            }

            while (true) {
                --i;

                current = tokens.get(i);
                if ("{".equals(current.bracket)) {
                    return current.position + 1;
                }
                if (i > 0)
                    continue;
                break;
            }
        }

        return -1;
    }

    /**
     * Callers keep the field name when StringUtils.isNotEmpty rejects this result.
     */
    private static String aliasOf(Field field) {
        JsonKeyAlias annotation = field.getAnnotation(JsonKeyAlias.class);

        return annotation != null ? annotation.value() : null;
    }

    /**
     * Leaf types written and read as single values: the primitives, their wrappers, their
     * one-dimensional primitive arrays and String. Wrapper arrays such as Integer[] and every
     * other class are handled as beans.
     */
    private static boolean isSimpleType(Class c) {
        return
                c == Integer.class || c == int.class || c == int[].class ||
                        c == Long.class || c == long.class || c == long[].class ||
                        c == Double.class || c == double.class || c == double[].class ||
                        c == Float.class || c == float.class || c == float[].class ||
                        c == Boolean.class || c == boolean.class || c == boolean[].class ||
                        c == Character.class || c == char.class || c == char[].class ||
                        c == Byte.class || c == byte.class || c == byte[].class ||
                        c == String.class
                ;
    }

    /**
     * Names excluded by every reader and writer; this$0 is the outer-instance field of an inner
     * class, and without skipping it the writers would recurse into the enclosing object.
     */
    private static boolean isSkippedField(String name) {
        return "serialVersionUID".equals(name)
                || "$change".equals(name)
                || "this$0".equals(name)
                || "shadow$_monitor_".equals(name)
                ;
    }

    private static boolean isArrayOpen(char charAt) {
        return "[".charAt(0) == charAt;
    }

    private static boolean isObjectOpen(char charAt) {
        return "{".charAt(0) == charAt;
    }

    /**
     * Returns null for a null class or empty text. All spaces and newlines are removed before
     * parsing, including those inside string values. An object target needs a public no-arg
     * constructor, and its fields are filled using one token list shared through the recursion.
     * Any exception is printed and whatever t holds is returned; text wrapped in neither {} nor []
     * gives null.
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        if (StringUtils.isEmpty(json) || clazz == null)
            return null;

        T t = null;
        try {
            String normalizedJson = json.trim().replace(" ", "").replace("\n", "");

            if (normalizedJson.startsWith("{") && normalizedJson.endsWith("}")) {

                ReflectionCache.getInstance().cacheClass(clazz);
                Constructor<T> constructor = clazz.getConstructor();
                constructor.setAccessible(true);
                t = constructor.newInstance();
                fillFields(tokenize(normalizedJson), clazz, t, normalizedJson);

            } else if (normalizedJson.startsWith("[") && normalizedJson.endsWith("]")) {
                // An array is split into rows: the outer brackets are dropped, the rest is cut at
                // each ], and the remaining brackets are removed, so [[1,2],[3]] gives the rows
                // 1,2 and 3. The result is always a String[] returned through an unchecked cast,
                // so T must accept a String[].
                normalizedJson = normalizedJson.substring(1, normalizedJson.length() - 1);

                String[] split = normalizedJson.split("],");

                String[] result = new String[split.length];
                for (int i = 0; i < split.length; ++i) {
                    result[i] = split[i].replace("[", "");
                    result[i] = result[i].replace("]", "");
                }

                t = (T) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    public static String toFlatJson(Object object) {
        if (object == null)
            return null;

        // One-level form with & separators; null in gives null out.
        return objectToJson(object.getClass(), object);
    }

    public static String toCompactJson(Object object) {
        if (object == null)
            return null;

        // Nested form with comma separators, nested objects and lists.
        return beanToJson(object.getClass(), object);
    }

    public static String toJson(Object object) {
        return toCompactJson(object);
    }

    public static String toJsonString(Object object) {
        return toCompactJson(object);
    }

    public static <T> Map<String, T> toMap(Object object) {
        if (object == null)
            return null;

        // Nested map form; T is unchecked, since values mix strings, numbers, maps and lists.
        return beanToMap(object.getClass(), object);
    }

    /**
     * {"key-1":"123","key-2":"true","key-3":"111"}
     */
    public static Map<String, String> parseFlatMap(String text) {
        // Reads one level of key:value pairs, returning null unless the raw text starts with { and
        // ends with }, so leading or trailing whitespace fails the check. Every brace, quote,
        // space and line break is then removed, which also flattens a nested object into the same
        // map. Entries are cut at every comma, so values cannot contain commas.
        Map<String, String> map = null;

        String[] values;

        if (text.startsWith("{") && text.endsWith("}")) {
            map = new HashMap<>();
            text = text.trim()
                    .replace(" ", "")
                    .replace("\n", "")
                    .replace("\r", "")
                    .replace("{", "")
                    .replace("}", "")
                    .replace("\"", "");

            values = text.split(",");

            for (String str : values) {
                // A piece with several colons keeps everything after the first as its value, so
                // time:12:30 maps time to 12:30; a piece with no colon is dropped.
                String[] entry = str.split(":");

                if (entry.length == 2) {
                    map.put(entry[0], entry[1]);

                } else if (entry.length > 2) {
                    int keyEndIndex = str.indexOf(":");
                    map.put(entry[0], str.substring(keyEndIndex + 1));
                }
            }
        }
        return map;
    }
}
