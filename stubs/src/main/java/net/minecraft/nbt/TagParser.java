/*
 * Stand-in for Minecraft's TagParser: reads SNBT (quoted and bare keys, numbers with or without a
 * b/s/l/f/d suffix, quoted strings, true/false, bare words, nested compounds and lists of one type).
 */
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Pattern;

public final class TagParser {
    private static final String INTEGER = "[-+]?(?:0|[1-9][0-9]*)";
    private static final String DECIMAL = "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final Pattern BYTE = Pattern.compile(INTEGER + "b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile(INTEGER + "s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile(INTEGER + "l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile(INTEGER);
    private static final Pattern FLOAT = Pattern.compile(DECIMAL + "f", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile(DECIMAL + "d", Pattern.CASE_INSENSITIVE);
    private static final Pattern PLAIN_DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        char c = peek();
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            return readList();
        }
        if (c == '"' || c == '\'') {
            return new StringTag(readQuoted());
        }
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typed(token);
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        if (peek() != '}') {
            // A comma here must be followed by another entry, so {a:1,} fails with "Expected key",
            // while Minecraft's parser accepts the trailing comma.
            do {
                skipWhitespace();
                String key = peek() == '"' || peek() == '\'' ? readQuoted() : readUnquoted();
                if (key.isEmpty()) {
                    throw error("Expected key");
                }
                expect(':');
                tag.put(key, readValue());
            } while (readComma());
        }
        expect('}');
        return tag;
    }

    /**
     * Typed arrays such as [I;1,2] are not read here, because the ';' fails the closing-bracket
     * check, while Minecraft reads them as int, byte and long arrays.
     */
    private ListTag readList() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        skipWhitespace();
        if (peek() != ']') {
            // As in compounds, [1,] fails here, while Minecraft accepts the trailing comma.
            do {
                Tag element = readValue();
                if (list.size() > 0 && list.get(0).getId() != element.getId()) {
                    throw error("Can't insert " + element + " into a list of another type");
                }
                list.add(element);
            } while (readComma());
        }
        expect(']');
        return list;
    }

    private static Tag typed(String token) {
        try {
            if (BYTE.matcher(token).matches()) {
                return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(strip(token)));
            }
            if (SHORT.matcher(token).matches()) {
                return new NumericTag(Tag.TAG_SHORT, Short.parseShort(strip(token)));
            }
            if (LONG.matcher(token).matches()) {
                return new NumericTag(Tag.TAG_LONG, Long.parseLong(strip(token)));
            }
            if (INT.matcher(token).matches()) {
                return new NumericTag(Tag.TAG_INT, Integer.parseInt(token));
            }
            if (FLOAT.matcher(token).matches()) {
                return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(strip(token)));
            }
            if (DOUBLE.matcher(token).matches()) {
                return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(strip(token)));
            }
            if (PLAIN_DOUBLE.matcher(token).matches()) {
                return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(token));
            }
        } catch (NumberFormatException outOfRange) {
            // Read as a string, as the game does.
        }
        if ("true".equalsIgnoreCase(token) || "false".equalsIgnoreCase(token)) {
            return new NumericTag(Tag.TAG_BYTE, (byte) ("true".equalsIgnoreCase(token) ? 1 : 0));
        }
        return new StringTag(token);
    }

    private static String strip(String token) {
        return token.substring(0, token.length() - 1);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return out.toString();
            }
            if (c == '\\') {
                if (pos >= text.length()) {
                    break;
                }
                c = text.charAt(pos++);
                // Either quote may be escaped in either kind of quoted string here, while
                // Brigadier, which Minecraft reads quoted text with, accepts only a backslash or
                // the closing quote after a backslash.
                if (c != '\\' && c != '"' && c != '\'') {
                    throw error("Invalid escape sequence \\" + c);
                }
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(Character.isLetterOrDigit(c) && c < 128 || c == '_' || c == '-' || c == '.' || c == '+')) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos);
    }

    private boolean readComma() {
        skipWhitespace();
        if (pos < text.length() && text.charAt(pos) == ',') {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }
}
