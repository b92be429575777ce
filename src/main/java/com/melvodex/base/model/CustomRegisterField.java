/*
 * Describes one custom registration form field. parse builds it from a raw HashMap through
 * ForumMapParser, and any missing string key becomes "". The is* predicates classify the field,
 * either by its type string (drop, input, textarea, radio, cbox) or by its name (birthday,
 * location, country, gender), ignoring case. Custom serialization writes every field as an object
 * in a fixed order, with the booleans boxed, and readObject reads them back in that same order.
 */
package com.melvodex.base.model;

import app.core.ForumMapParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class CustomRegisterField implements Serializable {
    public static final long serialVersionUID = 3943869052456254272L;

    public String name;
    public String description;
    public String key;
    public String type;
    public String options;
    public String format;
    public String defaultValue;
    public String prefetchValue = "";
    public boolean isBirthday = false;
    public String value;
    public boolean require;

      /**
       * A null map yields a bare field: strings null except prefetchValue "", booleans false. The
       * "default" key fills defaultValue, and prefetchValue is never read from the map.
       */
      public static CustomRegisterField parse(HashMap map)
      {
          CustomRegisterField field = new CustomRegisterField();

          if(map == null) {
              return field;
          }

         ForumMapParser fparser = new ForumMapParser(map);
          field.name = fparser.optString("name", "");
          field.description = fparser.optString("description", "");
          field.key = fparser.optString("key","");
          field.type = fparser.optString("type", "");
          field.options = fparser.optString("options", "");
          field.format = fparser.optString("format", "");
          field.defaultValue = fparser.optString("default", "");

          field.isBirthday = fparser.optBoolean("is_birthday", ForumMapParser.DEFAULT_BOOLEAN);
          field.value = fparser.optString("value", "");
          field.require = fparser.optBoolean("require",ForumMapParser.DEFAULT_BOOLEAN);
          return field;

      }

    /**
     * Field initializers do not run during deserialization, so if reading fails partway, every
     * later field stays null or false, prefetchValue included. The outer catch ends reading at the
     * first failure.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            name = (String) stream.readObject();
            description = (String) stream.readObject();
            key = (String) stream.readObject();
            type = (String) stream.readObject();
            options = (String) stream.readObject();
            format = (String) stream.readObject();
            defaultValue = (String) stream.readObject();
            prefetchValue = (String) stream.readObject();
            // writeObject stored the flag as a boxed Boolean, so it is cast back to Boolean and
            // unboxed here.
            isBirthday = (Boolean) stream.readObject();
            // A failure reading value alone is ignored, and reading moves on to require.
            try {
                value = (String)stream.readObject();
            }catch (Exception e){}

            require = (Boolean) stream.readObject();
        }catch (Exception e){}
    }

    /**
     * The order here must match readObject exactly; adding a field means appending it in both
     * methods at the same position.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            stream.writeObject(name);
            stream.writeObject(description);
            stream.writeObject(key);
            stream.writeObject(type);
            stream.writeObject(options);
            stream.writeObject(format);
            stream.writeObject(defaultValue);
            stream.writeObject(prefetchValue);
            stream.writeObject(isBirthday);
            try{
                stream.writeObject(value);
            }catch (Exception e){}

            stream.writeObject(require);
        }catch (Exception e)
        {}
    }


    public boolean isDropType()
    {
        // A null type is never any kind; matching ignores case, so "DROP" and "drop" both count.
        return type != null && type.equalsIgnoreCase("drop");
    }

    public boolean isInputType()
    {
        return type != null && type.equalsIgnoreCase("input");
    }

    public boolean isTextAreaType()
    {
        return type != null && type.equalsIgnoreCase("textarea");
    }

    public boolean isRadioType()
    {
        return type != null && type.equalsIgnoreCase("radio");
    }

    public boolean isCheckBoxType()
    {
        return type != null && type.equalsIgnoreCase("cbox");
    }

    public boolean isBirthday()
    {
        // True when the name is "birthday" in any case, or when the is_birthday flag from parse or
        // the stream is set.
        return (name != null && name.equalsIgnoreCase("Birthday")) || isBirthday;
    }

    public boolean isLocation() {
        return name != null && name.equalsIgnoreCase("location");
    }

    public boolean isCountry() {
        return name != null && name.equalsIgnoreCase("Country");
    }

    public boolean isGender() {
        return name != null && name.equalsIgnoreCase("gender");
    }
}
