/*
 * Reads a wallpaper description XML file from a path into a WallpaperInfo2 using a streaming pull
 * parser. Each text event is matched against the most recent start tag name, and numeric fields
 * are set only when the text is all digits. Any error while opening or parsing returns null. Tags
 * that are absent leave their field at the default of 0 or null. The input stream is closed
 * whether parsing succeeds or fails.
 */
package com.vivo.livewallpaper.behavior.util;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WallpaperXmlParseUtils {

    public static WallpaperInfo2 parseWallpaperXml(String xmlPath) {
        WallpaperInfo2 info2 = new WallpaperInfo2();
        InputStream is = null;
        try {
            is = new FileInputStream(xmlPath);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");

            int event = xmlPullParser.getEventType();

            // End tags are not handled, so nodeName keeps the last opened element. Text appearing
            // after a closing tag is therefore matched to that element.
            String nodeName = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        nodeName = xmlPullParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String nodeValue = xmlPullParser.getText();
                        // Text that is only whitespace, such as indentation between tags, is
                        // skipped, so it cannot clear or set a field.
                        if (TextUtils.isEmpty(nodeValue) || TextUtils.isEmpty(nodeValue.trim())) {
                            break;
                        }
                        if (TextUtils.equals(nodeName, "innerid")) {
                            // isDigitsOnly rejects signs and spaces, so "-1" or " 12" is ignored.
                            // A digit string too large for an int, for example "99999999999",
                            // makes parseInt throw, and the whole parse returns null.
                            if (TextUtils.isDigitsOnly(nodeValue)) {
                                info2.setInnerId(Integer.parseInt(nodeValue));
                            }
                        } else if (TextUtils.equals(nodeName, "behaviortype")) {
                            if (TextUtils.isDigitsOnly(nodeValue)) {
                                info2.setBehaviorType(Integer.parseInt(nodeValue));
                            }
                        } else if (TextUtils.equals(nodeName, "behaviorversion")) {
                            if (TextUtils.isDigitsOnly(nodeValue)) {
                                info2.setBehaviorVersion(Integer.parseInt(nodeValue));
                            }
                        } else if (TextUtils.equals(nodeName, "uid")) {
                            if (TextUtils.isDigitsOnly(nodeValue)) {
                                info2.setUid(Integer.parseInt(nodeValue));
                            }
                        } else if (TextUtils.equals(nodeName, "name") || TextUtils.equals(nodeName, "title")) {
                            info2.setName(nodeValue);
                        } else if (TextUtils.equals(nodeName, "edition")) {
                            if (TextUtils.isDigitsOnly(nodeValue)) {
                                info2.setEdition(Integer.parseInt(nodeValue));
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception ex) {
            LogUtils.error("WallpaperXmlParseUtils", "parse ex:" + ex.getMessage());
            return null;
        } finally {
            // Runs on success and on failure alike, including the early return in the catch.
            IoUtils.closeQuietly(is);
        }
        return info2;
    }

    /**
     * A plain holder; fields not found in the XML stay at 0 or null.
     */
    public static class WallpaperInfo2 {
        private int innerId;
        private String name;
        private int uid;
        private int edition;
        private int behaviorVersion;
        private int behaviorType;

        public int getInnerId() {
            return innerId;
        }

        public void setInnerId(int innerId) {
            this.innerId = innerId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getEdition() {
            return edition;
        }

        public void setEdition(int edition) {
            this.edition = edition;
        }

        public String getName() {
            return name;
        }

        public void setBehaviorVersion(int version) {
            this.behaviorVersion = version;
        }

        public int getBehaviorVersion() {
            return behaviorVersion;
        }

        public void setBehaviorType(int type) {
            this.behaviorType = type;
        }

        public int getBehaviorType() {
            return behaviorType;
        }
    }
}
