/*
 * Parses one JSON object and reads its keys through Parser.jsonParse with defaults of different
 * types. The object holds numbers both quoted and bare, flags as 1, "0" and "true", a word that is
 * not a number, a null and an array. The type of the default chooses the conversion: the key id
 * comes back as Long 7 with a long default and as the string "7" with a string default.
 */
package il.co.calrivia.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Server values read with the type of their default, and the default where there is no value. */
public class ParserTest {

    /**
     * count and price are quoted numbers while id is bare, and on and off are 1 and "0", so the
     * tests cover converting from both forms.
     */
    private static final String JSON = "{\"count\":\"5\",\"id\":7,\"price\":\"2.5\",\"on\":1,\"off\":\"0\","
            + "\"yes\":\"true\",\"word\":\"abc\",\"none\":null,\"itemsArr\":[{\"id\":1},{\"id\":2}]}";

    @Test
    public void valuesAreConvertedToTheDefaultsType() throws JSONException {
        JSONObject json = new JSONObject(JSON);
        assertEquals(Integer.valueOf(5), Parser.jsonParse(json, "count", 0));
        assertEquals(Long.valueOf(7), Parser.jsonParse(json, "id", 0L));
        assertEquals(Double.valueOf(2.5), Parser.jsonParse(json, "price", -1.0));
        assertEquals("7", Parser.jsonParse(json, "id", Parser.createTempString()));
        // A number and a string both convert to booleans: 1 is true and "0" is false.
        assertTrue(Parser.jsonParse(json, "on", false));
        assertFalse(Parser.jsonParse(json, "off", true));
        assertTrue(Parser.jsonParse(json, "yes", false));
        // A list key sent as an array is read as an object keyed by index.
        assertEquals(2, Parser.jsonParse(json, "itemsArr", new JSONObject()).length());
    }

    @Test
    public void missingNullOrUnreadableValuesGiveTheDefault() throws JSONException {
        JSONObject json = new JSONObject(JSON);
        assertEquals("x", Parser.jsonParse(json, "missing", "x"));
        assertEquals(Integer.valueOf(3), Parser.jsonParse(json, "none", 3));
        // A value that cannot be read as the default's type, here abc as an Integer, gives the
        // default instead of throwing.
        assertEquals(Integer.valueOf(3), Parser.jsonParse(json, "word", 3));
        JSONObject defaultObject = new JSONObject();
        // assertSame: when the default is an object and the value is not one, the very same
        // default instance comes back.
        assertSame(defaultObject, Parser.jsonParse(json, "count", defaultObject));
        // A null object gives the default as well.
        assertEquals("", Parser.jsonParse(null, "count", Parser.createTempString()));
    }
}
