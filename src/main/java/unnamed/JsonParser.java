/*
 * Parses JSON text by recursive descent over a String, with pos as the shared cursor each reader
 * advances past what it consumed. parse skips whitespace, reads one value and rejects anything
 * left over; readValue dispatches on the first character to object, array, string, literal or
 * number handling, recursing with depth + 1 for container members. Every syntax error goes through
 * fail, which throws ModelException with the message and the cursor position.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Strict, depth-limited JSON parser. Objects → LinkedHashMap&lt;String,Object&gt;,
 * arrays → ArrayList, strings → String, numbers → Double, true/false → Boolean, null → null.
 * Throws instead of silently terminating — malformed input must be an error, never "defaults".
 */
public final class JsonParser {
    /**
     * Cursor into the source; starts at 0 with the String constructor and always rests just past
     * the last consumed character.
     */
    public int pos;
    /**
     * Every parsing method casts this to String, so only a parser built from a String can parse;
     * other sources raise ClassCastException there.
     */
    public final Object source;

    public JsonParser(ParseSource source, int pos) {
        this.source = source;
        this.pos = pos;
    }

    public JsonParser(String inputString) {
        this.source = inputString;
    }

    public JsonParser(int pos, IndexEntry[] entries) {
        this.pos = pos;
        this.source = entries;
    }

    /**
     * Parse the source text as a JSON document.
     *
     * @return a Map, List, String, Double, Boolean, or null (per the mapping above)
     * @throws ModelException if the text is not a single well-formed JSON value
     *         with no trailing data
     */
    public Serializable parse() {
        skipWhitespace();
        Serializable result = readValue(1);

        skipWhitespace();
        // Whitespace after the value is allowed, anything else is not: "1 2" fails with trailing
        // data at 2.
        if (pos != ((String) source).length()) {
            fail("trailing data");
        }
        return result;
    }

    public Serializable readValue(int depth) {
        String text = (String) this.source;
        String key;
        int startPos;

        // parse starts at depth 1 and each nested container adds 1, so 64 nested arrays parse
        // while a 65th fails even when empty.
        if (depth > 64) {
            fail("nested too deep");
        }
        if (pos >= text.length()) {
            fail("unexpected end");
        }

        char lookAhead = text.charAt(pos);

        if (lookAhead == '{') {
            pos++;
            LinkedHashMap result = new LinkedHashMap<>();
            skipWhitespace();
            if (pos < text.length() && text.charAt(pos) == '}') {
                pos++;
                return result;
            }
            for (;;) {
                skipWhitespace();
                // A trailing comma lands here, so {"a":1,} fails with expected key.
                if (pos >= text.length() || text.charAt(pos) != '"') {
                    fail("expected key");
                }
                key = readString();
                skipWhitespace();
                if (pos >= text.length() || text.charAt(pos) != ':') {
                    fail("expected ':'");
                }
                pos++;
                skipWhitespace();
                // Removing first makes a repeated key keep its last value and move to the end:
                // {"a":1,"b":2,"a":3} yields b=2.0 then a=3.0.
                result.remove(key);
                result.put(key, readValue(depth + 1));
                skipWhitespace();
                if (pos < text.length() && text.charAt(pos) == ',') {
                    pos++;
                } else if (pos < text.length() && text.charAt(pos) == '}') {
                    pos++;
                    return result;
                } else {
                    fail("expected ',' or '}'");
                }
            }
        }

        if (lookAhead == '[') {
            pos++;
            ArrayList list = new ArrayList<>();
            skipWhitespace();
            if (pos < text.length() && text.charAt(pos) == ']') {
                pos++;
                return list;
            }
            for (;;) {
                skipWhitespace();
                // A trailing comma reaches readValue at ']', which falls through to the number
                // branch and fails as bad number.
                list.add(readValue(depth + 1));
                skipWhitespace();
                if (pos < text.length() && text.charAt(pos) == ',') {
                    pos++;
                } else if (pos < text.length() && text.charAt(pos) == ']') {
                    pos++;
                    return list;
                } else {
                    fail("expected ',' or ']'");
                }
            }
        }

        if (lookAhead == '"') {
            return readString();
        }

        if (lookAhead == 't') {
            // Only the literal is checked, not what follows; "truex" returns true here and the
            // caller then fails on the leftover x.
            if (!text.startsWith("true", pos)) {
                fail("bad literal");
            }
            pos += 4;
            return Boolean.TRUE;
        }
        if (lookAhead == 'f') {
            if (!text.startsWith("false", pos)) {
                fail("bad literal");
            }
            pos += 5;
            return Boolean.FALSE;
        }
        if (lookAhead == 'n') {
            if (!text.startsWith("null", pos)) {
                fail("bad literal");
            }
            pos += 4;
            return null;
        }

        startPos = pos;
        if (pos < text.length() && text.charAt(pos) == '-') {
            pos++;
        }
        // A leading 0 ends the integer part, so "01" stops after the 0 and parse reports trailing
        // data.
        if (pos < text.length() && text.charAt(pos) == '0') {
            pos++;
        } else if (countDigits() == 0) {
            fail("bad number");
        }
        if (pos < text.length() && text.charAt(pos) == '.') {
            pos++;
            if (countDigits() == 0) fail("bad fraction");
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) pos++;
            if (countDigits() == 0) fail("bad exponent");
        }

