/*
 * Holds one purchase that the game hands to pay; NB.pay copies the order id, goods id, name and
 * amount into its order request. Fields are set once in the constructor and are only read
 * afterwards.
 */
package com.belsano.helper;

/**
 * 支付信息（金额单位：分）
 */
public class NBPayInfo {
    private String mCpOrderId;
    private String mGoodsId;
    private String mGoodsName;
    /**
     * Counted in fen and sent as its decimal string, so 6 yuan is passed as 600 and travels as
     * "600".
     */
    private int mAmount;
    private String mExtra;

    /**
     * @param cpOrderId 游戏的订单号
     * @param goodsId   商品ID
     * @param goodsName 商品名称
     * @param amount    金额（分）
     * @param extra     透传参数
     */
    public NBPayInfo(String cpOrderId, String goodsId, String goodsName, int amount, String extra) {
        mCpOrderId = cpOrderId;
        mGoodsId = goodsId;
        mGoodsName = goodsName;
        mAmount = amount;
        mExtra = extra;
    }

    /** 游戏的订单号 */
    public String getCpOrderId() {
        return mCpOrderId;
    }

    /** 商品ID */
    public String getGoodsId() {
        return mGoodsId;
    }

    /** 商品名称 */
    public String getGoodsName() {
        return mGoodsName;
    }

    /** 金额（分） */
    public int getAmount() {
        return mAmount;
    }

    @Override
    public String toString() {
        return "NBPayInfo{cpOrderId=" + mCpOrderId + ", goodsId=" + mGoodsId + ", goodsName=" + mGoodsName
                + ", amount=" + mAmount + ", extra=" + mExtra + "}";
    }
}
