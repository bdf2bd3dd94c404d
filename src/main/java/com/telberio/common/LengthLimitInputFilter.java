/*
 * Input filter that rejects a whole edit when the resulting text would exceed twice maxLength as
 * counted by getCharLength.
 */
package com.telberio.common;

import android.text.InputFilter;
import android.text.Spanned;

import com.galdarel.zkyutils.utils.ResourceUtils;

/**
 * 输入框输入最大长度限制过滤器
 */
public class LengthLimitInputFilter implements InputFilter {

	private int maxLength;

	public LengthLimitInputFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String destString = dest.toString();
		// The replaced range is removed first, so a replacement is judged by the final text rather
		// than added to the old length.
		destString = destString.substring(0, dstart) + destString.substring(dend);
		String sourceString = source.toString().substring(start, end);
		int length = ResourceUtils.getCharLength(destString) + ResourceUtils.getCharLength(sourceString);
		return length > maxLength * 2 ? "" : source;
	}
}
