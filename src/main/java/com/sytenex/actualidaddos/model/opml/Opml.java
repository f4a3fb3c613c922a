/*
 * Builds an in-memory OPML document from XML read over a URL connection or from a given stream,
 * using a SAX parser with its external entity features turned off. OpmlHandler receives the parse
 * events. An opml element creates the Opml and its version, and head collects its text as the
 * title. Body starts a stack of containers, so nested outline and alert elements attach to their
 * parent. Both factory methods return the handler's Opml, or null when parsing raises a
 * SAXException, which is printed rather than thrown.
 */
package com.sytenex.actualidaddos.model.opml;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Opml {

    private String version;
    private OpmlHead head;
    private OpmlBody body;

    protected Opml(){
    }

    /**
     * A malformed URL, an I/O failure or a parser configuration error propagates to the caller;
     * only SAX parse errors are swallowed, leaving the result null.
     */
    public static Opml createOpml(String urlO) throws MalformedURLException, IOException, FactoryConfigurationError, ParserConfigurationException, SAXException{
    	Opml opml = null;
    	try {
	    	URL u= new URL(urlO);
	        URLConnection uC = HttpInstrumentation.openConnection(u.openConnection());
	
	        InputStream is =  uC.getInputStream();
	
	        XMLReader xmlreader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
	        // Runs before parse, so entity resolution stays off for the whole document.
	        disableExternalEntities(xmlreader);
	        OpmlHandler handler = new OpmlHandler();
	        xmlreader.setContentHandler(handler);
	        xmlreader.parse(new InputSource(is));
	
	        opml = handler.getOpml();
	
    	} catch (SAXException e) 
    	 {
			e.printStackTrace();
		}
    	return opml;
    }

    /**
     * Same parsing as createOpml, but reads from a stream the caller supplies.
     */
    public static Opml createOpmlInput(InputStream is) throws MalformedURLException, IOException, FactoryConfigurationError, ParserConfigurationException, SAXException{
    	Opml opml = null;
    	try {
    		XMLReader xmlreader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            disableExternalEntities(xmlreader);
            OpmlHandler handler = new OpmlHandler();
            xmlreader.setContentHandler(handler);
            xmlreader.parse(new InputSource(is));
            
            opml = handler.getOpml();
    	} catch (SAXException e) 
    	 {
			e.printStackTrace();
		}
    	return opml;
    }

    // Keeps the parser from resolving external entities; parsers lacking these features are left as they are
    private static void disableExternalEntities(XMLReader xmlreader) {
        try {
            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public OpmlHead getHead() {
        return head;
    }

    public void setHead(OpmlHead myhead) {
        this.head = myhead;
    }

    public OpmlBody getBody() {
        return body;
    }

    public void setBody(OpmlBody body) {
        this.body = body;
    }
    
    public static class OpmlHandler extends DefaultHandler{
        private static final String ATTR_VERSION = "version";
    	
        /**
         * Stays null until an opml start tag is seen, so getOpml returns null for a document
         * without one.
         */
        private Opml opml;
    
        /**
         * Non-null only between the head start and end tags; characters appends only then, so only
         * text inside head becomes the title.
         */
        private StringBuilder sb;
    
        /**
         * Created at the body start tag with the body as its bottom element; each open outline or
         * alert sits above its parent.
         */
        private Stack< OpmlOutlineContainerIF> outlineContainerStack = null;
    
        private static final String TAG_OPML = "opml";
        private static final String TAG_HEAD = "head";
        private static final String TAG_BODY = "body";
        private static final String TAG_OUTLINE = "outline";
        private static final String TAG_ALERT = "alert";
    
    
        public void startDocument() throws SAXException{
        }
    
        // Outlines and alerts are added to the innermost open container and become the new one
        public void startElement(String uri,String localName,String qName,Attributes atributosSax) throws SAXException{
            try {
            	if(localName.equals(TAG_OPML)) {
            	    // A second opml element would replace the Opml built so far.
            	    this.opml =new Opml();
                    String version = atributosSax.getValue(ATTR_VERSION);
            		
                    this.opml.setVersion(version);
            	}
            	else if (localName.equals(TAG_HEAD)) {
                    this.opml.setHead( new OpmlHead());
                    sb = new StringBuilder("");
                }
                else if (localName.equals(TAG_BODY)) {
                    this.opml.setBody( new OpmlBody());
                    outlineContainerStack = new Stack< OpmlOutlineContainerIF>();
                    outlineContainerStack.push(this.opml.getBody());
                }
                else if (localName.equals(TAG_OUTLINE)) {
                    OpmlOutline aOpmlOutline = new OpmlOutline(atributosSax);
                    outlineContainerStack.peek().addOutline(aOpmlOutline);
                    outlineContainerStack.push(aOpmlOutline);
                }
                else if (localName.equals(TAG_ALERT)) {
                    // Alert elements are built and nested exactly like outlines.
                    OpmlOutline aOpmlOutline = new OpmlOutline(atributosSax);
                    outlineContainerStack.peek().addOutline(aOpmlOutline);
                    outlineContainerStack.push(aOpmlOutline);
                }
            }
        
            catch (Exception e) {
            	Log.d("CH12:startElement",e.getStackTrace().toString());
            }
        
        }
    
        public void endElement(String uri,String localName,String qName) throws SAXException {
            if(localName.equals(TAG_OPML)) {
            }
            else if       (localName.equals(TAG_HEAD)) {
                // The title is all character data inside head, including that of child elements,
                // trimmed at both ends: "<head><title> News </title></head>" gives "News".
                this.opml.getHead().setTitle(sb.toString().trim());
                sb = null;
            }
            else if      (localName.equals(TAG_BODY)) {
            }
            else if (localName.equals(TAG_OUTLINE)) {
                // Popping at each outline or alert end restores its parent as the container for
                // the next siblings. With body > A > B, closing B leaves [body, A] and closing A
                // leaves [body].
                outlineContainerStack.pop();
            }
            else if (localName.equals(TAG_ALERT)) {
                outlineContainerStack.pop();
            }
        }
    
        /**
         * SAX may deliver one text run in several calls, so each chunk is appended.
         */
        public void characters(char[] ch,int start,int lenght) {
            if (sb!=null)
                sb.append(ch, start, lenght);
        }
    
        public Opml getOpml(){
            return this.opml;
        }
    }
}
