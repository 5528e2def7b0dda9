/*
 * Declares a discount response contract that reports a coupon, sale or benefit response kind.
 */
package il.co.calrivia.ten.interfaces;

public interface IDiscountResponse {

    DiscountResponseEnum getCellType();

    enum DiscountResponseEnum {
        COUPON_RESPONSE,
        SALE_RESPONSE,
        BENEFIT_RESPONSE
    }
}
