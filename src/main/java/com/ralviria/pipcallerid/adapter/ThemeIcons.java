package com.ralviria.pipcallerid.adapter;

import com.ralviria.pipcallerid.R;

/**
 * Letter icons A to Z for contacts without a photo.
 */
public class ThemeIcons {
	/**
	 * Index 0 is A and 25 is Z, so the order must stay alphabetical with all 26 entries.
	 */
	public static int[] letterIcons = { R.drawable.letter_a, R.drawable.letter_b, R.drawable.letter_c,
			R.drawable.letter_d, R.drawable.letter_e, R.drawable.letter_f, R.drawable.letter_g,
			R.drawable.letter_h, R.drawable.letter_i, R.drawable.letter_j, R.drawable.letter_k,
			R.drawable.letter_l, R.drawable.letter_m, R.drawable.letter_n, R.drawable.letter_o,
			R.drawable.letter_p, R.drawable.letter_q, R.drawable.letter_r, R.drawable.letter_s,
			R.drawable.letter_t, R.drawable.letter_u, R.drawable.letter_v, R.drawable.letter_w,
			R.drawable.letter_x, R.drawable.letter_y, R.drawable.letter_z };
}
