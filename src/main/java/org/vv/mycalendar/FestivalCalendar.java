/*
 * Builds the list of festivals from an encrypted XML resource, gives each one a date, and returns
 * them sorted by ComparatorFestival. The constructor gets an AES decrypt cipher once. getAll
 * streams the resource through that cipher and turns each "node" element into a Festival. It then
 * works out a Calendar for each festival according to its type and builds multi-line display text:
 * the festival name, the solar date and the lunar date, plus an optional weekday and countdown.
 */
package org.vv.mycalendar;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.business.ComparatorFestival;
import org.vv.business.DateUtils;
import org.vv.business.FileEncryptUtils;
import org.vv.business.LauarUtils;
import org.vv.business.VVCalendar;
import org.vv.vo.Festival;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @description 所有节日
 */
public class FestivalCalendar {
    /**
     * These strings are matched against each node's "t" attribute in getAll's switch; a type
     * matching none of them keeps the current time as its calendar and an empty date line.
     */
    private static final String TYPE_SOLAR = "公历";
    private static final String TYPE_SOLAR_SPECIAL = "公历特殊";
    private static final String TYPE_LUNAR = "农历";
    private static final String TYPE_LUNAR_SPECIAL = "农历特殊";
    private static final String TYPE_SOLAR_TERM = "节气";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    LauarUtils lauarUtils = new LauarUtils();
    /**
     * Set once in the constructor and reused by every getAll call to decrypt the festival
     * resource.
     */
    Cipher cipher;

