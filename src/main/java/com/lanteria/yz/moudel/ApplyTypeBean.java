/*
 * Carries an errorCode and a list of pay-type entries. The whole tree implements Serializable so
 * it can go through Java serialization, which also needs the concrete List to be serializable.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the pay types: data, each with its System_Class_ID, name, icon and balance; choose marks the picked one.
 */
public class ApplyTypeBean implements Serializable {
    private List<DataBean> data;
    private String errorCode;

    public List<DataBean> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static class DataBean implements Serializable {
        private String Balance;
        private String PayName;
        private String Pic;
        private String System_Class_ID;
        /**
         * The only field with a setter. It holds selection state and is false until setChoose is
         * called. Nothing here keeps a single entry chosen, so callers must clear the others
         * themselves.
         */
        private boolean choose;

        public String getBalance() {
            return Balance;
        }

        public String getPayName() {
            return PayName;
        }

        public String getPic() {
            return Pic;
        }

        public String getSystem_Class_ID() {
            return System_Class_ID;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
