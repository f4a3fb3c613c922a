package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Robolectric host: Android's default SAX parser reports namespaces (it fills localName), the JDK's does
 * not unless asked. The app's parsers match on localName, so the host gives them Android's behaviour
 * (surefire sets javax.xml.parsers.SAXParserFactory to this class).
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    /**
     * newDefaultInstance takes the JDK's own factory without reading the system property, which
     * names this class; newInstance here would build this class again.
     */
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // Namespace awareness makes the JDK parser fill localName, as the Android one does.
        jdk.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, org.xml.sax.SAXException {
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features go to the inner factory, so they reach the parsers it builds.
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
