/*
 * Static helpers shared by the app's screens: date arithmetic and formatting, birth number
 * checking and parsing, body mass index, distance text, input checks, Android system queries and a
 * two-line list adapter builder. The methods keep no shared state and do not call one another. The
 * list adapters use formatTimestamp, parseDateOrNow and formatDistance. Most parse failures are
 * printed and replaced by a fallback value (current date, null, default text or empty string), but
 * number parsing of non-digit input still throws.
 */
package app.helper;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.SimpleAdapter;

import torbetra.android.healthcard.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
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

public class AppUtils {
	/**
	 * Keeps the year and time of day. The month is zero-based as Calendar.MONTH expects, and the
	 * lenient default calendar rolls an impossible day forward, so day 31 in a 30-day month
	 * becomes the 1st of the next month.
	 */
	public static Date setMonthDay(Date date, int month, int day){
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);		
		return calendar.getTime();
	}
	/**
	 * Counts completed years: the year difference drops by one while this year's birthday is still
	 * ahead. A difference of 24 with a later birth month, or the same month and a later day, gives
	 * 23; a birthday falling today counts as reached.
	 */
	public static int getAge(Date birthDate) {	    
	    Calendar dob = new GregorianCalendar();
	    dob.setTime(birthDate);
	    Calendar today = new GregorianCalendar();
	    
	    int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

	    boolean isLtMonth = dob.get(Calendar.MONTH) > today.get(Calendar.MONTH);
	    boolean isLtDayIfMonthEqual = dob.get(Calendar.MONTH) == today.get(Calendar.MONTH) && dob.get(Calendar.DATE) > today.get(Calendar.DATE);

	    if (isLtMonth || isLtDayIfMonthEqual)
	        age--;

	    return age;
	}
	
	/**
	 * Calculate body mass index
	 * @param heightCm String - body height in centimeters
	 * @param weightKg String - body weight in kilograms
	 * @return string - Body mass index with one postions precision
	 */
	public static String calculateBmi(String heightCm, String weightKg) {
		// Locale.US forces a dot separator. Height 180 and weight 81 give 1.8 m and 81 / 3.24 =
		// 25.0, returned as "25.0". Unparsable input throws from parseDouble before any check
		// runs.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		double heightMeters = Double.parseDouble(heightCm) / 100;
		String index = "<Nenastaveno>";		
		double bodyMass = Double.parseDouble(weightKg);

		// zero height or weight keeps the default text
		if (heightMeters == 0 || bodyMass == 0) {
			return index;
		}

		double bmi = bodyMass / (heightMeters*heightMeters);
		try {
			index = df.format(bmi);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return index;
	}
	
	/**
	 * Years, then months, then days are added, and each step clamps the day to the month's length,
	 * so one month after the 31st lands on the last day of a shorter month; negative values
	 * subtract.
	 */
	public static Date addToDate(Date date, int years, int months, int days){
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, years);
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DATE, days);		
		return calendar.getTime();
	}		
	public static boolean isValidEmail(String text){
		Pattern pattern = Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");
		// matches() takes the whole text, so surrounding characters cause a rejection. "+" and "%"
		// before the "@" and top-level domains of more than four letters are accepted.
		return pattern.matcher(text).matches();
	}
	public static String generateUuid(){
		return UUID.randomUUID().toString();		
	}
	/**
	 * Each row becomes a map with the keys list_title and list_caption, which bind to the view ids
	 * of the same names in the dualline layout.
	 */
	public static SimpleAdapter createTwoLineAdapter(Context context, String[] labelArray, String[] detailArray){
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();		
		// Loops to the longer array's length; past the end of the shorter array its line stays
		// empty.
		for(int i = 0; i < Math.max(labelArray.length, detailArray.length); i++){
			Map<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put("list_title", i < labelArray.length ? labelArray[i] : "");
			tmpMap.put("list_caption", i < detailArray.length ? detailArray[i] : "");
			dataList.add(tmpMap);
		}		
		return new SimpleAdapter(context, dataList ,
				R.layout.dualline, new String[] {"list_title", "list_caption"},
				new int[] {R.id.list_title, R.id.list_caption});
	}
	public static String formatDate(Date date, String template){
		SimpleDateFormat dateFormat = new SimpleDateFormat(template, Locale.getDefault());
		String result = "";  
        
		if(date != null){
			result = dateFormat.format(date);
		}        
        
		return result;
	}
	/**
	 * The month digits (positions 2–3) must fall in 1–12, 21–32, 51–62 or 71–82, and the day
	 * digits (4–5) in 1–31. Input shorter than nine characters is rejected; non-digits in those
	 * positions throw NumberFormatException.
	 */
	public static boolean isValidBirthNumber(String birthNumber){
		int len = birthNumber.length();
		if (len< 9){
			return false;
		}		
		int day = Integer.parseInt(birthNumber.substring(4, 6));
		int month = Integer.parseInt(birthNumber.substring(2, 4));
		if (month< 1){
			return false;
		}
		if (month> 82){
			return false;
		}
		if (month> 12 && month< 21){
			return false;
		}
		if (month> 32 && month< 51){
			return false;
		}
		if (month> 62 && month< 71){
			return false;
		}
		if (day< 1 || day> 31){
			return false;
		}
		
		// Only ten-character input is checksummed: digits at even indices minus those at odd
		// indices must be divisible by 11. This holds exactly when the whole number is divisible
		// by 11, since 10 ≡ −1 mod 11. Longer input skips the check.
		if (birthNumber.length()==10){
			int evenSum = 0;
			int oddSum = 0;
			for (int i = 0; i<birthNumber.length(); i+=2){
				evenSum +=Integer.parseInt(birthNumber.substring(i, i+1));
			}
			for (int i = 1; i<birthNumber.length(); i+=2){
				oddSum+=Integer.parseInt(birthNumber.substring(i, i+1));
			}
			int diff = evenSum-oddSum;
			if (diff % 11 != 0){
				return false;
			}
		}
		
		return true;
	}
	public static Date parseBirthNumber(String birthNumber){
		String day = birthNumber.substring(4,6);		
		int len = birthNumber.length();
		// Nine-character input, or a leading pair above 53, gets the prefix 19; otherwise it gets
		// 20. So "85…" gives 1985, and a ten-character "05…" gives 2005.
		String yearAdd = len == 9 || Integer.parseInt(birthNumber.substring(0,2)) > 53 ? "19" : "20";		
		String year = yearAdd + birthNumber.substring(0, 2);
		int month = Integer.parseInt(birthNumber.substring(2, 4));		
		if (month>12){
			// remove the offset added to the month in the birth number
			if (month<=32){
				month=month-20;
			}
			// These tests see the value already reduced above, so nothing is reduced twice: 55
			// becomes 5 here and 75 becomes 5 in the next test.
			if (month>32 && month<=62){
				month=month-50;
			}
			if (month>62 && month<=82){
				month=month-70;
			}
			else if (month>82){
				month=0;
			}
		}		
		String monthText = month < 10 ? "0" + month : Integer.toString(month);
		String resultString = year + monthText + day;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		// Stays the current time if the built yyyyMMdd text fails to parse.
		Date birthDate = new Date();
		try {
			birthDate = dateFormat.parse(resultString);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		
		return birthDate;
	}
	
	/**
	 * Below 1000 the metres are rounded ("850 m"); from 1000 up, kilometres are shown with one
	 * decimal in the device locale, so 1530 gives "1.5 km". 999.6 gives "1000 m", because the test
	 * uses the unrounded value.
	 */
	public static String formatDistance(float dist){		
		String distance;
		if(dist < 1000){
			distance = Math.round(dist) + " m";
		}
		else{
			distance = new DecimalFormat("#.0").format(dist/1000) + " km";
		}
		return distance;
	}
	/**
	 * Only the first two characters count. A value above the current year's last two digits goes
	 * to the 1900s, otherwise to the 2000s: with a current year ending in 24, "30" gives "1930"
	 * and "24" gives "2024". Null or empty input gives "".
	 */
	public static String expandTwoDigitYear(String yy){
		
		if(yy != null && !yy.equals("")){
			String year = yy.substring(0, 2);
			Calendar c = Calendar.getInstance();
			if(Integer.parseInt(year) > Integer.parseInt(Integer.toString(c.get(Calendar.YEAR)).substring(2)))
				return "19" + year;
			
			return "20" + year;
		}
		return "";
	}
	
	/**
	 * True only for text that fits an int. Decimals, spaces, out-of-range values and null all make
	 * parseInt throw, which returns false.
	 */
	public static boolean isNumeric(String string) {
		try {
			Integer.parseInt(string);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	/**
	 * Checks network connection availability
	 * @param context Context
	 * @return boolean - true on success
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true at the first network reporting CONNECTED.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}			
	
		return false;
	}
	
	/**
	 * Tests whether a service is running or not
	 * @param context Context
	 * @param cls Class - service class to look for
	 * @return boolean
	 */
	public static boolean isServiceRunning(Context context, Class<? extends Service> cls) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares fully qualified class names against every running service the system reports.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (cls.getName().equals(info.service.getClassName())) {
				isRunning = true;
				break;
			}
		}	
		
		return isRunning;
	}
	/**
	 * Tests whether SIM card is detected and has correct state 
	 * @param context Context
	 * @return boolean
	 */
	public static boolean isSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY ? true : false;	
	}	
	/**
	 * Read raw resource file
	 * @param resId int - raw resource id
	 * @param context Context 
	 * @param encoding String
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public static String readRawText(int resId, Context context, String encoding) throws UnsupportedEncodingException {
	    AssetManager.AssetInputStream is = (AssetManager.AssetInputStream) context.getResources().openRawResource(resId);
	    ByteArrayOutputStream bs = new ByteArrayOutputStream();

	    int i;
	    try {
	        while ((i = is.read()) != -1) {
	            bs.write(i);
	        }
	        is.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    // An empty encoding uses the platform default charset, and an unknown one throws
	    // UnsupportedEncodingException to the caller. If an IOException occurs, the bytes read so
	    // far are still decoded.
	    String text = encoding.equals("") ? bs.toString() : bs.toString(encoding);	 
	    
	    return text.trim();
	}
	/**
	 * Parses date using custom format
	 * @param textDate String
	 * @param pattern String 
	 * @return Date
	 */
	public static Date parseDateOrNow(String textDate, String pattern){
		// A parse failure yields the current time rather than null.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		Date date;
		try {
			date = dateFormat.parse(textDate);
			
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}		
		
		return date;
	}
	
	public static Date parseDateOrNull(String textDate, String pattern){
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		Date date = null;
		try {
			// Empty text and unparsable text both give null.
			date = textDate.equals("") ? null : dateFormat.parse(textDate);
		} catch (ParseException e) {
			e.printStackTrace();			
		}		
		
		return date;
	}
	
	public static String formatTimestamp(String timestamp, String pattern){
		// The text is read as a double and truncated to epoch milliseconds, so "1500.9" becomes
		// 1500 ms.
		double timestampDouble = Double.parseDouble(timestamp);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis((long)timestampDouble);	
		DateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
		return formatter.format(calendar.getTime());
	}
}
