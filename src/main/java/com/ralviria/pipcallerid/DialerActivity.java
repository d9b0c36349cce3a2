/*
 * Shows a phone keypad that builds a number in a text view and dials it. onCreate loads the
 * layout, records the screen size and seeds two preferences on first run. It then calls bindViews,
 * setupKeypad and hideActions in that order: the listeners attach to the views found by bindViews,
 * and the actions start hidden because the number starts empty. After that, a text watcher shows
 * or hides the add-contact and clear buttons whenever the text changes. The call button dials a
 * star code directly, warns on an empty number, or records the number through AppPreferences
 * before dialling.
 */
package com.ralviria.pipcallerid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DialerActivity extends MainTabActivity {

	public static String dialedNumber;

	// UI elements
	private TextView numberDisplay;
	private ImageView callButton;
	private ImageView clearButton;
	private ImageView starButton;
	private ImageView hashButton;
	private ImageView addContactButton;
	/**
	 * Indexed by the digit each key enters; setupKeypad also stores that digit as the key's tag.
	 */
	private ImageView[] digitButtons;

	// Shared preferences
	SharedPreferences prefs;

	// Tab bar container
	public LinearLayout tabBar;

	/**
	 * Apply a StateListDrawable so the button image changes when pressed.
	 */
	private void applyStateDrawable(ImageView button, int pressedDrawableId,
			int normalDrawableId) {
		try {
			StateListDrawable stateDrawable = new StateListDrawable();
			// The pressed state must be added first, because a StateListDrawable uses the first
			// state set that matches, and the empty set added next matches every state.
			stateDrawable.addState(new int[] { android.R.attr.state_pressed },
					getResources().getDrawable(pressedDrawableId));
			stateDrawable.addState(new int[0],
					getResources().getDrawable(normalDrawableId));
			button.setImageDrawable(stateDrawable);
		} catch (Exception e) {
		}
	}

	/**
	 * Bind all UI elements from the layout.
	 */
	private void bindViews() {
		try {
			numberDisplay = (TextView) findViewById(R.id.txt_get_dial_number);
			callButton = (ImageView) findViewById(R.id.img_call);
			clearButton = (ImageView) findViewById(R.id.img_clear_dialer_number);
			starButton = (ImageView) findViewById(R.id.img_star);
			hashButton = (ImageView) findViewById(R.id.img_hash);
			addContactButton = (ImageView) findViewById(R.id.img_addnew_contact);

			// Slot i holds the key for digit i, and setupKeypad relies on this order for the tags
			// it sets.
			digitButtons = new ImageView[10];
			digitButtons[0] = (ImageView) findViewById(R.id.img_0);
			digitButtons[1] = (ImageView) findViewById(R.id.img_1);
			digitButtons[2] = (ImageView) findViewById(R.id.img_2);
			digitButtons[3] = (ImageView) findViewById(R.id.img_3);
			digitButtons[4] = (ImageView) findViewById(R.id.img_4);
			digitButtons[5] = (ImageView) findViewById(R.id.img_5);
			digitButtons[6] = (ImageView) findViewById(R.id.img_6);
			digitButtons[7] = (ImageView) findViewById(R.id.img_7);
			digitButtons[8] = (ImageView) findViewById(R.id.img_8);
			digitButtons[9] = (ImageView) findViewById(R.id.img_9);

			tabBar = (LinearLayout) findViewById(R.id.layout_tabbar);
		} catch (Exception e) {
		}
	}

	/**
	 * Set up keypad button listeners and styles.
	 */
	private void setupKeypad() {
		try {
			// Apply pressed/normal drawables for each key
			applyStateDrawable(digitButtons[0], R.drawable.key_0_s, R.drawable.key_0);
			applyStateDrawable(digitButtons[1], R.drawable.key_1_s, R.drawable.key_1);
			applyStateDrawable(digitButtons[2], R.drawable.key_2_s, R.drawable.key_2);
			applyStateDrawable(digitButtons[3], R.drawable.key_3_s, R.drawable.key_3);
			applyStateDrawable(digitButtons[4], R.drawable.key_4_s, R.drawable.key_4);
			applyStateDrawable(digitButtons[5], R.drawable.key_5_s, R.drawable.key_5);
			applyStateDrawable(digitButtons[6], R.drawable.key_6_s, R.drawable.key_6);
			applyStateDrawable(digitButtons[7], R.drawable.key_7_s, R.drawable.key_7);
			applyStateDrawable(digitButtons[8], R.drawable.key_8_s, R.drawable.key_8);
			applyStateDrawable(digitButtons[9], R.drawable.key_9_s, R.drawable.key_9);
			applyStateDrawable(clearButton, R.drawable.clear_s, R.drawable.clear);
			applyStateDrawable(callButton, R.drawable.call_s, R.drawable.call);
			applyStateDrawable(starButton, R.drawable.key_star_s, R.drawable.key_star);
			applyStateDrawable(hashButton, R.drawable.key_hash_s, R.drawable.key_hash);

			// Apply custom font to number display
			PipApplication.setDialerEditFont(getApplicationContext(), numberDisplay);

			// Show/hide action buttons based on text length
			numberDisplay.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					try {
						// Checking the length after every edit keeps the buttons in step with
						// typing, backspace, long presses and cleared text alike, since setText
						// also fires this watcher.
						if (numberDisplay.getText().toString().length() > 0) {
							showActions();
						} else {
							hideActions();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

			numberDisplay.requestFocus();

			// Digit buttons (0-9): append digit to the display
			for (int index = 0; index < 10; index++) {
				// The Integer tag's toString yields the digit, so tag 7 appends "7".
				digitButtons[index].setTag(Integer.valueOf(index));
				digitButtons[index].setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						try {
							numberDisplay.setText(numberDisplay.getText() + view.getTag().toString());
						} catch (Exception e) {
						}
					}
				});
			}

			// Long press "0" to enter "+"
			digitButtons[0].setLongClickable(true);
			digitButtons[0].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					numberDisplay.setText(numberDisplay.getText() + "+");
					// Returning true consumes the press, so the click listener does not also
					// append a 0 after the +.
					return true;
				}
			});

			// Clear button: remove last character
			clearButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String currentText = numberDisplay.getText().toString();
					if (currentText.length() >= 1) {
						// Drops the last character, so "12+" becomes "12"; an empty display is
						// left unchanged.
						numberDisplay.setText(currentText.substring(0, currentText.length() - 1));
					}
				}
			});

			// Long press clear: erase entire number
			clearButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					numberDisplay.setText("");
					// Returning false lets the click fire on release as well; the text is already
					// empty by then, so the length check there does nothing.
					return false;
				}
			});

			// Call button: initiate a phone call
			callButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						String dialedNum = numberDisplay.getText().toString();

						// Codes like "*...#" are dialled with every "#" encoded
						if (dialedNum.startsWith("*") && dialedNum.endsWith("#")) {
							// Each '#' becomes its percent-encoding because in a URI it would
							// start a fragment and be dropped; for example, *123# is dialled as
							// tel:*123%23.
							String encoded = dialedNum.replace("#", Uri.encode("#"));
							startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + encoded)));
						} else if (dialedNum.equals("")) {
							Toast.makeText(DialerActivity.this,
									"Please enter number first !", Toast.LENGTH_LONG).show();
						} else {
							// Only ordinary numbers are recorded here; star codes skip these
							// preference updates.
							AppPreferences.setCallerNumber(DialerActivity.this, dialedNum);
							AppPreferences.currentFlag = true;
							AppPreferences.currentNumber = dialedNum;

							Intent callIntent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + dialedNum));
							startActivity(callIntent);
						}
					} catch (Exception e) {
					}
				}
			});

			// Star button: append "*" to number
			starButton.setTag("*");
			// Star and hash keys follow the digit keys' pattern, with the tag holding the text to
			// append.
			starButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						numberDisplay.setText(numberDisplay.getText() + view.getTag().toString());
					} catch (Exception e) {
					}
				}
			});

			// Hash button: append "#" to number
			hashButton.setTag("#");
			hashButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						numberDisplay.setText(numberDisplay.getText() + view.getTag().toString());
					} catch (Exception e) {
					}
				}
			});

			// Add new contact button
			addContactButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// The typed number is left in PipApplication.selectedNumber before
						// AddContactActivity opens.
						PipApplication.selectedNumber = numberDisplay.getText().toString();
						startActivity(new Intent(DialerActivity.this, AddContactActivity.class));
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Hide the action buttons (save contact and clear).
	 */
	protected void hideActions() {
		// INVISIBLE rather than GONE keeps the buttons' space, so the keypad does not shift as
		// they appear and disappear.
		addContactButton.setVisibility(View.INVISIBLE);
		clearButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Show the action buttons (save contact and clear).
	 */
	protected void showActions() {
		addContactButton.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Handle back press with transition animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides out to the right, the reverse of the left slide used in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	/**
	 * Initialize the dialer screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.keypad);

		try {
			PipApplication.runGarbageCollection();

			// Select tab 4
			selectTab(4);

			// Store display dimensions
			Display display = getWindowManager().getDefaultDisplay();
			// Width and height are stored in pixels, taken from the older Display getters.
			AppPreferences.setDisplayWidth(DialerActivity.this, display.getWidth());
			AppPreferences.setDisplayHeight(DialerActivity.this, display.getHeight());

			// Preferences
			prefs = getSharedPreferences("setting", MODE_PRIVATE);

			// The "test" flag marks that defaults were written: on first launch it is absent, so
			// "offon" is set true once, and later launches keep any changed value.
			if (!prefs.getBoolean("test", false)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("offon", true);
				editor.putBoolean("test", true);
				// commit writes synchronously, so both flags are stored before setup continues.
				editor.commit();
			}

			// The order matters: setupKeypad and hideActions use the views that bindViews looks
			// up.
			bindViews();
			setupKeypad();
			hideActions();
		} catch (Exception e) {
		}
	}
}
