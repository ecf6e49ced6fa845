/*
 * Read-only holder of the paid amount as text; the class has no setter for it.
 */
package com.garrilix.common.bean;

/** A withdrawal the server has paid out. */
public class TargetWithdrawResultBean {

    private String money;

    public String getMoney() {
        return money;
    }
}
