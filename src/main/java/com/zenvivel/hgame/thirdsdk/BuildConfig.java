package com.zenvivel.hgame.thirdsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvivel.hgame.thirdsdk";
  public static final String BUILD_TYPE = "release";

    //--登录协议
    public static final String LOGIN_UID = "uid";

    public static final String LOGIN_TOKEN = "token";

    //--支付回调参数
    public static final String PAY_CPORDERID = "cpOrderID";//订单号

    public static final String PAY_GOODSID = "goodsID";//商品ID

    public static final String PAY_GOODSNAME = "goodsName";//商品名称

    public static final String PAY_AMOUNT = "amount";//价格

    public static final String PAY_COUNT = "count";//数量

    public static final String PAY_GOODSDESC = "goodsDesc";//商品详情

    public static final String PAY_EXTRASPARAMS = "extrasParams";//其他自定义参数（如扩展字段，可以不填）


    public static final String product_code = "product_code";

    public static final String product_key = "product_key";


}
