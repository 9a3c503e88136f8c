package com.lanteria.yz.moudel;

/**
 * One sign-up fee option of an event: its name, amount and how many people may take it.
 */
public class FeeOptionBean {

    private String FeeName;
    private String FeeMoney;
    private String NumLimit;

    public FeeOptionBean() {
    }

    public FeeOptionBean(String FeeName, String FeeMoney, String NumLimit) {
        this.FeeName = FeeName;
        this.FeeMoney = FeeMoney;
        this.NumLimit = NumLimit;
    }

    public String getFeeName() {
        return FeeName;
    }

    public void setFeeName(String FeeName) {
        this.FeeName = FeeName;
    }

    public String getFeeMoney() {
        return FeeMoney;
    }

    public void setFeeMoney(String FeeMoney) {
        this.FeeMoney = FeeMoney;
    }

    public String getNumLimit() {
        return NumLimit;
    }

    public void setNumLimit(String NumLimit) {
        this.NumLimit = NumLimit;
    }
}
