/*
 * Stores dated entries in one XML file, a root element whose "day" children carry id, sunDay,
 * month and day attributes and a "txt" child with CDATA text, and reads, appends, deletes and
 * edits them. getInstance hands out one lazily created object, and init must give it the file
 * before any other call, since every method starts from dataFile. loadDays parses the file into
 * MyDay objects and gives each a display string with this year's date and a day count relative to
 * now. addDay, removeDay and modifyDay change the parsed DOM and rewrite the whole file as
 * indented UTF-8. Failures are printed, not thrown.
 */
package org.vv.business;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.vv.vo.MyDay;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class MyDaysData {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static MyDaysData instance;
	
	/**
	 * Null until init runs, so calling any data method first fails with a NullPointerException on
	 * dataFile.exists().
	 */
	private File dataFile;
	
	public static MyDaysData getInstance() {
		if(instance == null) {
			instance = new MyDaysData();
		}
		return instance;
	}
	
	private MyDaysData() {}
	/**
	 * 初始化文件
	 * @param dataFile
	 */
	public void init(File dataFile) {
		this.dataFile = dataFile;
	}
	
	/**
	 * 从xml文件中加载数据
	 */
	public ArrayList<MyDay> loadDays() {
		ArrayList<MyDay> list = new ArrayList<MyDay>();
		if(dataFile.exists()) {
			Document document = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder;
			try {
				documentBuilder = factory.newDocumentBuilder();
				document = documentBuilder.parse(dataFile);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			// A file that cannot be parsed yields an empty list.
			if(document == null) {
				return list;
			}
			Element rootElmt = document.getDocumentElement();
			NodeList dayNodeList = rootElmt.getElementsByTagName("day");
			int length = dayNodeList.getLength();
			for (int i = 0; i < length; i++) {
				Element dayElmt = (Element) dayNodeList.item(i);
				String id= dayElmt.getAttribute("id");
				// Only the value 1 takes the branch that sets month and day straight on the
				// calendar; any other number goes through DateUtils, and a missing or non-numeric
				// attribute throws NumberFormatException, which is not caught and ends the load.
				boolean isSunDay = Integer.parseInt(dayElmt.getAttribute("sunDay")) == 1 ? true : false;
				// Kept zero-based as Calendar.MONTH expects, so a stored 0 means January.
				int month = Integer.parseInt(dayElmt.getAttribute("month"));
				int day = Integer.parseInt(dayElmt.getAttribute("day"));
				// Each day element must have a txt child; without one item(0) is null and
				// getTextContent throws.
				Node txtElmt = dayElmt.getElementsByTagName("txt").item(0);
				String txt = txtElmt.getTextContent();
				MyDay myDay = new MyDay(id,isSunDay,month,day,txt);
				StringBuffer strBuf = new StringBuffer();
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日",Locale.getDefault());
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				// Starting from now keeps the current year and time of day; the first branch
				// replaces only month and day of month.
				cal.setTime(new Date());
				if(myDay.isSunDay()) {
					cal.set(Calendar.MONTH, myDay.getMonth());
					cal.set(Calendar.DAY_OF_MONTH, myDay.getDay());
				} else {
					// A lunar day goes through DateUtils.conventDate as a "month-day" string with
					// the lunar month 1 to 12, so the stored zero-based month is raised by one.
					cal.setTime(DateUtils.conventDate((myDay.getMonth()+1)+"-"+myDay.getDay()));
				}
				// Because cal carries a time of day taken just before this new Date, a date set to
				// today is not after it and falls into the past branch with a count of 0.
				if(cal.getTime().after(new Date())) {
					// 显示距离天数
					strBuf.append("日期：");
					strBuf.append(sdf.format(cal.getTime()));
					strBuf.append(" ");
					// Whole days by integer division, truncated: 5 days and 20 hours ahead gives
					// 5.
					int days = (int)((cal.getTimeInMillis() - System.currentTimeMillis()) / 1000 / 60 / 60 /24);
					// Dates 30 or more days ahead show only the formatted date.
					if(days < 30) {
						strBuf.append("还有");
						strBuf.append(days);
						strBuf.append("天");
					}
				} else {
					// 显示已经过去多少天
					strBuf.append("日期：");
					strBuf.append(sdf.format(cal.getTime()));
					strBuf.append(" ");
					// Counted the same way backwards: 0 gives today, 1 yesterday, 2 the day
					// before, 3 to 9 the number of days, and 10 or more only the date.
					int days = (int)((System.currentTimeMillis() - cal.getTimeInMillis()) / 1000 / 60 / 60 /24);
					if(days == 0) {
						strBuf.append("今天");
					} else if(days == 1) {
						strBuf.append("昨天");
					} else if (days == 2) {
						strBuf.append("前天");
					}else if(days < 10) {
						strBuf.append("已过");
						strBuf.append(days);
						strBuf.append("天");
					}
				}
				// The display string lives only on the object and is never written to the XML.
				myDay.setShowDate(strBuf.toString());
				list.add(myDay);
			}
		}
		return list;
	}
	/**
	 * 添加天数
	 * @param myDay
	 */
	public void addDay(MyDay myDay) {
		BufferedWriter writer = null;
		Document document = null;
		Element rootElmt = null;
		DocumentBuilder documentBuilder;
		try {
			// An existing file is parsed and the new day appended to its root; otherwise a fresh
			// document with a "root" element is built.
			if(dataFile.exists()) {
				documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				document = documentBuilder.parse(dataFile);
				rootElmt = document.getDocumentElement();
			} else {
				// create document
				documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				document = documentBuilder.newDocument();
				rootElmt = document.createElement("root");
				document.appendChild(rootElmt);
			}
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		// A file that exists but cannot be parsed is left as it is, and the day is not added.
		if(document == null) {
			return;
		}
		Element dayElmt = document.createElement("day");
		dayElmt.setAttribute("id", myDay.getId());
		// Written in the same 1/0 form that loadDays reads back.
		dayElmt.setAttribute("sunDay", myDay.isSunDay() ? "1" : "0");
		dayElmt.setAttribute("month", String.valueOf(myDay.getMonth()));
		dayElmt.setAttribute("day", String.valueOf(myDay.getDay()));
		Element txtElmt = document.createElement("txt");
		// CDATA keeps text containing characters such as < or & without escaping them.
		Text txtData = document.createCDATASection(myDay.getTxt());
		txtElmt.appendChild(txtData);
		dayElmt.appendChild(txtElmt);
		
		// No check for an existing id, so duplicates can be stored; removeDay and modifyDay act
		// only on the first match, and loadDays returns days in file order.
		rootElmt.appendChild(dayElmt);
		
		TransformerFactory transFactory = TransformerFactory.newInstance();
		try {
			Transformer trans = transFactory.newTransformer();
			trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource domSrc = new DOMSource(document);
			// Opening this FileOutputStream empties the file; the transform then writes the
			// document to the same file through StreamResult, and this writer is only closed in
			// finally.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile)));
			// The file is replaced whole with the DOM, declared and encoded as UTF-8 and indented.
			trans.transform(domSrc, new StreamResult(dataFile));
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} finally {
			if(writer != null) {
				try {writer.close();} catch (IOException e) {e.printStackTrace();}
			}
		}
	}
	/**
	 * 根据id从xml文件中删除指定对象
	 * @param id
	 */
	public void removeDay(String id) {
		// A missing file means nothing to remove, and no file is created.
		if(dataFile.exists()) {
			Document document = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder;
			BufferedWriter writer = null;
			try {
				documentBuilder = factory.newDocumentBuilder();
				document = documentBuilder.parse(dataFile);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			// A file that cannot be parsed is left as it is.
			if(document == null) {
				return;
			}
			Element rootElmt = document.getDocumentElement();
			NodeList dayNodeList = rootElmt.getElementsByTagName("day");
			int length = dayNodeList.getLength();
			for (int i = 0; i < length; i++) {
				Element dayElmt = (Element) dayNodeList.item(i);
				String targetId= dayElmt.getAttribute("id");
				// Only the first day with this id is removed; the break also matters because the
				// NodeList is live and shrinks as its element is removed from the tree.
				if(targetId.equals(id)) {
					rootElmt.removeChild(dayElmt);
					break;
				}
			}
			// The file is rewritten even when no id matched, with the same days as before.
			TransformerFactory transFactory = TransformerFactory.newInstance();
			try {
				Transformer trans = transFactory.newTransformer();
				trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				trans.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource domSrc = new DOMSource(document);
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile)));
				trans.transform(domSrc, new StreamResult(dataFile));
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} finally {
				if(writer != null) {
					try {writer.close();} catch (IOException e) {e.printStackTrace();}
				}
			}
		}
	}
	/**
	 * 修改XML中的文件
	 * @param myDay 修改信息
	 */
	public void modifyDay(MyDay myDay) {
		// A missing file means nothing to edit; the day is not added.
		if(dataFile.exists()) {
			Document document = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder;
			BufferedWriter writer = null;
			try {
				documentBuilder = factory.newDocumentBuilder();
				document = documentBuilder.parse(dataFile);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			// A file that cannot be parsed is left as it is.
			if(document == null) {
				return;
			}
			Element rootElmt = document.getDocumentElement();
			NodeList dayNodeList = rootElmt.getElementsByTagName("day");
			int length = dayNodeList.getLength();
			for (int i = 0; i < length; i++) {
				Element dayElmt = (Element) dayNodeList.item(i);
				String targetId= dayElmt.getAttribute("id");
				// The id is the lookup key and stays as it is; only the first day with that id is
				// changed.
				if(targetId.equals(myDay.getId())) {
					dayElmt.setAttribute("sunDay", myDay.isSunDay() ? "1" : "0");
					dayElmt.setAttribute("month", String.valueOf(myDay.getMonth()));
					dayElmt.setAttribute("day", String.valueOf(myDay.getDay()));
					// 删除txt
					Node txtElmt = dayElmt.getElementsByTagName("txt").item(0);
					dayElmt.removeChild(txtElmt);
					// 重设txt
					Element composeTxtElmt = document.createElement("txt");
					Text composeTxtData = document.createCDATASection(myDay.getTxt());
					composeTxtElmt.appendChild(composeTxtData);
					// The new txt is appended after any other children the day element has.
					dayElmt.appendChild(composeTxtElmt);
					break;
				}
			}
			// As in removeDay, the file is rewritten even when no day matched.
			TransformerFactory transFactory = TransformerFactory.newInstance();
			try {
				Transformer trans = transFactory.newTransformer();
				trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				trans.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource domSrc = new DOMSource(document);
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile)));
				trans.transform(domSrc, new StreamResult(dataFile));
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} finally {
				if(writer != null) {
					try {writer.close();} catch (IOException e) {e.printStackTrace();}
				}
			}
		}
	}
}
