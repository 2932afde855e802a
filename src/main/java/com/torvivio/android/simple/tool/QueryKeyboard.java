/*
 * Drives an on-screen query keyboard with two panels in rootView: a 20-key numeric panel
 * (keyboardType 1) and a 30-key letter panel (keyboardType 2). Binding a panel looks up its
 * buttons, pads its layout from drawable sizes, labels the keys from a '|'-separated config
 * string, tags each key with its index and shows that panel while hiding the other. Clicks go
 * through KeyboardClickListener to processKeyInput, which uses the tag and the mode to edit text,
 * send a fixed code, switch panels or close the popup. Results reach the host, a StockSearchView,
 * through notifyInput.
 */
package com.torvivio.android.simple.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.ui.StockSearchView;

public class QueryKeyboard {
    /**
     * Holds both panels; every button lookup, layout lookup and panel switch goes through it.
     */
    private View rootView = null;
    /**
     * Sized for tzt_querynumbtn1 to tzt_querynumbtn20; slot i gets tag i.
     */
    protected Button[] numButtons = new Button[20];
    /**
     * Sized for tzt_queryvkbtn1 to tzt_queryvkbtn30; slot i gets tag i, so tags 20 to 29 can only
     * come from this panel.
     */
    protected Button[] vkButtons = new Button[30];
    /**
     * Dismissed by the close keys; the constructor takes it from the AppController instance.
     */
    PopupWindow popupWindow;
    /**
     * Must be a StockSearchView, because getInput and notifyInput cast it; the click listener
     * skips reading and notifying when it is null.
     */
    View hostView;
    boolean firstTime = true;
    protected AppController settings = AppController.getInstance();
    /**
     * Set to 1 or 2 by whichever bind method ran last, and read through isNumericMode.
     */
    private int keyboardType = 1;
    protected Activity activity;
    private Context context;
    /**
     * One instance serves every bound button and tells the keys apart only by their tags.
     */
    protected View.OnClickListener clickListener = new KeyboardClickListener(this);

    /**
     * context must be an Activity, or the cast throws. The fields are assigned before
     * setPopupWindow because it binds the numeric panel at once, which reads rootView and context,
     * so a new keyboard starts in numeric mode.
     */
    public QueryKeyboard(View rootView, Context context, View hostView) {
        this.rootView = rootView;
        this.context = context;
        this.activity = (Activity) context;
        this.hostView = hostView;

        setPopupWindow(AppController.getInstance().popupWindow);
    }

    /**
     * hostView must be non-null and a StockSearchView here.
     */
    final String getInput() {
        return ((StockSearchView) hostView).getInputCode();
    }

