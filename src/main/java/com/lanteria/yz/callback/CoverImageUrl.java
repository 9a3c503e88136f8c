package com.lanteria.yz.callback;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for an upload reply: errorCode and data, the uploaded picture's URL.
 */
public class CoverImageUrl implements Serializable {
    private String data;
    private String errorCode;

    public String getData() {
        return data;
    }
}
