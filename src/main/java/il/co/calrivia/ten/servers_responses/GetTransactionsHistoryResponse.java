/*
 * Parses a page of transaction history: a next-page flag, and the "historyData" object as a list
 * of TrasactionItem entries.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.TrasactionItem;

import java.util.List;

import org.json.JSONObject;

public class GetTransactionsHistoryResponse extends BaseServerRequestResponse {

    private boolean isHasNextPage;
    /**
     * type and page are never read from the JSON; they stay 0 until the caller sets them through
     * setType and setPage.
     */
    private int type;
    private int page;
    private List<TrasactionItem> trasactionItemList;


    @Override
    protected void parseData(JSONObject object) {
        // Passes false as the fallback argument and unboxes the Boolean result into the primitive
        // field.
        isHasNextPage = Parser.jsonParse(object, "hasNextPage", Boolean.valueOf(false)).booleanValue();
        JSONObject jsonObject = Parser.jsonParse(object, "historyData", new JSONObject());
        trasactionItemList = Parser.createList(jsonObject, new TrasactionItem());
    }

    public List<TrasactionItem> getTrasactionItemList() {
        return trasactionItemList;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public boolean isHasNextPage() {
        return isHasNextPage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