    /**
     * Returns the new full input for the caller to notify, or null when the key already notified
     * the host, switched panels or closed the popup. Tags 0 to 19 act by mode, while tags 24 to 29
     * ignore the mode. Example in numeric mode: input "60" plus a tag 2 key labelled "0" falls to
     * the default case and gives "600".
     */
    String processKeyInput(int tag, String input, View currentView) {
        switch (tag) {
            // In numeric mode tag 0 sends a fixed code straight to the host instead of typing; in
            // letter mode it types its label like any other key.
            case 0: {
                if (this.isNumericMode()) {
                    this.notifyInput("1A0001");
                    input = null;
                } else {
                    input += ((Button) currentView).getText().toString();
                }
                break;
            }
            // Same pattern as tag 0, with its own fixed code.
            case 4: {
                if (this.isNumericMode()) {
                    this.notifyInput("2A01");
                    input = null;
                } else {
                    input += ((Button) currentView).getText().toString();
                }
                break;
            }
            // Numeric tag 14 appends a dot, whatever the button shows.
            case 14:
                if (this.isNumericMode()) {
                    input += ".";
                } else {
                    input += ((Button) currentView).getText().toString();
                }
                break;
            // Numeric tag 15 deletes the last character, so "600" becomes "60"; empty input stays
            // empty.
            case 15:
                if (this.isNumericMode()) {
                    if (input.length() > 0) {
                        input = input.substring(0, input.length() - 1);
                    }
                } else {
                    input += ((Button) currentView).getText().toString();
                }
                break;
            // Numeric tag 18 switches to the letter panel; bindVkKeys sets keyboardType to 2, so
            // later clicks take the letter branches.
            case 18:
                if (this.isNumericMode()) {
                    this.bindVkKeys(this.rootView);
                    input = null;
                } else {
                    input += ((Button) currentView).getText().toString();
                }
                break;
            // Numeric tags 17 and 19 clear the host's text and dismiss the popup, so popupWindow
            // must be set.
            case 19:
            case 17: {
                if (this.isNumericMode()) {
                    this.notifyInput("");
                    this.popupWindow.dismiss();
                    input = null;
                } else {
                    input += ((Button) currentView).getText().toString();
                }
                break;
            }
            // Backspace for the letter panel; there is no mode check because only letter keys
            // carry tag 24.
            case 24:
                if (input.length() > 0) {
                    input = input.substring(0, input.length() - 1);
                }
                break;
            // Letter tags 27 and 29 clear and close, like numeric tags 17 and 19.
            case 29:
            case 27: {
                this.notifyInput("");
                this.popupWindow.dismiss();
                input = null;
                break;
            }
            // Letter tag 28 rebinds the numeric panel, which returns the keyboard to numeric mode.
            case 28: {
                this.bindNumKeys(this.rootView);
                input = null;
                break;
            }
            // Any other tag, including -1 from a view with no tag, appends the clicked view's
            // text, so the view must be a Button.
            default:
                input += ((Button) currentView).getText().toString();
                break;
        }
        return input;
    }

