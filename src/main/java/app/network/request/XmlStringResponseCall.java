/*
 * Reads the whole body as a string and closes it. It then parses the string with XmlPullReader and
 * XmlResultParser into the response object.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;

import java.io.StringReader;

import okhttp3.Response;

import app.network.xml.XmlPullReader;
import app.network.xml.XmlResultParser;

public abstract class XmlStringResponseCall extends EngineCallback {

    public XmlPullReader pullParser;
    public XmlResultParser parseTask;

    public XmlStringResponseCall(String methodName, Object[] requestArgs, ForumStatus forumStatus, Converter converter) {
        super(methodName, forumStatus, converter);
    }

    @Override
    public void parseBody(Response response) {
        // Any failure, from reading the body through parsing, only marks the response unsuccessful
        // and sets no error message.
        try {
            String body = response.body().string();
            response.body().close();
            pullParser = new XmlPullReader();
            pullParser.setInput(new StringReader(body));
            parseTask = new XmlResultParser(pullParser);
            engineResponse.setResponse(parseTask.parse());
            // parseTask is cleared after use, but pullParser stays in its field until the next
            // parse.
            parseTask = null;
            engineResponse.setSuccess(true);
        } catch (Exception e) {
            engineResponse.setSuccess(false);
        }
    }
}
