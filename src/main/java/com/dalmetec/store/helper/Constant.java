/*
 * Holds the service base address, decrypted once when the class loads, and the list path that is
 * appended to it.
 */
package com.dalmetec.store.helper;

import com.dalmetec.store.view.ConvertUrl;

public class Constant {
    public static String privateDomain = ConvertUrl.decrypt("173eda0b11fed6da722e60278d181f8d5ab58faa0000515800d61d2da448a13a");
    public static  String linkSuggest = "/apps/list.php?api_key=YOUR_API_KEY";
}
