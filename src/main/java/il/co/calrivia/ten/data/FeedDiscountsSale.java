/*
 * Wraps a list of Sale items as one IDiscount cell whose type is always SALE; the list is stored
 * and returned without copying.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_response_data.Sale;

import java.util.List;

public class FeedDiscountsSale implements IDiscount {
    private List<Sale> saleList;

    public FeedDiscountsSale(List<Sale> saleList) {
        this.saleList = saleList;
    }

    public List<Sale> getSaleList() {
        return saleList;
    }

    @Override
    public DiscountEnum getCellType() {
        return DiscountEnum.SALE;
    }
}
