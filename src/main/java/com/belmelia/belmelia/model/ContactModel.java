/*
 * Plain holder for a saved PDF's name and location, the two values SQLiteHelper writes and reads;
 * both start null.
 */
package com.belmelia.belmelia.model;

public class ContactModel {
    String product_name, product_url;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }
}
