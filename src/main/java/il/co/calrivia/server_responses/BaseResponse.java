package il.co.calrivia.server_responses;

import android.database.Cursor;
import android.os.Bundle;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A data item of a server reply. An instance serves as a prototype: createResponse builds and
 * returns a new item from the given JSON, so Parser.createList can build a whole list from one
 * bare instance.
 */
public abstract class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Builds a new item from the JSON object.
     */
    public abstract BaseResponse createResponse(JSONObject jsonObject);

    /**
     * Builds a new item from the JSON object; the bundle carries extra data for items that need it,
     * the default ignores it.
     */
    public BaseResponse createResponse(JSONObject jsonObject, Bundle bundle) {
        return createResponse(jsonObject);
    }

    /**
     * Builds an item from the current row of a database cursor. Only items stored in a local
     * database override it; the default has nothing to read and returns this item.
     */
    public BaseResponse createResponse(Cursor cursor) {
        return this;
    }
}
