/*
 * A data holder with public fields only and no behaviour; every value is set and read by the code
 * that uses it.
 */
package com.torvivio.android.simple.base;

import java.util.LinkedList;

/**
 * One row of a list or menu: what the list adapters and pages read and set.
 */
public class ListItem {
	/**
	 * String fields stay null until they are set, so readers must handle null.
	 */
	public String title, code, name, subtitle, layoutType, type, extra, kind, value, detail, tag, text1, text2, text3, subTitle, groupCode, actionId, action, childGridName, marketType, typeText, firstText, secondText, thirdText, fourthText, text, groupTag, subTitle2, typeValue, prefix, pageType, idText, codeText, nameText, priceText, sortText, changeText, codeName;
	/**
	 * Int fields default to 0, which is what callers see for any colour, width, size or column
	 * position left unset.
	 */
	public int textSize, index, iconRes, titleColor, titleWidth, minHeight, key, subtitleWidth, codeWidth, extraWidth, bgColor, rightDraw, subtitleColor, backgroundColor, icon, textColor, iconId, codeColor, extraColor, color1, col1X, foreColor, left, fontSize, backColor, arrowRes, color2, color3, col2X, col3X, extraSize, col4X, bgRes, detailColor, detailWidth, bgColor2, col5X, subFontSize, width, col1Width, tint, textIndent, firstColor, secondColor, thirdColor, fourthColor, firstWidth, secondWidth, thirdWidth, fourthWidth, valueColor, height, paddingLeft, backgroundRes, textSize2, strokeColor, parentIndex, rfwidth, lw, position, subColor, col2Width, col3Width, offsetX, altBgColor, valueWidth, color, rowHeight;
	/**
	 * All of these start false, so a new row is collapsed and has no children until code says
	 * otherwise.
	 */
	public boolean expanded, hasChildren, expandable, hasSubItems, isSelectStyle;
	/**
	 * Both lists start null rather than empty; a list must be assigned before items are added.
	 */
	public LinkedList subItems, children;
}
