/*
 * Gives Parser.createList a keyed JSON object and a JSON array of stations, with a new Station as
 * the template, and checks the order and fields of the result. order_num decides the order, not
 * the object's keys or the array's order, whether it is sent as a string or as a number.
 */
package il.co.calrivia.server_responses;

import static org.junit.Assert.assertEquals;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.ten.server_response_data.Station;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Lists of sortable items (stations) built from a keyed object or an array, in order_num order. */
public class SortResponseTest {

    @Test
    public void keyedObjectGivesItemsSortedByOrderNum() throws JSONException {
        // Key 5 comes first in the text but has order_num 2, so South (order_num 1, id 9) must
        // come first.
        JSONObject stations = new JSONObject("{\"5\":{\"id\":\"5\",\"title\":\"North\",\"order_num\":\"2\"},"
                + "\"9\":{\"id\":9,\"title\":\"South\",\"order_num\":1}}");
        List<Station> list = Parser.createList(stations, new Station());
        assertEquals(2, list.size());
        assertEquals("South", list.get(0).getTitle());
        // id arrives as the number 9 for South and as the string "5" for North, and both read.
        assertEquals(9, list.get(0).getIdNum());
        assertEquals("5", list.get(1).getIdNumAsString());
    }

    @Test
    public void arrayGivesItemsSortedByOrderNum() throws JSONException {
        // order_num 3, 1 and 2 on ids 1, 2 and 3 give the order 2, 3, 1 after sorting.
        JSONArray stations = new JSONArray("[{\"id\":\"1\",\"order_num\":3},{\"id\":\"2\",\"order_num\":1},"
                + "{\"id\":\"3\",\"order_num\":2}]");
        List<Station> list = Parser.createList(stations, new Station());
        assertEquals("2", list.get(0).getIdNumAsString());
        assertEquals("3", list.get(1).getIdNumAsString());
        assertEquals("1", list.get(2).getIdNumAsString());
    }
}