    public FestivalCalendar() {
        try {
            cipher = FileEncryptUtils.getDecodeAESCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showDays adds a countdown line; showWeek is read only when showDays is true, and then adds
     * the weekday and drops the 【】 brackets around the name.
     */
    public ArrayList<Festival> getAll(boolean showDays, boolean showWeek) {
        ArrayList<Festival> arrayList = new ArrayList<>();
        Document document = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream("org.vv.data/festivalCalendar.xml");
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
            // The parser reads the decrypted bytes straight from the cipher stream, so the plain
            // XML is never held as a separate copy.
            document = builder.parse(cipherInputStream);
            cipherInputStream.close();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        Element element = document.getDocumentElement();
        NodeList nodeList = element.getElementsByTagName("node");

        for (int i = 0, len = nodeList.getLength(); i < len; i++) {
            Element elementNode = (Element) nodeList.item(i);
            String name = elementNode.getAttribute("n");
            String type = elementNode.getAttribute("t");
            String id = elementNode.getAttribute("id");
            String date = elementNode.getAttribute("d");
            Festival festival = new Festival();
            festival.setId(id);
            festival.setName(name);
            festival.setDate(date);
            festival.setType(type);
            // Nodes with an "i" attribute take their image and data file names from "i" and "f"
            // and are flagged as SMS festivals; the others derive them from the id, e.g. id 12
            // gives "f12" and "d12.dat".
            if (elementNode.hasAttribute("i")) {
                festival.setImgName(elementNode.getAttribute("i"));
                festival.setDataFile(elementNode.getAttribute("f"));
                festival.setSmsFestival(true);
            } else {
                festival.setImgName("f" + id);
                festival.setDataFile("d" + id + ".dat");
                festival.setSmsFestival(false);
            }
            arrayList.add(festival);
        }
        for (Festival festival : arrayList) {
            // Defaults to the current time, which stays in place only when the type matches no
            // case.
            Calendar calendar = Calendar.getInstance();
            String type = festival.getType();
            String dateStr = "";
            switch (type) {
                case TYPE_SOLAR:
                    dateStr = DateUtils.convent2(festival.getDate());
                    calendar = DateUtils.getDate(dateStr);
                    dateStr = dateStr + "\n" + lauarUtils.getLauar(calendar);
                    break;
                case TYPE_SOLAR_SPECIAL:
                    // 月,第几个,星期几
                    String[] sd = festival.getDate().split(",");
                    calendar = Calendar.getInstance(Locale.getDefault());
                    // A "d" value of "5,2,0" means May, second occurrence, weekday 0; adding 1
                    // maps the 0-based weekday onto Calendar's 1-based SUNDAY, so this is the
                    // second Sunday of May.
                    calendar.set(Calendar.MONTH, Integer.parseInt(sd[0]) - 1);
                    calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, Integer.parseInt(sd[1]));
                    calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(sd[2]) + 1);
                    // The first pass places the day in the current year only so that its month-day
                    // text can be passed to DateUtils.getNextYear, which picks the year.
                    int year = DateUtils.getNextYear(new SimpleDateFormat("M-d", Locale.getDefault()).format(calendar.getTime()));
                    calendar.set(Calendar.YEAR, year);
                    // Month and weekday rules are set again after the year change so that the day
                    // of month is recomputed for the chosen year's calendar.
                    calendar.set(Calendar.MONTH, Integer.parseInt(sd[0]) - 1);
                    calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, Integer.parseInt(sd[1]));
                    calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(sd[2]) + 1);
                    dateStr = new SimpleDateFormat("y-M-d", Locale.getDefault()).format(calendar.getTime());
                    dateStr = dateStr + "\n" + lauarUtils.getLauar(calendar);
                    break;
                case TYPE_LUNAR:
                    dateStr = DateUtils.convent(festival.getDate());
                    calendar = DateUtils.getDate(dateStr);
                    dateStr = dateStr + "\n" + lauarUtils.getLauar(calendar);
                    break;
                case TYPE_LUNAR_SPECIAL:
                    // The first part is converted like a plain lunar date, and the second part is
                    // a signed day count added to the resulting calendar; the solar text keeps the
                    // unshifted date, while the lunar text uses the shifted calendar.
                    String[] sst = festival.getDate().split(",");
                    dateStr = DateUtils.convent(sst[0]);
                    calendar = DateUtils.getDate(dateStr);
                    calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(sst[1]));
                    dateStr = dateStr + "\n" + lauarUtils.getLauar(calendar);
                    break;
                case TYPE_SOLAR_TERM:
                    VVCalendar vvCalendar = new VVCalendar();
                    Calendar cc = Calendar.getInstance(Locale.getDefault());
                    // cc is two days before now. A term whose midnight falls after cc stays in
                    // this year, so a term from yesterday is still shown. On the first two days of
                    // January, y is the previous year.
                    cc.add(Calendar.DAY_OF_MONTH, -2);
                    int y = cc.get(Calendar.YEAR);
                    String date2 = vvCalendar.getJieQiDate(y, festival.getName());
                    // Keeps the text before the first double space and removes its first single
                    // space, so that it matches the yyyy-MM-dd pattern parsed below.
                    dateStr = date2.split("  ")[0].replaceFirst(" ", "");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
                    Date date;
                    calendar = Calendar.getInstance(Locale.getDefault());
                    try {
                        date = sdf.parse(dateStr);
                        calendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 今年的节气已过,取下一年
                    if (calendar.before(cc)) {
                        y++;
                        String dd = vvCalendar.getJieQiDate(y, festival.getName());
                        dateStr = dd.split("  ")[0].replaceFirst(" ", "");
                        try {
                            date = sdf.parse(dateStr);
                            calendar.setTime(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // sdf2 drops zero padding, so a month and day of 03-05 become 3-5.
                    dateStr = sdf2.format(calendar.getTime());
                    dateStr = dateStr + "\n" + lauarUtils.getLauar(calendar);
                    break;
            }
            festival.setCalendar(calendar);
            // For 除夕, the lunar line is replaced by "大年夜" and the date is reformatted from the
            // final calendar.
            if (festival.getName().equals("除夕")) {
                dateStr = new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(new Date(calendar.getTimeInMillis())) + "\n大年夜";
            }
            if (showDays) {
                Calendar cc = Calendar.getInstance();
                // Integer division truncates toward zero, so any difference under 24 hours either
                // way gives 0 and shows 今天; a festival 4 hours ahead gives 0, and only one more
                // than a full day past goes negative and shows 刚过.
                long days = (calendar.getTimeInMillis() - cc.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                if (showWeek) {
                    // Reads the weekday from the calendar stored just above at the festival's
                    // computed date.
                    int dayWeek = festival.getCalendar().get(Calendar.DAY_OF_WEEK) - 1;
                    if (days < 0) {
                        festival.setShowName(festival.getName() + "\n" + dateStr + "\n" + weekDays[dayWeek] + "\n刚过");
                    } else if (days == 0) {
                        festival.setShowName(festival.getName() + "\n" + dateStr + "\n" + weekDays[dayWeek] + "\n今天");
                    } else if (days == 1) {
                        festival.setShowName(festival.getName() + "\n" + dateStr + "\n" + weekDays[dayWeek] + "\n明天");
                    } else {
                        festival.setShowName(festival.getName() + "\n" + dateStr + "\n" + weekDays[dayWeek] + "\n还有" + days + "天");
                    }
                } else {
                    if (days < 0) {
                        festival.setShowName("【" + festival.getName() + "】\n" + dateStr + "\n刚过");
                    } else if (days == 0) {
                        festival.setShowName("【" + festival.getName() + "】\n" + dateStr + "\n今天");
                    } else if (days == 1) {
                        festival.setShowName("【" + festival.getName() + "】\n" + dateStr + "\n明天");
                    } else {
                        festival.setShowName("【" + festival.getName() + "】\n" + dateStr + "\n还有" + days + "天");
                    }
                }
            } else {
                festival.setShowName("【" + festival.getName() + "】\n" + dateStr);
            }
        }
        // List.sort exists from API 24; this check sends API 24 itself to Collections.sort, and
        // both branches sort with the same comparator.
        if (Build.VERSION.SDK_INT > 24) {
            arrayList.sort(new ComparatorFestival());
        } else {
            Collections.sort(arrayList, new ComparatorFestival());
        }
        return arrayList;
    }


}
