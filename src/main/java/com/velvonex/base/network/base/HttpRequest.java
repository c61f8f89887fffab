/*
 * Collects the four parts of one request through chained setters and turns them into a
 * RequestContent; HttpRequest itself can't be created and only holds the builder.
 */
package com.velvonex.base.network.base;

public class HttpRequest {

    private HttpRequest() {
    }

    /**
     * Each add method overwrites its field and returns the same builder, so calls chain in any
     * order, and a part never added reaches RequestContent as null.
     */
    public static class HttpRequestBuilder {

        private String url;
        private Object params;
        private String codeHeader;
        private String validationHeader;

        public HttpRequestBuilder addUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder addParams(Object params) {
            this.params = params;
            return this;
        }

        public HttpRequestBuilder addCodeHeader(String codeHeader) {
            this.codeHeader = codeHeader;
            return this;
        }

        public HttpRequestBuilder addValidationHeader(String validationHeader) {
            this.validationHeader = validationHeader;
            return this;
        }

        /**
         * May be called more than once; each call makes a new RequestContent from the field values
         * at that moment.
         */
        public RequestContent build() {
            return new RequestContent(url, params, codeHeader, validationHeader);
        }
    }
}
