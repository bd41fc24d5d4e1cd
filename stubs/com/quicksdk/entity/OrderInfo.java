// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk.entity;

public class OrderInfo {
	public double amount;
	public String cpOrderID, goodsID, goodsName, goodsDesc;
	public int count;

	public void setAmount(double v) { amount = v; }
	public void setCpOrderID(String v) { cpOrderID = v; }
	public void setGoodsID(String v) { goodsID = v; }
	public void setGoodsName(String v) { goodsName = v; }
	public void setGoodsDesc(String v) { goodsDesc = v; }
	public void setCount(int v) { count = v; }
}
