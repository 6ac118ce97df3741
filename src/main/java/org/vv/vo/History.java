package org.vv.vo;

/**
 * One "today in history" entry: its type (事件, 出生, 逝世 ...), the year text and what happened.
 */
public class History {

    private String type;
    /**
     * Kept as the given text, and nothing here checks that it is a number.
     */
    private String year;
    private String info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
