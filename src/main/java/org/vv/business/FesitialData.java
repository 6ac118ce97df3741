/*
 * Reads encrypted XML resources of festival entries, decrypting them as they are parsed. The
 * constructor builds the decryption cipher once, and both read methods reuse it. read() maps each
 * node element of a fixed catalogue into a Festival, and read(filename, tags) turns each node into
 * a map of the requested tags. When parsing fails, either method returns an empty list.
 */
package org.vv.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.vo.Festival;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取节日数据
 */
public class FesitialData {
    Cipher cipher;

    public FesitialData() {
        try {
           this.cipher = FileEncryptUtils.getDecodeAESCipher();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public ArrayList<Festival> read() {
        ArrayList<Festival> festivalArray = new ArrayList<Festival>();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbf.newDocumentBuilder();
            // The catalogue lives under org.vv.data/ on the class path, and its bytes are
            // decrypted on the fly, so only content made with the matching encryption cipher
            // parses.
            doc = db.parse(new CipherInputStream(getClass().getClassLoader().getResourceAsStream("org.vv.data/catelog_1.xml"), this.cipher));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (doc == null) return festivalArray;
        Element root = doc.getDocumentElement();

        // getElementsByTagName searches all descendants, so nested node elements would also be
        // returned, in document order.
        NodeList list = root.getElementsByTagName("node");

        for (int i = 0; i < list.getLength(); i++) {
            Element elm = (Element) list.item(i);
            // Each node must hold all six child tags, and the text of the first match is taken; a
            // missing tag leaves item(0) null, so the next call throws.
            String id = elm.getElementsByTagName("id").item(0).getTextContent();
            String name = elm.getElementsByTagName("name").item(0).getTextContent();
            String date = elm.getElementsByTagName("date").item(0).getTextContent();
            String imgName = elm.getElementsByTagName("imgName").item(0).getTextContent();
            String dataFile = elm.getElementsByTagName("dataFile").item(0).getTextContent();
            String type = elm.getElementsByTagName("type").item(0).getTextContent();
            festivalArray.add(new Festival(id, name, date, imgName, dataFile, type));
        }
        return festivalArray;
    }

    public ArrayList<Map<String, String>> read(String filename, String[] tags) {
        ArrayList<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbf.newDocumentBuilder();
            // Unlike read(), this uses the name as the whole resource path, so callers must
            // include any directory prefix.
            doc = db.parse(new CipherInputStream(getClass().getClassLoader().getResourceAsStream(filename), this.cipher));
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (doc == null) return list1;
        Element root = doc.getDocumentElement();

        NodeList list = root.getElementsByTagName("node");

        for (int i = 0; i < list.getLength(); i++) {
            Element elm = (Element) list.item(i);
            Map<String, String> map = new HashMap<String, String>();
            // Tags become map keys unchanged; a tag repeated in the array just writes the same
            // first-match text again.
            for (String tag : tags) {
                String data = elm.getElementsByTagName(tag).item(0)
                        .getTextContent();
                map.put(tag, data);
            }
            list1.add(map);
        }
        return list1;
    }
}
