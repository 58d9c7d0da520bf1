// Stand-in for xUtils' HttpRequest (com.lidroid.xutils, not on Maven Central): only its method
// names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
