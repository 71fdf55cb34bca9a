package fr.arnaudguyon.xmltojsonlib;

// Stand-in for the XmlToJson library (com.github.smart-fun:XmlToJson), which no registry serves: the part the
// app uses (Builder(String), forceList, build, toJson, toString, toFormattedString), converting like the library:
// an element becomes a key of its parent; repeated elements, and those at a forceList path, become an array of
// objects; attributes become keys; the text of an element with attributes or children goes under "content",
// otherwise the text is the value. Values stay strings (the library's default).

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlToJson {

    public static class Builder {
        private final String xml;
        private final Set<String> forceListPaths = new HashSet<>();

        public Builder(String xmlSource) {
            xml = xmlSource;
        }

        /** Path like "/root/main/news": that element is always an array, even when it occurs once. */
        public Builder forceList(String path) {
            forceListPaths.add(path);
            return this;
        }

        public XmlToJson build() {
            return new XmlToJson(this);
        }
    }

    /** One XML element: its path, attributes and children in document order, and its text. */
    private static class Tag {
        final String path;
        final String name;
        final List<Tag> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();
        String value; // attributes keep their value here

        Tag(String path, String name) {
            this.path = path;
            this.name = name;
        }

        String content() {
            if (value != null) return value;
            return text.toString().trim().isEmpty() ? null : text.toString();
        }
    }

    private final Set<String> forceListPaths;
    private final JSONObject json;

    private XmlToJson(Builder builder) {
        forceListPaths = builder.forceListPaths;
        json = convert(builder.xml);
    }

    /** The JSON object, or null when the XML could not be read. */
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json == null ? null : json.toString();
    }

    public String toFormattedString() {
        try {
            return json == null ? null : json.toString(3) + "\n";
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject convert(String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            Tag document = new Tag("", "");
            read(document, parser);
            return toJson(document);
        } catch (XmlPullParserException | IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void read(Tag parent, XmlPullParser parser) throws XmlPullParserException, IOException {
        for (int event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT;
             event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                Tag child = new Tag(parent.path + "/" + parser.getName(), parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    Tag attribute = new Tag(child.path + "/" + parser.getAttributeName(i), parser.getAttributeName(i));
                    attribute.value = parser.getAttributeValue(i);
                    child.children.add(attribute);
                }
                parent.children.add(child);
                read(child, parser);
            } else if (event == XmlPullParser.TEXT) {
                parent.text.append(parser.getText());
            }
        }
    }

    private JSONObject toJson(Tag tag) throws JSONException {
        JSONObject object = new JSONObject();
        if (tag.content() != null) object.put("content", tag.content());
        Map<String, List<Tag>> groups = new LinkedHashMap<>();
        for (Tag child : tag.children) {
            if (!groups.containsKey(child.name)) groups.put(child.name, new ArrayList<Tag>());
            groups.get(child.name).add(child);
        }
        for (Map.Entry<String, List<Tag>> group : groups.entrySet()) {
            List<Tag> same = group.getValue();
            Tag first = same.get(0);
            if (same.size() > 1 || forceListPaths.contains(first.path)) {
                JSONArray array = new JSONArray();
                for (Tag child : same) array.put(toJson(child));
                object.put(group.getKey(), array);
            } else if (!first.children.isEmpty()) {
                object.put(group.getKey(), toJson(first));
            } else {
                object.put(group.getKey(), first.content() == null ? "" : first.content());
            }
        }
        return object;
    }
}
