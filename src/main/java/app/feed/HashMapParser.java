/*
 * Converter that passes a HashMap through as is and turns any other input, null included, into
 * null.
 */
package app.feed;

import java.util.HashMap;

import app.network.request.Converter;

public class HashMapParser implements Converter {
    public HashMapParser(ParserConfig config) {
    }

    @Override
    public Object convert(Object object) {
        return object instanceof HashMap ? (HashMap) object : null;
    }
}
