/*
 * Lets JAX-RS read any enum-typed query, path or form parameter case-insensitively and with
 * surrounding spaces trimmed. Blank input counts as absent, and an unknown name answers 400 with
 * the JSON error body.
 */
package org.chorem.pollen.rest.api.converter;

import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;
import jakarta.ws.rs.ext.Provider;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import org.chorem.pollen.rest.api.Pollen;

/** Reads enum parameters whatever their case; an unknown value answers 400. */
@Provider
public class PollenConverterProvider implements ParamConverterProvider {

    @Override
    public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
        if (!rawType.isEnum()) {
            // null tells JAX-RS that this provider does not handle the type, so other converters
            // are tried.
            return null;
        }
        return new ParamConverter<>() {
            @Override
            public T fromString(String value) {
                if (value == null || value.isBlank()) {
                    return null;
                }
                // For example, " free" becomes FREE, and "maybe" throws 400 "unknown value maybe".
                return Arrays.stream(rawType.getEnumConstants())
                        .filter(constant -> ((Enum<?>) constant).name().equalsIgnoreCase(value.trim())).findFirst()
                        .orElseThrow(() -> Pollen.error(400, "unknown value " + value));
            }

            @Override
            public String toString(T value) {
                // Writes the exact constant name back.
                return value == null ? null : ((Enum<?>) value).name();
            }
        };
    }
}
