/*
 * Card response: an id plus ExtraInfo, read under the JSON keys id and extra_info; other keys are
 * ignored.
 */
package br.com.pelvoria.fastpizza.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartaoOnlineRetorno {

    private String id;
    private ExtraInfo extra_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ExtraInfo getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(ExtraInfo extra_info) {
        this.extra_info = extra_info;
    }
}
