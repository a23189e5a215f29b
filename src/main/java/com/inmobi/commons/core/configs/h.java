package com.inmobi.commons.core.configs;

/**
 * Click pinging config: a is the number of retries, f turns pinging off.
 */
public class h {
    /**
     * Public and mutable; b copies both fields into the caller's instance.
     */
    public int a = 3;
    public boolean f = false;
}
