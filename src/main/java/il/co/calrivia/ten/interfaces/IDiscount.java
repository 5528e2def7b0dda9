/*
 * Declares a discount cell contract that reports a sale, sale-coupon, benefit or coupon kind.
 */
package il.co.calrivia.ten.interfaces;

public interface IDiscount {

    DiscountEnum getCellType();

    enum DiscountEnum {
        SALE_COUPON,
        SALE,
        BENEFIT,
        COUPON
    }
}
