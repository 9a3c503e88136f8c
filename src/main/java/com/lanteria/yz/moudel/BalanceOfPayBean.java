/*
 * Holds an errorCode and a list of entries whose type reuses MyIntegralBean.Data and adds two int
 * fields.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * 余额收支明细
 */
public class BalanceOfPayBean implements Serializable {
    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Extending MyIntegralBean.Data gives these entries that type's fields. Cash_ID and Int_State
     * read 0 when absent.
     */
    public static class DataBean extends MyIntegralBean.Data {
        private int Cash_ID;
        private int Int_State;

        public int getCash_ID() {
            return Cash_ID;
        }

        public int getInt_State() {
            return Int_State;
        }
    }
}
