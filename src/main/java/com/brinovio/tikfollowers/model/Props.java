/*
 * Gson maps the JSON key "pageProps" onto this field; the getter and setter hand back and replace
 * that same reference.
 */
package com.brinovio.tikfollowers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Props {
    @SerializedName("pageProps")
    @Expose
    private PageProps pageProps;

    public PageProps getPageProps() {
        return pageProps;
    }

    public void setPageProps(PageProps pageProps) {
        this.pageProps = pageProps;
    }
}
