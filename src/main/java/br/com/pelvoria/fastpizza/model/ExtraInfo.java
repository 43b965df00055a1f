/*
 * Card summary returned inside CartaoOnlineRetorno: holder name, display number, brand, month and
 * year, all as strings.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtraInfo {

    /**
     * The underscore names become the JSON keys holder_name and display_number through Jackson's
     * getter-based naming; keys not listed here are ignored.
     */
    private String holder_name;
    private String display_number;
    private String brand;
    /**
     * Month and year stay strings, so leading zeros survive.
     */
    private String month;
    private String year;

    public String getHolder_name() {
        return holder_name;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    public String getDisplay_number() {
        return display_number;
    }

    public void setDisplay_number(String display_number) {
        this.display_number = display_number;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
