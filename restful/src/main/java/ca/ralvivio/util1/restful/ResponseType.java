/*
 * Carries a Response element type through Jersey's GenericType. Parameterized reports Response as
 * the raw type and the given type as its single argument. ResponseReader unwraps that argument to
 * bind struct. The no-argument form uses Response itself as the element type.
 */
package ca.ralvivio.util1.restful;

import com.sun.jersey.api.client.GenericType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseType<T> extends GenericType<Response<T>> {

    public static class Parameterized implements ParameterizedType {
        Type[] generic;

        public Parameterized(Type t) {
            this.generic = new Type[] {t};
        }

        @Override
        public Type[] getActualTypeArguments() {
            return generic;
        }

        @Override
        public Type getRawType() {
            return Response.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

    }

    public ResponseType() {
        super(new Parameterized(Response.class));
    }

    public ResponseType(Type genericType) {
        super(new Parameterized(genericType));
    }



}
