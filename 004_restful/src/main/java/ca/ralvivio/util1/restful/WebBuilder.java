package ca.ralvivio.util1.restful;

import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.UriBuilder;

public class WebBuilder {

    private WebResource.Builder builder;
    private WebResource webSrc;

    public WebBuilder(WebResource webSrc, String accept, String type) {
        this.webSrc = webSrc;
        builder = webSrc.accept(new String[] {accept});
        builder = builder.type(type);
    }

    public void queryParam(String key, String value) {
        UriBuilder uriBuilder = webSrc.getUriBuilder();
        uriBuilder.queryParam(key, value);
    }

    public <E> Response<E> get(GenericType<Response<E>> gt) {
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

    public void setWebSrc(WebResource webSrc) {
        this.webSrc = webSrc;
    }

}
