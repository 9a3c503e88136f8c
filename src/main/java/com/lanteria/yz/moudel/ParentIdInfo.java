/*
 * Holds a reply of parent IDs as a list of Data rows. The fields are private and have getters
 * only, so values can only arrive by reflective parsing that matches field names to keys. data
 * stays null when the key is absent.
 */
package com.lanteria.yz.moudel;

import java.util.List;

/**
 * Gson target of GetMember_partentID.
 */
public class ParentIdInfo {
    private String errorCode;
    private List<Data> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String Parent_ID;

        public String getParent_ID() {
            return Parent_ID;
        }
    }
}
