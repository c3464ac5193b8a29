/*
 * Stores goods id, name and picture plus coupon id, url and prices as private strings; no code
 * outside this class can reach them without reflection.
 */
package browser.utils;

/**
 * 商品信息类
 */
public class TaoBaobean {

    private String coupon_url;

    private String goods_id;

    private String goods_name;

    private String price_coupons;

    private String price_after_coupons;

    private String coupon_id;

    private String pic;
}
