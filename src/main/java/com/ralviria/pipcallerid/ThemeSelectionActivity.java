/*
 * Lets the user pick one of seven accept/decline button themes. bindThemeViews finds five views
 * per theme, namely a row, two sub-rows, a decline image and an accept image, and sends their
 * clicks, along with Cancel's, to this activity's onClick. onClick maps the tapped view id to a
 * theme number and stores that theme's "a" and "d" drawable resource ids in AppPreferences, so
 * tapping any part of a row selects it. The screen stays open after a choice, and Cancel or back
 * close it with the reverse slide.
 */
package com.ralviria.pipcallerid;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ThemeSelectionActivity extends Activity implements View.OnClickListener {

    /**
     * Theme n owns the views lin_themeN, lin_themeNa, lin_themeNb, img_dN and img_aN; all five
     * select the same theme.
     */
    LinearLayout theme1Layout, theme1ALayout, theme1BLayout, theme2Layout, theme2ALayout, theme2BLayout, theme3Layout, theme3ALayout, theme3BLayout, theme4Layout, theme4ALayout, theme4BLayout;
    LinearLayout theme5Layout, theme5ALayout, theme5BLayout, theme6Layout, theme6ALayout, theme6BLayout, theme7Layout, theme7ALayout, theme7BLayout;
    ImageView theme4AcceptImage, theme5DeclineImage, theme5AcceptImage, theme6DeclineImage, theme6AcceptImage, theme7DeclineImage, theme7AcceptImage;
    ImageView theme1DeclineImage, theme1AcceptImage, theme2DeclineImage, theme2AcceptImage, theme3DeclineImage, theme3AcceptImage, theme4DeclineImage;
    TextView cancelText, setThemeText;
    /**
     * Starts true and is set to false by the first theme chosen in this activity.
     */
    Boolean firstSelection = true;
    /**
     * Loaded at the end of onCreate; it stays null if loading throws.
     */
    Animation topAnimation;

    @Override
    public void onBackPressed() {
        // Uses the same reverse transition as the Cancel button.
        super.onBackPressed();

        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        setContentView(R.layout.set_theme);

        PipApplication.runGarbageCollection();
        // bindThemeViews catches its own exceptions, so this catch only sees failures from
        // building or setting the thread policy.
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            bindThemeViews();
        } catch (Exception ex) {
        }

        // Kept in a separate try so that a failure to load the animation cannot stop view binding.
        try {
            topAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lolaktop);
        } catch (Exception ex) {
        }
    }

    /**
     * Listeners are attached in a fixed order after all lookups, and one exception ends the whole
     * block. For example, if img_d4 is missing, themes 1–3 and theme 4's three rows get listeners,
     * but theme 4's accept image, themes 5–7 and Cancel get none.
     */
    private void bindThemeViews() {
        try {
            theme1Layout = (LinearLayout) findViewById(R.id.lin_theme1);
            theme1ALayout = (LinearLayout) findViewById(R.id.lin_theme1a);
            theme1BLayout = (LinearLayout) findViewById(R.id.lin_theme1b);
            theme1DeclineImage = (ImageView) findViewById(R.id.img_d1);
            theme1AcceptImage = (ImageView) findViewById(R.id.img_a1);

            theme2Layout = (LinearLayout) findViewById(R.id.lin_theme2);
            theme2ALayout = (LinearLayout) findViewById(R.id.lin_theme2a);
            theme2BLayout = (LinearLayout) findViewById(R.id.lin_theme2b);
            theme2DeclineImage = (ImageView) findViewById(R.id.img_d2);
            theme2AcceptImage = (ImageView) findViewById(R.id.img_a2);

            theme3Layout = (LinearLayout) findViewById(R.id.lin_theme3);
            theme3ALayout = (LinearLayout) findViewById(R.id.lin_theme3a);
            theme3BLayout = (LinearLayout) findViewById(R.id.lin_theme3b);
            theme3DeclineImage = (ImageView) findViewById(R.id.img_d3);
            theme3AcceptImage = (ImageView) findViewById(R.id.img_a3);

            theme4Layout = (LinearLayout) findViewById(R.id.lin_theme4);
            theme4ALayout = (LinearLayout) findViewById(R.id.lin_theme4a);
            theme4BLayout = (LinearLayout) findViewById(R.id.lin_theme4b);
            theme4DeclineImage = (ImageView) findViewById(R.id.img_d4);
            theme4AcceptImage = (ImageView) findViewById(R.id.img_a4);

            theme5Layout = (LinearLayout) findViewById(R.id.lin_theme5);
            theme5ALayout = (LinearLayout) findViewById(R.id.lin_theme5a);
            theme5BLayout = (LinearLayout) findViewById(R.id.lin_theme5b);
            theme5DeclineImage = (ImageView) findViewById(R.id.img_d5);
            theme5AcceptImage = (ImageView) findViewById(R.id.img_a5);

            theme6Layout = (LinearLayout) findViewById(R.id.lin_theme6);
            theme6ALayout = (LinearLayout) findViewById(R.id.lin_theme6a);
            theme6BLayout = (LinearLayout) findViewById(R.id.lin_theme6b);
            theme6DeclineImage = (ImageView) findViewById(R.id.img_d6);
            theme6AcceptImage = (ImageView) findViewById(R.id.img_a6);

            theme7Layout = (LinearLayout) findViewById(R.id.lin_theme7);
            theme7ALayout = (LinearLayout) findViewById(R.id.lin_theme7a);
            theme7BLayout = (LinearLayout) findViewById(R.id.lin_theme7b);
            theme7DeclineImage = (ImageView) findViewById(R.id.img_d7);
            theme7AcceptImage = (ImageView) findViewById(R.id.img_a7);

            theme1Layout.setOnClickListener(this);
            theme1ALayout.setOnClickListener(this);
            theme1BLayout.setOnClickListener(this);
            theme1DeclineImage.setOnClickListener(this);
            theme1AcceptImage.setOnClickListener(this);
            theme2Layout.setOnClickListener(this);
            theme2ALayout.setOnClickListener(this);
            theme2BLayout.setOnClickListener(this);
            theme2DeclineImage.setOnClickListener(this);
            theme2AcceptImage.setOnClickListener(this);
            theme3Layout.setOnClickListener(this);
            theme3ALayout.setOnClickListener(this);
            theme3BLayout.setOnClickListener(this);
            theme3DeclineImage.setOnClickListener(this);
            theme3AcceptImage.setOnClickListener(this);
            theme4Layout.setOnClickListener(this);
            theme4ALayout.setOnClickListener(this);
            theme4BLayout.setOnClickListener(this);
            theme4DeclineImage.setOnClickListener(this);
            theme4AcceptImage.setOnClickListener(this);
            theme5Layout.setOnClickListener(this);
            theme5ALayout.setOnClickListener(this);
            theme5BLayout.setOnClickListener(this);
            theme5DeclineImage.setOnClickListener(this);
            theme5AcceptImage.setOnClickListener(this);
            theme6Layout.setOnClickListener(this);
            theme6ALayout.setOnClickListener(this);
            theme6BLayout.setOnClickListener(this);
            theme6DeclineImage.setOnClickListener(this);
            theme6AcceptImage.setOnClickListener(this);
            theme7Layout.setOnClickListener(this);
            theme7ALayout.setOnClickListener(this);
            theme7BLayout.setOnClickListener(this);
            theme7DeclineImage.setOnClickListener(this);
            theme7AcceptImage.setOnClickListener(this);

            // Both labels get the dialer font, but only Cancel gets a click listener.
            cancelText = (TextView) findViewById(R.id.txt_Cancel);
            setThemeText = (TextView) findViewById(R.id.txt_settheme);
            PipApplication.setDialerFont(getApplicationContext(), cancelText);
            PipApplication.setDialerFont(getApplicationContext(), setThemeText);
            cancelText.setOnClickListener(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Each theme branch writes the accept id and then the decline id, so after any selection both
     * preferences name the same theme. For example, tapping lin_theme3b stores R.drawable.a3 and
     * R.drawable.d3. Repeated taps overwrite the stored ids, so the last tap wins, and each tap
     * shows the toast again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_theme1 || v.getId() == R.id.lin_theme1a || v.getId() == R.id.lin_theme1b || v.getId() == R.id.img_d1 || v.getId() == R.id.img_a1) {
            AppPreferences.setThemeAccept(getApplicationContext(), R.drawable.a1);
            AppPreferences.setThemeDecline(getApplicationContext(), R.drawable.d1);
            Toast.makeText(getApplicationContext(), "Set Theme Successfully !!", Toast.LENGTH_SHORT).show();
            if (firstSelection) {
                firstSelection = false;
            }
        } else if (v.getId() == R.id.lin_theme2 || v.getId() == R.id.lin_theme2a || v.getId() == R.id.lin_theme2b || v.getId() == R.id.img_d2 || v.getId() == R.id.img_a2) {
            AppPreferences.setThemeAccept(getApplicationContext(), R.drawable.a2);
            AppPreferences.setThemeDecline(getApplicationContext(), R.drawable.d2);
            Toast.makeText(getApplicationContext(), "Set Theme Successfully !!", Toast.LENGTH_SHORT).show();
            if (firstSelection) {
                firstSelection = false;
            }
        } else if (v.getId() == R.id.lin_theme3 || v.getId() == R.id.lin_theme3a || v.getId() == R.id.lin_theme3b || v.getId() == R.id.img_d3 || v.getId() == R.id.img_a3) {
            AppPreferences.setThemeAccept(getApplicationContext(), R.drawable.a3);
            AppPreferences.setThemeDecline(getApplicationContext(), R.drawable.d3);
            Toast.makeText(getApplicationContext(), "Set Theme Successfully !!", Toast.LENGTH_SHORT).show();
            if (firstSelection) {
                firstSelection = false;
            }
        } else if (v.getId() == R.id.lin_theme4 || v.getId() == R.id.lin_theme4a || v.getId() == R.id.lin_theme4b || v.getId() == R.id.img_d4 || v.getId() == R.id.img_a4) {
            AppPreferences.setThemeAccept(getApplicationContext(), R.drawable.a4);
            AppPreferences.setThemeDecline(getApplicationContext(), R.drawable.d4);
            Toast.makeText(getApplicationContext(), "Set Theme Successfully !!", Toast.LENGTH_SHORT).show();
            if (firstSelection) {
                firstSelection = false;
            }
        } else if (v.getId() == R.id.lin_theme5 || v.getId() == R.id.lin_theme5a || v.getId() == R.id.lin_theme5b || v.getId() == R.id.img_d5 || v.getId() == R.id.img_a5) {
            AppPreferences.setThemeAccept(getApplicationContext(), R.drawable.a5);
            AppPreferences.setThemeDecline(getApplicationContext(), R.drawable.d5);
            Toast.makeText(getApplicationContext(), "Set Theme Successfully !!", Toast.LENGTH_SHORT).show();
            if (firstSelection) {
                firstSelection = false;
            }
        } else if (v.getId() == R.id.lin_theme6 || v.getId() == R.id.lin_theme6a || v.getId() == R.id.lin_theme6b || v.getId() == R.id.img_d6 || v.getId() == R.id.img_a6) {
            AppPreferences.setThemeAccept(getApplicationContext(), R.drawable.a6);
            AppPreferences.setThemeDecline(getApplicationContext(), R.drawable.d6);
            Toast.makeText(getApplicationContext(), "Set Theme Successfully !!", Toast.LENGTH_SHORT).show();
            if (firstSelection) {
                firstSelection = false;
            }
        } else if (v.getId() == R.id.lin_theme7 || v.getId() == R.id.lin_theme7a || v.getId() == R.id.lin_theme7b || v.getId() == R.id.img_d7 || v.getId() == R.id.img_a7) {
            AppPreferences.setThemeAccept(getApplicationContext(), R.drawable.a7);
            AppPreferences.setThemeDecline(getApplicationContext(), R.drawable.d7);
            Toast.makeText(getApplicationContext(), "Set Theme Successfully !!", Toast.LENGTH_SHORT).show();
            if (firstSelection) {
                firstSelection = false;
            }
        } else if (v.getId() == R.id.txt_Cancel) {
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            finish();
        }
    }

}
