/*
 * Carries the order under data; getData returns null when data was never set.
 */
package com.fennotix.lxtb.model;

/**
 * prepareToTopup 的返回
 */
public class PayResult {

    private PayDataBase data;

    public PayDataBase getData() {
        return data;
    }
}
