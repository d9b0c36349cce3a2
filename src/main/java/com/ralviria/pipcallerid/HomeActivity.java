/*
 * An activity with no code of its own; all behaviour comes from BaseActivity.
 */
package com.ralviria.pipcallerid;

public final class HomeActivity extends BaseActivity {
}
