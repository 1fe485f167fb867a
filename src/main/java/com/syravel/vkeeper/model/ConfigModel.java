/*
 * Plain holder of two public strings, app and api_url, with no methods.
 */
package com.syravel.vkeeper.model;

public class ConfigModel {

    public String app;

    public String api_url;
}
