/*
 * Card details sent inside CartaoOnline: number, verification value, first and last name, month
 * and year, all as strings.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Data {

    private String number;
    /**
     * Snake-case field and getter names give the JSON keys verification_value, first_name and
     * last_name directly, since Jackson derives property names from the accessors.
     */
    private String verification_value;
    private String first_name;
    private String last_name;
    /**
     * Strings keep leading zeros, so a month of "07" round-trips unchanged; nothing here validates
     * them.
     */
    private String month;
    private String year;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVerification_value() {
        return verification_value;
    }

    public void setVerification_value(String verification_value) {
        this.verification_value = verification_value;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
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
