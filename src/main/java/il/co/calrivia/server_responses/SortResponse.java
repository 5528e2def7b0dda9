package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.utils.NumberUtils;

import org.json.JSONObject;

/**
 * A data item with an "id" and an "order_num". Lists of these items are sorted by their order
 * number (see Parser.createList).
 */
public abstract class SortResponse extends BaseResponse implements Comparable<SortResponse> {

    private static final long serialVersionUID = 1L;

    private String id = Parser.createTempString();
    private int orderNum;

    /**
     * Builds a new item from the fields of the JSON object other than "id" and "order_num".
     */
    protected abstract SortResponse createSortResponse(JSONObject jsonObject);

    /**
     * Builds the item through createSortResponse and sets its id and order number from the JSON.
     */
    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        SortResponse sortResponse = createSortResponse(jsonObject);
        if (sortResponse != null) {
            sortResponse.id = Parser.jsonParse(jsonObject, "id", Parser.createTempString());
            sortResponse.orderNum = Parser.jsonParse(jsonObject, "order_num", 0);
        }
        return sortResponse;
    }

    /**
     * The id as a number, 0 when it is not numeric.
     */
    public int getIdNum() {
        return NumberUtils.getNumberFromStringInteger(id);
    }

    public String getIdNumAsString() {
        return id;
    }

    public int getOrderNum() {
        return orderNum;
    }

    @Override
    public int compareTo(SortResponse sortResponse) {
        return Integer.compare(getOrderNum(), sortResponse.getOrderNum());
    }
}
