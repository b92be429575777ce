/*
 * Parses an XML response by streaming the body through a SAX reader, with an XmlSaxHandler built
 * from the forum status. If the handler's result list is not empty, the response is successful. If
 * it is empty, the handler's error message, result reason and result URL are copied into an
 * unsuccessful response.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Response;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class XmlSaxResponseCall extends EngineCallback {

	public XmlSaxResponseCall(String methodName, Object[] requestArgs, ForumStatus forumStatus) {
		super(methodName, forumStatus, null);
	}

	@Override
	public void parseBody(Response response) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlSaxHandler xmlHandler = new XmlSaxHandler(forumStatus);
			xr.setContentHandler(xmlHandler);
			// external entities resolve to empty input instead of being fetched
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// The body is given as a byte stream, so the parser reads raw bytes and takes the
			// encoding from the XML itself.
			xr.parse(new InputSource(response.body().byteStream()));
			if (xmlHandler.results.size() > 0) {
				engineResponse.setResponse(xmlHandler.results);
				engineResponse.setSuccess(true);
			} else {
				engineResponse.setErrorMessage(xmlHandler.errorMessage);
				engineResponse.setResultReason(xmlHandler.resultReason);
				engineResponse.setResultUrl(xmlHandler.resultUrl);
				engineResponse.setSuccess(false);
			}
			response.body().close();
		} catch (Exception e) {
			// Any exception from setup, parsing or the handler gives an unsuccessful response
			// whose message is the exception's text.
			engineResponse.setErrorMessage(e.toString());
			engineResponse.setSuccess(false);
		}
	}
}
