/*
 * Loads a greeting-message resource, decrypting it as it is parsed, and returns one map per item
 * holding the message text and a note on how many 70-character messages it needs. dataLoader first
 * fills the year and zodiac fields, and replaceDate then reads them to fill the placeholders in
 * each message, so replaceDate only sees the values from the latest dataLoader call. When
 * ChineseCode.isCN() is false, both strings go through ChineseCode.convertToFT.
 */
package org.vv.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 获取祝福短信的内容
 */
public class ContentData {
    Cipher cipher;
    /**
     * Placeholder values written by dataLoader and read by replaceDate; they stay null until
     * dataLoader has run.
     */
    private String year;
    private String lastYear;
    private String shengxiao;
    private String lastshengxiao;

    /**
     * 获取短信内容
     */
    public ArrayList<Map<String, String>> dataLoader(String filename) {


        try {
            cipher = FileEncryptUtils.getDecodeAESCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(filename);
        ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Moving four months ahead makes the last four months of a year count as the next one: a
        // day in September sets year to the following year and lastYear to the current one.
        cal.add(Calendar.MONTH, 4);
        year = String.valueOf(cal.get(Calendar.YEAR));
        lastYear = String.valueOf(cal.get(Calendar.YEAR) - 1);
        int lunarYear = LunarUtil.solar2LunarYear(cal);
        String[] sx = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        // The zodiac index comes from the lunar year, so 2028 gives (2028-4)%12 = 8, and
        // lastshengxiao uses (2028-5)%12 = 7.
        shengxiao = sx[(lunarYear - 4) % 12];
        lastshengxiao = sx[(lunarYear - 5) % 12];
        Document doc = null;
        try {

            // The resource is looked up on the class path under org.vv.data/ and decrypted as the
            // parser reads it; a parse or read failure is only printed and leaves doc null.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    new CipherInputStream(
                            getClass().getClassLoader().getResourceAsStream(
                                    "org.vv.data/" + filename), cipher));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        NodeList listdocs = doc.getElementsByTagName("item");
        int num = listdocs.getLength();
        if (ChineseCode.isCN()) {
            for (int i = 0; i < num; i++) {
                Map<String, String> map = new HashMap<String, String>();
                Element element = (Element) listdocs.item(i);
                Node node = element.getElementsByTagName("content").item(
                        0);
                String content = node.getTextContent();
                content = replaceDate(content);
                int count = content.length();
                // This is ceiling division into 70-character messages, so 140 characters give 2
                // and 141 give 3; the count is taken after the placeholders are filled.
                int size = count % 70 == 0 ? count / 70 : count / 70 + 1;
                map.put("content", content);
                map.put("size", "普通短信70字，本短信" + count + "字，分" + size + "条发送");
                maps.add(map);
            }
        } else {
            for (int i = 0; i < num; i++) {
                Map<String, String> map = new HashMap<String, String>();
                Element element = (Element) listdocs.item(i);
                Node node = element.getElementsByTagName("content").item(
                        0);
                String content = node.getTextContent();
                content = replaceDate(content);
                int count = content.length();
                int size = count % 70 == 0 ? count / 70 : count / 70 + 1;
                // Only the stored strings are converted; count and size come from the unconverted
                // text.
                map.put("content", ChineseCode.convertToFT(content));
                map.put("size", ChineseCode.convertToFT("普通短信70字，本短信" + count + "字，分" + size + "条发送"));
                maps.add(map);
            }
        }

        return maps;
    }

    private String replaceDate(String content) {
        // replaceAll takes a regex, so the braces are escaped to match the literal {year} token.
        content = content.replaceAll("\\{year\\}", year);
        content = content.replaceAll("\\{lastYear\\}", lastYear);
        content = content.replaceAll("\\{shengxiao\\}", shengxiao);
        content = content.replaceAll("\\{lastshengxiao\\}", lastshengxiao);
        return content;
    }
}
