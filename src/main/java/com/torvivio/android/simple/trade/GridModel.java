/*
 * Builds form screens from an INI layout description. addTableGroup gets a section name, either
 * given or chosen from the function id, and loadGroups loads that section into sectionMap and
 * reads its per-field input settings. parseGroups then turns the section's row string into arrays
 * of GridRow, and addControl turns each cell into a view inside one horizontal LinearLayout per
 * row. Each control is tagged with its config tag, and getViewText, setViewText and clearInputs
 * later find it by that tag. All state is static and shared: iniMap holds the parsed file, and the
 * current section plus its input-type, digits, clear and password tables belong to the last
 * loadGroups call, so loading must come before building controls.
 */
package com.torvivio.android.simple.trade;

import android.graphics.Color;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.IniParser;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class GridModel {

    /**
     * Text size in sp, since the one-argument TextView.setTextSize uses sp. It applies to the
     * labels, text fields, date text, widget spinner text and generic buttons built by addControl;
     * footer buttons use page.controller.columnX instead.
     */
    public static int textSize = 18;

    /**
     * Page recorded by the latest addTableGroup call. The layoutver branch of addControl attaches
     * nested controls to this page rather than to its own page argument, so it must be set before
     * a layoutver cell is built.
     */
    private static BasePage page;

    /**
     * Parsed INI file, looked up by upper-cased section name, each section being a key/value Map.
     * loadIniFile fills it and getSection reads it, loading it lazily while it is empty.
     */
    private static Map iniMap = new HashMap();

    /**
     * Section currently in use, set by loadGroups. getConfigValue reads every layout, input-type,
     * filter, clear and password value from it, so all of them follow the most recent loadGroups
     * call.
     */
    private static Map sectionMap = new HashMap();

    /**
     * Maps an edit field's tag to the Integer built by parseInputType. loadInputConfig fills it
     * and applyInputConfig applies it; a stored -1 means plain text.
     */
    private static Map inputTypes = new HashMap();

    /**
     * Maps an edit field's tag to its allowed-character string from getFilter; an empty string
     * means no DigitsKeyListener is installed.
     */
    private static Map digitsFilters = new HashMap();

    /**
     * Tags whose views clearInputs blanks; loadInputConfig replaces the list from the section's
     * _inputtype_clear value.
     */
    private static LinkedList clearKeys = new LinkedList();

    /**
     * Tags of edit fields that applyInputConfig masks with PasswordTransformationMethod;
     * loadInputConfig replaces the list from the section's _inputtype_showpwd value.
     */
    private static LinkedList passwordKeys = new LinkedList();

    /**
     * Creates one row container as wide as the page, with centred content and a height that wraps
     * its children. position picks the padding: 1 (first row) adds top padding from
     * isFeatureBlocked(15), and 2 (last row) uses isFeatureBlocked(15) instead of
     * isFeatureBlocked(5) at the bottom. 0 marks a middle row. A rowBgId of 0 or less leaves the
     * background unset.
     */
    public static LinearLayout createRowLayout(int rowBgId, int position, BasePage page,
                                               AppController appController) {
        LinearLayout linearLayout = new LinearLayout(page.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(page.getPageWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);

        if (rowBgId > 0)
            linearLayout.setBackgroundResource(rowBgId);
        // Each padding passes a raw amount through appController.isFeatureBlocked and uses the int
        // it returns as the pixel padding; left and right always use the value for 20.
        int paddingLeft = appController.isFeatureBlocked(20);
        int paddingTop = appController.isFeatureBlocked(position == 1 ? 15 : 0);
        int paddingRight = appController.isFeatureBlocked(20);
        // 10 + 5 gives 15 for the last row and other rows get 5. addTableGroup later zeroes top
        // and bottom padding on position 2 rows, so this bottom value is overwritten there.
        int paddingBottom = appController.isFeatureBlocked(position == 2 ? 10 + 5 : 5);

        linearLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // When config.left is 1602, the solid colour replaces any background resource set above,
        // because setBackgroundColor swaps the background drawable.
        if (AppController.config.left == 1602)
            linearLayout.setBackgroundColor(Color.rgb(34, 34, 34));

        return linearLayout;
    }

    /**
     * Returns the text of the view carrying tag, searching view and its descendants with
     * findViewWithTag, which compares tags with equals. An empty tag, a null root, an unmatched
     * tag or a control of another kind all give "", never null.
     */
    public static String getViewText(View view, String tag) {
        if (DataUtils.isNullOrEmpty(tag))
            return "";
        if (view == null)
            return "";

        View findView = view.findViewWithTag(tag);

        String text = "";
        if (findView != null) {
            // EditText is tested before TextView because it is a TextView subclass. CheckBox and
            // Button are TextViews too, so they yield their label rather than any checked state. A
            // Spinner yields its selected item cast to String, which matches the String adapter
            // setViewText installs.
            if (findView instanceof EditText)
                text = ((EditText) findView).getText().toString();
            else if (findView instanceof TextView)
                text = ((TextView) findView).getText().toString();
            else if (findView instanceof Spinner)
                text = (String) ((Spinner) findView).getSelectedItem();

        }
        // A null selected item, as from a spinner with no entries, also comes back as "".
        if (DataUtils.isNullOrEmpty(text))
            text = "";
        return text;
    }

    /**
     * Returns the digit set for tag only when the field's input-type code contains the character
     * 4, reading key tzt_<tag>_fileter from the current section. For example, tag price with code
     * 64 reads TZT_PRICE_FILETER through getConfigValue. Any other code, or a missing key, gives
     * "".
     */
    private static String getFilter(String tag, String inputtype) {
        String filter = "";
        if (inputtype == null || inputtype.length() <= 0)
            return filter;

        if (inputtype.indexOf("4") >= 0) {
            filter = getConfigValue(new StringBuilder("tzt_").append(tag).append("_fileter").toString());
        }

        if (filter == null)
            filter = "";
        return filter;
    }

    /*
	 * 清空文本输入框
	 */
    public static void clearInputs(View view) {
        // Blanks each control under view whose tag is in clearKeys, the list from the last
        // loadInputConfig. It goes through setViewText, so listed spinners get an empty adapter;
        // blank tags are skipped.
        if (view != null && (clearKeys != null && clearKeys.size() > 0))
            for (int i = 0; i < clearKeys.size(); i++) {
                String tag = (String) clearKeys.get(i);
                if (tag == null || tag.length() <= 0)
                    continue;
                setViewText(view, tag, "");
            }
    }

    /**
     * getFieldValue, setFieldValue, setValue and setFieldText are plain aliases of getViewText and
     * setViewText, with the same null and empty handling.
     */
    public static String getFieldValue(View view, String tag) {
        return getViewText(view, tag);
    }

    public static void setFieldValue(View view, String tag, String text) {
        setViewText(view, tag, text);
    }

    public static void setValue(View view, String tag, String text) {
        setViewText(view, tag, text);
    }

    public static void setFieldText(View view, String tag, String text) {
        setViewText(view, tag, text);
    }

    /*
	 * 更新组件的文本
	 */
    public static void setViewText(View view, String tag, String text) {
        // An empty tag or a null root makes the call a no-op, and a null text is written as "" so
        // setText never receives null.
        if (DataUtils.isNullOrEmpty(tag))
            return;
        if (view == null)
            return;
        if (DataUtils.isNullOrEmpty(text))
            text = "";

        // Only the first view with a matching tag is updated, so with duplicate tags in one layout
        // the later controls stay untouched.
        View v = view.findViewWithTag(tag);
        if (v != null) {
            if (v instanceof EditText)
                ((EditText) v).setText(text);
            else if (v instanceof TextView)
                ((TextView) v).setText(text);
            else if (v instanceof Spinner || v instanceof tztSpinner) {
                // A spinner's content is replaced, not selected. A new adapter holds text as its
                // only item, or no items when text is empty, and earlier entries are discarded.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(view.getContext(),
                        android.R.layout.simple_spinner_item);
                if (text.length() > 0)
                    arrayAdapter.add(text);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (v instanceof Spinner)
                    ((Spinner) v).setAdapter(arrayAdapter);
                else
                    ((tztSpinner) v).setAdapter(arrayAdapter);
            }

        }
    }

    /*
	 * 加载输入字符类型
	 */
    private static void applyInputConfig(EditText editText) {
        // Looks up the field's tag, the price column of its cell, in the tables loadInputConfig
        // filled, so only tags listed in the current section's _inputtype value get special
        // handling. A tag with no entry, or with entry -1, gets TYPE_CLASS_TEXT.
        if (editText == null)
            return;

        String tag = (String) editText.getTag();

        if (tag == null || tag.length() <= 0)
            return;

        // 根据不同的输入字符类型
        int inputType;
        if (inputTypes != null && inputTypes.containsKey(tag))
            inputType = (Integer) inputTypes.get(tag);
        else
            inputType = -1;

        if (inputType == -1)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else
            editText.setInputType(inputType);

        String digits = "";
        if (digitsFilters != null && digitsFilters.containsKey(tag))
            digits = (String) digitsFilters.get(tag);

        // TextView.setKeyListener takes its input type from the listener, so a configured digit
        // set replaces the input type chosen just above.
        if (digits != null && digits.length() > 0)
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));

        // Applied last; the password transformation only changes how characters are shown and
        // leaves the key listener and input type in place.
        if (passwordKeys != null && passwordKeys.indexOf(tag) >= 0)
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /*
        * 创建ui组件
        */
    public static void addControl(BasePage page, LinearLayout parentLayout, String type,
                                  String code, String price, int count, int index) {
        // Builds one control of the kind named by type and appends it to parentLayout. code
        // supplies the label, hint or drawable name, price becomes the view tag, count is the
        // width and index the height in pixels, with 0 meaning size by content. An unknown type
        // adds nothing, a null code is shown as five spaces and a null price becomes an empty tag.
        if (type == null || type.length() <= 0)
            return;
        if (code == null)
            code = "     ";
        if (price == null)
            price = "";

        if (parentLayout == null)
            return;
        // A zero height becomes WRAP_CONTENT (-2) in a horizontal parent and MATCH_PARENT (-1) in
        // a vertical one. After this step index is that negative constant rather than 0, and the
        // LayoutParams below receive it.
        if (index == 0) {
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL)
                index = LinearLayout.LayoutParams.WRAP_CONTENT;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL)
                index = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Example: count 120 and index 0 in a horizontal row give width 120 and height
        // WRAP_CONTENT. A count of 0 gives a WRAP_CONTENT width, which the weight below then
        // stretches.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                count == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : count,
                index == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : index);

        if (type.equals("labletext")) {
            // index is 0 or less when the config gave 0, now a layout constant, or a negative
            // value, so such labels get the fixed height returned by isFeatureBlocked(45).
            if (index <= 0) {
                index = page.controller.isFeatureBlocked(45);
                params.height = index;
            }
            TextView textView = new TextView(parentLayout.getContext());

            // In a horizontal row, each control without a configured width gets weight 1, so all
            // such controls share the leftover width equally; the vertical test does the same for
            // height.
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setText(code);
            // This tag is how getViewText, setViewText and clearInputs reach the control later.
            textView.setTag(price);
            textView.setSingleLine();
            // labletext differs from textview only in left alignment, single-line text and its
            // index <= 0 height rule.
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(textSize);
            parentLayout.addView(textView);
        } else if (type.equals("textview")) {
            // Unlike labletext, only an index of exactly 0 gets the fixed isFeatureBlocked(45)
            // height here.
            if (index == 0) {
                index = page.controller.isFeatureBlocked(45);
                params.height = index;
            }
            TextView textView = new TextView(parentLayout.getContext());
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setText(code);
            textView.setTag(price);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(textSize);
            parentLayout.addView(textView);
        } else if (type.equals("edittext")) {
            tztEditText mEditText = new tztEditText(parentLayout.getContext(), page);
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mEditText.setLayoutParams(params);
            mEditText.setTextSize(textSize);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEditText.setHint(code);
            // The tag must be set before applyInputConfig, which uses it to find this field's
            // input type, digits filter and password masking; the field shows code as a hint, not
            // as text.
            mEditText.setTag(price);
            mEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Uses the tables from the last loadInputConfig, so the section must already be
            // loaded; a tag with no entry falls back to plain text.
            applyInputConfig(mEditText);
            if (AppController.config.left == 1600
                    || AppController.config.left == 1602)
                mEditText.setBackgroundResource(DataUtils.getDrawableId(parentLayout.getContext(), "tztedittextbg"));

            // Every edit field built here is also kept in the shared AppController.editTexts
            // vector, which is created on first use; this method only ever adds to it.
            if (AppController.editTexts == null)
                AppController.editTexts = new Vector<tztEditText>();

            AppController.editTexts.add(mEditText);
            parentLayout.addView(mEditText);

        } else if (type.equals("spinner")) {
            // The spinner starts with no adapter; setViewText later fills it with a single-item
            // adapter, finding it by its tag.
            tztSpinner mSpinner = new tztSpinner(parentLayout.getContext());
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            mSpinner.setLayoutParams(params);
            mSpinner.setTag(price);
            parentLayout.addView(mSpinner);

        } else if (type.equals("checkbox")) {
            // Unlike the text controls, the checkbox keeps its default text size.
            CheckBox mCheckBox = new CheckBox(parentLayout.getContext());
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            mCheckBox.setLayoutParams(params);
            mCheckBox.setText(code);
            mCheckBox.setTag(price);
            mCheckBox.setGravity(Gravity.CENTER);
            parentLayout.addView(mCheckBox);
        } else if (type.equals("textdate")) {
            // A centred single-line TextView with no fixed height, unlike textview and labletext.
            TextView mTextView = new TextView(parentLayout.getContext());
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            mTextView.setLayoutParams(params);
            mTextView.setText(code);
            mTextView.setTag(price);
            mTextView.setSingleLine();
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(textSize);
            parentLayout.addView(mTextView);
        } else if (type.equals("widgetspinner")) {
            // Looks like a spinner but is a TextView on the tzt_querystock_srk background, and
            // follows the same height rule as labletext.
            if (index <= 0) {
                index = page.controller.isFeatureBlocked(45);
                params.height = index;
            }
            TextView mTextView = new TextView(parentLayout.getContext());

            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;

            mTextView.setBackgroundResource(DataUtils.getDrawableId(parentLayout.getContext(), "tzt_querystock_srk"));
            mTextView.setLayoutParams(params);
            mTextView.setHint(code);
            // The text colour is set to the hint colours, so text that setViewText writes later
            // appears in the same colour as the hint.
            mTextView.setTextColor(mTextView.getHintTextColors());
            mTextView.setTag(price);
            mTextView.setSingleLine();
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(textSize);
            parentLayout.addView(mTextView);
        } else if (type.equals("button")) {
            Button mButton = new Button(parentLayout.getContext());
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            // Generic buttons always use the tzt_tradebtnbg drawable and get no click listener
            // here, unlike footer buttons.
            mButton.setBackgroundResource(DataUtils.getDrawableId(parentLayout.getContext(), "tzt_tradebtnbg"));
            mButton.setLayoutParams(params);
            mButton.setText(code);
            mButton.setTag(price);
            mButton.setSingleLine();
            mButton.setGravity(Gravity.CENTER);
            mButton.setTextSize(textSize);
            parentLayout.addView(mButton);
        } else if (type.equals("imageview")) {
            ImageView mImageView = new ImageView(parentLayout.getContext());
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            // For image cells, code is a drawable name resolved by DataUtils.getDrawableId; an
            // empty code leaves the image unset.
            if (!DataUtils.isNullOrEmpty(code))
                mImageView.setImageResource(DataUtils.getDrawableId(parentLayout.getContext(), code));
            mImageView.setLayoutParams(params);
            mImageView.setTag(price);
            parentLayout.addView(mImageView);
        } else if (type.equals("imagebutton")) {
            ImageButton mImageButton = new ImageButton(parentLayout.getContext());
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            // Here the drawable becomes the button's background rather than its image.
            if (!DataUtils.isNullOrEmpty(code))
                mImageButton.setBackgroundResource(DataUtils.getDrawableId(parentLayout.getContext(), code));
            mImageButton.setLayoutParams(params);
            mImageButton.setTag(price);
            parentLayout.addView(mImageButton);
        } else if (type.equals("layoutver")) {
            // Builds a vertical column whose rows come from another layout string: code is a key
            // in the current section, parsed by parseGroups like a top-level group. Each parsed
            // row becomes a horizontal LinearLayout of controls built recursively. The weight
            // depends on count alone, whatever the parent's orientation.
            if (count == 0)
                params.weight = 1.0f;

            LinearLayout mLinearLayout = new LinearLayout(page.getContext());
            mLinearLayout.setLayoutParams(params);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);

            // A local list keeps the nested rows apart from the caller's list, which addTableGroup
            // is still iterating.
            LinkedList myList = new LinkedList();
            myList.clear();
            parseGroups(code, myList);

            for (int i = 0; i < myList.size(); i++) {
                GridRow[] items = (GridRow[]) myList.get(i);
                if (items == null)
                    continue;

                LinearLayout myLinearLayout = new LinearLayout(mLinearLayout.getContext());
                // Each nested row reuses the column's LayoutParams object, so all rows share the
                // same width, height and weight values.
                myLinearLayout.setLayoutParams(params);
                myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Same i * 1000 id scheme that addTableGroup uses for top-level rows.
                myLinearLayout.setId(i * 1000);
                for (int j = 0; j < items.length; j++) {
                    GridRow myRow = items[j];
                    if (myRow == null)
                        continue;
                    // 子控件挂在最近一次 addTableGroup 记下的页面上
                    addControl(GridModel.page, myLinearLayout, myRow.name, myRow.code,
                            myRow.price, myRow.count, myRow.index);
                }
                mLinearLayout.addView(myLinearLayout);
            }
            myList.clear();

            parentLayout.addView(mLinearLayout);
        } else if (type.equals("linearlayout")) {
            // An empty container tagged with price so it can be found by tag; code is not used for
            // this type.
            if (parentLayout.getOrientation() == LinearLayout.HORIZONTAL
                    && count == 0)
                params.weight = 1.0f;
            else if (parentLayout.getOrientation() == LinearLayout.VERTICAL
                    && index == 0)
                params.weight = 1.0f;
            params.gravity = Gravity.CENTER;

            LinearLayout mLinearLayout = new LinearLayout(page.getContext());
            mLinearLayout.setLayoutParams(params);
            mLinearLayout.setTag(price);

            parentLayout.addView(mLinearLayout);
        }
    }

    /**
     * Adds a toolbar row of buttons below the form. The list comes from
     * AppController.getIniConfig().getString(code, count), parsed by DataUtils.parseNestedTable
     * into entries whose first field is the label and second the tag and id. Nothing is added for
     * a null page, an empty code or an empty table.
     */
    public static void addFooterButtons(BasePage page, String code, int count) {
        if (page == null || code == null || code.length() <= 0)
            return;

        String src = AppController.getIniConfig().getString(code, count);

        String[][] dixs = DataUtils.parseNestedTable(src);

        if (dixs == null || dixs.length <= 0)
            return;

        // Position 2 gives the footer padding from createRowLayout. The explicit LayoutParams
        // restate the page width, and the tag tzttradetoolbarlayout lets findViewWithTag reach
        // this row.
        LinearLayout layout = createRowLayout(DataUtils.getDrawableId(page.getContext(), "tzt_tablegroupcellfooter"), 2, page, page.controller);
        layout.setLayoutParams(new LinearLayout.LayoutParams(page.getPageWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setTag("tzttradetoolbarlayout");

        for (int i = 0; i < dixs.length; i++) {
            String[] items = dixs[i];
            // Entries with fewer than two fields are skipped, so they get neither a button nor a
            // slot.
            if (items == null || items.length < 2)
                continue;

            String key = items[0];
            if (DataUtils.isNullOrEmpty(key))
                key = "";

            // Each button has weight 1 and width MATCH_PARENT in a horizontal row, so all buttons
            // get equal width, with height from isFeatureBlocked(45). Every button but the last
            // gets a right margin from isFeatureBlocked(5), so gaps appear only between buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, page.controller.isFeatureBlocked(45));
            params.weight = 1.0f;
            if (i != dixs.length - 1)
                params.rightMargin = page.controller.isFeatureBlocked(5);

            Button mButton = new Button(layout.getContext());
            mButton.setLayoutParams(params);
            mButton.setText(key);
            mButton.setTextSize(page.controller.columnX);
            mButton.setGravity(Gravity.CENTER);
            // The labels 买入, 卖出 and 确定 select the tzt_tradebtnbg_buy, _sell and _confirm
            // drawables, and any other label gets tzt_tradebtnbg. For 确定, config.left 1602 also
            // makes the text white.
            if (key.equals("买入")) {
                mButton.setBackgroundResource(DataUtils.getDrawableId(layout.getContext(), "tzt_tradebtnbg_buy"));
            } else if (key.equals("卖出")) {
                mButton.setBackgroundResource(DataUtils.getDrawableId(layout.getContext(), "tzt_tradebtnbg_sell"));
            } else if (key.equals("确定")) {
                mButton.setBackgroundResource(DataUtils.getDrawableId(layout.getContext(), "tzt_tradebtnbg_confirm"));
                if (AppController.config.left == 1602)
                    mButton.setTextColor(Color.WHITE);
            } else
                mButton.setBackgroundResource(DataUtils.getDrawableId(layout.getContext(), "tzt_tradebtnbg"));


            // An empty label still produces a button, hidden with INVISIBLE so it keeps its share
            // of the row width and the other buttons keep their positions.
            if (DataUtils.isNullOrEmpty(key))
                mButton.setVisibility(Button.INVISIBLE);

            // A missing tag defaults to "0" and the id is parsed from the tag with
            // DataUtils.parseIntSafe; each button gets its own TagClickListener built with the
            // page.
            String tag = items[1];
            if (DataUtils.isNullOrEmpty(tag))
                tag = "0";

            mButton.setTag(tag);
            mButton.setId(DataUtils.parseIntSafe(tag));
            mButton.setOnClickListener(new TagClickListener(page));

            layout.addView(mButton);
        }
        // With config.left 1602, a spacer of page bounds width and isFeatureBlocked(6) height goes
        // onto the page before the toolbar. Otherwise the toolbar's own top padding becomes
        // isFeatureBlocked(5). Either way the toolbar is added last.
        if (AppController.config.left == 1602) {
            LinearLayout spaceLayout = new LinearLayout(page.getContext());
            spaceLayout.setLayoutParams(new LinearLayout.LayoutParams(page.getBoundsWidth(), page.controller.isFeatureBlocked(6)));
            page.addView(spaceLayout);
        } else
            layout.setPadding(layout.getPaddingLeft(), page.controller.isFeatureBlocked(5), layout.getPaddingRight(), layout.getPaddingBottom());
        page.addView(layout);
    }

    /**
     * Builds the main form on page: resolveConfigName loads the section and fills myList with rows
     * of GridRow, and each row becomes a horizontal LinearLayout added to page in order. A null
     * page or a functionId of 0 or less returns without change, even when txtCfg names a section.
     */
    public static void addTableGroup(BasePage page, String txtCfg, int functionId, AppController appController) {
        if (page == null)
            return;
        if (functionId <= 0)
            return;

        // Set before any control is built, because layoutver cells read GridModel.page rather than
        // a page argument.
        GridModel.page = page;

        LinkedList myList = new LinkedList();
        myList.clear();
        resolveConfigName(txtCfg, functionId, myList);

        if (myList == null || myList.size() <= 0)
            return;

        for (int i = 0; i < myList.size(); i++) {
            GridRow[] items = (GridRow[]) myList.get(i);

            if (items == null)
                continue;
            int rowBgId;
            int position;
            // The first row uses the header cell with position 1. The last row uses the footer
            // cell for function ids 1987, 1978 and 4602 and the centre cell otherwise, both with
            // position 2. Rows in between use the centre cell with position 0. A single-row group
            // takes the first branch and is drawn as a header.
            if (i == 0) {
                rowBgId = DataUtils.getDrawableId(page.getContext(), "tzt_tablegroupcellheader");
                position = 1;
            } else
                if ((functionId == 1987
                        || functionId == 1978
                        || functionId == 4602)
                        && i == myList.size() - 1) {
                    rowBgId = DataUtils.getDrawableId(page.getContext(), "tzt_tablegroupcellfooter");
                    position = 2;
                } else if (i == myList.size() - 1) {
                    rowBgId = DataUtils.getDrawableId(page.getContext(), "tzt_tablegroupcellcenter");
                    position = 2;
                } else {
                    rowBgId = DataUtils.getDrawableId(page.getContext(), "tzt_tablegroupcellcenter");
                    position = 0;
                }

            LinearLayout linearLayout = createRowLayout(rowBgId, position, page, appController);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Row ids are i * 1000, so a three-row form gets 0, 1000 and 2000.
            linearLayout.setId(i * 1000);

            // Last rows lose the top and bottom padding createRowLayout gave them and keep only
            // the side padding.
            if (position == 2)
                linearLayout.setPadding(linearLayout.getPaddingLeft(), 0, linearLayout.getPaddingRight(), 0);

            for (int j = 0; j < items.length; j++) {
                GridRow myRow = items[j];
                if (myRow == null)
                    continue;
                addControl(page, linearLayout, myRow.name, myRow.code, myRow.price,
                        myRow.count, myRow.index);
            }
            page.addView(linearLayout);

        }
        // The row arrays are not needed once the views exist.
        myList.clear();

    }

    // 未指定配置名时按功能号取默认配置名
    public static void resolveConfigName(String txtCfg, int functionId,
                                         LinkedList rows) {

        // An explicit txtCfg is used as the section name unchanged. Ids not listed, and 4259 and
        // 4359 which map to "", leave txtCfg empty, so loadGroups is skipped and rows is left as
        // it was.
        if (DataUtils.isNullOrEmpty(txtCfg)) {
            txtCfg = "";
            switch (functionId) {
                case 2001:
                    txtCfg = "tzttrade_hqdl";
                    break;
                case 2119:
                    txtCfg = "tzttradefund_sgsh";
                    break;

                case 2502:
                    txtCfg = "tzttradefund_shengou";
                    break;
                case 2501:
                    txtCfg = "tzttradefund_rengou";
                    break;
                case 2504:
                    txtCfg = "tzttradefundin_rengou";
                    break;
                case 2505:
                    txtCfg = "tzttradefundin_shengou";
                    break;
                case 2503:
                    txtCfg = "tzttradefund_shuhui";
                    break;
                case 2506:
                    txtCfg = "tzttradefundin_shuhui";
                    break;
                case 2514:
                    txtCfg = "tzttradefund_jingzhi";
                    break;
                case 2517:
                    txtCfg = "tzttradefund_zhuanhuan";
                    break;
                case 2516:
                    txtCfg = "tzttradefund_fenhong";
                    break;
                // Several ids share one section; for example 2527 and 2537 both reach
                // tzttradefund_kaihu by falling through to one assignment.
                case 2527:
                case 2537:
                    txtCfg = "tzttradefund_kaihu";
                    break;
                case 2608:
                    txtCfg = "tzttradefund_yijianxiadan_shengou";
                    break;
                case 2615:
                    txtCfg = "tzttradefund_yijianxiadan_shuoming";
                    break;
                case 2604:
                    txtCfg = "tzttradefunddingtoukaihu";
                    break;
                case 2605:
                    txtCfg = "tzttradefunddingtouxiugai";
                    break;
                case 2606:
                    txtCfg = "tzttradefunddingtoucancel";
                    break;
                case 2130:
                    txtCfg = "tzttrade_banksctransfer_bank2sc";
                    break;
                case 2131:
                    txtCfg = "tzttrade_banksctransfer_sc2bank";
                    break;
                case 2133:
                    txtCfg = "tzttrade_banksctransfer_bankbalance";
                    break;
                case 2135:
                    txtCfg = "tzttrade_banksctransfermore_bank2sc";
                    break;
                case 2136:
                    txtCfg = "tzttrade_banksctransfermore_sc2bank";
                    break;
                case 2138:
                    txtCfg = "tzttrade_banksctransfermore_bankbalance";
                    break;
                case 2140:
                    txtCfg = "tzttrade_banksctransfermore_zj2zj";
                    break;
                case 2148:
                    txtCfg = "tzttrade_userinfo_modify";
                    break;
                case 2621:
                    txtCfg = "tzttrade_gl_lof_hebincaifen";
                    break;
                case 2651:
                    txtCfg = "tzttrade_gl_huobi_rengou";
                    break;
                case 2652:
                    txtCfg = "tzttrade_gl_huobi_shengou";
                    break;
                case 2653:
                    txtCfg = "tzttrade_gl_huobi_shuhui";
                    break;
                case 14015:
                    txtCfg = "tzttrade_etf_shuhui";
                    break;
                case 14014:
                    txtCfg = "tzttrade_etf_shengou";
                    break;
                case 4016:
                    txtCfg = "tzttraderzrq_banksctransfer_bank2sc";
                    break;
                case 4017:
                    txtCfg = "tzttraderzrq_banksctransfer_sc2bank";
                    break;
                case 4021:
                    txtCfg = "tzttraderzrq_banksctransfer_bankbalance";
                    break;
                case 4064:
                    txtCfg = "tzttradezrt_zxrzrq_rzbuy";
                    break;
                case 4065:
                    txtCfg = "tzttradezrt_zxrzrq_rqsell";
                    break;
                case 4066:
                    txtCfg = "tzttradezrt_zxrzrq_mqhk";
                    break;
                case 4067:
                    txtCfg = "tzttradezrt_zxrzrq_mqhq";
                    break;
                case 4068:
                    txtCfg = "tzttradezrt_zxrzrq_zjhk";
                    break;
                case 4069:
                    txtCfg = "tzttradezrt_zxrzrq_zjhq";
                    break;
                case 4024:
                    txtCfg = "tzttraderzrq_zhijiehuankuan";
                    break;
                case 4026:
                    txtCfg = "tzttraderzrq_danbaohuazhuan";
                    break;

                case 12350:
                    txtCfg = "tzttraderzrq_zqcj";
                    break;
                case 4091:
                    txtCfg = "tzttraderzrq_xingushengou";
                    break;
                case 12318:
                    txtCfg = "tzttrade_xingushengou";
                    break;
                case 4086:
                    txtCfg = "tzttraderzrq_zxtcsb";
                    break;

                case 4082:
                    txtCfg = "tzttradezrt_zrq_yysq";
                    break;
                case 4083:
                    txtCfg = "tzttradezrt_zrq_flcx";
                    break;

                case 20010:
                    txtCfg = "tzttradefund_otc_shengou";
                    break;
                case 20011:
                    txtCfg = "tzttradefund_otc_rengou";
                    break;
                case 20012:
                    txtCfg = "tzttradefund_otc_shuhui";
                    break;
                // The four ids 4110, 4111, 4112 and 4115 fall through to the same section.
                case 4115:
                case 4112:
                case 4111:
                case 4110:
                    txtCfg = "tzttradexjlc_ht_openui";
                    break;
                case 4114:
                    txtCfg = "tzttradexjlc_ht_tellermoney";
                    break;
                case 4116:
                    txtCfg = "tzttradexjlc_ht_canceltellermoney";
                    break;
                case 4121:
                    txtCfg = "tzttrade_gl_licai_rengou";
                    break;
                case 4122:
                    txtCfg = "tzttrade_gl_licai_sengou";
                    break;
                case 4123:
                    txtCfg = "tzttrade_gl_licai_tuichu";
                    break;
                case 4703:
                    txtCfg = "tzttradefutures_banksctransfer_bankbalance";
                    break;
                case 4702:
                    txtCfg = "tzttradefutures_banksctransfer_sc2bank";
                    break;
                case 4701:
                    txtCfg = "tzttradefutures_banksctransfer_bank2sc";
                    break;
                case 4706:
                    txtCfg = "tzttradefutures_setting";
                    break;
                case 4128:
                    txtCfg = "tzttradefundlichaichanping_fenhong";
                    break;
                case 4129:
                    txtCfg = "tzttradexjlc_shengou";
                    break;
                case 4130:
                    txtCfg = "tzttradexjlc_shuhui";
                    break;
                case 4104:
                    txtCfg = "tzttradexjlc_setedu";
                    break;
                case 4103:
                    txtCfg = "tzttradexjlc_openui";
                    break;
                case 4105:
                    txtCfg = "tzttradexjlc_setstates";
                    break;
                case 4107:
                    txtCfg = "tzttradexjlc_tellermoney";
                    break;
                case 4108:
                    txtCfg = "tzttradexjlc_tellerwithdraw";
                    break;
                case 4109:
                    txtCfg = "tzttradexjlc_cancelxjlc";
                    break;
                case 4135:
                    txtCfg = "tzttradexjlc_qlsc_kehuchanyu";
                    break;
                case 4141:
                    txtCfg = "tzttrade_qlsc_yuliuxiaoxi";
                    break;

                case 4252:
                    txtCfg = "tzttradeetf_moneyrg";
                    break;
                case 4253:
                    txtCfg = "tzttradeetf_stockrg";
                    break;
                case 4256:
                    txtCfg = "tzttradeetf_moneyrgkuashi";
                    break;
                case 4257:
                    txtCfg = "tzttradeetf_stockrghushi";
                    break;
                case 4258:
                    txtCfg = "tzttradeetf_gufenrgshenshi";
                    break;
                case 4259:
                    txtCfg = "";
                    break;
                case 4261:
                    txtCfg = "tzttradeetf_rgwithdrawshenshi";
                    break;
                case 4265:
                    txtCfg = "tzttradeetf_moneyrgwithdraw";
                    break;
                case 4266:
                    txtCfg = "tzttradeetf_stockrgwithdraw";
                    break;
                case 4152:
                    txtCfg = "tzttradefundzjlc_rengou";
                    break;
                case 4153:
                    txtCfg = "tzttradefundzjlc_shengou";
                    break;
                case 4154:
                    txtCfg = "tzttradefundzjlc_shuhui";
                    break;
                case 4160:
                    txtCfg = "tzttradefundzjlc_fenhong";
                    break;
                case 4161:
                    txtCfg = "tzttradefundzjlc_kaihu";
                    break;
                case 4163:
                    txtCfg = "tzttradefundzjlc_pwdchange";
                    break;
                case 4355:
                    txtCfg = "tzttradefund_jhjh_rengou";
                    break;
                case 4356:
                    txtCfg = "tzttradefund_jhjh_shengou";
                    break;
                case 4357:
                    txtCfg = "tzttradefund_jhjh_shuhui";
                    break;
                case 4359:
                    txtCfg = "";
                    break;
                case 4360:
                    txtCfg = "tzttradefund_jhjh_fenhong";
                    break;
                case 4371:
                    txtCfg = "tzttradetty_dengji";
                    break;
                case 4373:
                    txtCfg = "tzttradetty_modify";
                    break;
                case 4374:
                    txtCfg = "tzttradetty_qukuan";
                    break;
                case 4378:
                    txtCfg = "tzttradetty_cancel";
                    break;
                case 4452:
                    txtCfg = "tzttradefund_zhaiquan_ruku";
                    break;
                case 4453:
                    txtCfg = "tzttradefund_zhaiquan_chuku";
                    break;
                // 4503 and 4504 assign the same name in separate cases.
                case 4503:
                    txtCfg = "gtjatradefunddsdeokorcancel";
                    break;
                case 4504:
                    txtCfg = "gtjatradefunddsdeokorcancel";
                    break;
                case 4601:
                    txtCfg = "gtjayuyuekaihu";
                    break;
                case 4602:
                    txtCfg = "gtjazhuijinyinyebu";
                    break;
                // 1987 and 1978 share a section, and addTableGroup also gives these ids, together
                // with 4602, the footer background on their last row.
                case 1987:
                case 1978:
                    txtCfg = "gtjazhanghaoqiehuan";
                    break;
                case 1985:
                    txtCfg = "gtjajiaoyishuoding";
                    break;
                case 4603:
                    txtCfg = "gtjayinyebuwangdian";
                    break;
                case 4604:
                    txtCfg = "gtjayinyebuwangdianxianshi";
                    break;

                case 1986:
                    txtCfg = "gtjazhanghaodaohu";
                    break;
                case 3525:
                    txtCfg = "gtjaxinkaihuigou";
                    break;
                case 3526:
                    txtCfg = "gtjaxinkaihuigouyuliujine";
                    break;
                case 3527:
                    txtCfg = "gtjaxinkaihuigoukaitong";
                    break;
                case 1992:
                    txtCfg = "gtjayonghulinpai";
                    break;
                case 4612:
                    txtCfg = "tzttradefund_dkry_shengou";
                    break;
                case 4613:
                    txtCfg = "tzttradefund_dkry_shuhui";
                    break;
                case 4614:
                    txtCfg = "tzttradefund_dkry_muzhuanup";
                    break;
                case 4615:
                    txtCfg = "tzttradefund_dkry_muzhuandown";
                    break;
                case 4652:
                    txtCfg = "tzttradefundpanhou_fenchai";
                    break;
                case 4653:
                    txtCfg = "tzttradefundpanhou_hebing";
                    break;
                case 4672:
                    txtCfg = "tzttradefund_zyhg_ruku";
                    break;
                case 4675:
                    txtCfg = "tzttradefund_zyhg_rzhg";
                    break;
                case 4673:
                    txtCfg = "tzttradefund_zyhg_chuku";
                    break;
                case 4676:
                    txtCfg = "tzttradefund_zyhg_rqhg";
                    break;
                default:
                    break;
            }

        }
        // getSection upper-cases the name before lookup, so tzttrade_hqdl is found only under
        // TZTTRADE_HQDL in iniMap.
        if (!DataUtils.isNullOrEmpty(txtCfg))
            loadGroups(txtCfg, rows);

    }

    /**
     * Loads the named section into the shared sectionMap, then reads its input settings and parses
     * its layout string into rows; both later steps read sectionMap, so the order matters. A
     * missing section still replaces sectionMap with an empty map from getSection, but returns
     * before the input tables and rows are touched.
     */
    public static void loadGroups(String txtCfg, LinkedList rows) {
        if (txtCfg == null || txtCfg.length() <= 0)
            return;

        sectionMap = getSection(txtCfg);

        if (sectionMap == null || sectionMap.size() <= 0)
            return;

        loadInputConfig(txtCfg);
        parseGroups(txtCfg, rows);
    }

    public static void loadIniFile(String fileName) {
        // A null fileName becomes null.ini through String.valueOf.
        String fileFullName = new StringBuilder(String.valueOf(fileName)).append(".ini").toString();

        byte[] buffBlock = AppController.readAssetBytes(MainApplication.getAppContext(), fileFullName);
        // the app files come from assets/files (AssetCopier), where this file lies
        if (buffBlock == null)
            buffBlock = AppController.readAssetBytes(MainApplication.getAppContext(), "files/" + fileFullName);

        if (buffBlock != null && buffBlock.length > 0) {
            // The whole buffer is parsed as UTF-8, and iniMap is replaced by the parser's section
            // table, not merged with it. If neither read returns bytes, iniMap keeps its previous
            // content.
            IniParser parser = new IniParser(buffBlock, 0, buffBlock.length, "UTF-8");
            iniMap = parser.sections;
        }
    }

    /**
     * Parses the layout string stored under txtCfg in the current section. It has the form
     * N|row|row..., where N must equal the number of rows, cells within a row are separated by &,
     * and each cell is code,name,price,count,index. For example,
     * 2|Code,labletext,lbl,80,0|,edittext,code,0,0 gives two rows of one cell each.
     */
    private static void parseGroups(String txtCfg, LinkedList rows) {
        String src = getConfigValue(txtCfg);
        if (src == null)
            src = "";

        String[] array = DataUtils.splitToArray(src, "|");

        if (array == null || array.length <= 0)
            return;

        int siz = array.length;
        // For 2|a|b the split gives three parts, so rowSum 2 equals siz - 1 and two rows are
        // parsed. A mismatch, or an N of 0 or less, returns early, and a non-numeric N throws
        // NumberFormatException from Integer.parseInt.
        int rowSum = Integer.parseInt(array[0]);

        if (rowSum != siz - 1 || rowSum <= 0)
            return;

        // rows is cleared only after the header check passes, so a rejected string leaves the
        // caller's earlier content in place.
        rows.clear();

        for (int i = 1; i < array.length; i++) {
            String[] items = DataUtils.splitToArray(array[i], "&");

            if (items == null || items.length < 1)
                continue;
            // One slot per cell. A cell with fewer than five comma fields stays null in the array,
            // and addTableGroup and the layoutver branch skip it, so it takes no space in the row.
            GridRow[] cols = new GridRow[items.length];

            for (int j = 0; j < items.length; j++) {
                String group = items[j];

                String[] itemConfig = DataUtils.splitToArray(group, ",");

                cols[j] = new GridRow(new GridModel());
                if (itemConfig == null || itemConfig.length < 5) {
                    cols[j] = null;
                    continue;
                }

                // Field 0 is code (label, hint or drawable name), 1 is name (the control type
                // addControl switches on), 2 is price (the view tag), 3 is count (width) and 4 is
                // index (height); empty fields become "" or 0.
                String src_code = itemConfig[0];
                if (src_code != null && src_code.length() > 0)
                    cols[j].code = src_code;
                else
                    cols[j].code = "";

                String src_name = itemConfig[1];
                if (src_name != null && src_name.length() > 0)
                    cols[j].name = src_name;
                else
                    cols[j].name = "";

                if (itemConfig.length >= 3) {
                    String src_price = itemConfig[2];
                    if (src_price != null && src_price.length() > 0)
                        cols[j].price = src_price;
                    else
                        cols[j].price = "";
                } else {
                    cols[j].price = "";
                }

                String src_count = itemConfig[3];
                if (src_count != null && src_count.length() > 0) {
                    // Only the width goes through isFeatureBlocked, on the AppController
                    // singleton; the height in field 4 is kept as written. A non-numeric value in
                    // either field throws NumberFormatException.
                    cols[j].count = AppController.getInstance().isFeatureBlocked(Integer.parseInt(src_count));
                } else
                    cols[j].count = 0;

                String src_index = itemConfig[4];
                if (src_index != null && src_index.length() > 0)
                    cols[j].index = Integer.parseInt(src_index);
                else
                    cols[j].index = 0;

            }
            // Rows are appended in string order, which is the top-to-bottom order addTableGroup
            // builds.
            rows.add(cols);

        }
    }

    /**
     * Looks key up in the current section after upper-casing it, returning "" when the section is
     * empty or lacks the key.
     */
    public static String getConfigValue(String key) {
        String result = "";

        if (sectionMap == null || sectionMap.size() <= 0)
            return result;
        if (sectionMap != null && sectionMap.containsKey(key.toUpperCase()))
            result = (String) sectionMap.get(key.toUpperCase());

        return result;
    }

    /**
     * Loads tzt_UIConfigView.ini on first use, and again whenever iniMap is empty, then returns
     * the section named by code upper-cased. A missing section gives a new empty map rather than
     * null, which loadGroups treats as nothing to load.
     */
    private static Map getSection(String code) {
        if (iniMap == null || iniMap.size() <= 0)
            loadIniFile("tzt_UIConfigView");

        if (iniMap != null && iniMap.containsKey(code.toUpperCase()))
            return (Map) iniMap.get(code.toUpperCase());

        return new HashMap();
    }

    // 把配置中的数字代码转换为 InputType 取值
    private static int parseInputType(String src) {
        // Each digit found anywhere in src turns on a feature. 0 selects TYPE_CLASS_NUMBER, 1
        // selects TYPE_CLASS_TEXT over it, and 5, 6 and 7 add the email-address variation, the
        // decimal flag and the postal-address variation. Without 2 the result starts from the
        // chosen class, or -1 if neither 0 nor 1 appears; with 2 it is that class ORed with
        // TYPE_CLASS_TEXT, or TYPE_CLASS_TEXT alone when no class was chosen.
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (src != null && src.length() > 0) {
            int classType;
            if (src.indexOf("0") >= 0)
                classType = InputType.TYPE_CLASS_NUMBER;
            else
                classType = -1;

            if (src.indexOf("1") >= 0) {
                if (classType == -1)
                    classType = InputType.TYPE_CLASS_TEXT;
                else
                    classType = InputType.TYPE_CLASS_TEXT;
            }
            // Examples: "06" gives TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL (2 | 0x2000); "02"
            // gives 2 | 1 = 3; "5" has no class, so the result is
            // TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) alone.
            if (src.indexOf("2") >= 0) {
                if (classType != -1)
                    inputType = classType | InputType.TYPE_CLASS_TEXT;
            } else {
                inputType = classType;
            }
            if (src.indexOf("5") >= 0) {
                if (inputType == -1)
                    inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                else
                    inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

            }
            if (src.indexOf("6") >= 0) {
                if (inputType == -1)
                    inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL;
                else
                    inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;

            }
            if (src.indexOf("7") >= 0) {
                if (inputType == -1)
                    inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
                else
                    inputType |= InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;

            }
        } else {
            // A null or empty code gives -1, which applyInputConfig turns into TYPE_CLASS_TEXT.
            inputType = -1;
        }

        return inputType;
    }

    /**
     * Reads key + _clear from the current section and splits it on | into tags, dropping empty
     * entries. It never returns null: an empty key, value or split gives an empty list. With key
     * tzttrade_hqdl_inputtype it reads TZTTRADE_HQDL_INPUTTYPE_CLEAR.
     */
    private static LinkedList getClearList(String key) {
        LinkedList list;
        if (key != null && key.length() > 0) {
            String src = getConfigValue(new StringBuilder(key).append("_clear").toString());
            if (src != null && src.length() > 0) {
                String[] array = DataUtils.splitToArray(src, "|");

                if (array != null && array.length > 0) {
                    list = new LinkedList();

                    for (int i = 0; i < array.length; i++) {
                        String items = array[i];
                        if (items != null && items.length() > 0)
                            list.add(items);
                    }
                    return list;
                }
                list = new LinkedList();
            } else {
                list = new LinkedList();
            }
        } else {
            list = new LinkedList();
        }

        return list;
    }

    /**
     * Same parsing as getClearList, reading key + _showpwd; the tags found there get password
     * masking in applyInputConfig.
     */
    private static LinkedList getPasswordList(String key) {
        LinkedList list;
        if (key != null && key.length() > 0) {
            String src = getConfigValue(new StringBuilder(key).append("_showpwd").toString());
            if (src != null && src.length() > 0) {
                String[] array = DataUtils.splitToArray(src, "|");

                if (array != null && array.length > 0) {
                    list = new LinkedList();

                    for (int i = 0; i < array.length; i++) {
                        String items = array[i];
                        if (items != null && items.length() > 0)
                            list.add(items);
                    }
                    return list;
                }
                list = new LinkedList();
            } else {
                list = new LinkedList();
            }
        } else {
            list = new LinkedList();
        }

        return list;
    }

    /**
     * Rebuilds the per-field tables from keys named after txtCfg. <txtCfg>_inputtype holds
     * tag,code entries separated by |, <txtCfg>_inputtype_clear the tags to clear and
     * <txtCfg>_inputtype_showpwd the tags to mask. For example, the value code,0|amount,06 stores
     * TYPE_CLASS_NUMBER for code and TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL for amount, both
     * with an empty filter.
     */
    public static void loadInputConfig(String txtCfg) {
        String key = new StringBuilder(String.valueOf(txtCfg)).append("_inputtype").toString();

        // Returns before anything is cleared when no section is loaded; loadGroups only calls this
        // after finding a non-empty section.
        if (sectionMap == null || sectionMap.size() <= 0)
            return;

        // The tables are reset before parsing, and the clear and password lists are then replaced
        // by new lists, so settings from a previously loaded section do not carry over.
        inputTypes.clear();
        digitsFilters.clear();
        clearKeys.clear();
        clearKeys = getClearList(key);
        passwordKeys.clear();
        passwordKeys = getPasswordList(key);

        String src = getConfigValue(key);

        if (src == null || src.length() <= 0)
            return;

        String[] array = DataUtils.splitToArray(src, "|");

        if (array == null || array.length <= 0)
            return;

        for (int i = 0; i < array.length; i++) {
            String items = array[i];
            if (items == null || items.length() <= 0)
                continue;

            String[] itemConfig = DataUtils.splitToArray(items, ",");

            // Each entry needs at least a tag and a code; only the first two comma fields are read
            // and any further ones are ignored.
            if (itemConfig == null || itemConfig.length < 2)
                continue;

            String textName = itemConfig[0];
            String inputType = itemConfig[1];

            if (textName == null || textName.length() <= 0
                    || inputType == null || inputType.length() <= 0)
                continue;

            int typeValue = parseInputType(inputType);
            // The filter is fetched with the raw code, so a code containing 4 pulls
            // tzt_<tag>_fileter. Every listed tag gets both a type and a filter entry, the filter
            // possibly empty, and a tag listed twice keeps its last entry.
            String maskString = getFilter(textName, inputType);
            inputTypes.put(textName, typeValue);
            digitsFilters.put(textName, maskString);
        }

    }

}
