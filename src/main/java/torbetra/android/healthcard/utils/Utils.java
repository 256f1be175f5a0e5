/*
 * Static helpers with no shared state: reading streams and raw resources into text, checking
 * device state (network, SIM, running services), building a two-line list adapter, date
 * arithmetic, parsing and formatting, BMI and distance text, and reading a digit identifier. In
 * that identifier, digits 0–1 hold a two-digit year, 2–3 a month field that may carry an offset of
 * 20, 50 or 70, and 4–5 the day. validateIdent checks the ranges that getDateFromIdent and
 * getSexCodeFromIdent later read.
 */
package torbetra.android.healthcard.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.SimpleAdapter;

import torbetra.android.healthcard.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {
	
	/**
	 * The private constructor stops instantiation, so every member is reached statically.
	 */
	private Utils(){
		
	}
	
	public static String convertFromStreamToString(InputStream is)
			throws IOException {

		// The stream is decoded with the platform default charset and is not closed here, so the
		// caller still owns it.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		
		String line = null;
		while ((line = in.readLine()) != null) {
			// readLine drops line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab".
			sb.append(line);
		}
		
		return sb.toString();
	}
	
	public static boolean isOnline(Context ctx) {
		ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Any network in the CONNECTED state is enough to return true; a null array counts as
		// offline.
		NetworkInfo[] netInfo = mgr.getAllNetworkInfo();

		if (netInfo != null) {
			for (int i = 0; i < netInfo.length; i++) {
				if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isSimReady(Context ctx) {
		TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		
		return telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
	
	public static String createUUID(){
		 return UUID.randomUUID().toString();
	}
	
	public static boolean isServiceRunning(Context context, Class<? extends Service> clazz) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Services are matched by fully qualified class name, across all running services the
		// manager reports.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (clazz.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	public static SimpleAdapter fillMaps(Context context, String[] first, String[] second) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		
		// Uses the shorter length, so arrays of different sizes do not index past the shorter one.
		int count = Math.min(first.length, second.length);
		
		for (int i = 0; i < count; i++) {

			Map<String, String> datum = new HashMap<String, String>();
			datum.put("list_title", first[i]);
			datum.put("list_caption", second[i]);
			data.add(datum);
		}
		
		// Each map's "list_title" and "list_caption" keys are bound, in order, to the two
		// TextViews of R.layout.dualline.
		return new SimpleAdapter(context, data,
				R.layout.dualline, new String[] { "list_title", "list_caption" },
				new int[] { R.id.list_title, R.id.list_caption });
	}
	
	public static String getYearFromIdent(final String ident){

		if(ident == null || ident.equals("")){
			return "";
		}
		
		// The identifier needs at least two leading digits, or substring and parseInt throw.
		String yearShort = ident.substring(0, 2);
		
		Calendar c = Calendar.getInstance();
		
		String year;
		
		// The year is pivoted on the current year's last two digits: if that is 24, "30" becomes
		// 1930 and "15" becomes 2015.
		if(Integer.parseInt(yearShort) > Integer.parseInt((Integer.toString(c.get(Calendar.YEAR))).substring(2))){
			year = "19" + yearShort;
		}
		else{
			year = "20" + yearShort;
		}
		
		return year;
	}
	
	public static String formatDateTime(Date date, String format) 
	{
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
		
		// A null date gives an empty string rather than an exception.
		if(date == null)
		{
			return "";
		}

		return formatter.format(date);
	}
	
	public static Date calculateDate(Date date, int addYear, int addMonth, int addDay)
	{
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(date);
		// Years, then months, then days are added in that order, so month-end clamping happens
		// before the day shift. From 31 January, one month gives the end of February, and one day
		// then gives 1 March.
		c.add(Calendar.YEAR, addYear);
		c.add(Calendar.MONTH, addMonth);
		c.add(Calendar.DAY_OF_MONTH, addDay);

		return c.getTime();
	}
	
	public static Date adjustDate(Date date, int month, int day)
	{
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(date);
		// The month is zero-based as in Calendar (0 is January). With the default lenient
		// calendar, a day past the month's end rolls into the next month.
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);

		return c.getTime();
	}
	
	public static String calculateBmi(String height, String weight){
		
		DecimalFormat df = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));
		
		// Height is taken in centimetres and weight in kilograms: 180 and 81 give 81 / (1.8 × 1.8)
		// = 25.0.
		double h = Double.parseDouble(height) / 100;
		double w = Double.parseDouble(weight);
		
		String bmi = "<Nenastaveno>";
		
		// A zero height or weight returns the placeholder text instead of dividing by zero.
		if(h == 0 || w == 0) 
		{
			return bmi;
		}
		
		try 
		{
			bmi = df.format(w / (h * h));
		} 
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return bmi;
	}
	
	public static Date getDateFromIdent(String ident){
		Date date = null;
		String day = ident.substring(4,6);		
		// A 9-character identifier always maps to 19xx. Otherwise a prefix above 53 gives 19xx and
		// any other gives 20xx, so "8555151234" gives year 1985.
		String year = (ident.length() == 9 || Integer.parseInt(ident.substring(0, 2)) > 53 ? "19" : "20") + ident.substring(0, 2);
		int monthNumber = Integer.parseInt(ident.substring(2,4));
		
		if(monthNumber > 12)
		{
			// The offset is removed from the month field: 55 and 75 both become 5, 25 becomes 5,
			// and values above 82 become 0.
			if(monthNumber > 32 && monthNumber <= 62)
			{
				monthNumber -= 50;
			}
			else if(monthNumber <= 32)
			{
				monthNumber -= 20;
			}
			else if(monthNumber > 62 && monthNumber <= 82)
			{
				monthNumber -= 70;
			}
			else
			{
				monthNumber = 0;
			}
		}
		
		String month = monthNumber < 10 ? "0" + Integer.toString(monthNumber) : Integer.toString(monthNumber);
		
		String stringDate = year + month + day ;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		
		try {
			// "8555151234" yields the string 19850515 here. If parsing fails, the current time is
			// returned instead of null.
			date = dateFormat.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}

		return date;
	}
	
	public static int calculateAge(Date birthDate) { 
        Calendar birth = new GregorianCalendar(); 
        birth.setTime(birthDate); 

        Calendar now = new GregorianCalendar(); 

        int adjust = 0; 

        int year = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR); 

        // One year is subtracted when this year's birthday is still ahead. For a birth on 20 May,
        // on 10 May the year difference of 24 gives an age of 23.
        if (birth.get(Calendar.MONTH) > now.get(Calendar.MONTH)) { 
            adjust = 1;
        } 

        if (birth.get(Calendar.MONTH) == now.get(Calendar.MONTH) 
                        && birth.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH)) { 
            adjust = 1;
        } 

        return year - adjust; 
	} 
	
	public static String getSexCodeFromIdent(String ident){
		String sexCode;
		
		int sexNumber = Integer.parseInt(ident.substring(2,4));
		
		// Month fields 33–62 give "F"; every other value, including 51–62's neighbours above 62,
		// gives "M".
		if(sexNumber > 32 && sexNumber <= 62){
			sexCode = "F";
		}else{
			sexCode = "M";
		}
		
		return sexCode;		
	}
	
	public static String timeStampToDate(String timestamp_str, String format){		
		double timestamp = Double.parseDouble(timestamp_str);				
		Calendar calendar = Calendar.getInstance();
		// The text is parsed as a double and truncated to whole milliseconds since the epoch.
		calendar.setTimeInMillis((long)timestamp);	
		SimpleDateFormat date_format = new SimpleDateFormat(format,Locale.getDefault());		
		return date_format.format(calendar.getTime());		
	}
	
	public static Date stringToDate(String date, String format) 
	{
		Date d;
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		
		try 
		{
			d = dateFormat.parse(date);
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
			// On a parse failure the current time is returned, so callers cannot tell bad input
			// from "now".
			d = new Date(); 
		}
		return d;
	}
	
	public static Date stringToDateNullable(String date, String format) 
	{
		Date d = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
		
		try {
			// An empty string gives null without parsing; unparseable text also leaves null.
			if(!date.equals(""))
			{
				d = dateFormat.parse(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	public static String getFormatedDistance(float distance) {

		String format;

		if (distance < 1000) {
			// Below 1000 the value is rounded to whole metres, so 999.6 prints "1000 m". From 1000
			// upward, one decimal of kilometres is shown, so 1234 prints "1.2 km".
			format = Math.round(distance) + " m";
		} else {
			format = new DecimalFormat("#.0").format(distance / 1000) + " km";
		}

		return format;
	}
	
	public static String readTextFromResource(int resourceId, Context context, String isoCode) throws UnsupportedEncodingException
	{
		InputStream in;
		AssetManager.AssetInputStream ais;
		int b;
		ByteArrayOutputStream bios = new ByteArrayOutputStream();

		in = context.getResources().openRawResource(resourceId);
		// The cast assumes the raw resource opens as an AssetInputStream, which holds for
		// uncompressed raw resources.
		ais = (AssetManager.AssetInputStream) in;

		try 
		{
			b = ais.read();
			while (b != -1) 
			{
				bios.write(b);
				b = ais.read();
			}
			ais.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// An empty isoCode decodes with the platform default charset. Otherwise the name must be a
		// known charset, or UnsupportedEncodingException is thrown.
		return isoCode.equals("") ? bios.toString().trim() : bios.toString(isoCode).trim();
	}
	
	public static boolean isNumber(String number)
	{
		try
		{
			// Only values within int range pass, so "2147483648", null and decimals all give
			// false.
			Integer.parseInt(number);
			return true;
		}
		catch(Exception e)
		{
		}
		
		return false;
	}
	
	public static boolean checkEmail(String email) 
	{ 
		// The whole text must match, with a dot before the domain suffix; as in AppUtils.isValidEmail,
		// "+" and "%" before the "@" and suffixes of more than four letters are accepted.
		if (!Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}").matcher(email).matches()) 
		{ 
			return false;
		} 

		return true; 
	} 
	
	public static boolean validateIdent(final String ident){
		
		// Ten-character identifiers get the checksum below; nine-character ones are checked only
		// for month and day ranges.
		if(ident.length() < 9){
			return false;
		}		
		
		final int day = Integer.parseInt(ident.substring(4, 6));
		final int month = Integer.parseInt(ident.substring(2, 4));
		
		// The accepted month fields are 1–12, 21–32, 51–62 and 71–82, matching the offsets
		// getDateFromIdent removes.
		if(month < 1){
			return false;
		}
		if(month > 82){
			return false;
		}
		if(month > 12 && month < 21){
			return false;
		}
		if(month > 32 && month < 51){
			return false;
		}
		if(month > 62 && month < 71){
			return false;
		}
		// The day is only range-checked, so 31 passes for any month.
		if(day < 1 || day > 31){
			return false;
		}
		
		if(ident.length() == 10){
			int sum1 = 0;
			
			for(int i = 0; i < ident.length(); i+=2){
				sum1 = sum1 + Integer.parseInt(ident.substring(i, i+1));
			}
			
			int sum2 = 0;
			
			for(int i = 1; i < ident.length(); i+=2){
				sum2 = sum2 + Integer.parseInt(ident.substring(i, i+1));
			}
			
			// The digit sum at even positions minus the digit sum at odd positions must be a
			// multiple of 11. For digits 1,0,0,0,0,0,0,0,0,1 this is 1 − 1 = 0, which passes.
			if((sum1 - sum2) % 11 != 0){
				return false;
			}
		}
		
		return true;
	}
}