    /**
     * Switches to the letter panel: binds the 30 buttons, pads the letter layout, sets
     * keyboardType to 2, then labels and tags the keys and shows that layout. A null view leaves
     * everything as it was.
     */
    protected void bindVkKeys(View view) {
        if (view != null) {
            vkButtons[0] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn1"));
            vkButtons[1] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn2"));
            vkButtons[2] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn3"));
            vkButtons[3] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn4"));
            vkButtons[4] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn5"));
            vkButtons[5] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn6"));
            vkButtons[6] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn7"));
            vkButtons[7] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn8"));
            vkButtons[8] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn9"));
            vkButtons[9] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn10"));
            vkButtons[10] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn11"));
            vkButtons[11] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn12"));
            vkButtons[12] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn13"));
            vkButtons[13] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn14"));
            vkButtons[14] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn15"));
            vkButtons[15] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn16"));
            vkButtons[16] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn17"));
            vkButtons[17] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn18"));
            vkButtons[18] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn19"));
            vkButtons[19] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn20"));
            vkButtons[20] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn21"));
            vkButtons[21] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn22"));
            vkButtons[22] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn23"));
            vkButtons[23] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn24"));
            vkButtons[24] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn25"));
            vkButtons[25] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn26"));
            vkButtons[26] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn27"));
            vkButtons[27] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn28"));
            vkButtons[28] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn29"));
            vkButtons[29] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_queryvkbtn30"));

            // layoutNumKeys is the method that pads the 30-key letter layout as a 5 by 6 grid.
            layoutNumKeys(vkButtons, view);
            keyboardType = 2;
            // The tztqueryvkvalue entry must be set: a null result makes keys.length throw, and
            // more than 30 labels run past vkButtons.
            String[] keys = loadKeyLabels(keyboardType);

            // Only the first keys.length buttons get a tag and the listener; any buttons beyond
            // that get neither.
            for (int i = 0; i < keys.length; i++) {
                switch (i) {
                    // Tags 24 and 27 keep their layout text; only their tag is set.
                    case 24:
                        vkButtons[i].setTag(i);
                        break;
                    case 27:
                        vkButtons[i].setTag(i);
                        break;
                    case 28:
                        vkButtons[i].setText(keys[i]);
                        vkButtons[i].setTag(i);
                        break;
                    case 29:
                        vkButtons[i].setText(keys[i]);
                        vkButtons[i].setTag(i);
                        break;
                    default:
                        vkButtons[i].setText(keys[i]);
                        vkButtons[i].setTag(i);
                        break;

                }
                vkButtons[i].setOnClickListener(clickListener);
            }
            ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padquerynumvklayout"))).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padqueryvklayout"))).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting a popup also rebinds the numeric panel, so each call resets the keyboard to numeric
     * mode.
     */
    public void setPopupWindow(PopupWindow pop) {
        this.popupWindow = pop;
        this.bindNumKeys(this.rootView);
    }

    /**
     * Passes rootView, this keyboard, the input and the first-call flag to the host; the flag is
     * cleared afterwards, so only the first call ever sees true.
     */
    public void notifyInput(String input) {
        ((StockSearchView) hostView).onInput(rootView, this, input, firstTime);
        if (firstTime) {
            firstTime = false;
        }
    }

    /**
     * Pads the 20-key numeric layout as a 4 by 5 grid of tzt_padquerynumvkup-sized keys, taking
     * the total size from the tzt_padqueryvklayout drawable. Drawables are resolved through view's
     * context, but views are looked up through AppController.currentActivity.
     */
    protected void layoutVkKeys(Button[] keys, View view) {

        int totalWidth = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padqueryvklayout")).getIntrinsicWidth();
        int totalHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padqueryvklayout")).getIntrinsicHeight();

        // The outer layout is inset by the guide drawables, and the left guide width is used for
        // both the left and the right side.
        int guideLeftWidth = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerylayoutleft")).getIntrinsicWidth();
        int guideBottomHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerylayoutbottom")).getIntrinsicHeight();
        int guideTopHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerylayouttop")).getIntrinsicHeight();

        int buttonWidth = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerynumvkup")).getIntrinsicWidth();
        int buttonHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerynumvkup")).getIntrinsicHeight();

        // equal gaps around a grid of 4 columns and 5 rows of keys
        int buttonStartPosX = (totalWidth - buttonWidth * 4) / 5;
        // Example: a total of 500 by 360 with 100 by 60 keys gives an x gap of (500 − 400) / 5 =
        // 20 and a y gap of (360 − 300) / 6 = 10; integer division drops remainders, and keys
        // larger than the total give negative padding.
        int buttonStartPosY = (totalHeight - buttonHeight * 5) / 6;
        ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padquerynumvklayout"))).setPadding(buttonStartPosX, buttonStartPosY, 0, 0);
        ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padqueryvknumlayout"))).setPadding(guideLeftWidth, guideTopHeight, guideLeftWidth, guideBottomHeight);
    }

    /**
     * True only for type 1; any other value counts as letter mode.
     */
    protected boolean isNumericMode() {
        return this.keyboardType == 1;
    }

    /**
     * Reads the label string for type 1 or 2 from the ini config and splits it on '|'. Returns
     * null for any other type, for a missing or empty string, or when the split yields nothing.
     */
    protected String[] loadKeyLabels(final int type) {
        String[] retVal = null;
        String keysString = null;
        if (type == 1) {
            keysString = AppController.getIniConfig().getString("tztquerynumvkvalue", 0);
        } else if (type == 2) {
            keysString = AppController.getIniConfig().getString("tztqueryvkvalue", 0);
        }
        if (!DataUtils.isNullOrEmpty(keysString)) {
            String[] output = DataUtils.splitByChar(keysString, '|');
            if ((output != null) && (output.length > 0)) {
                retVal = output;
            }
        }
        return retVal;
    }

    /**
     * Switches to the numeric panel, in the same way as bindVkKeys: 20 buttons, layoutVkKeys for
     * the padding, keyboardType 1 and the numeric layout made visible.
     */
    protected void bindNumKeys(View view) {
        if (view != null) {
            numButtons[0] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn1"));
            numButtons[1] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn2"));
            numButtons[2] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn3"));
            numButtons[3] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn4"));
            numButtons[4] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn5"));
            numButtons[5] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn6"));
            numButtons[6] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn7"));
            numButtons[7] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn8"));
            numButtons[8] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn9"));
            numButtons[9] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn10"));
            numButtons[10] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn11"));
            numButtons[11] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn12"));
            numButtons[12] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn13"));
            numButtons[13] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn14"));
            numButtons[14] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn15"));
            numButtons[15] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn16"));
            numButtons[16] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn17"));
            numButtons[17] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn18"));
            numButtons[18] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn19"));
            numButtons[19] = (Button) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querynumbtn20"));
            layoutVkKeys(numButtons, view);
            keyboardType = 1;
            // The tztquerynumvkvalue entry must be set: null labels make keys.length throw, and
            // more than 20 labels run past numButtons.
            String[] keys = loadKeyLabels(keyboardType);

            for (int i = 0; i < keys.length; i++) {
                switch (i) {
                    case 0: {
                        numButtons[i].setText(keys[i]);
                        numButtons[i].setTag(i);
                        break;
                    }
                    case 4:
                        numButtons[i].setText(keys[i]);
                        numButtons[i].setTag(i);
                        break;
                    // Tags 15 and 17 keep their layout text; in numeric mode their handlers never
                    // read it.
                    case 15:
                    case 17:
                        numButtons[i].setTag(i);
                        break;
                    case 18: {
                        numButtons[i].setText(keys[i]);
                        numButtons[i].setTag(i);
                        break;
                    }
                    case 19: {
                        numButtons[i].setText(keys[i]);
                        numButtons[i].setTag(i);
                        break;
                    }
                    default:
                        numButtons[i].setText(keys[i]);
                        numButtons[i].setTag(i);
                        break;
                }
                numButtons[i].setOnClickListener(clickListener);
            }
            ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padquerynumvklayout"))).setVisibility(View.VISIBLE);
            ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padqueryvklayout"))).setVisibility(View.GONE);
        }
    }

    /**
     * Pads the 30-key letter layout as a 5 by 6 grid of tzt_padqueryvkup-sized keys, using the
     * same total-size drawable and guide insets as layoutVkKeys.
     */
    protected void layoutNumKeys(Button[] keys, View view) {

        int totalWidth = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padqueryvklayout")).getIntrinsicWidth();
        int totalHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padqueryvklayout")).getIntrinsicHeight();

        int guideLeftWidth = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerylayoutleft")).getIntrinsicWidth();
        int guideBottomHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerylayoutbottom")).getIntrinsicHeight();
        int guideTopHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padquerylayouttop")).getIntrinsicHeight();

        int buttonWidth = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padqueryvkup")).getIntrinsicWidth();
        int buttonHeight = this.context.getResources().getDrawable(DataUtils.getDrawableId(view.getContext(), "tzt_padqueryvkup")).getIntrinsicHeight();

        // equal gaps around a grid of 5 columns and 6 rows of keys
        int buttonStartPosX = (totalWidth - buttonWidth * 5) / 6;
        // Example: a total of 560 by 430 with 100 by 60 keys gives an x gap of (560 − 500) / 6 =
        // 10 and a y gap of (430 − 360) / 7 = 10.
        int buttonStartPosY = (totalHeight - buttonHeight * 6) / 7;
        ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padqueryvklayout"))).setPadding(buttonStartPosX, buttonStartPosY, 0, 0);
        ((LinearLayout) view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_padqueryvknumlayout"))).setPadding(guideLeftWidth, guideTopHeight, guideLeftWidth, guideBottomHeight);
    }
}
