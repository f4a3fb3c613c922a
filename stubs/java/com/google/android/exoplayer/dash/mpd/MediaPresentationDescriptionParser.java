// Stand-in for ExoPlayer 1.x (not served by any registry here): reads a DASH manifest (MPD) into the few things the app
// looks at: the MPD type (dynamic = live), the first UTCTiming element, and per period its adaptation sets, each
// typed from its contentType or mimeType (or, failing those, its representations' or content components') and
// marked when a ContentProtection element is inside it.
package com.google.android.exoplayer.dash.mpd;

import android.util.Xml;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        boolean dynamic = false;
        UtcTimingElement utcTiming = null;
        List<Period> periods = new ArrayList<>();
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        int type = AdaptationSet.TYPE_UNKNOWN;
        boolean contentProtection = false;
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xpp.setInput(inputStream, null);
            // Any XML is read: without an MPD root there are simply no periods, where the
            // library's parser throws ParserException.
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event == XmlPullParser.START_TAG) {
                    switch (xpp.getName()) {
                        case "MPD":
                            dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
                            break;
                        case "UTCTiming":
                            if (utcTiming == null) {
                                utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"));
                            }
                            break;
                        case "Period":
                            adaptationSets = new ArrayList<>();
                            break;
                        case "AdaptationSet":
                            type = AdaptationSet.TYPE_UNKNOWN;
                            contentProtection = false;
                            // fall through: the set's own contentType and mimeType are read like a representation's
                        case "Representation":
                        case "ContentComponent":
                            if (type == AdaptationSet.TYPE_UNKNOWN) {
                                type = typeOf(xpp.getAttributeValue(null, "contentType"));
                            }
                            if (type == AdaptationSet.TYPE_UNKNOWN) {
                                type = typeOf(xpp.getAttributeValue(null, "mimeType"));
                            }
                            break;
                        case "ContentProtection":
                            contentProtection = true;
                            break;
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (xpp.getName().equals("AdaptationSet")) {
                        adaptationSets.add(new AdaptationSet(type, contentProtection));
                    } else if (xpp.getName().equals("Period")) {
                        periods.add(new Period(adaptationSets));
                    }
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return new MediaPresentationDescription(dynamic, utcTiming, periods);
    }

    /** Type from a contentType ("video") or a mimeType ("video/mp4", "application/ttml+xml"). */
    private static int typeOf(String contentTypeOrMimeType) {
        if (contentTypeOrMimeType == null) {
            return AdaptationSet.TYPE_UNKNOWN;
        } else if (contentTypeOrMimeType.startsWith("video")) {
            return AdaptationSet.TYPE_VIDEO;
        } else if (contentTypeOrMimeType.startsWith("audio")) {
            return AdaptationSet.TYPE_AUDIO;
        } else if (contentTypeOrMimeType.startsWith("text") || contentTypeOrMimeType.contains("ttml")) {
            return AdaptationSet.TYPE_TEXT;
        }
        return AdaptationSet.TYPE_UNKNOWN;
    }
}
