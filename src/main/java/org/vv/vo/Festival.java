/*
 * Serializable record for one festival. It holds the fields read from its XML entry (id, name,
 * date rule, image, message file and type) and the fields worked out later: showName, the next
 * date as a Calendar, and whether it has greeting messages. The six-argument constructor sets only
 * the XML fields. The other three stay null or false until their setters run.
 */
package org.vv.vo;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One festival of festivalCalendar.xml (or catelog_1.xml): its rule, its image and message file,
 * and the next date and display text that FestivalCalendar works out for it.
 */
public class Festival implements Serializable {

    private String id;
    private String name;
    //日期规则，依类型而定
    private String date;
    private String imgName;
    /**
     * The message file name that is passed on as ContentActivity's dataFile extra.
     */
    private String dataFile;
    //公历、公历特殊、农历、农历特殊、节气
    private String type;
    //显示的文字
    private String showName;
    //下一次的日期
    private Calendar calendar;
    //是否有祝福短信
    private boolean smsFestival;

    /**
     * Leaves every field null and smsFestival false, ready to be filled through the setters.
     */
    public Festival() {
    }

    public Festival(String id, String name, String date, String imgName, String dataFile, String type) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.imgName = imgName;
        this.dataFile = dataFile;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getDataFile() {
        return dataFile;
    }

    public void setDataFile(String dataFile) {
        this.dataFile = dataFile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Keeps the given Calendar object itself, not a copy, so any later change to that object also
     * shows through getCalendar.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public boolean isSmsFestival() {
        return smsFestival;
    }

    public void setSmsFestival(boolean smsFestival) {
        this.smsFestival = smsFestival;
    }
}
