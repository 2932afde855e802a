/*
 * Turns key codes from the custom on-screen keyboard into edits of the bound input field. Each key
 * first updates the field's two press timestamps. It then switches keyboard mode, resets input,
 * hands off to the system soft keyboard, submits through the target group, deletes one character,
 * or inserts text at the cursor. Swipe, text, press and release events are ignored, and all the
 * work happens in onKey.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;

import com.torvivio.android.simple.trade.StockSearchView;
import com.torvivio.android.simple.trade.ServerListView;

class KeyBoardActionListener
		implements KeyboardView.OnKeyboardActionListener {
	/**
	 * The keyboard view whose inputField, targetGroup, context and mode this listener reads and
	 * changes.
	 */
	final TztKeyBoardView keyBoardView;

	KeyBoardActionListener(TztKeyBoardView aKeyBoardView)
	{
		keyBoardView = aKeyBoardView;
	}

	@Override
	public void swipeDown()
	{
	}

	@Override
	public void swipeLeft()
	{
	}

	@Override
	public void swipeUp()
	{
	}

	@Override
	public void swipeRight()
	{
	}

	@Override
	public void onText(CharSequence text)
	{
	}

	@Override
	public void onPress(int primaryCode)
	{
	}

	@Override
	public void onRelease(int primaryCode)
	{
	}

	@Override
	public void onKey(int aKeyCode, int[] keyCodes)
	{
		// With no bound field there is nothing to edit, and no timestamps are touched.
		if (keyBoardView.inputField == null) {
			return ;
		}
        // Keeps the previous key time only when a new, distinct time has been recorded, so
        // lastClickTime and lastTouchTime describe two separate presses (SearchDelayTask reads them).
        if((keyBoardView.inputField.lastTouchTime!=0)&&(keyBoardView.inputField.lastTouchTime!=keyBoardView.inputField.lastClickTime)){
            keyBoardView.inputField.lastClickTime=keyBoardView.inputField.lastTouchTime;//上一次的时间
        }
        // This is stamped after the check above, so that check compares against the previous key's
        // time rather than this one's.
        keyBoardView.inputField.lastTouchTime=System.currentTimeMillis();
        // Recomputed on every key from the field's current input type, so case 66606 sees whether
        // the field is a password field right now.
        keyBoardView.numericMode = keyBoardView.inputField.isPasswordType(keyBoardView.inputField.getInputType());
        Editable lnEditable = keyBoardView.inputField.getText();
        // The cursor position: every insert below goes here, and the delete removes the character
        // just before it.
        int lnIndex = keyBoardView.inputField.getSelectionStart();
        switch (aKeyCode) {
            case 66605:
                keyBoardView.setKeyboardMode(1);
                break;
            // Hands off to the system soft keyboard. The type is set to text or text-password
            // first so the keyboard opens in the matching form; it is then cleared to TYPE_NULL
            // and the cursor is moved to the end of the text.
            case 66606:
                keyBoardView.resetInput();
                keyBoardView.inputField.requestFocus();
                if (keyBoardView.numericMode) {
                    keyBoardView.inputField.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    keyBoardView.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                InputMethodManager lnInputManager = (InputMethodManager) keyBoardView.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                lnInputManager.showSoftInput(keyBoardView.inputField, 0);// 显示软键盘
                keyBoardView.inputField.setInputType(InputType.TYPE_NULL);
                keyBoardView.inputField.setSelection(lnEditable.length());
                break;
            case 66607:
                // Submits according to the target group. A column count of 1107 on a
                // StockSearchView selects result -1, and 1626 on a ServerListView adds the typed
                // text as an entry. Any other group just gets its input reset.
                if((keyBoardView.targetGroup.viewState.columnCount==1107)&&(keyBoardView.targetGroup instanceof StockSearchView)){
                    ((StockSearchView) keyBoardView.targetGroup).selectResult(-1);
                } else if((keyBoardView.targetGroup.viewState.columnCount==1626)&&(keyBoardView.targetGroup instanceof ServerListView)){
                    ((ServerListView) keyBoardView.targetGroup).addEntry(keyBoardView.inputField,keyBoardView.inputField.getText().toString());
                }else{
                    keyBoardView.resetInput();
                }
                break;
            case 66608:
                keyBoardView.setKeyboardMode(1);
                break;
            case 66609:
                keyBoardView.resetInput();
                break;
            case 66610:// Delete
                //输入框中去一个字符
                if ((lnEditable != null) && (lnEditable.length() > 0)) {
                    // At position 0 there is no character before the cursor, so nothing is
                    // removed; with "12|3" the index is 2 and "2" is deleted.
                    if (lnIndex > 0) {
                        lnEditable.delete(lnIndex - 1, lnIndex);
                    }
                }
                break;
            case 66611:
            case 66612:
            case 66613:
            case 66614:
            case 66615:
            case 66616:
            case 66617:
            case 66618:
            case 66619:
                // Digit keys sit in a contiguous run, so 66611 gives '1' and 66619 gives '9'; zero
                // has its own code below.
                lnEditable.insert(lnIndex, Character.toString((char) (aKeyCode - 66611 + '1')));
                break;
            case 66620:
                lnEditable.insert(lnIndex, "0");
                break;
            case 66621:
                keyBoardView.setKeyboardMode(0);
                break;
            case 66622:// abc
                keyBoardView.setKeyboardMode(2);
                break;
            // These keys insert a fixed string in one press rather than a single character.
            case 66604:
                lnEditable.insert(lnIndex, "000");
                break;
            case 66603:
                lnEditable.insert(lnIndex, "002");
                break;
            case 66602:
                lnEditable.insert(lnIndex, "300");
                break;
            case 66600:
                lnEditable.insert(lnIndex, "600");
                break;
            case 66601:
                lnEditable.insert(lnIndex, ".");
                break;
            case 66623:
            case 66624:
            case 66625:
            case 66626:
            case 66627:
            case 66628:
            case 66629:
            case 66630:
            case 66631:
            case 66632:
            case 66633:
            case 66634:
            case 66635:
            case 66636:
            case 66637:
            case 66638:
            case 66639:
            case 66640:
            case 66641:
            case 66642:
            case 66643:
            case 66644:
            case 66645:
            case 66646:
            case 66647:
            case 66648:
                // Lower-case run: 66623 gives 'a' and 66648 gives 'z'.
                lnEditable.insert(lnIndex, Character.toString((char) (aKeyCode - 66623 + 'a')));
                break;
            case 66649:
            case 66650:
            case 66651:
            case 66652:
            case 66653:
            case 66654:
            case 66655:
            case 66656:
            case 66657:
            case 66658:
            case 66659:
            case 66660:
            case 66661:
            case 66662:
            case 66663:
            case 66664:
            case 66665:
            case 66666:
            case 66667:
            case 66668:
            case 66669:
            case 66670:
            case 66671:
            case 66672:
            case 66673:
            case 66674:
                // Upper-case run: 66649 gives 'A' and 66674 gives 'Z'.
                lnEditable.insert(lnIndex, Character.toString((char) (aKeyCode - 66649 + 'A')));
                break;
            default:
                // Any other code is inserted as the character with that value.
                lnEditable.insert(lnIndex, Character.toString((char) aKeyCode));
        }
    }

}
