/*
 * Static text helpers for a contacts-style UI. They wrap the first match of a search key in green
 * font tags and turn the result into Spanned text with Html.fromHtml, and they format a
 * millisecond count as hh:mm:ss. They also strip fixed prefixes from phone numbers, replace [emoN]
 * tokens with drawable images, convert full-width characters to half-width, join a list into a
 * JSON array string, and copy the app database file into the files directory. The methods share no
 * mutable state; the only shared data is the read-only keypad letter table used by search type 7.
 */
package com.ixvonia.rjt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final String TAG = "StringUtil";

	/**
	 * Letter groups of keypad digits 2 through 9, indexed by digit minus 2, in both cases so a
	 * bracketed group matches either case.
	 */
	static final String[] array = {
			"ABCabc","DEFdef","GHIghi","JKLjkl","MNOmno","PQRSpqrs","TUVtuv", 
			"WXYZwxyz"
	};

	/**
	 * Builds a highlighted snippet of body around searchWord, which is used as a regular
	 * expression inside a capture group. Bodies of 20 characters or fewer, and any body on the
	 * first call, are highlighted whole.
	 */
	public static Spanned getSearchBodyFormat(String body,String searchWord,boolean isFirstTime) {
		Spanned html = null;
		if (body.length() > 20 && !isFirstTime) {
			int index = body.indexOf(searchWord);
			// A match in the first 10 characters, or no match (index -1), keeps the first 20
			// characters and appends an ellipsis.
			if (index <= 10) {
				body = body.substring(0, 20);
				body = body + "....";
				body = body.replaceFirst("(" + searchWord + ")",
						"<font color=#5db43b>$1</font>");
				html = Html.fromHtml(body);
			} else if (body.length() - index >= 10) {
				body = body.substring(index - 10, index + 10);
				body = "...." + body;
				body = body + ".....";
				body = body.replaceFirst("(" + searchWord + ")",
						"<font color=#5db43b>$1</font>");
				html = Html.fromHtml(body);
			} else {
				// The match lies within the last 10 characters, so keep the last 20 characters.
				body = body.substring(body.length() - 20);
				body = "....." + body;
				body = body.replaceFirst("(" + searchWord + ")",
						"<font color=#5db43b>$1</font>");
				html = Html.fromHtml(body);
			}
		} else {
			body = body.replaceFirst("(" + searchWord + ")",
					"<font color=#5db43b>$1</font>");
			html = Html.fromHtml(body);
		}

		return html;
	}
	/**
	 * Splits milliseconds into hours, minutes and seconds by integer division; e.g. 3,725,000 ms
	 * gives 1, 2 and 5, returned as 01:02:05. A null argument throws on unboxing.
	 */
	public static String calculatTime(Long milliSecondTime){
		long hour=milliSecondTime/(60*60*1000);
		long minute=(milliSecondTime-(hour*60*60*1000))/(60*1000);
		long seconds=(milliSecondTime-(hour*60*60*1000)-(minute*60*1000))/(1000);
		if(seconds>=60){
			long temp = seconds/60;
			minute = minute + temp;
			seconds = seconds%60;
		}
		if(minute>=60){
			long temp = minute/60;
			hour = hour + temp;
			minute = minute%60;
		}
		
		String sh = null;
		String sm = null;
		String ss = null;
		// Values below 10 are zero-padded to two digits, and hours of 100 or more print in full.
		if(hour<10){
			sh = "0"+String.valueOf(hour);
		}else{
			sh = String.valueOf(hour);
		}
		if(minute<10){
			sm = "0"+String.valueOf(minute);
		}else{
			sm = String.valueOf(minute);
		}
		if(seconds<10){
			ss = "0"+String.valueOf(seconds);
		}else{
			ss = String.valueOf(seconds);
		}
		return sh+":"+sm+":"+ss;
	}
	/**
	 * Highlights the part of a contact entry that matched the search key, with the rule chosen by
	 * searchType. It returns null for unlisted types, for types 2 to 6 when the key is not found,
	 * and for types 2 to 4 when a caught exception stops the build.
	 */
	public static Spanned formatHtml( String phone,
			String name, String key, String py, final int searchType) {

		Spanned htmlName = null;
		StringBuffer sbf = null;
		switch (searchType) {
		case 0:
		case 8:
		case 9:
			// Each star in the key is rebuilt as an escaped regex star so it matches a literal
			// star; e.g. "12*3" becomes 12\*3, and "*" (which splits to an empty array) becomes
			// \*.
			if(key.contains("*")){
				String []s =key.split("\\*");
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<s.length;i++){
					LogUtil.d(TAG, "arrays[i]="+s[i]);
				}
	
				// split drops trailing empty pieces, so a single piece means the star came after
				// it. The last of several pieces gets a star back only when the key ends with '*'.
				if(s.length==0){
					sb.append("\\*");
				}else if(s.length==1){
					sb.append(s[0] +"\\*");
				}else{
					for(int i=0;i<s.length;i++){
						if(i!=s.length-1){
							sb.append(s[i] +"\\*");
						}else{
							sb.append(s[i]);
							if(key.endsWith("*")){
								sb.append("\\*");
							}
						}
					}
				}
				
				phone = phone.replaceFirst("(" +sb.toString()+")",
					"<font color=#5db43b>$1</font>");
				htmlName = Html.fromHtml(phone);
			}else{
				phone = phone.replaceFirst("(" +key+")",
					"<font color=#5db43b>$1</font>");
			htmlName = Html.fromHtml(phone);
		}
			break;
		// Finds the upper-cased key in phone, then walks name and bolds each character that
		// matches, in order, the characters of phone at that span; e.g. phone "ZS", name
		// "ZhangSan", key "zs" bolds Z and S.
		case 2:
		case 3:
			int index = phone.indexOf(key.toUpperCase());
			if (index!=-1) {
				try{
				String newString = phone.substring(index, key.length() + index);
				char[] newCharArray = newString.toCharArray();
				char[] oldCharArray = name.toCharArray();
				int j = 0;
				sbf = new StringBuffer();
				for (int i = 0; i < name.length(); i++) {
					if (j < newCharArray.length
							&& oldCharArray[i] == newCharArray[j]) {
						j++;
						sbf.append("<b><font color=#5db43b>"
								+ oldCharArray[i] + "</font></b>");
					} else {
						sbf.append(oldCharArray[i]);
					}
				}
				htmlName = Html.fromHtml(sbf.toString());
				}catch(Exception e){
				}
			}
			
			break;
		// Case-insensitive match. It bolds key.length() consecutive characters of name starting at
		// the offset found in phone; e.g. index1 2 and a 3-letter key bold name[2] to name[4].
		case 4:
			int index1 = phone.toUpperCase().indexOf(
					key.toUpperCase());
			LogUtil.d(TAG, "index="+index1);
			if (index1 != -1) {
				try{
				String newString = phone.substring(index1, key.length() + index1);
				char[] newCharArray = newString.toCharArray();
				char[] oldCharArray = name.toCharArray();
				int j = 0;
				sbf = new StringBuffer();
				for (int i = 0; i < name.length(); i++) {
					if (index1 == i && j < newCharArray.length) {
						index1++;
						j++;
						sbf.append("<b><font color=#5db43b>"
								+ oldCharArray[i] + "</font></b>");
					} else {
						sbf.append(oldCharArray[i]);
					}
				}
				htmlName = Html.fromHtml(sbf.toString());
				}catch(Exception e){
					
				}
			}
			break;
		// Finds key in py, then takes the characters of phone at that offset and matches them in
		// order against name, as types 2 and 3 do. This branch has no try, so exceptions reach the
		// caller.
		case 5:
		case 6:
			int index2 = py.indexOf(key);
			if (index2 != -1) {

				String newString = phone.substring(index2, key.length()
						+ index2);
				char[] newCharArray = newString.toCharArray();
				char[] oldCharArray = name.toCharArray();
				int j = 0;
				sbf = new StringBuffer();
				for (int i = 0; i < name.length(); i++) {
					if (j < newCharArray.length
							&& oldCharArray[i] == newCharArray[j]) {
						j++;
						sbf.append("<b><font color=#5db43b>"
								+ oldCharArray[i] + "</font></b>");
					} else {
						sbf.append(oldCharArray[i]);
					}
				}
				htmlName = Html.fromHtml(sbf.toString());
			}
			break;
		case 7:
			// keypad digits '2'..'9' map to their letter groups
			StringBuffer regxString = new StringBuffer();
			try{
			for(int i = 0 ; i<key.length() ; i++)
			{
				// Subtracting 50 ('2') maps '2' to "ABCabc" and '9' to "WXYZwxyz". Any other
				// character stands for itself.
				char c = key.charAt(i);
				regxString.append(c >= '2' && c <= '9' ? "[" + array[c - 50] + "]" : Pattern.quote(String.valueOf(c)));
			}
			}catch(Exception e){
				
			}
			// Wraps the character classes in one group so replaceFirst can wrap the first match;
			// e.g. key "23" gives ([ABCabc][DEFdef]).
			String replace = "(" + regxString + ")";
			phone = phone.replaceFirst(replace,
					"<b><font color=#5db43b>$1</font></b>");
			htmlName = Html.fromHtml(phone);
			break;
		default:
			break;
		}
		return htmlName;
	}

	/**
	 * 
	 * 格式化号码
	 * 
	 */

	public static String getStandardFormatPhoneNumber(String phone) {

		String numberTag1 = "+86";
		String numberTag2 = "17951";
		String numberTag3 = "12520";
		// Each prefix is removed at most once and only when the number starts with it, in this
		// order; e.g. "+8617951123" becomes "17951123" and then "123".
		if (phone.startsWith(numberTag1)) {
			phone = phone.replaceFirst("\\+86", "");
		}
		if (phone.startsWith(numberTag2)) {
			phone = phone.replaceFirst("17951", "");
		}
		if (phone.startsWith(numberTag3)) {
			phone = phone.replaceFirst("12520", "");
		}
		return phone;

	}

	/**
	 * For each [emoN] token, looks up a drawable named after the token without brackets (e.g.
	 * [emo12] becomes emo12) and sets an ImageSpan over the token. Offsets come from source, which
	 * has the same indexes as the spannable copy.
	 */
	public static SpannableString getEmoContent(Context context, CharSequence source) {


		SpannableString spannableString = new SpannableString(source);

		String regexEmotion = "\\[emo\\d+]+";

		Pattern patternEmotion = Pattern.compile(regexEmotion);

		Matcher matcherEmotion = patternEmotion.matcher(source);

		while (matcherEmotion.find()) {
			String emotionKey = matcherEmotion.group();
			int start = matcherEmotion.start();
			int end = matcherEmotion.end();

			emotionKey = emotionKey.replace("[", "").replace("]", "");

			int resId = context.getResources().getIdentifier(emotionKey,
					"drawable", context.getPackageName());
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resId);

			// Each pass copies the text together with the spans already set, so images from
			// earlier matches are kept.
			SpannableString temps = new SpannableString(spannableString);

			ImageSpan imageSpan = new ImageSpan(context, bitmap,
					ImageSpan.ALIGN_BOTTOM);
			temps.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannableString = temps;
		}

		return spannableString;
	}



	/**
	 * Maps the full-width space (12288) to an ASCII space and shifts 65281 to 65374 down by 65248
	 * into ASCII 33 to 126; e.g. full-width 'A' (65313) becomes 65.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}if (c[i]> 65280&& c[i]< 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Serialises each element with fastjson and adds a comma after it; the final comma is then
	 * overwritten by ']'. A null or empty list gives "[]".
	 */
	public static String list2json(List<?> list) {

		StringBuilder json = new StringBuilder();
		json.append("[");
		if (list != null && list.size() > 0) {
			for (Object obj : list) {

				json.append(JSON.toJSON(obj));
				json.append(",");
			}
			json.setCharAt(json.length() - 1, ']');
		}else{
			json.append("]");
		}
		return json.toString();
	}


	/**
	 * Copies rjt.db byte for byte in 1 KB chunks into the files directory, replacing any earlier
	 * copy there. A failure is only printed.
	 */
	public static void copyDataBase(Context context) {
		try {
			File dbFile = context.getDatabasePath("rjt.db");
			FileInputStream mInput = new FileInputStream(dbFile);
			OutputStream mOutput = new FileOutputStream(context.getFilesDir()+"/rjt.db");
			byte[] mBuffer = new byte[1024];
			int mLength;
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
			mOutput.close();
			mInput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
