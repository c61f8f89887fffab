package com.velvonex.base.network.base;

/**
 * What one request sends: the url, the params (an object or a list, sent as JSON) and the two
 * optional headers.
 */
public class RequestContent {

    private final String url;
    private final Object params;
    private final String codeHeader;
    private final String validationHeader;

    /**
     * Package-private, so outside this package a RequestContent comes only from
     * HttpRequestBuilder.build. Any of the four fields may be null.
     */
    RequestContent(String url, Object params, String codeHeader, String validationHeader) {
        this.url = url;
        this.params = params;
        this.codeHeader = codeHeader;
        this.validationHeader = validationHeader;
    }

    public String getUrl() {
        return url;
    }

    public Object getParams() {
        return params;
    }

    public String getCodeHeader() {
        return codeHeader;
    }

    public String getValidationHeader() {
        return validationHeader;
    }
}
