/*
 * Accumulates text in a buffer and keeps a date format, in the device's default locale, for
 * timestamps with milliseconds and a zone offset.
 */
package ads.click;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogBuffer {
    public StringBuffer buffer;
    public DateFormat dateFormat;

    public LogBuffer()
    {
        this.buffer = new StringBuffer();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZZZ", Locale.getDefault());
    }

    public void clear()
    {
        // The setLength call is skipped when the buffer is already empty; either way, the buffer
        // ends empty.
        if (this.buffer.length() > 0) {
            this.buffer.setLength(0);
        }
    }

    public String getContents()
    {
        return this.buffer.toString();
    }
}
