/*
 * Wraps the JSON key "props", so together with Props it gives Gson the nested path props, then
 * pageProps.
 */
package com.brinovio.tikfollowers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropsPayload {
    @SerializedName("props")
    @Expose
    private Props props;

    public Props getProps() {
        return props;
    }

    public void setProps(Props props) {
        this.props = props;
    }
}
