/*
 * Maps osirase rows to Osirase objects for BaseDao: read copies all forty-six columns of the
 * current cursor row into a new object, values builds the forty-five columns without _id for
 * insert and update. The column names here must match those created in DatabaseOpenHelper; two
 * differ from the Java names, hidukefrom/hiduketo and sortno.
 */
package info.androidx.lovelycalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Reads and writes the repeating events (table osirase).
 */
public class OsiraseDao extends BaseDao<Osirase> {

	public OsiraseDao(Context context) {
		super(context, "osirase");
	}

	@Override
	Osirase read(Cursor c) {
		Osirase e = new Osirase();
		// lng keeps a NULL _id as null; every str call turns NULL text into "", so text fields are
		// never null after a read.
		e.setRowid(lng(c, "_id"));
		e.setTitle(str(c, "title"));
		e.setContent(str(c, "content"));
		// Lowercase column names map to the camel-case setters, e.g. hidukefrom to setHidukeFrom.
		e.setHidukeFrom(str(c, "hidukefrom"));
		e.setHidukeTo(str(c, "hiduketo"));
		e.setJikanFrom(str(c, "jikanfrom"));
		e.setJikanTo(str(c, "jikanto"));
		e.setSun(str(c, "sun"));
		e.setMon(str(c, "mon"));
		e.setTue(str(c, "tue"));
		e.setWed(str(c, "wed"));
		e.setThu(str(c, "thu"));
		e.setFri(str(c, "fri"));
		e.setSat(str(c, "sat"));
		// sortno is read with getInt directly, not through str or lng, so no null check is made.
		e.setSort(c.getInt(c.getColumnIndexOrThrow("sortno")));
		e.setIcon(str(c, "icon"));
		e.setFilepath(str(c, "filepath"));
		e.setBtday(str(c, "btday"));
		e.setBtyear(str(c, "btyear"));
		e.setShiteibi(str(c, "shiteibi"));
		e.setGetumatu(str(c, "getumatu"));
		e.setWeekkbn(str(c, "weekkbn"));
		e.setWeek1(str(c, "week1"));
		e.setWeek2(str(c, "week2"));
		e.setWeek3(str(c, "week3"));
		e.setWeek4(str(c, "week4"));
		e.setWeek5(str(c, "week5"));
		e.setWeek6(str(c, "week6"));
		// The lettered columns are read in the same a, b, c order as they are declared.
		e.setAlarma(str(c, "alarma"));
		e.setAlarmb(str(c, "alarmb"));
		e.setAlarmc(str(c, "alarmc"));
		e.setJikana(str(c, "jikana"));
		e.setJikanb(str(c, "jikanb"));
		e.setJikanc(str(c, "jikanc"));
		e.setDaya(str(c, "daya"));
		e.setDayb(str(c, "dayb"));
		e.setDayc(str(c, "dayc"));
		e.setEata(str(c, "eata"));
		e.setEatb(str(c, "eatb"));
		e.setEatc(str(c, "eatc"));
		e.setDays(str(c, "days"));
		e.setTuki(str(c, "tuki"));
		e.setPriority(str(c, "priority"));
		e.setKakusyu(str(c, "kakusyu"));
		e.setNitigoto(str(c, "nitigoto"));
		e.setNitigoto2(str(c, "nitigoto2"));
		return e;
	}

	@Override
	ContentValues values(Osirase e) {
		// Each key must match an osirase column; an unknown key makes the insert or update throw,
		// and the caller sees the exception.
		ContentValues v = new ContentValues();
		v.put("title", e.getTitle());
		v.put("content", e.getContent());
		v.put("hidukefrom", e.getHidukeFrom());
		v.put("hiduketo", e.getHidukeTo());
		v.put("jikanfrom", e.getJikanFrom());
		v.put("jikanto", e.getJikanTo());
		v.put("sun", e.getSun());
		v.put("mon", e.getMon());
		v.put("tue", e.getTue());
		v.put("wed", e.getWed());
		v.put("thu", e.getThu());
		v.put("fri", e.getFri());
		v.put("sat", e.getSat());
		// The int sort is written under sortno, the column read back in read.
		v.put("sortno", e.getSort());
		v.put("icon", e.getIcon());
		v.put("filepath", e.getFilepath());
		v.put("btday", e.getBtday());
		v.put("btyear", e.getBtyear());
		v.put("shiteibi", e.getShiteibi());
		v.put("getumatu", e.getGetumatu());
		v.put("weekkbn", e.getWeekkbn());
		v.put("week1", e.getWeek1());
		v.put("week2", e.getWeek2());
		v.put("week3", e.getWeek3());
		v.put("week4", e.getWeek4());
		v.put("week5", e.getWeek5());
		v.put("week6", e.getWeek6());
		v.put("alarma", e.getAlarma());
		v.put("alarmb", e.getAlarmb());
		v.put("alarmc", e.getAlarmc());
		v.put("jikana", e.getJikana());
		v.put("jikanb", e.getJikanb());
		v.put("jikanc", e.getJikanc());
		v.put("daya", e.getDaya());
		v.put("dayb", e.getDayb());
		v.put("dayc", e.getDayc());
		v.put("eata", e.getEata());
		v.put("eatb", e.getEatb());
		v.put("eatc", e.getEatc());
		v.put("days", e.getDays());
		v.put("tuki", e.getTuki());
		v.put("priority", e.getPriority());
		v.put("kakusyu", e.getKakusyu());
		v.put("nitigoto", e.getNitigoto());
		// nitigoto2 is the last column of the table; _id is never put here.
		v.put("nitigoto2", e.getNitigoto2());
		return v;
	}
}
