package org.vv.vo;

/**
 * One of the user's own days: the date text shown, its id, the month and day, whether the date is
 * solar (公历) or lunar (农历), and its text.
 */
public class MyDay {

	//显示的日期
	private String showDate;
	//日期对应的id
	private String id;
	//是否公历日期，否则为农历
	private boolean sunDay;
	//月份
	private int month;
	//日期
	private int day;
	//文字
	private String txt;
	/**
	 * showDate is not set by the constructor. It stays null until this is called.
	 */
	public  void setShowDate(String s){
		showDate=s;
	}
	public String getShowDate() {
		return showDate;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSunDay() {
		return sunDay;
	}

	public void setSunDay(boolean sunDay) {
		this.sunDay = sunDay;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	/**
	 * Fills every field except showDate.
	 */
	public MyDay(String id,boolean sunDay,int month,int day,String txt){
		this.id=id;
		this.sunDay=sunDay;
		this.month=month;
		this.day=day;
		this.txt=txt;
	}
}
