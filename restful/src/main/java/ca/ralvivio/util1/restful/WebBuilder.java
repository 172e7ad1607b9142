/*
 * Wraps a Jersey WebResource with fixed Accept and Content-Type values. The request builder is
 * rebuilt whenever the resource changes, so queryParam and setWebSrc take effect on the next get
 * or post. Query parameters therefore have to be added before the request is sent.
 */
package ca.ralvivio.util1.restful;

import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;

public class WebBuilder {

    private WebResource.Builder builder;
    private WebResource webSrc;
    private final String accept;
    private final String type;

    public WebBuilder(WebResource webSrc, String accept, String type) {
        this.webSrc = webSrc;
        this.accept = accept;
        this.type = type;
        // accept and type are kept in fields so they can be reapplied to every new builder.
        builder = webSrc.accept(new String[] {accept});
        builder = builder.type(type);
    }

    // A WebResource is immutable: the request goes out from the new one, through a new builder.
    public void queryParam(String key, String value) {
        webSrc = webSrc.queryParam(key, value);
        builder = webSrc.accept(new String[] {accept}).type(type);
    }

    public <E> Response<E> get(GenericType<Response<E>> gt) {
        // Given a ResponseType, Jersey chooses ResponseReader to decode the envelope.
        return builder.get(gt);
    }

    public <E> E get(Class<E> c) {
        return builder.get(c);
    }

    public <E> Response<E> post(GenericType<Response<E>> gt, Object requestEntity) {
        return builder.post(gt, requestEntity);
    }

    public <E> E post(Class<E> c, Object requestEntity) {
        return builder.post(c, requestEntity);
    }

    public void post(Object requestEntity) {
        builder.post(requestEntity);
    }


    public WebResource getWebSrc() {
        return webSrc;
    }

    /**
     * Replacing the resource discards earlier query parameters together with the old builder.
     */
    public void setWebSrc(WebResource webSrc) {
        this.webSrc = webSrc;
        builder = webSrc.accept(new String[] {accept}).type(type);
    }

}
