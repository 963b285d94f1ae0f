/*
 * Reads and writes XML messages built from a root element that carries an action, an optional
 * request_count and a data section, using two separate approaches. Pull-parser methods walk the
 * whole string to validate it, rebuild its tag skeleton, read action/from/to, count elements, or
 * collect items at fixed depths. Regex methods pull the text between matching open and close tags
 * without building a tree. getDataFromChannel reads a socket until the received bytes contain the
 * closing root tag. The createPre variants open root, action and data on an XmlSerializer and
 * leave the closing to the caller. Most parse failures are caught and turned into false, empty,
 * partial or marked results rather than thrown.
 */
package cn.dradaria.flycow.utils;

import android.os.Build;
import android.util.Xml;

import cn.dradaria.flycow.common.utils.ZLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlDataDealWith {

    private static String TAG = "XmlDataDealWith";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String TAG_DEVICE = "device";
    public static final String ATTRIBUTE_VERSION = "version";
    /**
     * Written as the root's version attribute, but only by the four-argument createPre.
     */
    public static final int VERSION = 1;

    private static final String FROM = "from";
    private static final String TO = "to";

    /**
     * Empty namespace passed to every serializer tag and attribute, so generated elements carry no
     * namespace.
     */
    private static final String SPACE = "";
    private static final String UTF_8 = "utf-8";
    private static final String ACTION = "action";
    private static final String ROOT = "root";
    private static final String DATA = "data";
    /**
     * getDataFromChannel stops reading once the received text contains this closing tag.
     */
    private static final String ENDTAG = "</root>";

    /**
     * Drives the parser through every event to END_DOCUMENT, so a malformed point anywhere in the
     * string raises an exception and yields false. Nothing from the parse is kept.
     */
    public static boolean checkCanBeenParse(String xmlString) {
        StringReader stringRead = new StringReader(xmlString);
        XmlPullParser pullPaser = Xml.newPullParser();
        try {
            pullPaser.setInput(stringRead);
            int event = pullPaser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                event = pullPaser.next();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stringRead != null) {
                try {
                    stringRead.close();
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    /**
     * Rebuilds only the tag skeleton after a fixed UTF-8 declaration: text and attributes are
     * dropped and each tag is written bare. For example, <root a="1"><x>hi</x><y/></root> becomes
     * the declaration followed by <root><x></x><y></y></root>. On a parse error the tags appended
     * so far are returned, not an empty string.
     */
    public static String getFormatByXml(String xmlString) {
        StringBuffer result = new StringBuffer(
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        StringReader stringRead = new StringReader(xmlString);
        XmlPullParser pullPaser = Xml.newPullParser();
        try {
            pullPaser.setInput(stringRead);
            int event = pullPaser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        result.append("<" + pullPaser.getName() + ">");
                        break;
                    case XmlPullParser.END_TAG:
                        result.append("</" + pullPaser.getName() + ">");
                        break;
                    default:
                        break;
                }
                event = pullPaser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stringRead != null) {
                try {
                    stringRead.close();
                } catch (Exception e) {

                }
            }
        }

        return result.toString();

    }

    /**
     * Reads action, from and to only when they are direct children of the root, which sits at
     * depth 1, so these tags are at depth 2; deeper elements with the same names are ignored. If a
     * tag repeats, the last one wins. The raw input is stored as the source.
     */
    public static Action getActionValue(String xmlString) {
        Action action = new Action(null, null);
        action.setSource(xmlString);
        StringReader stringRead = new StringReader(xmlString);
        XmlPullParser pullPaser = Xml.newPullParser();
        try {
            pullPaser.setInput(stringRead);
            int event = pullPaser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (pullPaser.getDepth() == 2) {
                            if (ACTION.equals(pullPaser.getName())) {
                                action.setName(pullPaser.nextText());
                            } else if (FROM.equals(pullPaser.getName())) {
                                action.setFrom(pullPaser.nextText());
                            } else if (TO.equals(pullPaser.getName())) {
                                action.setTo(pullPaser.nextText());
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = pullPaser.next();
            }
        } catch (Exception e) {
            // A parse failure is reported through the name, replacing any action already read,
            // while from and to keep whatever was read before the error.
            action.setName("formatError");
            e.printStackTrace();
        } finally {
            if (stringRead != null) {
                try {
                    stringRead.close();
                } catch (Exception e) {

                }
            }
        }
        return action;
    }

    /**
     * Counts start tags named element at exactly the given depth, with the root at depth 1. For
     * <root><item/><data><item/></data></root>, element "item" gives 1 at depth 2 and 1 at depth
     * 3. A parse error returns the count reached so far.
     */
    public static int getElementNumber(String xmlString, String element,
        int depth) {
        StringReader stringRead = new StringReader(xmlString);
        XmlPullParser pullPaser = Xml.newPullParser();
        int number = 0;
        try {
            pullPaser.setInput(stringRead);
            int event = pullPaser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // This break leaves the switch, not the loop, so non-matching names simply
                        // move on to the next event.
                        if (!element.equals(pullPaser.getName())) {
                            break;
                        }
                        if (pullPaser.getDepth() == depth) {
                            number++;
                        }
                }
                event = pullPaser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stringRead != null) {
                try {
                    stringRead.close();
                } catch (Exception e) {

                }
            }
        }

        return number;
    }

    /**
     * Logs each text node and returns nothing. Unlike the other parsers it is namespace-aware and
     * lets parser and IO exceptions propagate. It encodes and decodes with the platform default
     * charset.
     */
    public static void getAllXML(String xmlString) throws XmlPullParserException,
            IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        InputStream is = new ByteArrayInputStream(xmlString.getBytes());
        Reader r = new InputStreamReader(is);
        xmlPullParser.setInput(r);

        // 解析xml内容
        int eventType = xmlPullParser.getEventType();
        // 循环输出内容
        while (true) {
            // 获取下个节点内容
            xmlPullParser.next();
            // next() has already run, so the initial START_DOCUMENT event is never examined; the
            // loop exits only at END_DOCUMENT.
            eventType = xmlPullParser.getEventType();
            if (eventType == XmlPullParser.TEXT) {
                ZLog.d("test", xmlPullParser.getText());
            }
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
    }

    /*
     * 函数功能：将字符串追加写入文件，文件不存在时先创建。 参数：1 文件路径/文件名，2 写入的内容
     */
    public static boolean createFileDetailXml(String fileurl, String xmlString) {
        OutputStream os = null;
        OutputStreamWriter osw = null;
        try {
            File file = new File(fileurl);
            // createNewFile throws IOException when the parent directory does not exist, which
            // makes the method return false.
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opens in append mode, so repeated calls add to the file instead of replacing it; the
            // writer uses the platform default charset.
            os = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(os);
            osw.write(xmlString);
            // The writer is closed, and its buffer flushed, in the finally block after this return
            // value is set; errors from those closes are ignored.
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Returns null for null input, where getFormatByXml would fail on constructing the
     * StringReader.
     */
    public static String getXmlFormat(String xmlString) {
        String xml = null;
        if (xmlString != null) {
            xml = getFormatByXml(xmlString);
        }
        return xml;
    }

    /**
     * 
     * 例如： <?xml version=" 1.0" encoding="utf-8
     * "?><root><action>GetMessage</action><data>
     * <item><gid>0002DEFA7247B330</gid> <message>Hello World!</message>
     * <sender_id>Person1234@example.com</sender_id> <send_time>August 4, 2014
     * 7:33 a.m.</send_time> <receive_time>August 5, 20145:17 p.m.
     * </receive_time></item></data></root>
     * 
     * 以"item"作为childrenkey调用getData(String[] keys, String xmlString, String childrenkey)
     * 
     * 其中keys: {"gid","message","sender_id","send_time","receive_time"}
     * 
     * @param keys
     *            需要取出的标签名
     * @param xmlString
     *            xml字符串
     * @return
     */
    public static LinkedList<Item> getData(String[] keys, String xmlString) {
        // Delegates to the regex-based getData, with "item" as the element that starts each
        // record.
        return getData(keys, xmlString, "item");
    }
    
    /**
     * 用pull解析取出深度为ItemDepth的<item>中深度为ItemDepth+1的keys标签的数据，
     * action取自深度为actionDepth的<action>标签
     * 
     * @param keys
     *            需要取出的标签名
     * @param xmlString
     *            xml字符串
     * @return
     */
    public static LinkedList<Item> getDataByXml(String[] keys, String xmlString, int ItemDepth, int actionDepth) {
        // Builds one Item per <item> at ItemDepth and fills it from child tags one level deeper
        // whose names appear in keys. Each item also receives the last action read at actionDepth
        // before it closes. For
        // <root><action>A</action><data><item><gid>7</gid></item></data></root> with ItemDepth 3
        // and actionDepth 2, the result is one Item with gid 7 and action A.
        LinkedList<Item> allItems = new LinkedList<Item>();
        Item oneItem = null;
        Item tmpItem;

        String actionName = null;

        StringReader stringRead = new StringReader(xmlString);
        XmlPullParser pp = Xml.newPullParser();
        int keyDepth = ItemDepth + 1;
        try {
            pp.setInput(stringRead);
            int event = pp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (ACTION.equals(pp.getName()) && pp.getDepth() == actionDepth) {
                            actionName = pp.nextText();
                            break;
                        }

                        if ("item".equals(pp.getName()) && pp.getDepth() == ItemDepth) {
                            tmpItem = new Item();
                            oneItem = tmpItem;
                            break;
                        }

                        // Keys outside an open item or at another depth are ignored. nextText
                        // consumes the matching element, so the loop stops at the first key that
                        // matches.
                        if (oneItem != null && pp.getDepth() == keyDepth) {
                            for (String key : keys) {
                                if (key.equals(pp.getName())) {
                                    oneItem.setItemData(key, pp.nextText());
                                    break;
                                }
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        // At the closing tag the item takes the action read so far, so an action
                        // placed after its items in the document is not attached to them.
                        if ("item".equals(pp.getName()) && pp.getDepth() == ItemDepth) {
                            oneItem.setActionName(actionName);
                            allItems.add(oneItem);
                            oneItem = null;
                        }

                        break;
                }
                event = pp.next();
            }
        } catch (Exception e) {
            // Any parse error discards every item, including those already complete, so callers
            // get all items or none.
            allItems.clear();
            e.printStackTrace();
        } finally {
            if (stringRead != null) {
                try {
                    stringRead.close();
                } catch (Exception e) {

                }
            }
        }

        return allItems;
    }

    /**
     * 
     * 例如： <?xml version=" 1.0" encoding="utf-8
     * "?><root><action>GetMessage</action><data>
     * <item><gid>0002DEFA7247B330</gid> <message>Hello World!</message>
     * <sender_id>Person1234@example.com</sender_id> <send_time>August 4, 2014
     * 7:33 a.m.</send_time> <receive_time>August 5, 20145:17 p.m.
     * </receive_time></item></data></root>
     * 
     * 其中keys: {"gid","message","sender_id","send_time","receive_time"}
     * 
     * 每个<childrenkey></childrenkey>之间的内容生成一个Item
     * 
     * @param keys
     *            需要取出的标签名
     * @param xmlString
     *            xml字符串
     * @param childrenkey
     *            每条数据的标签名
     * @return
     */
    public static LinkedList<Item> getData(String[] keys, String xmlString,
        String childrenkey) {
        // Regex counterpart of getDataByXml. It strips whitespace between tags, takes the first
        // action text, then builds one Item per childrenkey element, filling each key with its
        // first text or null when the key is absent. Nothing is validated as XML, so nesting and
        // depth are not checked.
        LinkedList<Item> temp = new LinkedList<Item>();
        // Collapses whitespace and line-separator characters between a > and the next <, so <a>\n
        // <b> becomes <a><b>. Text inside an element keeps its own whitespace.
        String _xml = xmlString.replaceAll(">\\s*?\r*?\n*?\u0085*?\u2028*?\u2029*?\\s*?<", "><");
        // needreplay is false here because _xml has already been collapsed.
        String actionName = getRegularSingle(ACTION, _xml, false);
        LinkedList<String> item = getRegular(childrenkey, _xml, false);
        for (String str : item) {
            Item items = new Item();
            items.setActionName(actionName);
            for (String keyString : keys) {
                items.setItemData(keyString,
                    getRegularSingleAnyDealWith(keyString, str));
            }
            temp.add(items);
        }
        return temp;
    }

    /*
     * 取出像<item><item/></item>之间所有字符串的数据
     */
    public static LinkedList<String> getRegular(String regularstring,
        String oldstring) {
        // Unlike the two-argument getRegularSingle, this overload leaves whitespace between tags
        // in place.
        return getRegular(regularstring, oldstring, false);
    }

    /*
     * 取出像<item><item/></item>之间所有字符串的数据
     */
    public static LinkedList<String> getRegular(String regularstring,
        String oldstring, boolean needreplay) {
        LinkedList<String> result = new LinkedList<String>();
        String dealwithstring = oldstring;
        if (needreplay) {// 如果需要连字符内容
            dealwithstring = oldstring.replaceAll(
                ">\\s*?\r*?\n*?\u0085*?\u2028*?\u2029*?\\s*?<", "><");// 过滤回车译码的做法
        }
        // The lookbehind and lookahead keep the tags out of group(0), so only the inner text is
        // returned. The match is reluctant, so it ends at the first closing tag. The middle
        // character class lets one run of line-break characters, and the characters * and ?, sit
        // between two line-free stretches. The tag name goes into the pattern unquoted, so regex
        // metacharacters in it act as regex. For "<a><item>1</item><item>2</item></a>" with "item"
        // the result is ["1", "2"]; an empty <item></item> gives "".
        Pattern p = Pattern.compile("(?<=<" + regularstring + ">)"
                                    + "(.*?[\r*?\n*?\u0085*?\u2028*?\u2029*?]*?.*?)"
                                    + "(?=</" + regularstring + ">)");
        Matcher m = p.matcher(dealwithstring);
        while (m.find()) {
            result.add(m.group(0));
        }
        return result;
    }

    /*
     * 取出<regularstringbegin>与</regularstringend>之间所有字符串的数据
     */
    public static LinkedList<String> getRegular(String regularstringbegin,
        String regularstringend, String oldstring, boolean needreplay) {
        LinkedList<String> result = new LinkedList<String>();
        String dealwithstring = oldstring;
        if (needreplay) {// 如果需要连字符内容
            dealwithstring = oldstring.replaceAll(
                ">\\s*?\r*?\n*?\u0085*?\u2028*?\u2029*?\\s*?<", "><");// 过滤回车译码的做法
        }
        // The opening and closing names may differ: begin "a" and end "b" take the text from <a>
        // up to the first following </b>.
        Pattern p = Pattern.compile("(?<=<" + regularstringbegin + ">)"
                                    + "(.*?[\r*?\n*?\u0085*?\u2028*?\u2029*?]*?.*?)"
                                    + "(?=</" + regularstringend + ">)");
        Matcher m = p.matcher(dealwithstring);
        while (m.find()) {
            result.add(m.group(0));
        }
        return result;
    }

    /*
     * 取出像<item><item/></item>之间第一个字符串的数据
     */
    public static String getRegularSingle(String regularstring,
        String oldstring) {
        // This overload collapses whitespace between tags before matching, unlike the two-argument
        // getRegular.
        return getRegularSingle(regularstring, oldstring, true);
    }

    /*
     * 取出像<item><item/></item>之间第一个字符串的数据
     */
    public static String getRegularSingle(String regularstring,
        String oldstring, boolean needreplay) {
        String result = null;
        String dealwithstring = oldstring;
        if (needreplay) {// 如果需要连字符内容
            dealwithstring = oldstring.replaceAll(
                ">\\s*?\r*?\n*?\u0085*?\u2028*?\u2029*?\\s*?<", "><");// 过滤回车译码的做法
        }
        Pattern p = Pattern.compile("(?<=<" + regularstring + ">)"
                                    + "(.*?[\r*?\n*?\u0085*?\u2028*?\u2029*?]*?.*?)"
                                    + "(?=</" + regularstring + ">)");
        Matcher m = p.matcher(dealwithstring);
        // Only the first match is returned, or null when the element is absent; an empty element
        // gives an empty string.
        if (m.find()) {
            result = m.group(0);
        }
        return result;
    }

    /*
     * 取出像<item><item/></item>之间第一个字符串的数据，不做回车过滤
     */
    public static String getRegularSingleAnyDealWith(String regularstring,
        String oldstring) {
        String result = null;
        // Same pattern as getRegularSingle, but always applied to the raw text; getData calls it
        // on item text that is already collapsed.
        Pattern p = Pattern.compile("(?<=<" + regularstring + ">)"
                                    + "(.*?[\r*?\n*?\u0085*?\u2028*?\u2029*?]*?.*?)"
                                    + "(?=</" + regularstring + ">)");
        Matcher m = p.matcher(oldstring);
        if (m.find()) {
            result = m.group(0);
        }
        return result;
    }

    /**
     * 从channel读取数据，直到收到</root>为止
     * 
     * @param sc
     * @param cipherkey
     * @return
     */
    public static String getDataFromChannel(SocketChannel sc, String cipherkey) {
        String receiveXml = null;
        // Reads in chunks of up to 1024 bytes into one growing buffer. It returns the whole text
        // once that text contains </root>, or once the peer closes the channel. Bytes after
        // </root> in the same read are included in the result. If read returns 0, the outer loop
        // tries again until data or end of stream arrives.
        ByteBuffer r_buff = ByteBuffer.allocate(1024);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            r_buff.clear();
            boolean canclose = false;
            while (!canclose) {
                int size = -1;
                while ((size = sc.read(r_buff)) > 0) {
                    r_buff.flip();
                    // clear() left the position at 0 before the read, so the chunk sits at array
                    // indexes 0..size-1; a 300-byte read writes array[0..299].
                    byteOut.write(r_buff.array(), 0, size);
                    byteOut.flush();
                    try {
                        // Searches the whole decoded text rather than just the new chunk, so a
                        // </root> split across two reads is still found. Any exception here is
                        // ignored and reading continues.
                        int canreceivecomplete = byteOut.toString(
                            UTF_8).indexOf(
                                XmlDataDealWith.ENDTAG);
                        if (canreceivecomplete != -1) {
                            // 已收到完整的XML，退出
                            canclose = true;
                            r_buff.clear();
                            break;
                        } else {
                            r_buff.clear();
                        }
                    } catch (Exception e) {
                        r_buff.clear();
                    }
                }
                // 对端已关闭连接，不会再有数据
                if (size < 0) {
                    canclose = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure returns null and discards the bytes already received.
            return null;
        }
        try {
            byteOut.flush();
            receiveXml = byteOut.toString(UTF_8);
            if (byteOut != null) {
                byteOut.close();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receiveXml;
    }

    /**
     * 拿到统一异常响应
     * 
     * @param cmd
     *            进入的命令
     * @param message
     *            错误原因
     * @return 返回错误包xml
     */
    public static String getSystemErrorString(String cmd, String message) {
        return getErrorString(cmd, "1000", message);
    }

    /**
     * 获取错误详情xml
     * 
     * @param cmd
     *            当前命令
     * @param code
     *            错误原因
     * @param message
     *            错误解释
     * @return
     */
    public static String getErrorString(String cmd, String code, String message) {
        // Each value is escaped before going between its tags; cmd "a<b" becomes
        // <cmd>a&lt;b</cmd>. A null value becomes the text "null" through string concatenation,
        // because escapeXml returns null for it.
        String cmdSourceString = "<cmd>" + escapeXml(cmd) + "</cmd>";
        String codeSourceString = "<code>" + escapeXml(code) + "</code>";
        String messageSourceString = "<message>" + escapeXml(message) + "</message>";
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<root>" + "<action>Error</action>" + "<data>")
                + cmdSourceString + codeSourceString + messageSourceString + ("</data>" + "</root>");
    }

    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // & is replaced first so the & in the later &lt; and &gt; is not escaped again. Quotes are
        // left as they are, which XML element text allows.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Writes the declaration, opens root, writes the action, then opens data and leaves both data
     * and root open. The caller writes the items, ends data and root, and ends the document. The
     * serializer must already have an output set.
     */
    public static void createPre(Action action, XmlSerializer serializer)
        throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startDocument(UTF_8, true);
        serializer.startTag(SPACE, ROOT);
        serializer.startTag(SPACE, ACTION);
        serializer.text(action.getName());
        serializer.endTag(SPACE, ACTION);
        serializer.startTag(SPACE, DATA);
    }

    public static void createPre(String action, XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startDocument(UTF_8, true);
        serializer.startTag(SPACE, ROOT);
        serializer.startTag(SPACE, ACTION);
        serializer.text(action);
        serializer.endTag(SPACE, ACTION);
        serializer.startTag(SPACE, DATA);
    }

    /**
     * Same as the Action overload, with a request_count element between action and data.
     */
    public static void createPre(Action action, String requestCount, XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startDocument(UTF_8, true);
        serializer.startTag(SPACE, ROOT);
        serializer.startTag(SPACE, ACTION);
        serializer.text(action.getName());
        serializer.endTag(SPACE, ACTION);
        serializer.startTag(SPACE, "request_count");
        serializer.text(requestCount);
        serializer.endTag(SPACE, "request_count");
        serializer.startTag(SPACE, DATA);
    }

    /**
     * Adds a version attribute to root and, only when type is non-null, a type attribute. A device
     * element holding Build.DEVICE follows, before action. Attributes must be written right after
     * startTag and before any child, which this order keeps.
     */
    public static void createPre(String type, String action, String requestCount, XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startDocument(UTF_8, true);
        serializer.startTag(SPACE, ROOT);
        serializer.attribute(SPACE, ATTRIBUTE_VERSION, Integer.toString(VERSION));
        if (type != null) {
            serializer.attribute(SPACE, ATTRIBUTE_TYPE, type);
        }
        serializer.startTag(SPACE, TAG_DEVICE);
        serializer.text(Build.DEVICE);
        serializer.endTag(SPACE, TAG_DEVICE);

        serializer.startTag(SPACE, ACTION);
        serializer.text(action);
        serializer.endTag(SPACE, ACTION);
        serializer.startTag(SPACE, "request_count");
        serializer.text(requestCount);
        serializer.endTag(SPACE, "request_count");
        serializer.startTag(SPACE, DATA);
    }

    /**
     * 创建 插入数据头
     * 
     * @param action
     * @param requestCount
     * @param serializer
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    @Deprecated
    public static void createPre(String action, String requestCount, XmlSerializer serializer)
                throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startDocument(UTF_8, true);
        serializer.startTag(SPACE, ROOT);
        serializer.startTag(SPACE, ACTION);
        serializer.text(action);
        serializer.endTag(SPACE, ACTION);
        serializer.startTag(SPACE, "request_count");
        serializer.text(requestCount);
        serializer.endTag(SPACE, "request_count");
        serializer.startTag(SPACE, DATA);
    }

    /**
     * Leaves root open without a data element, so the caller adds its own children and then closes
     * root.
     */
    public static void createPreNoData(String action, String requestCount, XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startDocument(UTF_8, true);
        serializer.startTag(SPACE, ROOT);
        serializer.startTag(SPACE, ACTION);
        serializer.text(action);
        serializer.endTag(SPACE, ACTION);
        serializer.startTag(SPACE, "request_count");
        serializer.text(requestCount);
        serializer.endTag(SPACE, "request_count");
    }

}
