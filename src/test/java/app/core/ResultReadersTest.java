/*
 * Checks the lenient field readers shared by the app. ForumMapParser reads XML-RPC result maps and
 * turns byte strings, numeric strings and booleans into the type asked for. JsonFieldReader does
 * the same for backend JSON, and its static toMap copies JSON into HashMaps. MessageTextUtils and
 * StringUtils turn text into preview HTML, joined lists and escaped strings.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The lenient readers of forum (XML-RPC) and backend (JSON) results. */
@RunWith(RobolectricTestRunner.class)
public class ResultReadersTest {

    @Test
    public void forumMapReadsByteStringsAndLooseTypes() {
        HashMap<String, Object> map = new HashMap<>();
        // The title is stored as UTF-8 bytes with a non-ASCII character, so getString must decode
        // them as UTF-8 to give back "Café".
        map.put("topic_title", "Café".getBytes(StandardCharsets.UTF_8));
        // The string "1" has to read as true, and a real Boolean is passed through as it is.
        map.put("result", "1");
        map.put("can_post", Boolean.FALSE);
        map.put("total", "42");
        // "4x" is not a number, so getInt has to return the default -1 instead of throwing.
        map.put("broken", "4x");
        ForumMapParser parser = new ForumMapParser(map);

        assertEquals("Café", parser.getString("topic_title", ""));
        assertTrue(parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN));
        assertFalse(parser.getBoolean("can_post", true));
        assertEquals(42, parser.getInt("total", ForumMapParser.DEFAULT_INTEGER).intValue());
        assertEquals(-1, parser.getInt("broken", -1).intValue());
        assertEquals("none", parser.getString("missing", "none"));
    }

    @Test
    public void forumMapWithoutMapGivesDefaults() {
        // Passing something that is not a map leaves map null, and every getter then falls back to
        // the default it was given.
        ForumMapParser parser = new ForumMapParser("not a map");
        assertNull(parser.map);
        assertEquals(7, parser.getInt("x", 7).intValue());
    }

    @Test
    public void jsonReaderTreatsNullAsMissing() throws Exception {
        // JSON null counts as missing: getString returns the default and has() is false. The
        // string "3" parses to 3, and the number 1 reads as true.
        JsonFieldReader reader = new JsonFieldReader(new JSONObject("{\"name\":null,\"count\":\"3\",\"vip\":1}"));
        assertEquals("x", reader.getString("name", "x"));
        assertEquals(3, reader.getInt("count", 0).intValue());
        assertTrue(reader.getBoolean("vip", false));
        assertFalse(reader.has("name"));
    }

    @Test
    public void jsonToMapConvertsNestedValues() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // toMap turns a nested object into a HashMap and an array into an Object[]. JSON null is
        // kept as a key whose value is Java null.
        JsonFieldReader.toMap(new JSONObject("{\"a\":{\"b\":[1,\"two\"]},\"c\":null}"), map);
        Object[] list = (Object[]) ((HashMap) map.get("a")).get("b");
        assertArrayEquals(new Object[]{1, "two"}, list);
        assertTrue(map.containsKey("c"));
        assertNull(map.get("c"));
    }

    @Test
    public void previewTextTurnsEmojiCodesIntoImages() {
        // The bold tags are dropped, the double newline becomes a single <br/>, and [emoji102]
        // becomes an img tag that names emoji102.png.
        String html = MessageTextUtils.cleanContent("Hi [b]all[/b]\n\n[emoji102]", "vb40");
        assertEquals("Hi all<br/><img src=\"emoji102.png\"/>", html);
    }

    @Test
    public void stringHelpersJoinAndEscape() {
        // join puts commas between items with no spaces. escape puts a backslash before a single
        // quote. isValid rejects the literal text "null".
        assertEquals("1,2", StringUtils.join(java.util.Arrays.asList(1, 2)));
        assertEquals("it\\'s", StringUtils.escape("it's"));
        assertFalse(StringUtils.isValid("null"));
        assertTrue(StringUtils.isValid("12"));
    }
}
