package com.ixvonia.rjt.util;

import com.ixvonia.rjt.db.bean.ContactBase;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于联系人排序和搜索：南昌 -> 全拼nanchang、简拼nc、按键数字62624264、62
 */
public class ToPinYin {
	private static final ToPinYin instance = new ToPinYin();
	/**
	 * Shared by all calls and set up once in the static block below.
	 */
	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	/** 字母a-z在拨号键盘上的数字 */
	private static final String KEYS = "22233344455566677778889999";

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so every pinyin stays within a-z and converEnToNumber can map it.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static ToPinYin getInstance() {
		return instance;
	}

	/** 一个字的拼音，不是汉字时返回该字符本身 */
	private static String pinyinOf(char c) {
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings takes only its first.
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			LogUtil.e("ToPinYin", e.toString());
		}
		// Characters that are not Chinese, or have no reading, are returned unchanged.
		return String.valueOf(c);
	}

	/** 第一个字的拼音 */
	public String getPinYinForFirstStr(String name) {
		// An empty name gives an empty string; a null name throws.
		return name.length() == 0 ? "" : pinyinOf(name.charAt(0));
	}

	/** 每个字拼音的首字母，大写 */
	public static String converterToAllFirstSpellsUppercase(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			// One letter per character, e.g. 南昌 gives NC. A space keeps its place as a space.
			sb.append(pinyinOf(c).charAt(0));
		}
		return sb.toString().toUpperCase();
	}

	/** 全拼，每个汉字的拼音首字母大写，汉字拼音之间以"-"分隔 */
	public static String converterToPingYingHeadUppercase(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String py = pinyinOf(c);
			// A reading longer than one letter gets a capital and a "-" before it, e.g. 南昌 gives
			// Nan-Chang. A single letter, digit or one-letter reading such as a is appended as it
			// is.
			if (py.length() > 1) {
				if (sb.length() > 0) {
					sb.append('-');
				}
				sb.append(Character.toUpperCase(py.charAt(0))).append(py.substring(1));
			} else {
				sb.append(py);
			}
		}
		return sb.toString();
	}

	/** 字母转换成拨号键盘上的数字，其余字符不变 */
	public static String converEnToNumber(String input) {
		StringBuilder sb = new StringBuilder();
		for (char c : input.toLowerCase().toCharArray()) {
			// Only a-z are mapped; digits and other characters pass through, e.g. nc1 gives 621.
			sb.append(c >= 'a' && c <= 'z' ? KEYS.charAt(c - 'a') : c);
		}
		return sb.toString();
	}

	/** 按真名或别名重新设置联系人的排序和搜索字段 */
	public void setContactName(ContactBase cb, boolean useRealName) {
		String name = useRealName ? cb.getRealName() : cb.getAliasName();
		// Upper-case pinyin of the first character, e.g. 南昌 gives NAN.
		cb.setSurName(getPinYinForFirstStr(name).toUpperCase());
		cb.setLastNamePy(converterToAllFirstSpellsUppercase(name));
		// The dashes are removed, e.g. Nan-Chang becomes NanChang.
		cb.setNamePy(converterToPingYingHeadUppercase(name).replace("-", ""));
		// Reads back the pinyin set just above, so these two lines must stay after it. The input
		// is lowercased first, so NC gives 62.
		cb.setLastNameToNumber(converEnToNumber(cb.getLastNamePy()));
		cb.setNameToNumber(converEnToNumber(cb.getNamePy()).replace("-", ""));
	}
}
