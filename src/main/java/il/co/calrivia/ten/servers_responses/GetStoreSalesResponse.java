/*
 * Parses one page of store sales from the nested "store_sales" object: the page number, and the
 * "itemsArr" object turned into a list of Sale items.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.interfaces.IDiscountResponse;
import il.co.calrivia.ten.server_response_data.Sale;

import java.util.List;

import org.json.JSONObject;

public class GetStoreSalesResponse extends BaseServerRequestResponse implements IDiscountResponse {
    private List<Sale> saleList;
    private int page;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject storeSales = Parser.jsonParse(object, "store_sales", new JSONObject());
        page = Parser.jsonParse(storeSales, "page", 0);

        JSONObject jsonObject = Parser.jsonParse(storeSales, "itemsArr", new JSONObject());
        saleList = Parser.createList(jsonObject, new Sale());
    }

    public List<Sale> getSaleList() {
        return saleList;
    }

    public int getPage() {
        return page;
    }

    @Override
    public DiscountResponseEnum getCellType() {
        return DiscountResponseEnum.SALE_RESPONSE;
    }
}