        // The substring already matches the JSON number grammar; magnitudes beyond double range
        // become infinity or zero in parseDouble.
        return Double.parseDouble(text.substring(startPos, pos));
    }

    public int countDigits() {
        String text = (String) this.source;
        int startPos = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // ':' follows '9', so only ASCII digits count.
            if ('0' <= c && c < ':') {
                pos++;
            } else {
                break;
            }
        }
        return pos - startPos;
    }

    /**
     * Always throws, so code after a fail call runs only when its check passed.
     */
    public void fail(String msg) {
        // the exception is rethrown without being declared
        throw JsonParser.<RuntimeException>sneakyThrow(new ModelException("E_MODEL_PARSE", "JSON: " + msg + " at " + pos));
    }

    public void skipWhitespace() {
        String text = (String) this.source;
        while (pos < text.length() && (text.charAt(pos) == ' ' || text.charAt(pos) == '\t' || text.charAt(pos) == '\n' || text.charAt(pos) == '\r')) {
            pos++;
        }
    }

    public String readString() {
        String text = (String) this.source;
        StringBuilder stringBuilder;
        char escapeCode;

        // Called with pos on the opening quote, which this skips; returns with pos just past the
        // closing quote.
        pos++;
        stringBuilder = new StringBuilder();

        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"') {
                return stringBuilder.toString();
            }

            // Raw characters below space, such as a literal newline, must be escaped.
            if (c < ' ') {
                fail("control character in string");
            }

            if (c != '\\') {
                stringBuilder.append(c);
                continue;
            }

            if (pos >= text.length()) {
                fail("bad escape");
            }

            escapeCode = text.charAt(pos++);
            if (escapeCode == '"' || escapeCode == '\\' || escapeCode == '/') {
                stringBuilder.append(escapeCode);
            } else if (escapeCode == 'b') {
                stringBuilder.append('\b');
            } else if (escapeCode == 'f') {
                stringBuilder.append('\f');
            } else if (escapeCode == 'n') {
                stringBuilder.append('\n');
            } else if (escapeCode == 'r') {
                stringBuilder.append('\r');
            } else if (escapeCode == 't') {
                stringBuilder.append('\t');
            } else if (escapeCode == 'u') {
                if (pos + 4 > text.length()) {
                    fail("bad \\u escape");
                }

                int unicodeValue = 0;
                for (int i = 0; i < 4; i++) {
                    int hexValue = Character.digit(text.charAt(pos + i), 16);

                    // Character.digit also accepts non-ASCII digits and fullwidth letters;
                    // rejecting everything from 'g' upward leaves only 0-9, A-F and a-f.
                    if (hexValue < 0 || (text.charAt(pos + i) >= 'g' && text.charAt(pos + i) != 'f')) {
                        fail("bad \\u escape");
                    }

                    unicodeValue = unicodeValue * 16 + hexValue;
                }

                pos += 4;
                stringBuilder.append((char) unicodeValue);
            } else {
                fail("bad escape");
            }
        }

        fail("unterminated string");
        // Only satisfies the compiler; fail has already thrown.
        return null; // Unreachable
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
